/*
 * Robolectric tests of the app's navigation: each test builds activities, clicks menu items or
 * presses back, and checks which activity the next started intent targets, plus the action bar's
 * title and up arrow and the page the terms screen loads. nextStarted, dialog and idle come from
 * the Phone base class.
 */
package com.talratix.myoffice.roadaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends Phone {

    /**
     * getComponent() is null for an implicit intent such as the share chooser, so the share and
     * exit steps check action, extras or category instead of calling this.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void withoutSavedContactsTheMainScreenOpensTheContactsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SosListOldSu.class.getName(), screen(nextStarted(main)));
    }

    @Test
    public void theMenuOpensContactsShareAboutAndTermsAndBackAsksBeforeLeaving() throws Exception {
        MainActivity main = AlertTest.main();
        shadowOf(main).clickMenuItem(R.id.action_contacts);
        assertEquals(SosListOldSu.class.getName(), screen(nextStarted(main)));
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT, and that inner intent's
        // EXTRA_TEXT must mention RoadAid.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("RoadAid"));
        shadowOf(main).clickMenuItem(R.id.action_about);
        assertEquals(AboutUs.class.getName(), screen(nextStarted(main)));
        shadowOf(main).clickMenuItem(R.id.action_terms);
        assertEquals(Aboutus_webview.class.getName(), screen(nextStarted(main)));

        // Back does not leave at once: it raises a dialog titled Exit App, and only its positive
        // button leads to an intent in the home category.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) dialog();
        assertEquals("Exit App", shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up may be posted to the main thread, so idle() runs before the home
        // intent is looked for.
        idle();
        assertTrue(nextStarted(main).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void takePictureAboutAndTermsShowTheirTitleUpArrowAndTheEula() {
        AppCompatActivity picture = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
        assertEquals("Take Picture", picture.getSupportActionBar().getTitle());
        // DISPLAY_HOME_AS_UP is one bit in the display options mask, so a non-zero AND means the
        // up arrow is shown; the parent activity intent shows where up leads.
        assertTrue((picture.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(), screen(picture.getSupportParentActivityIntent()));

        AppCompatActivity about = Robolectric.buildActivity(AboutUs.class).setup().get();
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        Aboutus_webview terms = Robolectric.buildActivity(Aboutus_webview.class).setup().get();
        // The WebView shadow records the last URL given to loadUrl, so the terms screen must load
        // the bundled eula.html asset.
        assertEquals("file:///android_asset/eula.html", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}

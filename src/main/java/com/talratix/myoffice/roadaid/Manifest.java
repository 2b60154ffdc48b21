/*
 * Holds the app's custom permission name as a compile-time constant.
 */
package com.talratix.myoffice.roadaid;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.talratix.myoffice.roadaid.permission.C2D_MESSAGE";
    }
}

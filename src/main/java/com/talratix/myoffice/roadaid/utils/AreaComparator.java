/*
 * Orders NickNameList entries by nickname with String.compareTo, which is case-sensitive, so "Zed"
 * sorts before "amy". A null nickname throws NullPointerException.
 */
package com.talratix.myoffice.roadaid.utils;

import com.talratix.myoffice.roadaid.Pojos.NickNameList;

import java.util.Comparator;

public class AreaComparator implements Comparator<NickNameList> {

	@Override
	public int compare(NickNameList first, NickNameList second) {
		   return first.getNickname().compareTo(second.getNickname());
	}

}

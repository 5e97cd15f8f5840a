/*
 * Stand-in for the gexus ad service's banner settings, an ad service that is not rebuilt: whether
 * the banner is on (1) and the seconds between banners. The list holds what a caller puts in it;
 * the service itself serves none.
 */
package com.gexus.ad.model;

import java.util.ArrayList;
import java.util.List;

public class AD_Settings {

	private static final List<AD_Settings> adSettinglist = new ArrayList<AD_Settings>();

	private final int adEnable;
	private final int adInterval;

	public AD_Settings(int adEnable, int adInterval) {
		this.adEnable = adEnable;
		this.adInterval = adInterval;
	}

	public int getAdEnable() {
		return adEnable;
	}

	public int getAdInterval() {
		return adInterval;
	}

	public static List<AD_Settings> getAdSettinglist() {
		return adSettinglist;
	}
}

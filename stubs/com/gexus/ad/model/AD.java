/*
 * Stand-in for the gexus ad service's client, an ad service that is not rebuilt: one banner, its
 * image address and the link a tap opens. The list holds what a caller puts in it; the service
 * itself serves no ads.
 */
package com.gexus.ad.model;

import java.util.ArrayList;
import java.util.List;

public class AD {

	private static final List<AD> adlist = new ArrayList<AD>();

	private final String adURL;
	private final String adActionURL;

	public AD(String adURL, String adActionURL) {
		this.adURL = adURL;
		this.adActionURL = adActionURL;
	}

	public String getAdURL() {
		return adURL;
	}

	public String getAdActionURL() {
		return adActionURL;
	}

	public static List<AD> getAdlist() {
		return adlist;
	}
}

/*
 * Stand-in for the gexus ad service's fetch, an ad service that is not rebuilt: it serves no ads,
 * so both calls leave the AD and AD_Settings lists as they are.
 */
package com.gexus.ad.model;

public class ParseData {

	public void getADList() {
	}

	public void getADSetting() {
	}
}

/*
 * Stand-in for the Google Maps (v1) add-on library, a renderer that no registry serves: a plain
 * Activity for MapTab to extend. It draws no map.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}

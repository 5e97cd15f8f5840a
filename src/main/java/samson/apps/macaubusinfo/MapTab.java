/*
 * The activity that macaubusinfo hosts in its third tab. Each time the tab comes to the front it
 * centres the map on the latitude and longitude stored on Allvalue, which the tagged stop of
 * goroutelist/backroutelist or the menu's Location set before the tab is opened.
 */
package samson.apps.macaubusinfo;

import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

public class MapTab extends MapActivity {

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maptab);
		mapView = (MapView) findViewById(R.id.tab3mapview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GeoPoint takes microdegrees, so 22.1933 becomes 22193300.
		GeoPoint point = new GeoPoint((int) (((Allvalue) getApplication()).getlatitude() * 1E6),
				(int) (((Allvalue) getApplication()).getlongitude() * 1E6));
		MapController controller = mapView.getController();
		controller.setCenter(point);
		controller.setZoom(17);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}

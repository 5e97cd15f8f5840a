/*
 * Follows a route's stop lists into the map tab and drives the options menu. The shared
 * assertCentredOnMap drains the looper and expects tab 2 to be current. It then reads the MapTab
 * hosted through the main screen's LocalActivityManager and compares the map centre in
 * microdegrees within one. Location tests set the connectivity and location shadows before
 * clicking Menu.FIRST + 1.
 */
package samson.apps.macaubusinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The stops of a route, the map tab and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class StopsMapAndMenuTest {

	@Test
	public void aTaggedStopOpensTheMainScreensMapTabAtThatStop() {
		macaubusinfo main = App.start(App.launcher());
		// Row 8 is route 3, and its positive button opens the go-direction stops.
		App.tapRow((ListView) main.findViewById(R.id.routelist), 8);
		goroutelist go = App.start(App.press(main, DialogInterface.BUTTON_POSITIVE));
		ListView stops = (ListView) go.findViewById(R.id.goroutelist);
		// Six stops, each numbered with a trailing dot, so row 4 is stop 5.
		assertEquals(6, stops.getAdapter().getCount());
		assertEquals("1.", App.rowText(stops, 0, R.id.ItemId));
		assertEquals("關閘", App.rowText(stops, 0, R.id.ItemTitle));
		assertEquals("5.", App.rowText(stops, 4, R.id.ItemId));
		App.tapRow(stops, 4);
		// Tapping a stop shows its name in a dialog. The positive button then starts the main
		// screen, and that screen must show the map at the stop's position.
		assertEquals("新馬路", App.dialogText());
		macaubusinfo map = App.start(App.press(go, DialogInterface.BUTTON_POSITIVE));
		assertCentredOnMap(map, 22.1933, 113.5408);
	}

	@Test
	public void theNoneRowOfABackRouteGoesBackToTheMainScreen() {
		macaubusinfo main = App.start(App.launcher());
		// Route 15's details, with a one-way arrow, lead through the neutral button to a
		// back-direction list that holds only the none row.
		App.tapRow((ListView) main.findViewById(R.id.routelist), 3);
		assertEquals("15 花城⇀路環市區", App.text(App.dialog(), R.id.routeinfo1));
		backroutelist back = App.start(App.press(main, DialogInterface.BUTTON_NEUTRAL));
		ListView stops = (ListView) back.findViewById(R.id.backroutelist);
		assertEquals(1, stops.getAdapter().getCount());
		assertEquals("無", App.rowText(stops, 0, R.id.ItemTitle));
		assertEquals(macaubusinfo.class.getName(), App.tapRow(stops, 0).getComponent().getClassName());
		assertTrue(back.isFinishing());
	}

	@Test
	public void aboutShowsItsDialogAndQuitFinishes() {
		macaubusinfo main = App.start(App.launcher());
		// Menu.FIRST is About and Menu.FIRST + 2 quits; Menu.FIRST + 1, Location, is tested below.
		assertEquals("關於", shadowOf((Activity) main).getOptionsMenu().findItem(Menu.FIRST).getTitle());
		shadowOf((Activity) main).clickMenuItem(Menu.FIRST);
		assertTrue(App.dialog().isShowing());
		assertEquals("關於", shadowOf(App.dialog()).getTitle());
		shadowOf((Activity) main).clickMenuItem(Menu.FIRST + 2);
		assertTrue(main.isFinishing());
	}

	@Test
	public void locationWithoutANetworkShowsTheErrorDialog() {
		macaubusinfo main = App.start(App.launcher());
		// With no active network the Location item must show the error dialog and stay on tab 0.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf((Activity) main).clickMenuItem(Menu.FIRST + 1);
		assertEquals("未能連接網絡,請檢查網絡設定。", App.dialogText());
		assertEquals(0, main.getTabHost().getCurrentTab());
	}

	@Test
	public void locationWithAKnownFixCentresTheMapTabThereUntilTheScreenIsDestroyed() {
		ActivityController<macaubusinfo> screen = Robolectric.buildActivity(macaubusinfo.class, App.launcher()).setup();
		macaubusinfo main = screen.get();
		LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.16);
		fix.setLongitude(113.57);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// Counting dialogs before and after shows that the item opened none once a fix is known.
		int dialogs = ShadowDialog.getShownDialogs().size();
		shadowOf((Activity) main).clickMenuItem(Menu.FIRST + 1);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertCentredOnMap(main, 22.16, 113.57);
		// The item registers one location listener, and destroying the screen must remove it.
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		screen.destroy();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	private static void assertCentredOnMap(macaubusinfo main, double latitude, double longitude) {
		App.idle();
		assertEquals(2, main.getTabHost().getCurrentTab());
		MapTab tab = (MapTab) main.getLocalActivityManager().getCurrentActivity();
		GeoPoint centre = ((MapView) tab.findViewById(R.id.tab3mapview)).getMapCenter();
		// The delta of 1 allows for MapTab's int cast when it converts degrees to microdegrees.
		assertEquals(latitude * 1E6, centre.getLatitudeE6(), 1);
		assertEquals(longitude * 1E6, centre.getLongitudeE6(), 1);
	}
}

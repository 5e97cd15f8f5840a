/*
 * Runs the main screen and the zone and site pickers under Robolectric against the bus database.
 * The tests check the tabs, the initial and remembered site names, search results for direct and
 * transfer routes, route details, filtering, a database that cannot be opened, and the small
 * helpers. Every screen is started through App from an intent. A screen change is checked as the
 * intent the previous screen started, then played by starting that intent. Picked sites reach the
 * main screen either by the zone, site and main walk, or directly through App.withSite, which sets
 * the extras that sitelist hands back.
 */
package samson.apps.macaubusinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start, picking the sites, route search, route details, all routes, helpers. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void startShowsFourTabsTheStoredSitesAndEveryRouteFromTheDatabase() {
		// The launcher intent comes from the manifest, so this also checks that macaubusinfo is
		// the declared entry point.
		macaubusinfo main = App.start(App.launcher());
		TabHost tabs = main.getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals("路線搜尋", ((TextView) tabs.getTabWidget().getChildTabViewAt(0)).getText().toString());
		assertEquals("(選擇區域)", ((Button) main.findViewById(R.id.beginstop)).getText().toString());
		assertEquals("(選擇區域)", ((Button) main.findViewById(R.id.endstop)).getText().toString());
		ListView routes = (ListView) main.findViewById(R.id.routelist);
		// The full route list holds twelve rows, with route 1 first.
		assertEquals(12, routes.getAdapter().getCount());
		assertEquals("1", App.rowText(routes, 0, R.id.bus_no));
		assertEquals("媽閣⇌關閘", App.rowText(routes, 0, R.id.bus_startend));
	}

	@Test
	public void aPickedSiteGoesThroughZoneAndSiteListsBackToItsButton() {
		macaubusinfo main = App.start(App.launcher());
		main.findViewById(R.id.beginstop).performClick();
		Intent toZones = App.next(main);
		// Pressing the start button hands over to zonelist and finishes the main screen. The pick
		// therefore comes back through a new main screen, not as a result.
		assertTrue(main.isFinishing());
		zonelist zones = App.start(toZones);
		ListView zoneRows = (ListView) zones.findViewById(R.id.zonelist);
		// Row 0 of both lists is the back entry, so real zones and sites start at row 1.
		assertEquals("(返回)", App.rowText(zoneRows, 0, 0));
		assertEquals("澳門半島", App.rowText(zoneRows, 2, 0));
		sitelist sites = App.start(App.tapRow(zoneRows, 2));
		ListView siteRows = (ListView) sites.findViewById(R.id.sitelist);
		assertEquals("(返回)", App.rowText(siteRows, 0, 0));
		assertEquals("下環", App.rowText(siteRows, 1, 0));
		macaubusinfo picked = App.start(App.tapRow(siteRows, 1));
		assertEquals("下環", ((Button) picked.findViewById(R.id.beginstop)).getText().toString());
		// Allvalue keeps the pick when the main screen starts again without extras.
		macaubusinfo again = App.start(App.launcher());
		assertEquals("下環", ((Button) again.findViewById(R.id.beginstop)).getText().toString());
		// Only the start site was picked, so the end button keeps its initial text.
		assertEquals("(選擇區域)", ((Button) again.findViewById(R.id.endstop)).getText().toString());
	}

	@Test
	public void rowZeroAndTheBackKeyLeaveTheLists() {
		macaubusinfo main = App.start(App.launcher());
		main.findViewById(R.id.endstop).performClick();
		zonelist zones = App.start(App.next(main));
		ListView zoneRows = (ListView) zones.findViewById(R.id.zonelist);
		// Row 0 of the zone list leads back to the main screen. Row 0 of the site list leads back
		// to zonelist and carries the startorend extra along, here endstop from the end button.
		assertEquals(macaubusinfo.class.getName(), App.tapRow(zoneRows, 0).getComponent().getClassName());
		sitelist sites = App.start(App.tapRow(zoneRows, 1));
		Intent back = App.tapRow((ListView) sites.findViewById(R.id.sitelist), 0);
		assertEquals(zonelist.class.getName(), back.getComponent().getClassName());
		assertEquals("endstop", back.getStringExtra("startorend"));
		zonelist zonesAgain = App.start(back);
		// Back is sent straight to onKeyDown, and the screen must then start the main screen and
		// finish.
		zonesAgain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(macaubusinfo.class.getName(),
				App.next(zonesAgain).getComponent().getClassName());
		assertTrue(zonesAgain.isFinishing());
	}

	@Test
	public void theZoneListsCursorCanBeRequeriedAsAndroidDoesWhenTheUserComesBack() {
		zonelist zones = App.start(new Intent(RuntimeEnvironment.getApplication(), zonelist.class));
		// zonelist keeps exactly one managed cursor. Requerying it must succeed and still yield
		// the same rows.
		assertEquals(1, shadowOf(zones).getManagedCursors().size());
		assertTrue(shadowOf(zones).getManagedCursors().get(0).requery());
		assertEquals("澳門半島", App.rowText((ListView) zones.findViewById(R.id.zonelist), 2, 0));
	}

	@Test
	public void aDatabaseThatCannotBeCopiedClosesEachScreenWithAMessage() {
		// A directory placed where the database file belongs makes the copy fail. The finally
		// block removes it, so later tests start without it.
		File db = new File("/data/data/samson.apps.macaubusinfo/databases/busdb.db");
		db.delete();
		assertTrue(db.mkdirs());
		try {
			Context app = RuntimeEnvironment.getApplication();
			for (Intent open : new Intent[] { App.launcher(), new Intent(app, zonelist.class),
					new Intent(app, sitelist.class).setData(Uri.parse("氹仔")),
					new Intent(app, goroutelist.class), new Intent(app, backroutelist.class),
					new Intent(app, Tcm.class), new Intent(app, Transmac.class) }) {
				// Every intent carries the startorend extra, as the pickers get it in normal use.
				// Each screen must finish at once and toast the same message.
				Activity screen = App.start(open.putExtra("startorend", "startstop"));
				assertTrue(screen.isFinishing());
				assertEquals("資料庫無法開啟", ShadowToast.getTextOfLatestToast());
			}
		} finally {
			db.delete();
		}
	}

	@Test
	public void searchListsDirectRoutesColouredByCompanyAndTheirDetails() {
		ListView found = search("關閘", "新馬路");
		assertEquals(2, found.getAdapter().getCount());
		assertEquals("3", App.rowText(found, 0, R.id.bus_no));
		TextView tcm = (TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.bus_no);
		// Each row's route number is expected in its company's colour, compared as exact ARGB
		// ints.
		assertEquals(0xFFC0001B, tcm.getCurrentTextColor());
		TextView transmac = (TextView) found.getAdapter().getView(1, null, found).findViewById(R.id.bus_no);
		assertEquals(0xFF1161A0, transmac.getCurrentTextColor());
		App.tapRow(found, 0);
		AlertDialog details = App.dialog();
		assertTrue(details.isShowing());
		assertEquals("3 關閘⇌亞馬喇前地", App.text(details, R.id.routeinfo1));
		// The fare text is compared exactly, spaces and newline included.
		assertEquals("現金 :6.00\n澳門通: 1.50(學生) 3.00(市民) 0.00(長者) ", App.text(details, R.id.costinfo1));
		assertEquals("6-10分鐘", App.text(details, R.id.intervalinfo1));
		assertEquals("關閘頭班車:", App.text(details, R.id.leavehint1));
		assertEquals(" 06:50", App.text(details, R.id.arriveinfo1));
		assertEquals("亞馬喇前地尾班車:", App.text(details, R.id.arrivehint2));
		assertEquals(" 00:15", App.text(details, R.id.arriveinfo2));
		assertEquals("經紅街市及新馬路", App.text(details, R.id.psinfo1));
		// Tapping a route stores its id on Allvalue, where goroutelist and backroutelist read it.
		assertEquals("3", ((Allvalue) found.getContext().getApplicationContext()).getrouteid());
	}

	/** Picks both sites as sitelist hands them back, presses search and returns the result list. */
	private static ListView search(String start, String end) {
		// The first call stores the start site on Allvalue. The second main screen, given only the
		// end site, therefore has both.
		App.withSite("startstop", start);
		macaubusinfo main = App.withSite("endstop", end);
		main.findViewById(R.id.searchbtn).performClick();
		return (ListView) main.findViewById(R.id.pplist);
	}

	@Test
	public void withNoDirectRouteTheSearchListsTransfersAtASharedTerminus() {
		ListView found = search("澳門大學", "外港碼頭");
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("12", App.rowText(found, 0, R.id.no1));
		assertEquals("28A", App.rowText(found, 0, R.id.no2));
		// The transfer row puts the shared stop on the first line of changesite, with more text
		// after the newline.
		assertTrue(App.rowText(found, 0, R.id.changesite).startsWith("氹仔客運碼頭\n"));
		// An explanation dialog shows alongside the transfer list.
		assertTrue(App.dialog().isShowing());
		assertEquals("沒有直達路線,可在以下車站轉乘:", App.dialogText());
	}

	@Test
	public void searchBeforeBothSitesArePickedShowsTheErrorDialog() {
		macaubusinfo main = App.withSite("startstop", "關閘");
		main.findViewById(R.id.searchbtn).performClick();
		assertTrue(App.dialog().isShowing());
		assertEquals("請先選擇起點站及終點站", App.dialogText());
		// No adapter at all means the search stopped before building any result list.
		assertNull(((ListView) main.findViewById(R.id.pplist)).getAdapter());
	}

	@Test
	public void typingFiltersAllRoutesAndTapsStillOpenTheTappedRoute() {
		macaubusinfo main = App.start(App.launcher());
		ListView routes = (ListView) main.findViewById(R.id.routelist);
		// Row 8 of the unfiltered list is route 3.
		App.tapRow(routes, 8);
		assertEquals("3 關閘⇌亞馬喇前地", App.text(App.dialog(), R.id.routeinfo1));
		((EditText) main.findViewById(R.id.tab2edit)).setText("2");
		// Typing "2" leaves four routes with 28A second. The tap must open 28A, not the route that
		// row 1 held before filtering.
		routes = (ListView) main.findViewById(R.id.routelist);
		assertEquals(4, routes.getAdapter().getCount());
		assertEquals("28A", App.rowText(routes, 1, R.id.bus_no));
		App.tapRow(routes, 1);
		assertEquals("28A 氹仔客運碼頭⇌關閘", App.text(App.dialog(), R.id.routeinfo1));
		// The details dialog's positive button leads to the go-direction stop list.
		assertEquals(goroutelist.class.getName(),
				App.press(main, DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());
	}

	@Test
	public void toastsShowTheirTextAndAMarkedRowNotifiesTheList() {
		macaubusinfo main = App.start(App.launcher());
		// Tools and the screen's own DisplayToast must both show their text as the latest toast.
		new Tools().DisplayToast(main, "已更新");
		assertEquals("已更新", ShadowToast.getTextOfLatestToast());
		main.DisplayToast("沒有資料");
		assertEquals("沒有資料", ShadowToast.getTextOfLatestToast());
		RewriteListAdapter routes = (RewriteListAdapter) ((ListView) main.findViewById(R.id.routelist)).getAdapter();
		final int[] changes = { 0 };
		routes.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changes[0]++;
			}
		});
		// Each changeBg call must notify registered observers once, so two calls give two changes.
		routes.changeBg(2);
		routes.changeBg(5);
		assertEquals(2, changes[0]);
	}
}

/*
 * Runs the Tcm and Transmac route screens through one shared check. Each test passes that
 * company's route numbers in list order, a filter string, the route expected first once filtered,
 * the two terminus names and two timetable texts. The check starts the screen twice. The first
 * instance walks the list, the filter, the details dialog and the go-route button into
 * goroutelist. A fresh instance then takes Back, which must start the main screen and finish.
 */
package samson.apps.macaubusinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Tcm and Transmac route screens. */
@RunWith(RobolectricTestRunner.class)
public class CompanyScreensTest {

	@Test
	public void tcmListsFiltersAndOpensItsRoutes() {
		// The five routes are listed in this order, and typing "2" must leave 26A first. Its
		// details then name both termini and give the two times.
		check(Tcm.class, new String[] { "3", "9", "18", "26A", "28A" }, "2", "26A",
				"筷子基", "路環市區", " 06:00", " 23:55");
	}

	@Test
	public void transmacListsFiltersAndOpensItsRoutes() {
		check(Transmac.class, new String[] { "1", "10", "12", "33" }, "3", "33",
				"花城", "紅街市", " 06:30", " 23:00");
	}

	/**
	 * The screen lists just the company's routes; typing keeps firstMatch first; its details name
	 * both ends with their first and last buses; the go-route button and Back lead on.
	 */
	private static void check(Class<? extends Activity> screen, String[] routes, String typed, String firstMatch,
			String start, String end, String startFirstBus, String endLastBus) {
		Activity company = App.start(new Intent(RuntimeEnvironment.getApplication(), screen));
		ListView list = (ListView) company.findViewById(R.id.routelist);
		// The count is checked first and then each row in turn, so an extra, missing or reordered
		// route fails.
		assertEquals(routes.length, list.getAdapter().getCount());
		for (int i = 0; i < routes.length; i++) {
			assertEquals(routes[i], App.rowText(list, i, R.id.bus_no));
		}
		((EditText) company.findViewById(R.id.tab2edit)).setText(typed);
		// The list is looked up again after typing, so the assertion reads whatever adapter the
		// list holds once the text has changed.
		list = (ListView) company.findViewById(R.id.routelist);
		assertEquals(firstMatch, App.rowText(list, 0, R.id.bus_no));
		App.tapRow(list, 0);
		AlertDialog details = App.dialog();
		assertEquals(start + "頭班車:", App.text(details, R.id.leavehint1));
		assertEquals(startFirstBus, App.text(details, R.id.leaveinfo1));
		assertEquals(end + "頭班車:", App.text(details, R.id.arrivehint1));
		assertEquals(start + "尾班車:", App.text(details, R.id.leavehint2));
		assertEquals(end + "尾班車:", App.text(details, R.id.arrivehint2));
		assertEquals(endLastBus, App.text(details, R.id.arriveinfo2));
		// The positive button is expected to start goroutelist, whose first stop must be the
		// route's start terminus.
		goroutelist go = App.start(App.press(company, DialogInterface.BUTTON_POSITIVE));
		assertEquals(start, App.rowText((ListView) go.findViewById(R.id.goroutelist), 0, R.id.ItemTitle));

		// A fresh instance tests Back on its own, apart from the walk above.
		Activity again = App.start(new Intent(RuntimeEnvironment.getApplication(), screen));
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(macaubusinfo.class.getName(), App.next(again).getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}

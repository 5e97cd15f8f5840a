package samson.apps.macaubusinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts screens as Android does and follows the intents that they hand on. */
final class App {

	/** The launcher intent that the manifest declares. */
	static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("samson.apps.macaubusinfo");
	}

	/** The main screen as a picked site comes back to it from sitelist. */
	static macaubusinfo withSite(String startorend, String sitename) {
		Intent intent = launcher().putExtra("sitename", sitename).putExtra("startorend", startorend);
		return start(intent);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps a row as a finger would and returns the intent that the screen then starts, if any. */
	static Intent tapRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
		return next((Activity) list.getContext());
	}

	/** The intent that the screen started last and that Android has not yet acted on. */
	static Intent next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The text of row position's view with the given id. */
	static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The text of the latest dialog's own view, where that view is one TextView. */
	static String dialogText() {
		return ((TextView) shadowOf(dialog()).getView()).getText().toString();
	}

	/** Presses one of the latest dialog's buttons and returns the intent that this starts, if any. */
	static Intent press(Activity screen, int which) {
		dialog().getButton(which).performClick();
		idle();
		return next(screen);
	}

	static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private App() {
	}
}

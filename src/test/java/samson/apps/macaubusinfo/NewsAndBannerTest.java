/*
 * Exercises the news tab against a local HTTP server, and the rotating banner with ad lists filled
 * in by the test. NewsPage points ParseNews at the server through its system property. The update
 * runs on main.initialThread, which the test joins and then drains the main looper, so both the
 * rows and the dismissed progress dialog can be checked. Banner tests fill the static AD and
 * AD_Settings lists before the screen starts. They read the screen's private Timer by reflection.
 */
package samson.apps.macaubusinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gexus.ad.model.AD;
import com.gexus.ad.model.AD_Settings;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The bus news tab and the rotating banner. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndBannerTest {

	private ActivityController<macaubusinfo> screen;
	private macaubusinfo main;

	@After
	public void tearDown() throws Exception {
		// The URL property and the static ad lists outlive a test, so each is reset here. A
		// running banner Timer is cancelled so its thread stops firing.
		System.clearProperty(ParseNews.NEWS_URL_PROPERTY);
		AD.getAdlist().clear();
		AD_Settings.getAdSettinglist().clear();
		if (main != null && timer() != null) {
			timer().cancel();
		}
	}

	/** The main screen's banner Timer, which stays null until an enabled banner starts it. */
	private Timer timer() throws Exception {
		// The field is private, so it is read by reflection, and the value is null until a banner
		// starts it.
		Field timer = macaubusinfo.class.getDeclaredField("mTimer");
		timer.setAccessible(true);
		return (Timer) timer.get(main);
	}

	@Test
	public void updateListsTheServedNewsAndATapOpensTheItemsLink() throws Exception {
		HttpServer server = NewsPage.serve();
		try {
			ListView news = updateNews();
			assertEquals(3, news.getAdapter().getCount());
			assertEquals("聖誕及元旦假期巴士服務安排", App.rowText(news, 1, R.id.newstitle));
			assertEquals("2026-12-10", App.rowText(news, 1, R.id.newsdate));
			Intent open = App.tapRow(news, 1);
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			// The item's href is resolved against the server's address, so the opened link is the
			// base URL followed by the fragment.
			assertEquals(NewsPage.url(server) + "#n2", open.getDataString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void anUnreachablePageLeavesTheListEmptyAndDismissesTheProgressDialog() throws Exception {
		HttpServer server = NewsPage.serve();
		// Stopping the server before the update makes the connection fail. ParseNews catches the
		// IOException and leaves its lists empty, and the dialog must still close.
		server.stop(0);
		assertEquals(0, updateNews().getAdapter().getCount());
	}

	private ListView updateNews() throws InterruptedException {
		main = App.start(App.launcher());
		main.findViewById(R.id.updatenewsbtn).performClick();
		assertTrue(main.pd.isShowing());
		main.initialThread.join(10000);
		App.idle();
		assertFalse(main.pd.isShowing());
		return (ListView) main.findViewById(R.id.newslist);
	}

	@Test
	public void anEnabledBannerShowsAndEachTapOpensTheAdShownThenUntilTheScreenIsDestroyed() throws Exception {
		// A setting of (1, 1) shows the banner, while (0, 1) in the next test hides it. The two
		// ads give the rotation two links.
		AD_Settings.getAdSettinglist().add(new AD_Settings(1, 1));
		AD.getAdlist().add(new AD("http://127.0.0.1:1/one.png", "http://ads.example/one"));
		AD.getAdlist().add(new AD("http://127.0.0.1:1/two.png", "http://ads.example/two"));
		View banner = banner();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("http://ads.example/one", tapUntil(banner, "http://ads.example/one"));
		assertEquals("http://ads.example/two", tapUntil(banner, "http://ads.example/two"));
		screen.destroy();
		// A destroyed screen must have cancelled its Timer, and a cancelled Timer throws
		// IllegalStateException on schedule.
		assertThrows(IllegalStateException.class, () -> timer().schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void aDisabledOrMissingSettingKeepsTheBannerHidden() {
		AD_Settings.getAdSettinglist().add(new AD_Settings(0, 1));
		AD.getAdlist().add(new AD("http://127.0.0.1:1/one.png", "http://ads.example/one"));
		assertEquals(View.GONE, banner().getVisibility());
		AD_Settings.getAdSettinglist().clear();
		assertEquals(View.GONE, banner().getVisibility());
	}

	/** The main screen's banner once the banner task has run (on the calling thread here). */
	private View banner() {
		// AsyncTask work runs inline, so the banner task finishes during setup, before the
		// visibility check.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		screen = Robolectric.buildActivity(macaubusinfo.class, App.launcher()).setup();
		main = screen.get();
		App.idle();
		return main.findViewById(R.id.SIV);
	}

	/** Taps the banner as the timer rotates it, for up to five seconds, until it opens link. */
	private String tapUntil(View banner, String link) throws InterruptedException {
		String opened = null;
		// This makes up to 100 rounds of 50 ms. A tap is tried only once a click listener exists,
		// and the opened link is read from the intent that tap started.
		for (int i = 0; i < 100 && !link.equals(opened); i++) {
			Thread.sleep(50);
			App.idle();
			if (banner.hasOnClickListeners()) {
				banner.performClick();
				opened = App.next(main).getDataString();
			}
		}
		return opened;
	}
}

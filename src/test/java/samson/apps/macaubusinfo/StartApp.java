package samson.apps.macaubusinfo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app as Android does, from the manifest's launcher,
 * prints its first screen, updates the news tab from the stand-in news page that it serves on
 * this machine, and saves a picture of the first screen as target/macaubusinfo.png. Its name keeps
 * it out of the default test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer news = NewsPage.serve();
		try {
			macaubusinfo main = App.start(App.launcher());
			TabWidget tabs = main.getTabHost().getTabWidget();
			StringBuilder titles = new StringBuilder("Tabs:");
			for (int i = 0; i < tabs.getTabCount(); i++) {
				titles.append(" [").append(((TextView) tabs.getChildTabViewAt(i)).getText()).append(']');
			}
			System.out.println(titles);
			System.out.println("Start: " + ((Button) main.findViewById(R.id.beginstop)).getText());
			System.out.println("End:   " + ((Button) main.findViewById(R.id.endstop)).getText());
			System.out.println("All routes:");
			ListView routes = (ListView) main.findViewById(R.id.routelist);
			for (int i = 0; i < routes.getAdapter().getCount(); i++) {
				System.out.println("  " + App.rowText(routes, i, R.id.bus_no) + "\t" + App.rowText(routes, i, R.id.bus_startend));
			}
			save(main.getWindow().getDecorView(), "target/macaubusinfo.png");

			main.findViewById(R.id.updatenewsbtn).performClick();
			main.initialThread.join(10000);
			App.idle();
			System.out.println("Bus news (" + NewsPage.url(news) + "):");
			ListView newsRows = (ListView) main.findViewById(R.id.newslist);
			for (int i = 0; i < newsRows.getAdapter().getCount(); i++) {
				System.out.println("  " + App.rowText(newsRows, i, R.id.newsdate) + "\t" + App.rowText(newsRows, i, R.id.newstitle));
			}
		} finally {
			news.stop(0);
		}
	}

	private static void save(View screen, String file) throws Exception {
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}

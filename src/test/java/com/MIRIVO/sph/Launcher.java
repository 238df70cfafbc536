package com.MIRIVO.sph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.MIRIVO.sph.server.SphServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program, with Robolectric as its host: the backend stand-in on a free local port, then
 * the launcher activity as Android builds it, following each activity it starts (on a first run the
 * guide, swiped through to its last page) until MainActivity shows; prints what shows once the home
 * tab has loaded and saves a screenshot to target/start-screen.png.
 *
 * mvn -B -ntp -q process-test-classes exec:java -Dexec.mainClass=com.MIRIVO.sph.Launcher -Dexec.classpathScope=test
 */
public final class Launcher {

	static final String SCREENSHOT = "target/start-screen.png";

	private Launcher() {
	}

	public static void main(String[] args) {
		// as the tests run (pom.xml's surefire argLine): Robolectric's fonts and ICU data go to target/tmp
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		File tmp = new File("target/tmp");
		if (tmp.isDirectory()) {
			System.setProperty("java.io.tmpdir", tmp.getAbsolutePath());
		}
		Result result = new JUnitCore().run(Start.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		// Robolectric leaves a non-daemon thread running
		System.exit(result.wasSuccessful() && result.getRunCount() == 1 ? 0 : 1);
	}

	/** The start itself: Robolectric needs its own runner. */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-mdpi")
	public static class Start {

		@Test
		public void start() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			SphServer server = Backend.start(app);
			System.out.println("backend stand-in: " + server.baseUrl());
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			assertNotNull("no launcher activity in the manifest", intent);
			Screens screens = new Screens();
			Activity shown = screens.start(intent);
			while (!(shown instanceof MainActivity)) {
				System.out.println("shown: " + shown.getClass().getName());
				if (shown instanceof GuideAct) {
					onFromGuide(shown);
				}
				shown = screens.start(screens.nextStarted());
			}
			View decor = shown.getWindow().getDecorView();
			ListView feed = feed(decor);
			Backend.await("the home feed", () -> goods(feed) > 0);
			Thread.sleep(1500); // the pictures
			Screens.idle();
			System.out.println("shown: " + shown.getClass().getName());
			for (String text : ScreenKit.texts(decor, true)) {
				System.out.println("  " + text);
			}
			// and on down the page to the goods, as a user scrolls
			for (int i = 0; i < 20 && !goodsShown(feed); i++) {
				Screens.dragUp(feed, 200);
			}
			System.out.println("scrolled to the goods:");
			for (String text : ScreenKit.texts(decor, true)) {
				System.out.println("  " + text);
			}
			File png = screenshot(decor, new File(SCREENSHOT));
			System.out.println("screenshot: " + png.getAbsolutePath());
		}
	}

	/** Swipes the guide through to its last page and taps on there. */
	static void onFromGuide(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.activity_guide_vp);
		int last = pager.getAdapter().getCount() - 1;
		for (int i = 0; i < 2 * last && pager.getCurrentItem() < last; i++) {
			Screens.swipeLeft(pager);
		}
		assertTrue("the guide's pages do not swipe", pager.getCurrentItem() == last && pager.getScrollX() == last * pager.getWidth());
		Button on = null;
		for (View v : Screens.views(pager)) {
			if (v instanceof Button && v.getGlobalVisibleRect(new Rect())) {
				on = (Button) v;
			}
		}
		assertNotNull("no button on the guide's last page", on);
		assertEquals("the guide's way out shows its word", "跳过", on.getText().toString());
		on.performClick();
	}

	/** The home feed: the list on screen. */
	static ListView feed(View root) {
		for (View v : Screens.views(root)) {
			if (v instanceof ListView && v.isShown()) {
				return (ListView) v;
			}
		}
		throw new AssertionError("no list on screen");
	}

	/** True when the list shows a whole row of goods below its headers. */
	static boolean goodsShown(ListView list) {
		int headers = ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount();
		int row = headers - list.getFirstVisiblePosition();
		return row >= 0 && row < list.getChildCount() && list.getChildAt(row).getBottom() <= list.getHeight();
	}

	/** The goods rows of the home feed, less its headers and footers (0 while it shows its error row). */
	static int goods(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		try {
			adapter.getWrappedAdapter().getItem(0);
		} catch (RuntimeException e) {
			return 0; // no goods yet: the adapter holds only its error row
		}
		return adapter.getCount() - adapter.getHeadersCount() - adapter.getFootersCount();
	}

	/** Draws the window into a PNG file. */
	static File screenshot(View decor, File file) throws java.io.IOException {
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}

/*
 * Drives the app's start-up screens under Robolectric against the local backend that Backend.start
 * brings up, with newInstall putting the app back to a fresh install before and after each test.
 * Each test starts the launch intent, or MainActivity directly, through the shared Screens helper.
 * It reads which activity was asked to start next and starts that one in turn, so the chain splash
 * → guide or second splash → main is followed step by step. The first test relies on the guide
 * flag outliving closeAll. The second sets that flag first, and the third logs in and publishes a
 * goods so the first tab has a row of its own to look for.
 */
package com.MIRIVO.sph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.MIRIVO.sph.ScreenKit.newInstall;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

/** The start: splash, the first run's guide, the second splash, and MainActivity's six tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	private Application app;
	private SphServer server;
	private Intent launch;
	/**
	 * Shared by every step of a test for start and nextStarted, and emptied by closeAll in
	 * tearDown and between the main tabs.
	 */
	private final Screens screens = new Screens();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		newInstall();
		server = Backend.start(app);
		// a new process: no activity left over from the other tests of this sandbox
		ExitAppUtils.getInstance().getList().clear();
		// Taken from the package manager, so the test starts whatever activity the manifest marks
		// as the launcher rather than naming a splash class.
		launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@After
	public void tearDown() throws Exception {
		// Screens are closed before the install is reset, so the next test again begins as a first
		// run.
		screens.closeAll();
		newInstall();
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageLeadsToMainAndNotAgain() throws Exception {
		screens.start(launch);
		Intent next = screens.nextStarted();
		assertEquals(GuideAct.class.getName(), next.getComponent().getClassName());
		Activity guide = screens.start(next);
		// Acts as leaving the guide's last page; the guide must then start MainActivity and finish
		// itself.
		Launcher.onFromGuide(guide);
		next = screens.nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		screens.start(next);
		// The guide has to finish, or back from main would return to it.
		assertTrue(guide.isFinishing());

		// No newInstall here: the flag stored by the first run persists, so a second launch must
		// route past the guide.
		screens.closeAll();
		screens.start(launch);
		next = screens.nextStarted();
		assertFalse(next.getComponent().getClassName().equals(GuideAct.class.getName()));
	}

	@Test
	public void secondSplashCountsDownFiveToOneThenOpensMainAndSkipOrTapLeavesAtOnce() throws Exception {
		PreferenceUtils.setFistStar(app); // the guide was seen on an earlier run
		screens.start(launch);
		// the splash kept the advert picture of app/getConfig, and shows it
		Intent toSplash2 = screens.nextStarted();
		assertEquals(Splash2Activity.class.getName(), toSplash2.getComponent().getClassName());
		// The second splash's preference holds a path to a picture file on disk, not an address.
		assertTrue(new File(PreferenceUtils.getSecondSplashUrl(app)).isFile());

		Activity splash2 = screens.start(toSplash2);
		TextView count = (TextView) splash2.findViewById(R.id.activity_splash2_secondTv);
		// One check per second: the counter reads 5, 4, 3, 2, 1 with nothing started yet, and only
		// after the fifth one-second idle is MainActivity requested.
		for (int n = 5; n >= 1; n--) {
			assertEquals(String.valueOf(n), count.getText().toString());
			assertNull(shadowOf(app).peekNextStartedActivity());
			Screens.idleFor(1000);
		}
		assertEquals(MainActivity.class.getName(), screens.nextStarted().getComponent().getClassName());
		assertTrue(splash2.isFinishing());

		Activity skipped = screens.start(toSplash2);
		skipped.findViewById(R.id.activity_splash2SkipLayout).performClick();
		assertEquals(MainActivity.class.getName(), screens.nextStarted().getComponent().getClassName());
		assertTrue(skipped.isFinishing());
		// Idling 6 s, past the whole count-down, shows that skipping stopped the timer; otherwise
		// a second MainActivity start would be queued.
		Screens.idleFor(6000);
		assertNull("the count-down went on", shadowOf(app).peekNextStartedActivity());

		// a tap on the advert opens main with the advert's page above it
		Activity tapped = screens.start(toSplash2);
		tapped.findViewById(R.id.activity_splash2_splashIv).performClick();
		// The test does not fix the order of the two starts, so they are compared as a set.
		Set<String> opened = new HashSet<String>();
		opened.add(screens.nextStarted().getComponent().getClassName());
		opened.add(screens.nextStarted().getComponent().getClassName());
		assertEquals(new HashSet<String>(Arrays.asList(MainActivity.class.getName(), SpecialDetailAct.class.getName())), opened);
		assertTrue(tapped.isFinishing());
		Screens.idleFor(6000);
		assertNull("the count-down went on", shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void mainShowsEachTabFromTheBackendAndTwoBacksLeave() throws Exception {
		// "139" plus nanoTime mod 10^8, zero-padded to eight digits; for example, nanoTime ending
		// in 00012345 gives 13900012345, a fresh user on each run.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		Backend.login(app, phone);
		// a goods released (as the release path stores it)
		Store.Goods goods = new Store.Goods();
		goods.ownerId = server.store().userByPhone(phone).id;
		goods.name = "Halden 复古眼镜框";
		goods.brandId = "8";
		goods.subCateId = "10502";
		// Between 600 and 899 from run to run, so finding this price in tab 0's texts identifies
		// this goods rather than a seeded one.
		goods.salePrice = String.valueOf(600 + System.nanoTime() % 300);
		goods.purchasePrice = "2000";
		goods.usageStateId = "2";
		goods.pics.add("pic:released");
		server.store().publish(goods);

		// The text each of the six tabs must show; for tab 3, substring(7) of the 11-digit phone
		// is its last four digits.
		String[] shows = {"Halden", "精选", "欢迎加入", "用户" + phone.substring(7), "入手的第一只手提包", "包袋"};
		Activity main = null;
		for (int tab = 0; tab < 6; tab++) {
			// The previous MainActivity is closed first, so only one is ever open.
			if (main != null) {
				screens.closeAll();
			}
			Intent intent = new Intent(app, MainActivity.class);
			intent.putExtra("key_tab", tab);
			main = screens.start(intent);
			View decor = main.getWindow().getDecorView();
			if (tab == 0) {
				ListView feed = Launcher.feed(decor);
				// Waits until the feed holds goods, then drags up at most 20 times until the
				// released goods is on screen.
				Backend.await(() -> Launcher.goods(feed) > 0);
				for (int i = 0; i < 20 && !Launcher.goodsShown(feed); i++) {
					Screens.dragUp(feed, 300);
				}
			} else if (tab == 2) {
				// Tab 2 shows its expected text only after the system-message button is pressed.
				main.findViewById(R.id.message_list_fragment_sysMsgBtn).performClick();
			}
			String expected = shows[tab];
			// The lambda answers null until the joined texts contain the expected one; a null
			// result then fails the assertion, listing what the tab did show.
			List<String> texts = Backend.await(() -> {
				List<String> t = ScreenKit.texts(decor);
				return String.join("|", t).contains(expected) ? t : null;
			});
			assertTrue("tab " + tab + " shows no " + expected + ": " + ScreenKit.texts(decor), texts != null);
			if (tab == 0) {
				assertTrue(texts.contains(goods.salePrice));
			}
		}

		// back once tells how to leave, twice leaves
		main.onBackPressed();
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}

package com.MIRIVO.sph;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sph.bean.GoodsInfoBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives screens as Android and a user would, for the start command and the tests: builds the
 * activities that the app starts, runs the main looper while the app's network threads work, swipes
 * and reads what shows.
 */
final class Screens {

	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	/** Builds the activity the intent names up to onResume, as Android starts it. */
	Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			controllers.add(controller);
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The next activity that the app starts (an AssertionError without one within Backend.await's
	 * time); the activities that finished in the meantime are destroyed, as Android does once the next shows.
	 */
	Intent nextStarted() {
		Intent next = Backend.await("an activity to start", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		for (ActivityController<? extends Activity> c : controllers) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		return next;
	}

	/** Ends every activity built here, as when the app's process ends. */
	void closeAll() {
		for (ActivityController<? extends Activity> c : controllers) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		controllers.clear();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for ms of its clock (delayed messages fall due). */
	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/** A finger drawn from right to left across most of the pager. */
	static void swipeLeft(ViewPager pager) {
		int w = pager.getWidth();
		int y = pager.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			idleFor(10);
			pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// the frames of the settling page (Robolectric draws none by itself)
		for (int frame = 0; frame < 60; frame++) {
			idleFor(16);
			pager.computeScroll();
		}
	}

	/** A finger drawn slowly up the view by px pixels, lifted without a fling. */
	static void dragUp(View view, int px) {
		float x = view.getWidth() / 2f;
		float y = view.getHeight() * 0.8f;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int moved = 0; moved < px; moved += 20) {
			idleFor(30);
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - moved - 20, 0));
		}
		idleFor(300);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - px, 0));
		idleFor(500);
	}

	/** The text of the TextView under v with this id, untrimmed. */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The brands of the goods, each once, in the goods' order. */
	static List<String> brandsOf(List<GoodsInfoBean> goods) {
		List<String> out = new ArrayList<String>();
		for (GoodsInfoBean g : goods) {
			if (!out.contains(g.getBrandName())) {
				out.add(g.getBrandName());
			}
		}
		return out;
	}

	/** The view and all below it, in tree order. */
	static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		all.add(root);
		if (root instanceof ViewGroup) {
			for (int c = 0; c < ((ViewGroup) root).getChildCount(); c++) {
				all.addAll(views(((ViewGroup) root).getChildAt(c)));
			}
		}
		return all;
	}
}

package com.MIRIVO.sph;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Reading and following what the screens show, as a user would. */
final class ScreenKit {
	private ScreenKit() {
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	static List<String> texts(View v) {
		return texts(v, false);
	}

	/** The texts of the shown TextViews under a view, in layout order; onScreen: only those on the screen, as a person sees them. */
	static List<String> texts(View v, boolean onScreen) {
		List<String> out = new ArrayList<String>();
		collect(v, onScreen, out);
		return out;
	}

	private static void collect(View v, boolean onScreen, List<String> out) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && (!onScreen || v.isShown() && v.getGlobalVisibleRect(new Rect()))) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), onScreen, out);
			}
		}
	}

	/** The texts of every row a list shows (header rows left out). */
	static List<String> rowTexts(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		int from = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
		for (int i = from; i < list.getAdapter().getCount(); i++) {
			collect(row(list, i), false, out);
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(android.app.Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * The row a list shows at a position (header rows count). The list is laid out tall enough
	 * to show all its rows, as the adapter's own view recycling expects.
	 */
	static View row(AdapterView<?> list, int position) {
		layout(list, 480, 200000);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			throw new AssertionError("no row " + position + " of " + list.getAdapter().getCount());
		}
		return row;
	}

	/** The last header row of a list (the screen's own header; the list widget may add one of its own first). */
	static View header(android.widget.ListView list) {
		return row(list, list.getHeaderViewsCount() - 1);
	}

	/** The first row of a list after its headers. */
	static View first(android.widget.ListView list) {
		return row(list, list.getHeaderViewsCount());
	}

	/** How many rows a list holds, headers and footers left out. */
	static int items(android.widget.ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The first shown view under root with the given id (hidden fragments and panes are skipped). */
	static View shown(View root, int id) {
		ShadowLooper.idleMainLooper();
		return find(root, id);
	}

	private static View find(View root, int id) {
		if (root == null || root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root.getId() == id) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A tap that comes more than half a second after the last tap anywhere in the app: the home
	 * tab and other controls drop quicker ones as double taps (UtilClick).
	 */
	static void unhurriedClick(View v) {
		if (v == null) {
			throw new AssertionError("no view to tap");
		}
		Backend.pause();
		v.performClick();
		Screens.idleFor(100);
	}

	/** Taps v as a finger does: the nearest part that takes clicks (v or one holding it) gets the click. */
	static void tap(View v) {
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.hasOnClickListeners()) {
				p.performClick();
				Screens.idleFor(100);
				return;
			}
		}
		throw new AssertionError("nothing takes a tap at " + v);
	}

	/** A tap on the view of this id. */
	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id + " in " + a);
		}
		v.performClick();
		Screens.idleFor(100);
	}

	/** The first shown view under root whose text is the given one. */
	static View withText(View root, String text) {
		return withText(root, text, false);
	}

	/** The first shown view under root whose text is the given one; onScreen: only one on the screen, as a person sees it. */
	static View withText(View root, String text, boolean onScreen) {
		if (root == null || root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && (!onScreen || root.isShown() && root.getGlobalVisibleRect(new Rect()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = withText(g.getChildAt(i), text, onScreen);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown view under the activity's window whose text is the given one. */
	static View view(Activity a, String text) {
		return view(a, text, false);
	}

	/** The shown view under the activity's window whose text is the given one; onScreen: one on the screen. */
	static View view(Activity a, String text, boolean onScreen) {
		View v = withText(a.getWindow().getDecorView(), text, onScreen);
		if (v == null) {
			throw new AssertionError(text + " not in " + texts(a));
		}
		return v;
	}

	/** The texts of the shown TextViews of the activity's window. */
	static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The list rows that find made. */
	private static final java.util.Set<View> MADE_ROWS = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<View, Boolean>());

	/** A shown TextView of the activity's window whose text contains text, or null. */
	static TextView find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	/** A shown TextView under view whose text contains text, every row of a list made by its adapter as scrolling would make it; or null. */
	static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return (TextView) view;
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				MADE_ROWS.add(row);
				TextView found = find(row, text);
				if (found != null) {
					return found;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list row, made by find, that a found view sits in. */
	static View rowOf(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (MADE_ROWS.contains(v)) {
				return v;
			}
		}
		throw new AssertionError(view + " is in no list row");
	}

	private static final List<ActivityController<? extends Activity>> BUILT = new ArrayList<ActivityController<? extends Activity>>();

	/** Builds the activity of that class up to onResume, as Android starts it. */
	static <T extends Activity> T start(Class<T> cls) {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/**
	 * Ends the activities built here and logs out, so that the next test starts as the app does
	 * (the home and topic tabs keep their data in static fields until their screen ends).
	 */
	static void closeAll() {
		for (ActivityController<? extends Activity> c : BUILT) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		BUILT.clear();
		ShadowLooper.idleMainLooper();
		com.MIRIVO.sph.util.PreferenceUtils.clearUserData(RuntimeEnvironment.getApplication());
	}

	/** Builds the activity the intent names up to onResume, as Android starts it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		if (intent == null || intent.getComponent() == null) {
			throw new AssertionError("no activity to open: " + intent);
		}
		try {
			ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			BUILT.add(c);
			Screens.idleFor(100);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The intent of the activity the app started last (once it starts one), which must be of this class. */
	static Intent started(Class<? extends Activity> cls) {
		Application app = RuntimeEnvironment.getApplication();
		ShadowLooper.idleMainLooper();
		Intent last = Backend.await(cls.getSimpleName() + " to start", () -> shadowOf(app).getNextStartedActivity()); // the newest first
		if (last.getComponent() == null || !last.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + last);
		}
		return last;
	}

	/** Opens the activity the app started last, which must be of this class. */
	static <T extends Activity> T next(Class<T> cls) {
		return cls.cast(open(started(cls)));
	}

	/** Back from a screen: it finishes. */
	static void back(Activity a) {
		a.finish();
		Screens.idleFor(100);
	}

	/** The next started activity's intent, or null. */
	static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Lays a view out at a given size (the generated layouts stack every view in one column, so
	 * the lists and pagers of a screen may get no room in the window).
	 */
	static void layout(View v, int width, int height) {
		v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, width, height);
	}

	/**
	 * A finger drag over a pull-to-refresh list: down, slowly along, up. Up pulls the footer
	 * (load more; the list is first shown at its end), down pulls the header (refresh).
	 */
	static void pull(PullToRefreshBase<?> view, boolean up) {
		layout(view, 480, 200000);
		if (up && view.getRefreshableView() instanceof android.widget.AbsListView) {
			android.widget.AbsListView lv = (android.widget.AbsListView) view.getRefreshableView();
			lv.setSelection(lv.getCount() - 1);
			layout(view, 480, 200000);
		}
		float x = 240;
		float from = up ? 199700 : 100;
		float to = up ? 199100 : 700;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
		ShadowLooper.idleMainLooper();
	}

	/** A step of the tests' own that may throw, such as building a screen. */
	interface Step<A, B> {
		B apply(A a) throws Exception;
	}

	/**
	 * From the launcher, as a phone starts the app, to MainActivity (the guide seen on an earlier
	 * run): start builds each screen, each once the shown one has started it.
	 */
	static MainActivity launch(Step<Intent, Activity> start) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceUtils.setFistStar(app);
		// the one-time home tab tip seen before: Robolectric keeps MainActivity resumed under the
		// screens opened from it, where the tip would otherwise pop up 10 s after the home tab loads
		PreferenceUtils.setShowTipState(app, false);
		Activity shown = start.apply(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		while (!(shown instanceof MainActivity)) {
			if (shown instanceof Splash2Activity) {
				shown.findViewById(R.id.activity_splash2SkipLayout).performClick();
			}
			Activity from = shown;
			shown = start.apply(Backend.await("the screen after " + from.getClass().getSimpleName(), () -> shadowOf(app).getNextStartedActivity()));
		}
		return (MainActivity) shown;
	}

	/**
	 * PreferenceUtils keeps its SharedPreferences in static fields, which outlive the test's app
	 * in a sandbox: dropped, they open the new app's own (empty) settings.
	 */
	static void newInstall() throws Exception {
		for (Field f : PreferenceUtils.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == SharedPreferences.class) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	static String newPhone() {
		return "137" + String.format("%08d", System.nanoTime() % 100000000L);
	}
}

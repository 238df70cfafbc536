/*
 * Checks the screen that edits the app's base address. It opens SwitchBaseUrlAct through
 * Robolectric, types into its input or picks a saved row, and reads PreferenceUtils.getBaseUrl to
 * see what was kept. Backend.start runs in setUp and again in tearDown, so the address is the
 * local backend's both before and after the test changes it.
 */
package com.MIRIVO.sph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.MIRIVO.sph.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The base address screen: typed addresses go to BaseUrlProvider and the setting; saved ones can be picked. */
@RunWith(RobolectricTestRunner.class)
public class SwitchBaseUrlActTest {
	private static final String FIRST = "http://127.0.0.1:8080/";
	private static final String SECOND = "http://localhost:8081/";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Backend.start(app);
	}

	@After
	public void tearDown() {
		// other tests of this sandbox talk to the stand-in
		Backend.start(app);
	}

	@Test
	public void savedAddressesAreListedAndCanBePicked() {
		// Whatever address Backend.start left is what the input must show on opening.
		String standIn = PreferenceUtils.getBaseUrl(app);
		SwitchBaseUrlAct act = open();
		assertEquals(standIn, input(act).getText().toString());
		// nothing typed: nothing saved, the screen stays
		input(act).setText("");
		act.findViewById(R.id.main_switch_base_url_saveBtn).performClick();
		assertFalse(act.isFinishing());
		assertEquals(standIn, PreferenceUtils.getBaseUrl(app));

		save(" " + FIRST + " ");
		assertEquals(FIRST, PreferenceUtils.getBaseUrl(app));
		save(SECOND);

		// Reopened, the input shows the last saved address, and the list holds both in save order,
		// oldest first.
		act = open();
		assertEquals(SECOND, input(act).getText().toString());
		ListView lv = (ListView) act.findViewById(R.id.main_switch_base_url_lv);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals(FIRST, lv.getAdapter().getItem(0));
		assertEquals(SECOND, lv.getAdapter().getItem(1));
		// Position 0 picks FIRST; the null view and id 0 are not used by what is asserted.
		lv.performItemClick(null, 0, 0);
		assertEquals(FIRST, PreferenceUtils.getBaseUrl(app));
		assertTrue(act.isFinishing());
	}

	private SwitchBaseUrlAct open() {
		SwitchBaseUrlAct act = Robolectric.buildActivity(SwitchBaseUrlAct.class, new Intent(app, SwitchBaseUrlAct.class)).setup().get();
		// Runs posted main-thread work, such as filling the list, before the test reads the views.
		ShadowLooper.idleMainLooper();
		return act;
	}

	/**
	 * Each save uses a new screen; a non-empty address must finish it.
	 */
	private void save(String address) {
		SwitchBaseUrlAct act = open();
		input(act).setText(address);
		act.findViewById(R.id.main_switch_base_url_saveBtn).performClick();
		assertTrue(act.isFinishing());
	}

	private static EditText input(SwitchBaseUrlAct act) {
		return (EditText) act.findViewById(R.id.main_switch_base_url_inputEt);
	}
}

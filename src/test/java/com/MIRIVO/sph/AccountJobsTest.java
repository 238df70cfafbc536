package com.MIRIVO.sph;

import static com.MIRIVO.sph.ScreenKit.newPhone;
import static com.MIRIVO.sph.ScreenKit.next;
import static com.MIRIVO.sph.ScreenKit.unhurriedClick;
import static com.MIRIVO.sph.Backend.pause;
import static com.MIRIVO.sph.ScreenKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.widget.MineFragmentItem;
import com.MIRIVO.sph.widget.crop.CropImageActivity;
import com.MIRIVO.sph.widget.dialog.ChooseTimeDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Objects;

/**
 * The account jobs of the app, driven through its screens against the backend stand-in: log in
 * with an SMS code, log in through QQ and bind a phone (and again, as that user), edit the profile, the settings, the login
 * gate; and the rules those jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private Application app;
	private SphServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		// nobody logged in (the app keeps its preferences in statics, which outlive a test)
		PreferenceUtils.clearUserData(app);
		// the code buttons drop a tap that comes within 500 ms of the last (the last test's included)
		pause();
	}

	// ---------------- jobs ----------------

	@Test
	public void logInWithPhoneAndSmsCode_mineTabShowsTheUser() {
		MainActivity main = mineTab();
		assertEquals(View.VISIBLE, mine(main, R.id.mine_fragment_v274_notloginLayout).getVisibility());
		unhurriedClick(mine(main, R.id.mine_fragment_v274_loginBtn));
		LoginActivity login = next(LoginActivity.class);

		String phone = "13800000003"; // a user of the shop: Mia, with a head picture
		type(login, R.id.activity_login_phoneNumEt, phone);
		type(login, R.id.activity_login_pwdEt, smsCode(phone, login.findViewById(R.id.activity_login_codeBtn)));
		login.findViewById(R.id.activity_login_loginBtn).performClick();
		Backend.await(() -> PreferenceUtils.isLogin(app));
		assertTrue(login.isFinishing());

		// the login broadcast refreshes the mine tab: nickname and head picture of the user
		TextView nick = (TextView) mine(main, R.id.mine_fragment_v274_nickNameTv);
		View head = mine(main, R.id.mine_fragment_v274_headIv);
		String headUrl = server.baseUrl() + "files/pic-head-3.png";
		Backend.await(() -> headUrl.equals(head.getTag(R.id.home_imageview_tag1)));
		assertEquals("Mia", nick.getText().toString());
		assertEquals(View.VISIBLE, mine(main, R.id.mine_fragment_v274_loginedLayout).getVisibility());
		assertEquals(View.GONE, mine(main, R.id.mine_fragment_v274_notloginLayout).getVisibility());
	}

	@Test
	public void logInThroughQqAndBindAPhone() {
		MainActivity main = mineTab();
		unhurriedClick(mine(main, R.id.mine_fragment_v274_loginBtn));
		LoginActivity login = next(LoginActivity.class);
		// WeChat is not installed: its button is hidden
		assertEquals(View.GONE, login.findViewById(R.id.activity_login_wechatLoginBtn).getVisibility());

		// a QQ session left valid by an earlier sign-in makes the first tap a QQ logout
		boolean signedIn = LoginActivity.mTencent != null && LoginActivity.mTencent.isSessionValid();
		login.findViewById(R.id.activity_login_qqLoginBtn).performClick();
		if (signedIn) {
			login.findViewById(R.id.activity_login_qqLoginBtn).performClick();
		}
		// user/login with the QQ openid answers "not bound": bind a phone
		Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null
				&& BindPhoneAct.class.getName().equals(shadowOf(login).peekNextStartedActivity().getComponent().getClassName()));
		BindPhoneAct bind = next(BindPhoneAct.class);
		String phone = newPhone();
		type(bind, R.id.act_bind_phone_phoneEt, phone);
		String code = smsCode(phone, bind.findViewById(R.id.act_bind_phone_codeBtn));

		// a mistyped code is refused and the screen stays for another try
		type(bind, R.id.act_bind_phone_pwdEt, wrong(code));
		bind.findViewById(R.id.act_bind_phone_bindBtn).performClick();
		Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		assertFalse(PreferenceUtils.isLogin(app));

		type(bind, R.id.act_bind_phone_pwdEt, code);
		bind.findViewById(R.id.act_bind_phone_bindBtn).performClick();
		Backend.await(() -> PreferenceUtils.isLogin(app) && bind.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals(phone, PreferenceUtils.getPhone(app));
		// the new user took the QQ nickname; the mine tab shows it
		assertEquals("QQ用户", server.store().userByPhone(phone).nickName);
		TextView nick = (TextView) mine(main, R.id.mine_fragment_v274_nickNameTv);
		Backend.await(() -> "QQ用户".equals(nick.getText().toString()));

		// log out, then in again through QQ: the same openid finds the bound user, no phone to bind
		String userId = PreferenceUtils.getUserID(app);
		unhurriedClick(mine(main, R.id.mine_fragment_v274_setBtn));
		MineSetAct set = next(MineSetAct.class);
		set.findViewById(R.id.act_mine_set_logoutBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_right).performClick();
		Backend.await(() -> mine(main, R.id.mine_fragment_v274_notloginLayout).getVisibility() == View.VISIBLE);
		unhurriedClick(mine(main, R.id.mine_fragment_v274_loginBtn));
		LoginActivity again = next(LoginActivity.class);
		// the QQ session of the first sign-in is still valid: the first tap is a QQ logout
		assertTrue(LoginActivity.mTencent.isSessionValid());
		again.findViewById(R.id.activity_login_qqLoginBtn).performClick();
		again.findViewById(R.id.activity_login_qqLoginBtn).performClick();
		Backend.await(() -> PreferenceUtils.isLogin(app) && again.isFinishing());
		assertNull(shadowOf(again).peekNextStartedActivity());
		assertEquals(userId, PreferenceUtils.getUserID(app));
		assertEquals(phone, PreferenceUtils.getPhone(app));
		Backend.await(() -> mine(main, R.id.mine_fragment_v274_loginedLayout).getVisibility() == View.VISIBLE);
		assertEquals("QQ用户", ((TextView) mine(main, R.id.mine_fragment_v274_nickNameTv)).getText().toString());
	}

	@Test
	public void editTheProfile_savedValuesShowAgainAfterANewStart() throws Exception {
		String phone = newPhone();
		Backend.login(app, phone);
		MainActivity main = mineTab();
		unhurriedClick(mine(main, R.id.mine_fragment_v274_loginedLayout));
		EditProfileAct profile = next(EditProfileAct.class);
		assertEquals("用户" + phone.substring(7), text(profile, R.id.activity_edit_profile_nickNameTv));

		// nickname and signature on their own screens; the profile hears of them by broadcast
		String nickName = "晴川" + phone.substring(7);
		profile.findViewById(R.id.activity_edit_profile_nickNameTv).performClick();
		EditNickNameAct nickAct = next(EditNickNameAct.class);
		type(nickAct, R.id.edit_nick_name_main_inputEt, nickName);
		nickAct.findViewById(R.id.edit_nick_name_main_commitBtn).performClick();
		Backend.await(() -> nickName.equals(text(profile, R.id.activity_edit_profile_nickNameTv)));
		profile.findViewById(R.id.activity_edit_profile_signTv).performClick();
		EditSignatureAct signAct = next(EditSignatureAct.class);
		type(signAct, R.id.act_edit_signatureEt, "只卖穿过一次的");
		signAct.findViewById(R.id.act_edit_signatureBtn).performClick();
		Backend.await(() -> "只卖穿过一次的".equals(text(profile, R.id.activity_edit_profile_signTv)));

		// sex and birthday on the wheels of ChooseTimeDialog
		profile.findViewById(R.id.activity_edit_profile_sexTv).performClick();
		ChooseTimeDialog wheels = (ChooseTimeDialog) ShadowDialog.getLatestDialog();
		wheels.getLeftPickerView().setCurrentItem(1);
		wheels.findViewById(R.id.dialog_choose_time_okBtn).performClick();
		Backend.await(() -> "女".equals(text(profile, R.id.activity_edit_profile_sexTv)));
		pickBirthday(profile, 1990, 5, 20);
		Backend.await(() -> "1990-05-20".equals(text(profile, R.id.activity_edit_profile_birthTv)));

		// avatar: album, then the square crop; the crop uploads it as the user's head picture
		profile.findViewById(R.id.activity_edit_profile_takePhotoBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_double_item_bottom_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(profile).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(PhotoLibrary.picture("album.jpg")))));
		ShadowActivity.IntentForResult cropIntent = shadowOf(profile).getNextStartedActivityForResult();
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent.intent).setup().get();
		crop.findViewById(R.id.crop_image_okBtn).performClick();
		Backend.await(crop::isFinishing);
		// (the crop's result is not handed back: EditProfileAct shows it with ImageView.setImageURI,
		// which this JVM can't run without --add-opens java.base/java.io; the profile hears of the
		// new head picture by the crop's broadcast)
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		String headImg = PreferenceUtils.getHeadImgUrl(app);
		assertTrue(headImg, headImg.startsWith(server.baseUrl() + "files/"));
		assertEquals(headImg, server.store().userByPhone(phone).headImg);

		// address book: add an address with the area picker
		profile.findViewById(R.id.activity_edit_profile_addressManageTv).performClick();
		ChooseAddressAct book = next(ChooseAddressAct.class);
		Backend.await(() -> book.findViewById(R.id.net_err).getVisibility() == View.GONE);
		addAddress(book, "林晴", phone, "静安路 8 号 2 楼");
		Backend.await(book::isFinishing);

		// a new start on a new device: log in again, and what the server kept shows
		PreferenceUtils.clearUserData(app);
		Backend.login(app, phone);
		main = mineTab();
		unhurriedClick(mine(main, R.id.mine_fragment_v274_loginedLayout));
		EditProfileAct again = next(EditProfileAct.class);
		assertEquals(nickName, text(again, R.id.activity_edit_profile_nickNameTv));
		assertEquals("只卖穿过一次的", text(again, R.id.activity_edit_profile_signTv));
		assertEquals("女", text(again, R.id.activity_edit_profile_sexTv));
		assertEquals("1990-05-20", text(again, R.id.activity_edit_profile_birthTv));
		assertEquals(headImg, PreferenceUtils.getHeadImgUrl(app));
		again.findViewById(R.id.activity_edit_profile_addressManageTv).performClick();
		ChooseAddressAct book2 = next(ChooseAddressAct.class);
		ListView list = (ListView) book2.findViewById(R.id.choose_address_lv);
		Backend.await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// editing it keeps its saved area: the form does not locate the phone on its own
		book2.findViewById(R.id.top_bar_rightTextBtn).performClick();
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		int toasts = ShadowToast.shownToastCount();
		AddNewAddressAct edit = Robolectric.buildActivity(AddNewAddressAct.class, shadowOf(book2).getNextStartedActivityForResult().intent).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("编辑地址", text(edit, R.id.top_bar_titleTv));
		assertEquals("北京市 北京市 东城区", text(edit, R.id.add_new_address_item3_right).trim());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void settings_cachePushSwitchesPagesServerAddressAndLogOut() throws Exception {
		Backend.login(app, newPhone());
		File cached = new File(FileUtils.getDir("tempdata"), "cached" + System.nanoTime() + ".data");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[4096]);
		out.close();
		MainActivity main = mineTab();
		// logged in: the nickname shows, the login button does not
		String nick = ((TextView) mine(main, R.id.mine_fragment_v274_nickNameTv)).getText().toString();
		assertFalse(nick.isEmpty());
		assertNotNull(mineShown(main, R.id.mine_fragment_v274_nickNameTv));
		assertNull(mineShown(main, R.id.mine_fragment_v274_loginBtn));
		unhurriedClick(mine(main, R.id.mine_fragment_v274_setBtn));
		MineSetAct set = next(MineSetAct.class);

		// the cache's size shows; clearing deletes it
		TextView size = ((MineFragmentItem) set.findViewById(R.id.act_mine_set_cleanCache_Item)).getRightValueTv();
		Backend.await(() -> size.getVisibility() == View.VISIBLE);
		assertTrue(size.getText().toString(), size.getText().toString().matches("[\\d.]+(KB|MB)"));
		set.findViewById(R.id.act_mine_set_cleanCache_Item).performClick();
		Backend.await(() -> size.getVisibility() == View.INVISIBLE);
		assertFalse(cached.exists());

		// push switches: turned off here, read back off on the next visit
		set.findViewById(R.id.act_mine_set_pushInfo_Item).performClick();
		PushMsgSetAct push = next(PushMsgSetAct.class);
		Backend.await(() -> push.findViewById(R.id.act_push_msg_containerLayout).getVisibility() == View.VISIBLE);
		assertEquals("on", push.findViewById(R.id.act_push_msg_fansBtn).getTag());
		push.findViewById(R.id.act_push_msg_fansBtn).performClick();
		push.findViewById(R.id.act_push_msg_buyerBtn).performClick();
		set.findViewById(R.id.act_mine_set_pushInfo_Item).performClick();
		PushMsgSetAct again = next(PushMsgSetAct.class);
		Backend.await(() -> again.findViewById(R.id.act_push_msg_containerLayout).getVisibility() == View.VISIBLE);
		int[] ids = {R.id.act_push_msg_commentBtn, R.id.act_push_msg_fansBtn, R.id.act_push_msg_sysmsgBtn, R.id.act_push_msg_sellerBtn, R.id.act_push_msg_buyerBtn};
		String[] read = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			read[i] = String.valueOf(again.findViewById(ids[i]).getTag());
		}
		assertEquals("[on, off, on, on, off]", Arrays.toString(read));

		// the about page and the return rules page (an item the screen hides but keeps wired)
		set.findViewById(R.id.act_mine_set_aboutItem).performClick();
		assertEquals("关于我们", text(next(WebViewClientAct.class), R.id.top_bar_titleTv));
		set.findViewById(R.id.act_mine_set_returnGoods_Item).performClick();
		assertEquals("退换货政策", text(next(WebViewClientAct.class), R.id.top_bar_titleTv));

		// the server address (a hidden debug item): a new one is set and kept on the list to pick
		String other = "http://127.0.0.1:8080/";
		SwitchBaseUrlAct sw = switchBaseUrl(set);
		assertEquals(server.baseUrl(), text(sw, R.id.main_switch_base_url_inputEt));
		type(sw, R.id.main_switch_base_url_inputEt, other);
		sw.findViewById(R.id.main_switch_base_url_saveBtn).performClick();
		assertEquals(other, PreferenceUtils.getBaseUrl(app));
		PreferenceUtils.setBaseUrl(app, server.baseUrl()); // as if switched back
		sw = switchBaseUrl(set);
		ListView urls = (ListView) sw.findViewById(R.id.main_switch_base_url_lv);
		shadowOf(urls).performItemClick(position(urls, other));
		assertTrue(sw.isFinishing());
		assertEquals(other, PreferenceUtils.getBaseUrl(app));
		PreferenceUtils.setBaseUrl(app, server.baseUrl());

		// log out, confirmed in the dialog: the mine tab goes back to logged-out
		set.findViewById(R.id.act_mine_set_logoutBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_right).performClick();
		Backend.await(() -> mine(main, R.id.mine_fragment_v274_notloginLayout).getVisibility() == View.VISIBLE);
		assertFalse(PreferenceUtils.isLogin(app));
		assertTrue(set.isFinishing());
		assertEquals(View.GONE, mine(main, R.id.mine_fragment_v274_loginedLayout).getVisibility());
		// logged out: the login button shows, the last user's nickname does not
		assertNotNull(mineShown(main, R.id.mine_fragment_v274_loginBtn));
		assertNull(mineShown(main, R.id.mine_fragment_v274_nickNameTv));
		assertFalse(ScreenKit.texts(mineHeader(main)).contains(nick));
	}

	@Test
	public void loginGate_screensNeedingAUserOpenLogin_anExpiredSessionLogsOut() {
		// BaseActivity.toLogin: the release button of the tab host
		MainActivity main = mineTab();
		main.findViewById(R.id.act_main_releaseBtn).performClick();
		ScreenKit.started(LoginActivity.class);
		// BaseFragment.toLogin: the orders of the mine tab
		unhurriedClick(mine(main, R.id.layout_mine_fragment_orderItem));
		ScreenKit.started(LoginActivity.class);

		// logged in, but the server no longer knows the session: it answers 100
		pause(); // LoginActivity's code button drops a tap within 500 ms of the last one
		Backend.login(app, newPhone());
		PreferenceUtils.setSessionId(app, "gone" + System.nanoTime());
		MainActivity home = mineTab();
		unhurriedClick(mine(home, R.id.mine_fragment_v274_setBtn));
		MineSetAct set = next(MineSetAct.class);
		set.findViewById(R.id.act_mine_set_pushInfo_Item).performClick();
		PushMsgSetAct push = next(PushMsgSetAct.class);
		Backend.await(() -> !PreferenceUtils.isLogin(app));
		ScreenKit.started(LoginActivity.class);
		Backend.await(() -> mine(home, R.id.mine_fragment_v274_notloginLayout).getVisibility() == View.VISIBLE);
	}

	// ---------------- rules and error paths ----------------

	@Test
	public void loginRefusesWhatItChecks_andAWrongCodeLeavesTheRightOneUsable() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View codeBtn = login.findViewById(R.id.activity_login_codeBtn);
		View loginBtn = login.findViewById(R.id.activity_login_loginBtn);
		unhurriedClick(codeBtn);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.activity_login_phoneNumEt, "1390000000");
		unhurriedClick(codeBtn);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(server.smsCode("1390000000"));

		String phone = newPhone();
		type(login, R.id.activity_login_phoneNumEt, phone);
		String code = smsCode(phone, codeBtn);
		assertEquals("获取中60s", ((TextView) codeBtn).getText().toString());
		unhurriedClick(codeBtn); // again while it counts down
		assertEquals(login.getString(R.string.login_toast_warming_txt), ShadowToast.getTextOfLatestToast());

		loginBtn.performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.activity_login_pwdEt, wrong(code));
		loginBtn.performClick();
		Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(PreferenceUtils.isLogin(app));
		assertFalse(login.isFinishing());

		// the agreement box gates the login button
		CheckBox agree = (CheckBox) login.findViewById(R.id.activity_login_cbox);
		agree.setChecked(true);
		agree.setChecked(false);
		assertFalse(loginBtn.isEnabled());
		agree.setChecked(true);
		assertTrue(loginBtn.isEnabled());
		type(login, R.id.activity_login_pwdEt, code);
		loginBtn.performClick();
		Backend.await(() -> PreferenceUtils.isLogin(app));
		assertEquals(phone, PreferenceUtils.getPhone(app));
	}

	@Test
	public void profileRefusesBadNamesAndSignatures_birthdaysKnowLeapYears_cameraAndAddressFormCheck() {
		String phone = newPhone();
		Backend.login(app, phone);
		EditProfileAct profile = Robolectric.buildActivity(EditProfileAct.class,
				new Intent(app, EditProfileAct.class).putExtra("nick", PreferenceUtils.getNickName(app))).setup().get();

		// a name counts a Chinese character twice and must come to 4..25
		profile.findViewById(R.id.activity_edit_profile_nickNameTv).performClick();
		EditNickNameAct nickAct = next(EditNickNameAct.class);
		View commit = nickAct.findViewById(R.id.edit_nick_name_main_commitBtn);
		type(nickAct, R.id.edit_nick_name_main_inputEt, "  ");
		commit.performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(nickAct, R.id.edit_nick_name_main_inputEt, "abc");
		commit.performClick();
		assertEquals("用户名长度应为4~25个字符", ShadowToast.getTextOfLatestToast());
		type(nickAct, R.id.edit_nick_name_main_inputEt, "一二三四五六七八九十一二三");
		commit.performClick();
		assertEquals("用户名长度应为4~25个字符", ShadowToast.getTextOfLatestToast());
		assertFalse(nickAct.isFinishing());
		type(nickAct, R.id.edit_nick_name_main_inputEt, "晴川");
		commit.performClick();
		Backend.await(nickAct::isFinishing);
		assertEquals("晴川", server.store().userByPhone(phone).nickName);

		profile.findViewById(R.id.activity_edit_profile_signTv).performClick();
		EditSignatureAct signAct = next(EditSignatureAct.class);
		signAct.findViewById(R.id.act_edit_signatureBtn).performClick();
		assertEquals("请正确填写个性签名", ShadowToast.getTextOfLatestToast());
		assertFalse(signAct.isFinishing());

		// February has 29 days in 2000 and 28 in 1900: the day wheel follows year and month
		pickBirthday(profile, 2000, 2, 29);
		Backend.await(() -> "2000-02-29".equals(text(profile, R.id.activity_edit_profile_birthTv)));
		pickBirthday(profile, 1900, 2, 29);
		Backend.await(() -> "1900-02-28".equals(text(profile, R.id.activity_edit_profile_birthTv)));
		assertEquals("1900-02-28", server.store().userByPhone(phone).birth);

		// the avatar's camera is refused on a device without one
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
		profile.findViewById(R.id.activity_edit_profile_takePhotoBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_double_item_top_btn).performClick();
		assertEquals(profile.getString(R.string.camera_warning), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(profile).getNextStartedActivity());

		// the address form wants every field and an 11-digit phone before it sends anything
		profile.findViewById(R.id.activity_edit_profile_addressManageTv).performClick();
		ChooseAddressAct book = next(ChooseAddressAct.class);
		book.findViewById(R.id.choose_address_list_foot_addBtn).performClick();
		AddNewAddressAct form = Robolectric.buildActivity(AddNewAddressAct.class, shadowOf(book).getNextStartedActivityForResult().intent).setup().get();
		View save = form.findViewById(R.id.add_new_address_saveBtn);
		save.performClick();
		assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
		type(form, R.id.add_new_address_item1_right, "林晴");
		type(form, R.id.add_new_address_item2_right, "1390000000");
		((TextView) form.findViewById(R.id.add_new_address_item3_right)).setText("北京市 北京市 东城区");
		save.performClick();
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		type(form, R.id.add_new_address_item4_right, "静安路 8 号");
		save.performClick();
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void aMerchantAccountCannotChangeItsAvatarNameOrSignature() {
		Backend.login(app, "13800000001"); // a shop's merchant account
		EditProfileAct profile = Robolectric.buildActivity(EditProfileAct.class,
				new Intent(app, EditProfileAct.class).putExtra("nick", PreferenceUtils.getNickName(app))).setup().get();
		for (int id : new int[]{R.id.activity_edit_profile_takePhotoBtn, R.id.activity_edit_profile_nickNameTv, R.id.activity_edit_profile_signTv}) {
			profile.findViewById(id).performClick();
			Dialog notice = ShadowDialog.getLatestDialog();
			assertTrue(notice.isShowing());
			assertEquals(profile.getString(R.string.merchant_user_warm_txt), ((TextView) notice.findViewById(R.id.dialog_sph_msg)).getText().toString());
			notice.findViewById(R.id.dialog_sph_btn_left).performClick();
			assertNull(shadowOf(profile).getNextStartedActivity());
		}
	}

	@Test
	public void aCancelledLogoutKeepsTheUser_aVisitorHasNoLogout() {
		Backend.login(app, newPhone());
		MineSetAct set = Robolectric.buildActivity(MineSetAct.class).setup().get();
		set.findViewById(R.id.act_mine_set_logoutBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_left).performClick();
		assertTrue(PreferenceUtils.isLogin(app));
		assertFalse(set.isFinishing());

		PreferenceUtils.clearUserData(app);
		MineSetAct visitor = Robolectric.buildActivity(MineSetAct.class).setup().get();
		assertEquals(View.GONE, visitor.findViewById(R.id.act_mine_set_logoutBtn).getVisibility());
	}

	// ---------------- helpers ----------------

	/** The app as the splash leaves it, with the mine tab picked. */
	private MainActivity mineTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		main.findViewById(R.id.act_main_mineTab).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** A view of the mine tab's list header. */
	private static View mine(MainActivity main, int id) {
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.mine_fragment_v274_refreshView)).getRefreshableView();
		View header = lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv); // the fragment's header comes after the list's own
		View v = header.findViewById(id);
		assertNotNull(v);
		return v;
	}

	/** The mine tab's list header. */
	private static View mineHeader(MainActivity main) {
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.mine_fragment_v274_refreshView)).getRefreshableView();
		return lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv);
	}

	/** The view of the mine tab's list header with this id if it shows (it and all its parents visible), else null. */
	private static View mineShown(MainActivity main, int id) {
		return ScreenKit.shown(mineHeader(main), id);
	}

	/** SwitchBaseUrlAct from the settings' server address item (the screen hides it but keeps it wired). */
	private static SwitchBaseUrlAct switchBaseUrl(MineSetAct set) {
		set.findViewById(R.id.act_mine_set_changeBaseUrlItem).performClick();
		return next(SwitchBaseUrlAct.class);
	}

	private static int position(ListView list, String item) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError(item + " is not on the list");
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Asks for a code with the screen's button and reads it where the stand-in prints it. */
	private String smsCode(String phone, View codeBtn) {
		String before = server.smsCode(phone);
		unhurriedClick(codeBtn);
		Backend.await(() -> server.smsCode(phone) != null && !Objects.equals(before, server.smsCode(phone)));
		return server.smsCode(phone);
	}

	private static String wrong(String code) {
		return (code.charAt(0) == '9' ? "0" : String.valueOf((char) (code.charAt(0) + 1))) + code.substring(1);
	}

	/** Turns the birthday wheels to year-month-day and confirms. */
	private static void pickBirthday(EditProfileAct profile, int year, int month, int day) {
		profile.findViewById(R.id.activity_edit_profile_birthTv).performClick();
		ChooseTimeDialog wheels = (ChooseTimeDialog) ShadowDialog.getLatestDialog();
		wheels.getLeftPickerView().setCurrentItem(year - 1900);
		wheels.getMidPickerView().setCurrentItem(month - 1);
		wheels.getRightPickerView().setCurrentItem(day - 1);
		wheels.findViewById(R.id.dialog_choose_time_okBtn).performClick();
	}

	/** Adds an address from the address book: name, phone, area from the three-level picker, street. */
	private static void addAddress(ChooseAddressAct book, String name, String phone, String street) {
		book.findViewById(R.id.choose_address_list_foot_addBtn).performClick();
		ShadowActivity.IntentForResult add = shadowOf(book).getNextStartedActivityForResult();
		AddNewAddressAct form = Robolectric.buildActivity(AddNewAddressAct.class, add.intent).setup().get();
		type(form, R.id.add_new_address_item1_right, name);
		type(form, R.id.add_new_address_item2_right, phone);
		form.findViewById(R.id.add_new_address_item3_right).performClick();
		// province, city, district: each level opens the next and hands the pick back up
		Activity[] levels = {form, null, null, null};
		ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[3];
		for (int i = 0; i < 3; i++) {
			opened[i] = shadowOf(levels[i]).getNextStartedActivityForResult();
			levels[i + 1] = Robolectric.buildActivity(AddAreaAct.class, opened[i].intent).setup().get();
			shadowOf((ListView) levels[i + 1].findViewById(R.id.activity_add_areaListView)).performItemClick(0);
		}
		for (int i = 2; i >= 0; i--) {
			shadowOf(levels[i]).callOnActivityResult(opened[i].requestCode, shadowOf(levels[i + 1]).getResultCode(), shadowOf(levels[i + 1]).getResultIntent());
		}
		assertEquals("北京市 北京市 东城区", text(form, R.id.add_new_address_item3_right).trim());
		type(form, R.id.add_new_address_item4_right, street);
		form.findViewById(R.id.add_new_address_saveBtn).performClick();
		Backend.await(form::isFinishing);
		shadowOf(book).callOnActivityResult(add.requestCode, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}
}

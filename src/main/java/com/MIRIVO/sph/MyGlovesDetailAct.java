/*
 * Loads one booking's goods by booking id from gloves/booking/detail and hands them to
 * MyGloveDetailAdapter. init reads the booking id and the appraiser from the intent and sends the
 * first request; it relies on findView having already filled the view fields. onNetResult only
 * stores the parsed bean, the advert, any appraiser fields and an error message. onNetComplete
 * then builds or refreshes the adapter, or shows the error page or a toast, and clears the result
 * flags. The same path runs again on a retry tap, after the price editor returns OK, and whenever
 * the adapter calls getData.
 */
package com.MIRIVO.sph;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.MyGloveDetailAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.MyGlovesDetailBean;
import com.MIRIVO.sph.bean.UserInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;

import org.json.JSONObject;

/**
 * One white-gloves booking: the goods waiting for a price decision and the goods already priced,
 * shown through MyGloveDetailAdapter (which also sends the agree/refuse requests and calls
 * getData(true) afterwards).
 */
public class MyGlovesDetailAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170 {

	private ImageButton backBtn;
	private ImageButton rightBtn;
	private Button toChatBtn;
	private TextView titleTv;
	private ListView listView;
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;

	/**
	 * Created once in setContentView and passed to the adapter, so the adapter's requests go
	 * through this same controller.
	 */
	private NetControllerV171 mNetController;
	private MyGloveDetailAdapter adapter;
	/**
	 * Last parsed booking. It can still hold an older value after a failed reload, so
	 * onNetComplete only uses it while isSucc is also true.
	 */
	private MyGlovesDetailBean bean;
	/**
	 * Advert from the latest successful reply. It is set back to null when the reply data has
	 * none, so the adapter gets no stale advert.
	 */
	private AdvBean adv;
	private String bookId;
	/** The appraiser this booking is discussed with. */
	private String nickName, headImage, easemobID;
	/**
	 * Written by onNetResult, then read and cleared by onNetComplete, so the outcome of one
	 * request does not carry into the next.
	 */
	private boolean isSucc;
	private String errMsg;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_my_gloves_detail);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		toChatBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		listView = (ListView) findViewById(R.id.act_my_gloves_detail_listView);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		errText = (TextView) findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		titleTv.setText("白手套详情");
		rightBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(this);
		toChatBtn.setOnClickListener(this);
		bookId = getIntent().getStringExtra("key_bookid");
		nickName = getIntent().getStringExtra("nickName");
		headImage = getIntent().getStringExtra("HeadImage");
		// easemobID may be absent here. The chat button then stays hidden until a reply supplies
		// an estimator.
		easemobID = getIntent().getStringExtra("EasemobID");
		refreshChatBtn();
		getData(true);
	}

	/**
	 * Loads the booking again; the adapter calls it after a price was agreed or refused.
	 */
	public void getData(boolean isShowLoading) {
		// Without a booking id no request is sent and no loading dialog is shown, so the error
		// page is the only result.
		if (Util.isEmpty(bookId)) {
			showErr("缺少参数，请重试");
			return;
		}
		if (isShowLoading) {
			ViewUtils.showLoadingDialog(this, true);
		}
		// Flag 0 is handed back to onNetResult and onNetComplete, which ignore it on this screen.
		mNetController.requestNet(true, "gloves/booking/detail", mNetController.getStrArr("bookingId"),
				mNetController.getStrArr(bookId), this, false, false, 0, null);
	}

	private void refreshChatBtn() {
		// The button is hidden while easemobID is empty, because toChat opens the session with
		// that id.
		toChatBtn.setVisibility(Util.isEmpty(easemobID) ? View.GONE : View.VISIBLE);
		toChatBtn.setText("联系估价师");
	}

	private void showErr(String msg) {
		listView.setVisibility(View.GONE);
		errLayout.setVisibility(View.VISIBLE);
		errImg.setVisibility(View.VISIBLE);
		errText.setVisibility(View.VISIBLE);
		// A null or empty msg falls back to the generic network-error text.
		errText.setText(Util.isEmpty(msg) ? "网络连接异常" : msg);
		errLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.top_bar_rightTextBtn:
			toChat();
			break;
		case R.id.net_err:
			// The retry listener is removed before reloading and is set again only by the next
			// showErr, so repeated taps while loading send no extra requests.
			errLayout.setOnClickListener(null);
			getData(true);
			break;
		default:
			break;
		}
	}

	private void toChat() {
		// The appraiser's id, nickname and avatar go to the local user store through
		// DbUtils.handleUserDb first. The peer session is then opened with key_is_appraissers set
		// to true.
		ContentValues cv = new ContentValues();
		cv.put("hxid", easemobID);
		cv.put("nickname", nickName);
		cv.put("imgurl", headImage);
		DbUtils.handleUserDb(this, cv);
		Intent toChatIntent = new Intent();
		toChatIntent.putExtra("key_is_appraissers", true);
		NimUIKit.startP2PSession(this, easemobID, toChatIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A sale price changed in EditReleaseAct (started by the adapter) shows after a reload.
		if (requestCode == MyGloveDetailAdapter.CODE_EDIT_PRICE && resultCode == RESULT_OK) {
			MyGlovesAct.isNeedrefresh = true;
			getData(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A code of 0 marks success. Any other code keeps the server message for onNetComplete to
		// show.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(), MyGlovesDetailBean.class);
			JSONObject data = baseBean.getData();
			if (data != null) {
				// Optional parts of the reply: the charity advert offered when agreeing to a price,
				// and the appraiser when the caller did not pass one.
				if (data.optJSONObject("adv") != null) {
					adv = NetControllerV171.parseJsonToObj(data.optJSONObject("adv"), AdvBean.class);
				} else {
					adv = null;
				}
				// An appraiser passed in the intent takes precedence. The reply's estimator is
				// used only while easemobID is still empty, so once it is filled later replies do
				// not overwrite it.
				if (Util.isEmpty(easemobID) && data.optJSONObject("estimator") != null) {
					UserInfoBean estimator = NetControllerV171.parseJsonToObj(data.optJSONObject("estimator"), UserInfoBean.class);
					if (estimator != null) {
						nickName = estimator.getNickName();
						headImage = estimator.getHeadImg();
						easemobID = estimator.getEasemobId();
					}
				}
			}
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		// A success whose data produced no bean falls through to the failure branches below.
		if (isSucc && bean != null) {
			refreshChatBtn();
			// The first success creates the adapter. Later successes push the new data through
			// Refresh on the same adapter.
			if (adapter == null) {
				adapter = new MyGloveDetailAdapter(bean, this, mNetController, nickName, headImage, easemobID, adv);
				listView.setAdapter(adapter);
			} else {
				adapter.Refresh(bean, nickName, headImage, easemobID, adv);
			}
			// A reply that yields zero rows shows the empty-goods message instead of a blank list.
			if (adapter.getCount() > 0) {
				errLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				showErr("暂无商品信息");
			}
		} else if (adapter != null && adapter.getCount() > 0) {
			// A failed reload keeps the rows already shown.
			SToast.showToast(Util.isEmpty(errMsg) ? getString(R.string.no_wlan_text) : errMsg, this);
		} else {
			showErr(errMsg);
		}
		isSucc = false;
		errMsg = null;
	}
}

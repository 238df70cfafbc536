/*
 * Fetches the user's five push-notification switches from "user/message/push/getConfig", shows
 * them as on/off image buttons, and posts all five back to "user/message/push/config" whenever one
 * is toggled. Each button's tag, "on" or "off", is its state, and requestChangeState builds the
 * posted values from these tags. onNetResult stores the outcome in isSuc, errMsg and pmBean, and
 * onNetComplete reads them to update the screen and then resets isSuc and errMsg, so each request
 * relies on that pair of callbacks running in order.
 */
package com.MIRIVO.sph;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.PushMsgBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ViewUtils;

/**
 * 类描述：消息推送设置
 */
public class PushMsgSetAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170 {

	/**
	 * These only need to differ, so onNetResult and onNetComplete can tell the getConfig request
	 * from the config post.
	 */
	private final int FLAG_GET = 0x123;
	private final int FLAG_POST = 0x123 + 1;

	private ImageButton commentBtn;
	private ImageButton fansBtn;
	private ImageButton sellerBtn;
	private ImageButton buyerBtn;
	private ImageButton sysmsgBtn;
	private ImageButton backBtn;
	private TextView titleTv;
	private LinearLayout containerLayout;
	private RelativeLayout frame;
	private ImageView errImg;
	private TextView errText;

	private NetControllerV171 mNetController;

	private PushMsgBean pmBean;
	private boolean isSuc = false;
	private String errMsg = null;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_push_msg);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

		containerLayout = (LinearLayout) findViewById(R.id.act_push_msg_containerLayout);

		commentBtn = (ImageButton) findViewById(R.id.act_push_msg_commentBtn);
		fansBtn = (ImageButton) findViewById(R.id.act_push_msg_fansBtn);
		sellerBtn = (ImageButton) findViewById(R.id.act_push_msg_sellerBtn);
		buyerBtn = (ImageButton) findViewById(R.id.act_push_msg_buyerBtn);
		sysmsgBtn = (ImageButton) findViewById(R.id.act_push_msg_sysmsgBtn);

		frame = (RelativeLayout) findViewById(R.id.net_err);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		errText = (TextView) findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {

		titleTv.setText("新消息提醒");
		backBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		fansBtn.setOnClickListener(this);
		sellerBtn.setOnClickListener(this);
		buyerBtn.setOnClickListener(this);
		sysmsgBtn.setOnClickListener(this);

		// The switches stay hidden until the getConfig request succeeds and onNetComplete has set
		// their images and tags.
		containerLayout.setVisibility(View.INVISIBLE);

		request();
	}

	/**
	 * 请求网络
	 */
	private void request() {
		// The controller is created on first use, here or in requestChangeState, whichever runs
		// first.
		if (mNetController == null)
			mNetController = new NetControllerV171();
		// The loading dialog is dismissed in onNetComplete.
		ViewUtils.showLoadingDialog(this, true);
		mNetController.requestNet(false, "user/message/push/getConfig", null,
				null, this, false, false, FLAG_GET, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_push_msg_commentBtn:
			// Without a connection the toggle is refused before the image or tag changes, so the
			// switch keeps showing the last loaded state.
			if (!CommonUtils.isNetWorkConnected(this)) {
				SToast.showToast(R.string.no_wlan_text, this);
				return;
			}
			// The tag is flipped before requestChangeState, which reads every tag, so the posted
			// set already holds the new value for this switch.
			if (commentBtn.getTag().toString().equals("on")) {
				commentBtn.setImageResource(R.drawable.switch_off);
				commentBtn.setTag("off");
				requestChangeState(0, "0");
			} else {
				commentBtn.setImageResource(R.drawable.switch_on);
				commentBtn.setTag("on");
				requestChangeState(0, "1");

			}
			break;
		case R.id.act_push_msg_fansBtn:
			if (!CommonUtils.isNetWorkConnected(this)) {
				SToast.showToast(R.string.no_wlan_text, this);
				return;
			}
			if (fansBtn.getTag().toString().equals("on")) {
				fansBtn.setImageResource(R.drawable.switch_off);
				fansBtn.setTag("off");
				requestChangeState(1, "0");
			} else {
				fansBtn.setImageResource(R.drawable.switch_on);
				fansBtn.setTag("on");
				requestChangeState(1, "1");
			}
			break;
		case R.id.act_push_msg_sysmsgBtn:
			if (!CommonUtils.isNetWorkConnected(this)) {
				SToast.showToast(R.string.no_wlan_text, this);
				return;
			}
			if (sysmsgBtn.getTag().toString().equals("on")) {
				sysmsgBtn.setImageResource(R.drawable.switch_off);
				sysmsgBtn.setTag("off");
				requestChangeState(2, "0");
			} else {
				sysmsgBtn.setImageResource(R.drawable.switch_on);
				sysmsgBtn.setTag("on");
				requestChangeState(2, "1");
			}
			break;
		// Positions follow the key order in requestChangeState, so buyer is 4 and seller is 3 even
		// though the cases are not in that order.
		case R.id.act_push_msg_buyerBtn:
			if (!CommonUtils.isNetWorkConnected(this)) {
				SToast.showToast(R.string.no_wlan_text, this);
				return;
			}
			if (buyerBtn.getTag().toString().equals("on")) {
				buyerBtn.setImageResource(R.drawable.switch_off);
				buyerBtn.setTag("off");
				requestChangeState(4, "0");
			} else {
				buyerBtn.setImageResource(R.drawable.switch_on);
				buyerBtn.setTag("on");
				requestChangeState(4, "1");
			}
			break;
		case R.id.act_push_msg_sellerBtn:
			if (!CommonUtils.isNetWorkConnected(this)) {
				SToast.showToast(R.string.no_wlan_text, this);
				return;
			}
			if (sellerBtn.getTag().toString().equals("on")) {
				sellerBtn.setImageResource(R.drawable.switch_off);
				sellerBtn.setTag("off");
				requestChangeState(3, "0");
			} else {
				sellerBtn.setImageResource(R.drawable.switch_on);
				sellerBtn.setTag("on");
				requestChangeState(3, "1");
			}
			break;
		case R.id.top_bar_backBtn:
			finish();
			break;
		// Reached after a failed getConfig, when onNetComplete registers the error image as click
		// target; it hides both panels and requests again.
		case R.id.net_err_imageView:
			containerLayout.setVisibility(View.GONE);
			frame.setVisibility(View.GONE);
			request();
			break;
		}
	}

	/**
	 * 改变状态 0：点赞 1：粉丝 2：系统消息提醒 3：自己作为卖家 4：自己作为买家
	 * 
	 * @param position
	 * @param value
	 *            0：不提醒 1:提醒
	 */
	private void requestChangeState(int position, String value) {
		if (mNetController == null)
			mNetController = new NetControllerV171();
		// keys and values line up by index as like, fans, sys, seller, buyer, matching the
		// position numbers above. Example: with every switch on, turning off fans makes onClick
		// set its tag to off and call requestChangeState(1, "0"), so values becomes 1, 0, 1, 1, 1.
		String[] keys = mNetController.getStrArr(new String[] { "like", "fans", "sys", "seller", "buyer" });

		String[] values = mNetController.getStrArr(commentBtn.getTag()
				.toString().equals("on") ? "1" : "0", fansBtn.getTag()
				.toString().equals("on") ? "1" : "0", sysmsgBtn.getTag()
				.toString().equals("on") ? "1" : "0", sellerBtn.getTag()
				.toString().equals("on") ? "1" : "0", buyerBtn.getTag()
				.toString().equals("on") ? "1" : "0");
		// Writing the passed value at its index keeps the posted set correct even if that button's
		// tag had not been updated.
		values[position] = value;

		mNetController.requestNet(true, "user/message/push/config",
				keys, values, this, false, false, FLAG_POST, null);
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A code of 0 marks success; a getConfig reply still fails if parsing its data yields
		// null, taking the server message as errMsg. A successful post parses nothing.
		if (baseBean.getCode() == 0) {
			isSuc = true;
			if (flag == FLAG_GET) {
				pmBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
						PushMsgBean.class);
				if (pmBean == null) {
					isSuc = false;
					errMsg = baseBean.getMsg();
				}
			}
		} else {
			isSuc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		switch (flag) {
		case FLAG_GET:
			// Each getter maps 0 to off and any other value to on, for both the image and the tag.
			if (isSuc) {
				containerLayout.setVisibility(View.VISIBLE);
				frame.setVisibility(View.GONE);
				commentBtn
						.setImageResource(pmBean.getLike() == 0 ? R.drawable.switch_off
								: R.drawable.switch_on);
				commentBtn.setTag(pmBean.getLike() == 0 ? "off" : "on");
				fansBtn.setImageResource(pmBean.getFans() == 0 ? R.drawable.switch_off
						: R.drawable.switch_on);
				fansBtn.setTag(pmBean.getFans() == 0 ? "off" : "on");
				buyerBtn.setImageResource(pmBean.getBuyer() == 0 ? R.drawable.switch_off
						: R.drawable.switch_on);
				buyerBtn.setTag(pmBean.getBuyer() == 0 ? "off" : "on");
				sellerBtn
						.setImageResource(pmBean.getSeller() == 0 ? R.drawable.switch_off
								: R.drawable.switch_on);
				sellerBtn.setTag(pmBean.getSeller() == 0 ? "off" : "on");
				sysmsgBtn
						.setImageResource(pmBean.getSys() == 0 ? R.drawable.switch_off
								: R.drawable.switch_on);
				sysmsgBtn.setTag(pmBean.getSys() == 0 ? "off" : "on");
			} else {
				containerLayout.setVisibility(View.GONE);
				frame.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				// The error image becomes the retry target here, handled by the net_err_imageView
				// case in onClick.
				errImg.setOnClickListener(this);
				errText.setText(errMsg);
				SToast.showToast(errMsg, this);
			}
			break;
		case FLAG_POST:
			// A post shows only a toast on failure and nothing on success.
			if (!isSuc) {
				SToast.showToast(errMsg, this);
			}
			break;
		default:
			break;
		}
		// Resetting here keeps one request's outcome from carrying into the next.
		isSuc = false;
		errMsg = null;
	}
}

/*
 * Collects a refund request for an order. The user picks one of three reasons from a drop-down and
 * may add a remark, then commit() posts orderId, the reason code and the remark to
 * order/buyer/refund/apply. onNetResult() stores the outcome. onNetComplete() either shows a toast
 * and finishes with RESULT_OK, or shows the server message.
 */
package com.MIRIVO.sph;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.TextHandleUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.GoodsControlSpiner;

public class RefundReasonAct extends BaseTouchBackActivity implements
		View.OnClickListener, OnNetResultListenerV170 {

	private ImageButton backBtn;
	private TextView titleTv;
	private TableRow chooseLayout;
	private EditText descEt;
	private TextView numTv, reasonTv;
	private Button commitBtn;
	/**
	 * Drop-down created on first use in showChooseLayout() and reused after that. Its three
	 * buttons send taps back to onClick().
	 */
	private GoodsControlSpiner spiner;
	// 退款原因，1 未按时发货，2 卖家无货，3 其他原因
	private String reason;
	// 订单ID
	private String orderId;

	// 网络
	private NetControllerV171 mNetControllerV171;
	/**
	 * Outcome of the last submit, set in onNetResult() and read in onNetComplete().
	 */
	private String errMsg;
	private boolean isSucc;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_refund_reason);
	}

	@Override
	protected void findView() {
		// 设置顶部信息
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		chooseLayout = (TableRow) findViewById(R.id.act_refund_reason_chooseLayout);
		descEt = (EditText) findViewById(R.id.act_refund_reason_descEt);
		numTv = (TextView) findViewById(R.id.act_refund_reason_descNumTv);
		commitBtn = (Button) findViewById(R.id.act_refund_reason_commitBtn);
		reasonTv = (TextView) findViewById(R.id.act_refund_reason_reasonTv);
	}

	@Override
	protected void init() {
		// 获取信息
		orderId = getIntent().getStringExtra("key_order_id");

		// 监听
		backBtn.setOnClickListener(this);
		chooseLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);

		// 设置标题
		titleTv.setText("申请退款");

		// 监听描述编辑框，最多只能200字
		TextHandleUtil.getInstance().handleText(descEt, numTv, 200);

		// 默认原因是未按时发货
		reason = "1";
		// With this default in place, the empty-reason check in commit() is not reached through
		// the UI.
		reasonTv.setText("未按时发货");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			// 返回
			back();
			break;
		case R.id.act_refund_reason_chooseLayout:
			// 选择退款原因
			showChooseLayout();
			break;

		case R.id.act_refund_reason_commitBtn:
			// 提交
			commit();
			break;
		// Each reason button stores its code (1, 2 or 3), shows the matching label and closes the
		// drop-down. spiner is non-null here because these buttons exist only inside it.
		case R.id.layout_select_reason_noSendBtn:
			// 未按时发货
			reason = "1";
			reasonTv.setText("未按时发货");
			spiner.dismiss();
			break;
		case R.id.layout_select_reason_noGoodsBtn:
			// 卖家无货
			reason = "2";
			reasonTv.setText("卖家无货");
			spiner.dismiss();
			break;
		case R.id.layout_select_reason_otherBtn:
			// 其他原因
			reason = "3";
			reasonTv.setText("其他原因");
			spiner.dismiss();
			break;
		}
	}

	/** 选择原因 */
	private void showChooseLayout() {
		// Built once. Its width is the screen width less 40dp and its height is 135dp, and it
		// closes on an outside touch.
		if (spiner == null) {
			// 显示退款原因
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_select_reason, null);
			view.findViewById(R.id.layout_select_reason_noSendBtn)
					.setOnClickListener(this);
			view.findViewById(R.id.layout_select_reason_noGoodsBtn)
					.setOnClickListener(this);
			view.findViewById(R.id.layout_select_reason_otherBtn)
					.setOnClickListener(this);
			spiner = new GoodsControlSpiner(
					view, // 菜单布局
					Util.getwidth(this) - Util.dip2px(this, 40), // 宽度
					Util.dip2px(this, 135)); // 高度
			spiner.setOutsideTouchable(true);
			spiner.setBackgroundDrawable(new BitmapDrawable()); // 设置背景
		}

		// Opens below the reason row every time.
		spiner.showAsDropDown(chooseLayout);
	}

	/** 提交退款申请 */
	private void commit() {
		// The controller is created on the first submit.
		if (mNetControllerV171 == null) {
			mNetControllerV171 = new NetControllerV171();
		}
		// 退款说明
		String remark = descEt.getText().toString();

		if (Util.isEmpty(reason)) {
			SToast.showToast("请选择退款原因", this);
		} else {
			String[] keys = mNetControllerV171.getStrArr("orderId", "reason",
					"remark");
			String[] values = mNetControllerV171.getStrArr(orderId, reason,
					remark);

			// The callbacks never check the flag 0, because this is the only request the screen
			// sends.
			mNetControllerV171.requestNet(true, "order/buyer/refund/apply",
					keys, values, this, false, false, 0, null);
		}
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// 提交成功
		if (baseBean.getCode() == 0) {
			isSucc = true;
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// On success the caller receives RESULT_OK. On failure the screen stays open and shows the
		// server's message.
		if (isSucc) {
			// 退款申请成功，返回上一页
			SToast.showToast("提交成功，等待卖家处理", this);
			setResult(RESULT_OK);
			finish();
		} else {
			SToast.showToast(errMsg, this);
		}
	}

}

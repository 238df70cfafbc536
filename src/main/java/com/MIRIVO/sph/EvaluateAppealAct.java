/*
 * Collects an appeal against an evaluation: the user picks a reason from a dialog, attaches one to
 * six pictures through picker and preview screens, can type up to 200 characters, and submits.
 * Grid clicks open ChoosePicAct or ScanPicAct, and their results replace imgList and refresh the
 * grid adapter in onActivityResult. releaseAppeal checks these inputs, builds a JSON body that
 * includes the article id from the launching intent, and posts it. onNetResult stores success or
 * the error message, and onNetComplete acts on that stored value and then clears it, so the result
 * callback must come before completion.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleasePicAdapterV260;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.ResizeLayout;
import com.MIRIVO.sph.widget.dialog.AppealReasonDialog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:EvaluateAppealAct Function: 评价申诉
 */
public class EvaluateAppealAct extends BaseTouchBackActivity implements
		View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener,
		OnNetResultListenerV170, IOnClickListener {

	/**
	 * widget
	 */
	/**
	 * 动态布局界面
	 */
	private LinearLayout dynamicScrollLayout;

	/**
	 * 左上角按钮
	 */
	private ImageButton backBtn;
	/**
	 * 动态布局界面
	 */
	private ScrollView sv;
	/**
	 * 申诉原因
	 */
	private TextView reasonTv;
	/**
	 * 标题
	 */
	private TextView titleTv;
	/**
	 * 提交
	 */
	private Button topRightBtn;

	/**
	 * 录入申诉内容
	 */
	private EditText inputEt;
	/**
	 * 录入文字上限字符数显示
	 */
	private TextView inputCountTv;
	/**
	 * 申诉图片
	 */
	private NestGridView picGv;
	/**
	 * Row whose click opens the appeal reason dialog.
	 */
	private TableRow reasonLayout;

	/**
	 * normal obj
	 */
	/**
	 * 申诉图片列表
	 */
	private List<PicBean> imgList;
	/**
	 * What code for resize messages; arg1 carries BIGGER or SMALLER.
	 */
	private static final int MSG_RESIZE = 1;

	/**
	 * 键盘缩小
	 */
	private static final int SMALLER = 2;

	/**
	 * Scrolls the form to the bottom of the dynamic layout after any resize that is not a growth,
	 * such as the window shrinking when the keyboard opens.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 != BIGGER) {
					sv.scrollTo(0, dynamicScrollLayout.getMeasuredHeight());
				}
				break;
			}
		};
	};

	/**
	 * 键盘放大
	 */
	private static final int BIGGER = 1;
	private ReleasePicAdapterV260 adapter;
	private NetControllerV171 mNetController;
	/**
	 * Request code for the picture picker screen.
	 */
	private final int FLAG_TAKE_PIC = 291;
	/**
	 * Request code for the picture preview screen.
	 */
	private final int FLAG_SCAN_PIC = 292;
	/**
	 * Grid cell width in pixels, computed once and then reused.
	 */
	private int ivWidth;
	private AppealReasonDialog arDialog;
	/**
	 * Pipe-separated reason labels handed to the dialog; the position the dialog reports for a
	 * pick is sent as reasonId.
	 */
	private String reasons = "商品问题|订单问题|服务问题|不文明行为|其他";
	/**
	 * Selected reason label; it stays null until the dialog reports a pick, and releaseAppeal
	 * refuses to submit while it is null.
	 */
	private String content = null;
	private String reasonId = null;
	/**
	 * isSucc and errMsg carry the last response from onNetResult to onNetComplete.
	 */
	private boolean isSucc;
	private String errMsg;
	/**
	 * Tags the submit request so onNetComplete can choose its branch.
	 */
	private final int FLAG_COMMIT = 292;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_evaluate_appeal);
	}

	@Override
	protected void findView() {
		dynamicScrollLayout = (LinearLayout) this
				.findViewById(R.id.act_evaluate_appeal_dynamicScrollLayout);
		backBtn = (ImageButton) this.findViewById(R.id.top_bar_backBtn);
		sv = (ScrollView) this.findViewById(R.id.act_evaluate_appeal_sv);
		reasonTv = (TextView) this
				.findViewById(R.id.act_evaluate_appealReasonTv);
		titleTv = (TextView) this.findViewById(R.id.top_bar_titleTv);
		topRightBtn = (Button) this.findViewById(R.id.top_bar_rightTextBtn);
		topRightBtn.setVisibility(View.VISIBLE);
		this.findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

		inputEt = (EditText) this.findViewById(R.id.act_evaluate_appeal_inputEt);
		inputCountTv = (TextView) this
				.findViewById(R.id.act_evaluate_appeal_inputCountTv);
		picGv = (NestGridView) this.findViewById(R.id.act_evaluate_appeal_picGv);
		reasonLayout = (TableRow) this
				.findViewById(R.id.act_evaluate_appeal_appealReasonLayout);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		titleTv.setText("评价申诉");
		topRightBtn.setText("提  交");
		topRightBtn.setTextColor(getResources().getColor(R.color.white));
		topRightBtn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
		RelativeLayout.LayoutParams topRightBtnLp = (RelativeLayout.LayoutParams) topRightBtn
				.getLayoutParams();
		// Margins and padding are given in dp and converted to pixels for the current screen.
		topRightBtnLp.rightMargin = Util.dip2px(this, 18);
		topRightBtnLp.topMargin = Util.dip2px(this, 10);
		topRightBtnLp.bottomMargin = Util.dip2px(this, 10);
		topRightBtn.setPadding(Util.dip2px(this, 10), 0, Util.dip2px(this, 10),
				0);
		topRightBtn.setLayoutParams(topRightBtnLp);
		topRightBtn.setOnClickListener(this);

		reasonLayout.setOnClickListener(this);

		inputEt.addTextChangedListener(this);
		picGv.setOnItemClickListener(this);

		ResizeLayout layout = (ResizeLayout) findViewById(R.id.act_evaluate_appeal_rootView);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Equal or larger height counts as BIGGER; only a drop, for example from 1200 to
				// 700 pixels, gives SMALLER.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}

				// Sending through the handler runs the scroll on a later turn of the message queue
				// instead of inside the resize callback.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				handler.sendMessage(msg);
			}
		});
		// Creates the adapter that onItemClick and onActivityResult depend on.
		getLayoutWidHei();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each may still be null; the controller, for one, is created only on the first submit.
		if (adapter != null) {
			adapter.shutdownUpload();
		}
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s == null || Util.isEmpty(s.toString())) {
			inputCountTv.setText("0/200");
		} else {
			// Text over 200 characters, such as a 210-character paste, is cut to its first 200;
			// resetting the field calls this listener again, and that pass is under the limit, so
			// it does not loop.
			if (s.toString().length() > 200) {
				s = s.subSequence(0, 200);
				inputEt.setText("");
				inputEt.append(s);
			}
			inputCountTv.setText(s.toString().length() + "/200");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_evaluate_appeal_appealReasonLayout:
			// The dialog is built once with its reasons and listener, then reused on later clicks.
			if (arDialog == null) {
				arDialog = new AppealReasonDialog(this);
				arDialog.setReason(reasons);
				arDialog.setIOnClickListener(this);
				arDialog.setCancelable(true);
				arDialog.setCanceledOnTouchOutside(true);
				arDialog.showDialog();
			} else {
				arDialog.show();
			}
			break;
		case R.id.top_bar_backBtn:
			this.finish();
			break;
		case R.id.top_bar_rightTextBtn:
			// A JSON error is only printed and nothing is sent.
			try {
				releaseAppeal();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * releaseAppeal:(提交申诉). <br/>
	 * 
	 * @throws JSONException
	 */
	private void releaseAppeal() throws JSONException {
		PicBean picIdBean;
		JSONArray postPics;
		// Every entry must already carry a picture id; any entry without one shows the
		// pic_uploading message and stops the submit, and an empty or null list is refused too.
		if (imgList != null && imgList.size() >= 1) {
			postPics = new JSONArray();
			for (int i = 0; i < imgList.size(); i++) {
				picIdBean = imgList.get(i);
				if (picIdBean == null || Util.isEmpty(picIdBean.getPicId())) {
					SToast.showToast(
							getResources().getString(R.string.pic_uploading),
							this);
					return;
				}
				JSONObject ppBean = new JSONObject();
				ppBean.put("url", picIdBean.getPicId());
				ppBean.put("width", picIdBean.getPicWidth());
				ppBean.put("height", picIdBean.getPicHeight());
				postPics.put(ppBean);
			}
		} else {
			SToast.showToast("最少需要一张图片", this);
			return;
		}
		if (content == null) {
			SToast.showToast("请选择申诉原因", this);
			return;
		}
		String detailContent = "";

		// The "其他" (other) reason also requires typed text.
		if (Util.isEqual("其他", content)) {
			if (TextUtils.isEmpty(inputEt.getText())) {
				SToast.showToast("请填写申诉原因", this);
				return;
			} else {
				detailContent = inputEt.getText().toString();
			}
		}

		// 无论如何,只要有内容限制字符为200,则可以提交
		if (!TextUtils.isEmpty(inputEt.getText())) {
			detailContent = inputEt.getText().toString();
		}

		JSONObject postJsonObj = new JSONObject();
		postJsonObj.put("articleId", getIntent().getStringExtra("key_articleId"));
		postJsonObj.put("reason", reasonId);
		postJsonObj.put("pics", postPics);
		postJsonObj.put("content", detailContent);

		ViewUtils.showLoadingDialog(this, false);

		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// The whole JSON body travels as the single parameter named evalAppJson.
		String[] keys = mNetController.getStrArr("evalAppJson");
		String[] values = mNetController.getStrArr(postJsonObj.toString());

		mNetController.requestNet(true,
				"sns/evalAppeal", keys, values, this,
				false, false, FLAG_COMMIT, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker result replaces the list wholesale.
		if (requestCode == FLAG_TAKE_PIC && resultCode == RESULT_OK && data != null) {
			imgList = (List<PicBean>) data.getSerializableExtra("KEY_IMGLIST");
			adapter.refresh(imgList);
		} else if (requestCode == FLAG_SCAN_PIC) {
			if (RESULT_OK == resultCode) {
				if (data != null) {
					imgList = (List<PicBean>) data
							.getSerializableExtra("KEY_IMGLIST");
					adapter.refresh(imgList);
				}
			} else if (resultCode == RESULT_CANCELED) {
				imgList.clear();
				adapter.refresh(imgList);
			}
		}
	}

	/**
	 * 
	 * getLayoutWidHei:(计算布局宽高). <br/>
	 */
	private void getLayoutWidHei() {
		// Screen width minus 55dp, split into four columns; for example 1080 pixels at density 3
		// gives (1080 - 165) / 4 = 228.
		if (ivWidth == 0) {
			ivWidth = (Util.getwidth(this) - Util.dip2px(this, 55)) / 4;
		}
		// imgList is still null here; it is filled only from activity results.
		adapter = new ReleasePicAdapterV260(imgList, ivWidth);
		adapter.setPicCount(6);
		picGv.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last cell opens the picker only while there are fewer images than the limit; for
		// example with 3 of 6 images, the fourth cell (position 3) is that slot, and any other
		// cell opens the preview at its position.
		if (adapter.getSize() < adapter.getPicCount()
				&& position == adapter.getCount() - 1) {
			Intent picIntent = new Intent(this, ChoosePicAct.class);
			picIntent.putExtra("key_totalCount", adapter.getPicCount());
			// The current list is passed only when it is not empty.
			if (null != imgList && imgList.size() > 0) {
				picIntent.putExtra("KEY_IMGLIST", (Serializable) imgList);
			}

			startActivityForResult(picIntent, FLAG_TAKE_PIC);
			this.overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
		} else {
			Intent scanPicIntent = new Intent(this, ScanPicAct.class);
			scanPicIntent.putExtra("KEY_IMGLIST", (Serializable) imgList);
			scanPicIntent.putExtra("position", position);
			// Preview opens in edit mode at the tapped position, and its result comes back under
			// FLAG_SCAN_PIC.
			scanPicIntent.putExtra("isEdit", true);
			startActivityForResult(scanPicIntent, FLAG_SCAN_PIC);
			this.overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
		}

	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {

		// A code of 0 means success; anything else keeps the server message to show.
		if (baseBean.getCode() == 0) {
			isSucc = true;
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		switch (flag) {
		case FLAG_COMMIT:
			// Success returns RESULT_OK with the launching intent and closes the screen; failure
			// keeps the form open.
			if (isSucc) {
				SToast.showToast("申诉成功", this);
				setResult(RESULT_OK, getIntent());
				finish();
			} else {
				SToast.showToast(errMsg, this);
			}
			break;

		default:
			break;
		}

		// Reset so the next request starts from failure with no old message.
		isSucc = false;
		errMsg = null;
	}

	@Override
	public void onClick(View view, String text, int position) {
		this.content = text;
		this.reasonId = position + "";
		reasonTv.setText(text);
	}
}

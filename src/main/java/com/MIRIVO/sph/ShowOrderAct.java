/*
 * Lets the user write a show-order post for one order: init reads the order id from the intent,
 * requestNet fetches that order's goods, and the network callbacks then reveal the form or an
 * error frame. Pictures are picked in ChoosePicAct or reviewed in ScanPicAct, and each hands back
 * the image list that the grid adapter shows. Publishing packs the text and each picture's server
 * id and size into one JSON string and posts it. On success it broadcasts a list refresh and
 * closes. Both requests share isSucc and errMsg, which onNetResult sets and onNetComplete reads
 * and then resets.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleasePicAdapterV260;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.bean.SnsGoodsInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.BroadcastUtil;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.ResizeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布晒单
 * 
 */
public class ShowOrderAct extends BaseTouchBackActivity implements
		View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener,
		OnNetResultListenerV170 {
	private ImageButton backBtn;
	private TextView titleTv;
	private Button topRightBtn;
	private ScrollView sv;
	private LinearLayout contentLayout;

	private ImageView goodsPicIv;
	private TextView goodsTitleTv, goodsPriceTv;
	private EditText inputEt;
	private TextView inputCountTv;
	private NestGridView picGv;

	private RelativeLayout frame;
	private TextView errText;
	private ImageView errImg;

	private List<PicBean> imgList;
	private ReleasePicAdapterV260 adapter;
	private SnsGoodsInfoBean goodsBean;

	/**
	 * Side length in pixels of each picture cell, computed once in getLayoutWidHei and handed to
	 * the adapter.
	 */
	private int ivWidth;// 图片尺寸
	private String orderId;
	/**
	 * Holds only the outcome of the request that just finished, because onNetComplete clears it
	 * after each use.
	 */
	private boolean isSucc;
	private String errMsg;

	/**
	 * SMALLER and BIGGER travel in arg1 of MSG_RESIZE messages to say whether the root layout
	 * shrank or not.
	 */
	private static final int SMALLER = 2;
	private static final int BIGGER = 1;
	private static final int MSG_RESIZE = 1;

	private NetControllerV171 mNetController;
	/**
	 * 291 and 292 each serve twice: as activity request codes checked in onActivityResult, and as
	 * network flags checked in onNetResult and onNetComplete. The two uses go through different
	 * callbacks, so the shared values are never compared against each other.
	 */
	private final int FLAG_TAKE_PIC = 291,FLAG_SCAN_PIC = 292 ,FLAG_GET_GOODS = 291 ,FLAG_COMMIT = 292;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_show_order);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		sv = (ScrollView) findViewById(R.id.act_show_order_sv);
		contentLayout = (LinearLayout) findViewById(R.id.act_show_order_contentLayout);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		topRightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
		topRightBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		goodsPicIv = (ImageView) findViewById(R.id.act_show_order_goodsIv);
		goodsTitleTv = (TextView) findViewById(R.id.act_show_order_goodsTitleTv);
		goodsPriceTv = (TextView) findViewById(R.id.act_show_order_goodsPriceTv);
		inputEt = (EditText) findViewById(R.id.act_show_order_inputEt);
		inputCountTv = (TextView) findViewById(R.id.act_show_order_inputCountTv);
		picGv = (NestGridView) findViewById(R.id.act_show_order_picGv);
		frame = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);

	}

	@Override
	protected void init() {
		orderId = getIntent().getStringExtra("key_order_id");
		// The form and the publish button stay hidden until onNetComplete sees a successful goods
		// result.
		sv.setVisibility(View.INVISIBLE);
		topRightBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(this);
		titleTv.setText("晒单");

		topRightBtn.setText("发布");
		topRightBtn.setTextColor(getResources().getColor(R.color.white));
		topRightBtn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);

		RelativeLayout.LayoutParams topRightBtnLp = (RelativeLayout.LayoutParams) topRightBtn
				.getLayoutParams();
		topRightBtnLp.rightMargin = Util.dip2px(ShowOrderAct.this, 18);
		topRightBtnLp.topMargin = Util.dip2px(ShowOrderAct.this, 7);

		topRightBtnLp.bottomMargin = Util.dip2px(ShowOrderAct.this, 7);

		topRightBtn.setPadding(Util.dip2px(ShowOrderAct.this, 10), 0,
				Util.dip2px(ShowOrderAct.this, 10), 0);
		topRightBtn.setLayoutParams(topRightBtnLp);

		topRightBtn.setOnClickListener(this);

		inputEt.addTextChangedListener(this);
		errImg.setOnClickListener(this);

		picGv.setOnItemClickListener(this);
		// The request is sent before getLayoutWidHei creates the picture adapter at the end of
		// init.
		requestNet();
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.act_show_order_rootView);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A smaller new height counts as SMALLER; an equal or greater height counts as
				// BIGGER.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				// Sending through the handler queues the scroll on the main loop instead of
				// running it inside the resize callback.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				handler.sendMessage(msg);
			}
		});
		getLayoutWidHei();
	}

	
	/**
	 * Shows a loading dialog and asks sns/goods for the goods of orderId, tagged FLAG_GET_GOODS.
	 * The retry image on the error frame calls this again.
	 */
	private void requestNet(){
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		ViewUtils.showLoadingDialog(ShowOrderAct.this, true);
		String[] keys = mNetController.getStrArr("orderId");
		String[] values = mNetController.getStrArr(orderId);
		mNetController.requestNet(false, "sns/goods",
				keys, values, ShowOrderAct.this, false, false, FLAG_GET_GOODS, null);
	}
	@Override
	protected void onDestroy() {
		// When the screen is destroyed, pending picture uploads are stopped and the controller's
		// task is cancelled, each only if it was created.
		super.onDestroy();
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
		// Caps the text at 200 characters. For example, a paste that makes 230 characters keeps
		// the first 200, and the field is rewritten with clear then append, which leaves the
		// cursor at the end. That rewrite fires this listener again with exactly 200 characters,
		// and that call only updates the counter.
		if (s != null && !Util.isEmpty(s.toString())) {
			if (s.toString().length() > 200) {
				s = s.subSequence(0, 200);
				inputEt.setText("");
				inputEt.append(s);
			}
			inputCountTv.setText(s.toString().length() + "/200");
		} else {
			inputCountTv.setText("0/200");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			this.finish();
			break;
		case R.id.net_err_imageView:
			requestNet();
			break;
		case R.id.top_bar_rightTextBtn:
			// A JSON build error is only printed, so nothing is posted and no message is shown.
			try {
				releaseShowOrder();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	// 发布晒单信息
	private void releaseShowOrder() throws JSONException {
		// The checks run in this order: empty description, then no pictures, then any picture
		// without a server id, meaning its upload is still running. Each failed check shows its
		// toast and stops before anything is sent.
		if (inputEt.getText() != null && Util.isEmpty(inputEt.getText().toString())) {
			SToast.showToast(
					this.getResources().getString(R.string.please_input_desc),
					ShowOrderAct.this);
		} else {
			if (imgList == null || imgList.size() < 1) {
				SToast.showToast(this.getResources().getString(R.string.please_show_baby), ShowOrderAct.this);
				return;
			}

			JSONArray postPics = new JSONArray();
			

			for (int i = 0; i < imgList.size(); i++) {
				PicBean pBean = imgList.get(i);
				if (pBean == null || Util.isEmpty(pBean.getPicId())) {
					SToast.showToast(this.getResources().getString(R.string.pic_uploading), ShowOrderAct.this);
					return;
				}

				JSONObject ppBean = new JSONObject();

				ppBean.put("url", pBean.getPicId());
				ppBean.put("width", pBean.getPicWidth());
				ppBean.put("height", pBean.getPicHeight());

				postPics.put(ppBean);
			}

			JSONObject postJsonObj = new JSONObject();

			// goodsBean is set only by a successful goods request, and the publish button becomes
			// visible only in that case.
			postJsonObj.put("goodsId", goodsBean.getGoods().getGoodsId());
			postJsonObj.put("orderId", orderId);
			postJsonObj.put("summary", inputEt.getText().toString());
			postJsonObj.put("pics", postPics);

			ViewUtils.showLoadingDialog(this, false);
			if(mNetController == null){
				mNetController = new NetControllerV171();
			}
			// The whole payload travels as a single form value named showOrderJson, tagged
			// FLAG_COMMIT.
			String[] keys = mNetController.getStrArr("showOrderJson");
			String[] values = mNetController.getStrArr(postJsonObj.toString());
			mNetController.requestNet(true, "sns/showOrderNew", keys,
					values, this, false, false, FLAG_COMMIT, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either picture screen returns the full replacement list under KEY_IMGLIST, which
		// replaces imgList and is pushed to the adapter.
		if (requestCode == FLAG_TAKE_PIC && resultCode == RESULT_OK && data != null) {
			imgList = (List<PicBean>) data
					.getSerializableExtra("KEY_IMGLIST");
			adapter.refresh(imgList);
		} else if (requestCode == FLAG_SCAN_PIC) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					imgList = (List<PicBean>) data
							.getSerializableExtra("KEY_IMGLIST");
					adapter.refresh(imgList);
				}
			} else if (resultCode == RESULT_CANCELED) {
				// Cancelling the review screen empties the picture list.
				imgList.clear();
				adapter.refresh(imgList);
			}
		}

	}

	private void getLayoutWidHei() {
		// Four cells share the screen width minus 55 dp of margins. For example, if the width is
		// 1080 px and 55 dp converts to 165 px, each cell is (1080 - 165) / 4 = 228 px after
		// integer division.
		if (ivWidth == 0) {
			// 去掉其他尺寸
			ivWidth = (Util.getwidth(ShowOrderAct.this) - Util.dip2px(this, 55f)) / 4;
		}
		adapter = new ReleasePicAdapterV260(imgList, ivWidth);
		picGv.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// While the adapter holds fewer than 9 pictures, the last cell opens ChoosePicAct with the
		// current list. Any other tap opens ScanPicAct at that position in edit mode.
		if (adapter.getSize() < 9 && position == adapter.getCount() - 1) {
			Intent picIntent = new Intent(this, ChoosePicAct.class);
			if (imgList != null && imgList.size() > 0) {
				picIntent.putExtra("KEY_IMGLIST",
						(Serializable) imgList);
			}
			startActivityForResult(picIntent, FLAG_TAKE_PIC);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);

		} else {
			Intent scanPicIntent = new Intent(ShowOrderAct.this,
					ScanPicAct.class);
			scanPicIntent.putExtra("KEY_IMGLIST",
					(Serializable) imgList);
			scanPicIntent.putExtra("position", position);
			scanPicIntent.putExtra("isEdit", true);
			startActivityForResult(scanPicIntent, FLAG_SCAN_PIC);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// Only a shrink scrolls the scroll view down by the content's measured height.
				if (msg.arg1 != BIGGER) {
					// 键盘弹出
					sv.scrollTo(0, contentLayout.getMeasuredHeight());
				}
				break;
			}
		};
	};



	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Only the outcome is recorded here, and the views change in onNetComplete. A zero code
		// whose data fails to parse into goods still counts as a failure and keeps the server
		// message.
		if (baseBean.getCode() == 0) {
			if(flag == FLAG_GET_GOODS){
				goodsBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SnsGoodsInfoBean.class);
				if (goodsBean != null) {
					isSucc = true;
				}else{
					isSucc = false;
					errMsg = baseBean.getMsg();
				}
			}else if (flag == FLAG_COMMIT){
				isSucc = true;
			}

		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		switch (flag) {
		case FLAG_GET_GOODS:
			// Success needs a goods object inside the bean. Otherwise the error frame shows
			// errMsg, and its image retries through requestNet.
			if (isSucc && goodsBean.getGoods() != null) {
				sv.setVisibility(View.VISIBLE);
				frame.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						goodsBean.getGoods().getGoodsThumb(), goodsPicIv);
				goodsPriceTv.setText("¥ " + goodsBean.getGoods().getSalePrice());
				goodsTitleTv.setText(goodsBean.getGoods().getGoodsName());
				topRightBtn.setVisibility(View.VISIBLE);
			}else{
				sv.setVisibility(View.GONE);
				frame.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				errText.setText(errMsg);
			}
			break;
		case FLAG_COMMIT:
			if(isSucc){
				//发送刷新晒单列表广播
				BroadcastUtil.sendRefreshOrderList(this);
				ShowOrderAct.this.finish();
			}
			else{
				SToast.showToast(errMsg,ShowOrderAct.this);
			}
			break;

		default:
			break;
		}
		// Reset so the next request starts from failure with no message left over from this one.
		isSucc = false;
		errMsg = null;
	}
}

/*
 * Runs the complaint form: the user picks one of two feedback kinds, picks a reason from a
 * server-supplied list, writes a description and attaches up to 6 pictures. init loads the reason
 * list through "app/info" with flag 0, and tapping the reason row either opens the cached dropdown
 * or reloads with flag 1. Submitting joins the uploaded picture ids and posts to
 * "merchant/feedback" with flag 152. Every response comes back through onNetResult, which stores
 * isSucc and errMsg, and then through onNetComplete, which acts on those fields by flag. Picker
 * and viewer screens return the picture list through onActivityResult, which replaces imgList and
 * refreshes the adapter.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleasePicAdapterV260;
import com.MIRIVO.sph.bean.AppInfo;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.TextHandleUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.GoodsControlSpiner;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.SPHDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @category 吐槽页面
 */
public class FeedbackAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170, AdapterView.OnItemClickListener {
	// 标题栏
	private ImageButton backBtn;
	private ImageView bannerIv,leftSelectIv, rightSelectIv;
	private RelativeLayout leftSelectLayout, rightSelectLayout;
	private TableRow reasonChooseLayout;
	private TextView titleTv, reasontTv, numTv;
	private EditText contentEt;
	private NestGridView picGv;
	/**
	 * Stays null until a picker or viewer returns a list; each returned list replaces it and is
	 * pushed into the adapter with refresh, and the same list is sent to those screens and read on
	 * submit.
	 */
	private List<PicBean> imgList;
	private ReleasePicAdapterV260 adapter;
	/**
	 * Cell width in pixels, computed once in getLayoutWidHei and kept while it is non-zero.
	 */
	private int ivWidth;
	private GoodsControlSpiner spiner;
	/**
	 * Created lazily by requestNet, which init calls, so commit can use it without a null check.
	 */
	private NetControllerV171 mNetController;
	// 吐槽问题类型
	private AppInfo adviceType;
	/**
	 * Request codes handed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int FLAG_TAKE_PIC = 291, FLAG_SCAN_PIC = 292;
	/**
	 * Built on the first back press and reused afterwards.
	 */
	private SPHDialog exitDialog;
	// 0 求拉 1 差评
	private int typeFlag;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_feedback);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		bannerIv = (ImageView) findViewById(R.id.act_feedback_bannerIv);
		leftSelectLayout = (RelativeLayout) findViewById(R.id.act_feedback_leftBtn);
		rightSelectLayout = (RelativeLayout) findViewById(R.id.act_feedback_rightBtn);
		leftSelectIv = (ImageView) findViewById(R.id.act_feedback_leftIconIv);
		rightSelectIv = (ImageView) findViewById(R.id.act_feedback_rightIconIv);
		reasonChooseLayout = (TableRow) findViewById(R.id.act_feedback_chooseLayout);
		reasontTv = (TextView) findViewById(R.id.act_feedback_reasonTv);
		contentEt = (EditText) findViewById(R.id.act_feedback_contentEt);
		numTv = (TextView) findViewById(R.id.act_feedback_numTv);
		picGv = (NestGridView) findViewById(R.id.act_feedback_picGv);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		reasonChooseLayout.setOnClickListener(this);
		leftSelectLayout.setOnClickListener(this);
		rightSelectLayout.setOnClickListener(this);
		picGv.setOnItemClickListener(this);
		titleTv.setText("吐槽专栏");
		TextHandleUtil.getInstance().handleText(contentEt, numTv, 500);
		Util.setLinerHeight(bannerIv, 319, this);
		// Creates the adapter while imgList is still null, so the grid starts empty with only the
		// add cell.
		getLayoutWidHei();
		// Flag 0 loads the reasons without a loading dialog, and a successful result shows nothing
		// in onNetComplete.
		requestNet(false, 0);
	}

	/**
	 * 获取gridview item 宽高 默认拍照
	 */
	private void getLayoutWidHei() {
		// Four cells with five 11dp gaps; if dip2px turns 55dp into 165px on a 1080px screen, the
		// width is (1080-165)/4 = 228 after integer division.
		if (ivWidth == 0) {
			// （屏幕宽度- 间距长度（间距 * 5））/ 个数
			ivWidth = (Util.getwidth(FeedbackAct.this) - Util.dip2px(FeedbackAct.this, 11 * 5)) / 4;
		}
		adapter = new ReleasePicAdapterV260(imgList, ivWidth);
		// The cap of 6 matches key_totalCount sent to the picker and the size check in
		// onItemClick.
		adapter.setPicCount(6);
		adapter.setBottomTvShow();
		picGv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.act_feedback_chooseLayout:
			// A null value means the reason list has not arrived yet, so it is requested again
			// with a loading dialog and flag 1, and onNetComplete then calls back into this
			// branch.
			if (adviceType == null) {
				requestNet(true, 1);
			} else {
				showChooseLayout();
			}
			break;
		case R.id.act_feedback_leftBtn: {
			// Tapping the side that is already selected changes nothing.
			if (typeFlag != 0) {
				typeFlag = 0;
				leftSelectIv.setVisibility(View.VISIBLE);
				rightSelectIv.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.act_feedback_rightBtn: {
			if (typeFlag != 1) {
				typeFlag = 1;
				leftSelectIv.setVisibility(View.GONE);
				rightSelectIv.setVisibility(View.VISIBLE);
			}
		}
			break;
		case R.id.act_feedback_commitBtn:
			if (Util.isEmpty(contentEt.getText().toString())) {
				SToast.showToast("请填写情况描述", FeedbackAct.this);
			} else if (reasontTv.getTag() == null) {
				SToast.showToast("请选择吐槽问题", FeedbackAct.this);
			} else {
				StringBuffer sb = new StringBuffer();
				PicBean pBean;
				if (imgList != null && imgList.size() > 0) {
					for (int i = 0; i < imgList.size(); i++) {
						pBean = imgList.get(i);
						// A null bean or an empty id means that picture has not finished
						// uploading, and the whole submit is stopped; ids "a" and "b" give "a,b",
						// and no pictures give "".
						if (pBean == null || Util.isEmpty(pBean.getPicId())) {
							SToast.showToast(getResources().getString(R.string.pic_uploading),FeedbackAct.this);
							return;
						}
						if (i != 0) {
							sb.append(",");
						}
						sb.append(pBean.getPicId());
					}
				}
				// The reason name goes in as content and the description as detailContent;
				// typeFlag 0 maps to "3" and 1 maps to "4".
				commit(reasontTv.getText().toString(), contentEt.getText().toString(), typeFlag == 0 ? "3" : "4", sb.toString());
			}
			break;
		}
	}

	/**
	 * 提交请求
	 * 
	 * @param content
	 * @param feedbackType
	 *            :3求拉 4 差评
	 * @param pics
	 */
	private void commit(String content, String detailContent, String feedbackType, String pics) {
		ViewUtils.showLoadingDialog(FeedbackAct.this, true);
		String[] keys = mNetController.getStrArr("content", "reportUserId", "detailContent", "feedbackType",
				"picUrls");
		String[] values = mNetController.getStrArr(content, "0", detailContent, feedbackType, pics);
		// Flag 152 marks this response for onNetResult and onNetComplete, and reportUserId is
		// always sent as "0".
		mNetController.requestNet(true, "merchant/feedback", keys, values, this, false, false,
				152, null);
	}

	/**
	 * 显示choose
	 */
	private void showChooseLayout() {
		// The popup is built once from the first loaded list and reused on every later tap.
		if (spiner == null) {
			LinearLayout view = (LinearLayout) LayoutInflater.from(FeedbackAct.this).inflate(R.layout.layout_select_reason_feedback, null);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(FeedbackAct.this, 43));
			LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			int size = adviceType.getAdviceType().size();
			for (int i = 0; i < size; i++) {
				// A separator comes before every button except the first, so n reasons give n-1
				// lines.
				if (i != 0) {
					View line = new View(FeedbackAct.this);
					line.setLayoutParams(lineLp);
					line.setBackgroundColor(Color.parseColor("#33ffffff"));
					view.addView(line);
				}
				final Button btn = new Button(FeedbackAct.this);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				btn.setTextColor(getResources().getColor(R.color.white));
				btn.setBackground(null);
				btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				btn.setLayoutParams(llp);
				btn.setText(adviceType.getAdviceType().get(i).getName());
				// The reason code is kept as the tag that the submit check reads.
				btn.setTag(adviceType.getAdviceType().get(i).getCode());
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						reasontTv.setText(btn.getText());
						reasontTv.setTag(btn.getTag());
						spiner.dismiss();
					}
				});
				view.addView(btn);
			}
			// Width is the screen minus 40dp; height is size*43dp plus size pixels for separators,
			// for example 4 reasons give 172dp + 4px.
			spiner = new GoodsControlSpiner(view, Util.getwidth(FeedbackAct.this) - Util.dip2px(FeedbackAct.this, 20 * 2),
					Util.dip2px(FeedbackAct.this, size * 43) + size);
			spiner.setOutsideTouchable(true);
			spiner.setBackgroundDrawable(new BitmapDrawable());
		}
		spiner.showAsDropDown(reasonChooseLayout);
	}

	/**
	 * 
	 * 请求吐槽修选项
	 * 
	 * @param isNeedLoading
	 *            是否需要loading
	 * @param flag
	 *            0为默认 1为显示choose
	 */
	private void requestNet(boolean isNeedLoading, int flag) {
		// The controller created here is reused by commit.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		if (isNeedLoading) {
			ViewUtils.showLoadingDialog(FeedbackAct.this, true);
		}
		String[] keys = mNetController.getStrArr("key");
		String[] values = mNetController.getStrArr("adviceType");
		// The flag is returned unchanged in onNetResult and onNetComplete, which branch on it.
		mNetController.requestNet(true, "app/info", keys, values, this, false, false, flag, null);
	}

	// ########################### 请求回调 start ###############################

	@Override
	public void onLoadCache(Object obj) {

	}

	/**
	 * Shared between the two callbacks, and set by onNetResult before onNetComplete reads it.
	 */
	private boolean isSucc;
	private String errMsg;

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {// 请求成功
			isSucc = true;
			// Any non-submit response (flag 0 or 1) is parsed as the reason list.
			if (flag != 152) {
				adviceType = NetControllerV171.parseJsonToObj(baseBean.getData(), AppInfo.class);
			}
		} else {// 请求失败
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		// A successful submit toasts and closes. A successful flag-1 reload re-runs the row click
		// so the dropdown opens. A successful flag-0 load does nothing. Any failure toasts the
		// server message.
		if (isSucc && flag == 152) {
			SToast.showToast("吐槽成功", FeedbackAct.this);
			finish();
		} else if (isSucc && flag == 1) {
			onClick(reasonChooseLayout);
		} else if (!isSucc) {
			SToast.showToast(errMsg, FeedbackAct.this);
		}
	}

	// ###############################
	// 返回操作
	// ###############################
	@Override
	public void onBackPressed() {
		// The system back key also goes through the confirm dialog instead of closing at once.
		back();
	}

	@Override
	protected void back() {
		if (exitDialog == null) {
			// The left button ("取消") only closes the dialog; the right button ("确定") closes it and
			// then runs the base back behaviour.
			exitDialog = new SPHDialog(FeedbackAct.this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
					FeedbackAct.super.back();
				}
			});
			exitDialog.setleftBtnText("取消");
			exitDialog.setrightBtnText("确定");
			exitDialog.setMessage("是否放弃吐槽");
		}
		exitDialog.show();
	}

	// ###############################
	// 生命周期
	// ###############################
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the adapter's picture uploads when the screen is destroyed.
		if (adapter != null) adapter.shutdownUpload();
	}

	/*
	 * 开启拍照功能
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// While there are fewer than 6 items, the last cell is the add slot and opens the picker.
		// Any other tap opens the viewer at that position.
		if (adapter.getSize() < 6 && position == (adapter.getCount() - 1)) {
			MobclickAgent.onEvent(FeedbackAct.this, "release_secondhand_upload");
			// 启动拍照页面
			Intent picIntent = new Intent(FeedbackAct.this, ChoosePicAct.class);
			// 已有的图片列表
			if (imgList != null && imgList.size() > 0) {
				// The current pictures are passed only when there are some, so the picker can show
				// them as already chosen.
				picIntent.putExtra("KEY_IMGLIST", (Serializable) imgList);
			}
			picIntent.putExtra("key_totalCount", 6);
			startActivityForResult(picIntent, FLAG_TAKE_PIC);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		} else {
			// 图片点击查看
			Intent scanPicIntent = new Intent(FeedbackAct.this, ScanPicAct.class);
			// The viewer gets the whole list plus the tapped position and opens in edit mode.
			scanPicIntent.putExtra("KEY_IMGLIST", (Serializable) imgList);
			scanPicIntent.putExtra("position", position);
			scanPicIntent.putExtra("isEdit", true);
			startActivityForResult(scanPicIntent, FLAG_SCAN_PIC);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker result replaces the list only when it is RESULT_OK with data; a cancelled
		// picker leaves it unchanged.
		if (requestCode == FLAG_TAKE_PIC && resultCode == RESULT_OK && data != null) {
			imgList = (List<PicBean>) data.getSerializableExtra("KEY_IMGLIST");
			adapter.refresh(imgList);
		} else if (requestCode == FLAG_SCAN_PIC) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					imgList = (List<PicBean>) data.getSerializableExtra("KEY_IMGLIST");
					adapter.refresh(imgList);
				}
			} else if (resultCode == RESULT_CANCELED) {
				imgList.clear();
				adapter.refresh(imgList);
			}
		}
	}
}

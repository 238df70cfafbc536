/*
 * Shows booking records as rows with creation time, state, booking number, thumbnail, a variable
 * list of tip lines and a variable row of action buttons, all built from each bean. Tip and button
 * views are created on every bind, so a recycled row is first stripped of the views an earlier
 * bind added. Refresh stores the data together with the user's nickname, head image and chat id,
 * and the detail buttons later pass these on as intent extras. The class also takes network
 * callbacks: onNetResult records success or the error message, and onNetComplete reports it with a
 * toast and then resets that state.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.MyGlovesDetailAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SendGoodAct;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ButtonBean;
import com.MIRIVO.sph.bean.MyGlovesBean.GlovesFBean.GlovesBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.AutofitButton;
import com.MIRIVO.sph.widget.dialog.GlovesOrderDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyGlovesAdapter extends FatherBaseAdapter implements
		OnNetResultListenerV170 {

	private Context context;
	private List<GlovesBean> dataList;
	private LinearLayout.LayoutParams tipLLp = null;
	/**
	 * Shared by every action button; it is built once, on the first inflate, as 75 by 30 dp with
	 * an 8 dp right margin.
	 */
	private LinearLayout.LayoutParams btnLLp = null;
	private String NickName;
	private String HeadImage;
	private String EasemobID;

	public String getNickName() {
		return NickName;
	}

	public String getHeadImage() {
		return HeadImage;
	}

	public String getEasemobID() {
		return EasemobID;
	}

	public MyGlovesAdapter(Context context, List<GlovesBean> dataList) {
		super();
		this.context=context;
		this.dataList=dataList;
	}

	/**
	 * Keeps the list and the three identity strings, which are read only when a detail button is
	 * clicked, then redraws the list.
	 */
	public void Refresh(List<GlovesBean> dataList,
			NetControllerV171 mNetController, String nickName,
			String headImage, String easemobID) {
		this.dataList = dataList;
		NickName = nickName;
		HeadImage = headImage;
		EasemobID = easemobID;
		notifyDataSetChanged();
	}

	/**
	 * Swaps the bean at position in place, so position must lie between 0 and size minus 1 and the
	 * list must be mutable. Removing and then adding at the same index keeps the other rows in
	 * their order.
	 */
	public void refreshItemByPosition(int position, GlovesBean bean) {
		dataList.remove(position);
		dataList.add(position, bean);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public GlovesBean getItem(int position) {
		return dataList == null || dataList.size() == 0 ? null : dataList
				.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		if (convertView == null) {
			holer = new ViewHoler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_gloves, null);
			holer.timeT = (TextView) convertView
					.findViewById(R.id.item_my_gloves_timeT);
			holer.stateT = (TextView) convertView
					.findViewById(R.id.item_my_gloves_stateT);
			holer.thumImg = (ImageView) convertView
					.findViewById(R.id.item_my_gloves_img);
			holer.tipLayout = (LinearLayout) convertView
					.findViewById(R.id.item_my_gloves_tipLayout);
			holer.bottomLayout = (LinearLayout) convertView
					.findViewById(R.id.item_my_gloves_bottomLayout);
			holer.tipTv = (TextView) convertView
					.findViewById(R.id.item_my_gloves_tipTv);
			holer.bookingNoTv = (TextView) convertView
					.findViewById(R.id.item_my_gloves_bookingNo);

			if (tipLLp == null) {
				tipLLp = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// Created lazily on the first inflate and then reused by all rows instead of being
			// made for each button.
			if (btnLLp == null) {
				btnLLp = new LinearLayout.LayoutParams(
						Util.dip2px(context, 75), Util.dip2px(context, 30));
				btnLLp.rightMargin = Util.dip2px(context, 8);
			}

			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}

		holer.timeT.setText(dataList.get(position).getCreateTime());
		holer.stateT.setText(dataList.get(position).getStateName());
		holer.bookingNoTv.setText("预约号：" + dataList.get(position).getBookingNo());

		ImageLoader.getInstance().displayImage(
				dataList.get(position).getThumbnail(), holer.thumImg);

		// tipTextview的实现
		if (holer.tipLayout.getChildCount() > 1) {
			holer.tipLayout.removeViews(1,holer.tipLayout.getChildCount() - 1);
		}

		// An empty tip hides only the fixed tip view, and the content lines below it still show.
		if (Util.isEmpty(dataList.get(position).getTip())) {
			holer.tipTv.setVisibility(View.GONE);
		} else {
			holer.tipTv.setVisibility(View.VISIBLE);
			holer.tipTv.setText(dataList.get(position).getTip());
		}
		// Each content string becomes its own 12 sp TextView in color d, appended after tipTv in
		// list order.
		for (String tipInfo : dataList.get(position).getContent()) {
			TextView tipTv = new TextView(context);
			tipTv.setText(tipInfo);
			tipTv.setTextColor(context.getResources().getColor(R.color.d));
			tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holer.tipLayout.addView(tipTv);
		}

		// 底部按钮布局的实现
		if (holer.bottomLayout.getChildCount() > 0) {
			holer.bottomLayout.removeAllViews();
		}
		// The row is hidden when Util.isEmpty reports the button list empty and shown otherwise.
		if (Util.isEmpty(dataList.get(position).getButton())) {
			holer.bottomLayout.setVisibility(View.GONE);
		} else {
			holer.bottomLayout.setVisibility(View.VISIBLE);
		}
		for (final ButtonBean buttonBean : dataList.get(position).getButton()) {
			AutofitButton button = new AutofitButton(context);
			button.setLayoutParams(btnLLp);
			button.setText(buttonBean.getName());
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			button.setPadding(0, 0, 0, 0);
			button.setGravity(Gravity.CENTER);
			// The code picks both style and action. Code 1 opens the send screen, while 2 and 3
			// open the detail screen and differ only in background and text color. Any other code
			// adds a styled button with no click action.
			switch (buttonBean.getCode()) {
			case 1:
				button.setBackgroundResource(R.drawable.btn_red_selected);
				button.setTextColor(context.getResources()
						.getColor(R.color.white));
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent sendIntent = new Intent(context,
								SendGoodAct.class);
						// The booking id is passed as a string. The result returns to the hosting
						// Activity under request code 597, so context has to be an Activity for
						// the cast to succeed.
						sendIntent.putExtra("bookingId", dataList.get(position).getBookingId()+"");
						((Activity) context).startActivityForResult(sendIntent,597);
					}
				});
				break;
			case 2:
				button.setBackgroundResource(R.drawable.btn_red_selected);
				button.setTextColor(context.getResources()
						.getColor(R.color.white));
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent todetailIntent = new Intent(context,
								MyGlovesDetailAct.class);
						// Same extras as case 3: the booking id as a string, plus the identity
						// strings last given to Refresh.
						todetailIntent.putExtra("key_bookid",dataList.get(position).getBookingId()+"");
						todetailIntent.putExtra("EasemobID", EasemobID);
						todetailIntent.putExtra("HeadImage", HeadImage);
						todetailIntent.putExtra("nickName", NickName);
						context.startActivity(todetailIntent);
						((Activity) context).overridePendingTransition(
								R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					}
				});
				break;
			case 3:
				button.setBackgroundResource(R.drawable.btn_red_normal);
				button.setTextColor(context.getResources()
						.getColor(R.color.b));
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent todetailIntent = new Intent(context,
								MyGlovesDetailAct.class);
						todetailIntent.putExtra("key_bookid",dataList.get(position).getBookingId()+"");
						todetailIntent.putExtra("EasemobID", EasemobID);
						todetailIntent.putExtra("HeadImage", HeadImage);
						todetailIntent.putExtra("nickName", NickName);
						context.startActivity(todetailIntent);
						((Activity) context).overridePendingTransition(
								R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					}
				});
				break;
			}
			holer.bottomLayout.addView(button);
		}

		return convertView;
	}

	class ViewHoler {
		TextView timeT;
		TextView stateT;
		ImageView thumImg;
		LinearLayout tipLayout;
		LinearLayout bottomLayout;
		TextView tipTv;
		TextView bookingNoTv;

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 counts as success; any other code keeps the server message for the toast shown in
		// onNetComplete.
		if(baseBean.getCode()==0){
			isSucc=true;
		}else{
			isSucc=false;
			errMsg=baseBean.getMsg();
		}
	}

	private boolean isSucc;
	private String errMsg;

	@Override
	public void onNetComplete(boolean isFromCache, int flag) {
		// Reads whatever onNetResult last set. If that did not run for this request, isSucc is
		// false and errMsg may be null.
		ViewUtils.dismissLoadingDialog(context);
		if (isSucc) {
			MobclickAgent.onEvent(context, "WhiteGlovesRelease_AddOrderComplete");
			SToast.showToast("快递单号提交成功", context);
			// The dialog is dismissed only when one has been set.
			if (dialog != null) {
				dialog.dismiss();
			}
		} else {
			SToast.showToast(errMsg, context);
		}
		// Clearing both fields makes each request report only its own outcome.
		isSucc = false;
		errMsg = null;
	}

	private GlovesOrderDialog dialog;

	/**
	 * Cached data is ignored.
	 */
	@Override
	public void onLoadCache(Object data) {
	}

}

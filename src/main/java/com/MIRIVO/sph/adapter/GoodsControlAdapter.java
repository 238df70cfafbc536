/*
 * Shows a user's published goods as list rows, each with an action button bar built from the
 * server's button list, or as a single error row while an error message is set. The refresh
 * overloads swap the data list, edit mode or error state and redraw; getView binds rows and hands
 * button clicks to DynamicButtonClick. Button network calls come back through onNetResult and then
 * onNetComplete, which share the isSucc, errMsg and refreshBean fields. After most successful
 * actions, the clicked row is re-fetched through refreshPartItem and replaced in place. In edit
 * mode, row clicks toggle selection and report whether every item is selected.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ButtonBean;
import com.MIRIVO.sph.bean.MyReleaseBean;
import com.MIRIVO.sph.bean.MyReleaseItemInfoBean;
import com.MIRIVO.sph.listener.DynamicButtonClick;
import com.MIRIVO.sph.listener.IAdapterOnClickListener;
import com.MIRIVO.sph.listener.IOnSelectListener;
import com.MIRIVO.sph.listener.OnAdapterNetResultListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.AutofitButton;
import com.MIRIVO.sph.widget.SharedDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class GoodsControlAdapter extends FatherBaseAdapter implements
		OnAdapterNetResultListener {

	/**
	 * Caches the views of both row layouts; findViewById returns null for views the inflated
	 * layout lacks, so only one layout's fields are usable in a given holder.
	 */
	class ViewHolder {
		TextView publishTimeTv, orderStateTv;
		ImageView goodsIv, checkIv;
		TextView goodsNameTv, priceTv, refundReasonTv, goodsIdTv;
		TableRow goodsLayout;
		LinearLayout btnLayout, tipLayout;
		ImageView errIv;
		TextView errTv;
		Button errBtn;
	}
	/**
	 * Marks single-item refresh requests so the net callbacks can tell them apart from
	 * button-click requests, which arrive under other flags such as 23 and DynamicButtonClick.FLAG_DEL.
	 */
	private final int FLAG_REFRESH_SINGLE_ITEM = 291;
	private Context context;
	private SharedDialog shareDialog;
	private List<MyReleaseBean> dataList;
	private LinearLayout.LayoutParams btnLp;
	private boolean editMode; // 是否处于编辑状态
	private IOnSelectListener iOnSelectListener;
	private IAdapterOnClickListener iAdapterOnClickListener;
	private int tagId;
	private String errStr;// 错误信息
	private int errIv;// 错误图片
	private NetControllerV171 mNetController;
	private String stateId;
	private MyReleaseBean refreshBean; // 刷新对象

	public void setiOnSelectListener(IOnSelectListener iOnSelectListener) {
		this.iOnSelectListener = iOnSelectListener;
	}

	/**
	 * Must be called before refreshPartItem or any network button click, because it is the only
	 * place mNetController is set. It also clears the error state so the list rows show again.
	 */
	public void refresh(List<MyReleaseBean> dataList, NetControllerV171 ncv,
			String stateId, int tagId) {
		this.dataList = dataList;
		this.tagId = tagId;
		mNetController = ncv;
		// One LayoutParams instance is the template for every action button so they all get the
		// same height and right margin.
		if (btnLp == null) { // 布局参数要一样
			btnLp = new LinearLayout.LayoutParams(Util.dip2px(context, 75),
					Util.dip2px(context, 30));
			btnLp.rightMargin = Util.dip2px(context, 9);
		}
		this.stateId = stateId;
		errStr = null;
		errIv = 0;
		notifyDataSetChanged();
	}

	public void refresh(boolean editMode) {
		errStr = null;
		errIv = 0;
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	/**
	 * Switches to error mode: getCount then returns 1, and getView inflates the error layout with
	 * the given pixel height.
	 */
	public void refresh(String errMsg, int errImage, int height) {
		errIv = errImage;
		errStr = errMsg;
		this.height = height;
		notifyDataSetChanged();
	}

	private int height;
	private boolean isgoodsCanClick = true;// 商品是否可点击 ，默认可以点击

	public GoodsControlAdapter(Context context, List<MyReleaseBean> dataList,
			int tagId) {
		this.context = context;
		this.dataList = dataList;
		this.tagId = tagId;
		errStr = null;
		errIv = 0;
		if (btnLp == null) { // 布局参数要一样
			btnLp = new LinearLayout.LayoutParams(Util.dip2px(context, 75),
					Util.dip2px(context, 30));
			btnLp.rightMargin = Util.dip2px(context, 9);
		}
	}

	public GoodsControlAdapter(Context context, List<MyReleaseBean> dataList,
			boolean isgoodsCanClick, int tagId) {
		this.context = context;
		this.dataList = dataList;
		this.tagId = tagId;
		this.isgoodsCanClick = isgoodsCanClick;
		errStr = null;
		errIv = 0;
		if (btnLp == null) { // 布局参数要一样
			btnLp = new LinearLayout.LayoutParams(Util.dip2px(context, 75),
					Util.dip2px(context, 30));
			btnLp.rightMargin = Util.dip2px(context, 9);
		}
	}

	/**
	 * Positions at or past the list size are ignored, so removing from a shrunken list does
	 * nothing.
	 */
	public void removeItemByPosition(int position) { // 移除一个item
		if (Util.isEmpty(dataList)) {
			return;
		}

		if (dataList.size() > position) {
			dataList.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * A negative editPosition means no row is being edited, so nothing changes.
	 */
	public void changePrice(String salePrice, int editPosition) {
		if (editPosition >= 0) {
			dataList.get(editPosition).getGoodsInfo().setSalePrice(salePrice);
			notifyDataSetChanged();
		}
	}

	public void setIAdapterOnClickListener(
			IAdapterOnClickListener iAdapterOnClickListener) {
		this.iAdapterOnClickListener = iAdapterOnClickListener;
	}

	@Override
	public int getCount() {
		// In error mode the count is 1 whatever the list holds. Otherwise it is the list size,
		// with a null list giving 0.
		return !Util.isEmpty(errStr) ? 1 : (dataList == null ? 0 : dataList
				.size());

	}

	@Override
	public MyReleaseBean getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is the error layout and type 0 the goods row. Keeping them apart stops the
		// ListView from handing one layout's recycled view to the other mode.
		return !Util.isEmpty(errStr) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * 根据位置刷新某一项的数据
	 */

	public void refreshPartItem(boolean isShowLoadingDialog,
			int position) {
		if (isShowLoadingDialog) {
			ViewUtils.showLoadingDialog(context, true);
		}
		String[] param = mNetController.getStrArr("goodsId",
				"orderId", "stateId");
		String[] arguements = mNetController.getStrArr(dataList.get(
				position).getGoodsInfo().getGoodsId(), dataList
				.get(position).getOrderId(), stateId);
		mNetController.requestNet(false, "v2/user/goods/publish/list/refresh",
				param, arguements, this, FLAG_REFRESH_SINGLE_ITEM,// 部分数据刷新标志
				position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			if (Util.isEmpty(errStr)) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_goods_control, parent, false);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_err, parent, false);
				// The ListView has already given the inflated view AbsListView.LayoutParams, and
				// changing its height here makes the error row fill the height passed to
				// refresh(String, int, int).
				AbsListView.LayoutParams llp = (AbsListView.LayoutParams) convertView.getLayoutParams();
				llp.height = height;
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.c));
				convertView.requestLayout();
			}
			holder = new ViewHolder();
			holder.publishTimeTv = (TextView) convertView
					.findViewById(R.id.item_goods_control_publishTimeTv);
			holder.orderStateTv = (TextView) convertView
					.findViewById(R.id.item_goods_control_stateTv);
			holder.goodsIv = (ImageView) convertView
					.findViewById(R.id.item_goods_control_goodsIv);
			holder.goodsNameTv = (TextView) convertView
					.findViewById(R.id.item_goods_control_goodsNameTv);
			holder.goodsIdTv = (TextView) convertView
					.findViewById(R.id.item_goods_control_goodsIdTv);
			holder.priceTv = (TextView) convertView
					.findViewById(R.id.item_goods_control_priceTv);
			holder.btnLayout = (LinearLayout) convertView
					.findViewById(R.id.item_goods_control_btnLayout);
			holder.goodsLayout = (TableRow) convertView
					.findViewById(R.id.item_goods_control_goodsLayout);
			holder.tipLayout = (LinearLayout) convertView
					.findViewById(R.id.item_goods_control_tipLayout);
			holder.refundReasonTv = (TextView) convertView
					.findViewById(R.id.item_goods_control_tipTv);
			holder.checkIv = (ImageView) convertView
					.findViewById(R.id.item_goods_control_checkIv);
			holder.errIv = (ImageView) convertView
					.findViewById(R.id.item_err_img);
			holder.errTv = (TextView) convertView
					.findViewById(R.id.item_err_text);
			holder.errBtn = (Button) convertView
					.findViewById(R.id.item_err_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (Util.isEmpty(errStr)) {
			final MyReleaseBean data = dataList.get(position);
			if (!Util.isEmpty(data.getGoodsInfo().getPublishTime())) {
				holder.publishTimeTv.setText(String.format("发布时间：%s", data
						.getGoodsInfo().getPublishTime()));
				holder.publishTimeTv.setVisibility(View.VISIBLE);
			} else {
				holder.publishTimeTv.setVisibility(View.INVISIBLE);
			}
			if (!Util.isEmpty(data.getStateName())) {
				holder.orderStateTv.setVisibility(View.VISIBLE);
				holder.orderStateTv.setText(data.getStateName());
			} else {
				holder.orderStateTv.setVisibility(View.GONE);
			}
			// The thumbnail is loaded only when Util.getTagWithImageView approves this view and
			// URL. The URL is then stored under home_imageview_tag1 for the next bind.
			if (Util.getTagWithImageView(holder.goodsIv,
					data.getGoodsInfo().getGoodsThumb())) {
				ImageLoader.getInstance().displayImage(
						data.getGoodsInfo().getGoodsThumb(), holder.goodsIv);
				holder.goodsIv.setTag(R.id.home_imageview_tag1, data
						.getGoodsInfo().getGoodsThumb());
			}

			// The usage state name is put in front of the goods name with no separator.
			holder.goodsNameTv.setText(data.getGoodsInfo().getUsageStateName()
					+ data.getGoodsInfo().getGoodsName());
			holder.priceTv.setText(data.getGoodsInfo().getSalePrice());
			holder.goodsIdTv.setText(String.format("商品ID：%s", data.getGoodsInfo()
					.getGoodsId()));

			if (!editMode) { // 编辑时，不去触发点击事件
				holder.goodsLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isgoodsCanClick) {
							Intent goodsIntent = new Intent(context,
									GoodsInfoAct.class);
							goodsIntent.putExtra("key_refer",
									"mypost_list");
							goodsIntent.putExtra("key_product_id", data
									.getGoodsInfo().getGoodsId());
							context.startActivity(goodsIntent);
						}
					}
				});
			} else {
				holder.goodsLayout.setOnClickListener(null);
			}
			if (!Util.isEmpty(data.getTip())) {
				holder.tipLayout.setVisibility(View.VISIBLE);
				holder.refundReasonTv.setText(data.getTip());
			} else {
				holder.tipLayout.setVisibility(View.GONE);
			}

			DynamicButtonClick dbClick;
			// Recycled rows still hold the previous item's buttons, so the bar is cleared and
			// rebuilt on every bind.
			if (holder.btnLayout.getChildCount() > 0) {
				holder.btnLayout.removeAllViews();
			}
			for (final ButtonBean btnBean : data.getButton()) {
				if (btnBean.getCode() == 26) {
					continue;// 编码为26的按钮不显示
				}
				AutofitButton btn = new AutofitButton(context);
				btn.setText(btnBean.getName());
				btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				btn.setPadding(0, 0, 0, 0);
				// Each button gets its own params copied from btnLp, because one LayoutParams
				// object cannot be shared across views. Width depends on label length: a
				// 4-character name gets 75dp, and a 6-character one gets 110dp.
				LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(
						btnLp.width, btnLp.height);
				itemLp.rightMargin = btnLp.rightMargin;
				if (btnBean.getName().length() >= 6) {
					itemLp.width = Util.dip2px(context, 110);
				} else {
					itemLp.width = Util.dip2px(context, 75);
				}
				if (btnLp != null) {
					btn.setLayoutParams(itemLp);
				}
				dbClick = null;
				// Disabled buttons are greyed out but still get a network-backed click handler,
				// which is attached the same way as for enabled ones.
				if (btnBean.getDisable() == 1) {// 不能点击
					btn.setTextColor(context.getResources().getColor(
							R.color.hintcolor));
					btn.setBackgroundResource(R.drawable.btn_no_click);
					dbClick = new DynamicButtonClick(context,
							data.getGoodsInfo().getGoodsId(), btnBean,
							mNetController, this, position);
				} else {
					btn.setBackgroundResource(R.drawable.btn_noroung_bg);
					btn.setTextColor(context.getResources().getColor(R.color.f));

					switch (btnBean.getCode()) {
					case 21:
						dbClick = new DynamicButtonClick(context, data
								.getGoodsInfo().getGoodsId(), btnBean,
								mNetController, this, position);
						break;
					case 22:
						dbClick = new DynamicButtonClick(context, data
								.getGoodsInfo().getGoodsId(), btnBean,
								iAdapterOnClickListener, position);
						break;

					case 23:
						dbClick = new DynamicButtonClick(context, data
								.getGoodsInfo().getGoodsId(), btnBean,
								mNetController, this, position);
						break;
					case 24:
						dbClick = new DynamicButtonClick(context, data
								.getGoodsInfo().getGoodsId(), btnBean,
								mNetController, this, position);
						break;
					case 25: // 联系买家
						dbClick = new DynamicButtonClick(context, btnBean,
								data.getBuyer(), data.getGoodsInfo(), 2);
						break;
					case 26:
						dbClick = new DynamicButtonClick(btnBean,
								iAdapterOnClickListener, data.getOrderId(),
								position);
						break;
					case 27:
						dbClick = new DynamicButtonClick(context, btnBean,
								data.getOrderId());
						break;
					case 28:
						dbClick = new DynamicButtonClick(context, btnBean);
						break;
					case 29:
						dbClick = new DynamicButtonClick(context, data
								.getGoodsInfo().getGoodsId(), btnBean,
								mNetController, this, position, data
										.getGoodsInfo().getState(),
								data.getOrderId());
						break;
					// The share button is hidden when there is no share info or link. Otherwise
					// its click loads the share picture and opens the share dialog with the
					// bitmap, or with null if loading fails. dbClick stays null here, so the check
					// below does not replace this listener.
					case 30: // 分享
						if (data.getGoodsInfo().getShareInfo() == null
								|| Util.isEmpty(data.getGoodsInfo()
										.getShareInfo().getLinkUrl())) {
							btn.setVisibility(View.GONE);
							break;
						} else {
							btn.setVisibility(View.VISIBLE);
						}

						if (!editMode) { // 编辑时，不去触发点击事件
							btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									final String shareDesc = data
											.getGoodsInfo().getShareInfo()
											.getDesc();
									final String shareTitle = data
											.getGoodsInfo().getShareInfo()
											.getTitle();
									final String linkUrl = data.getGoodsInfo()
											.getShareInfo().getLinkUrl();
									ImageLoader.getInstance().loadImage(
											data.getGoodsInfo().getShareInfo()
													.getPicUrl(),
											new ImageLoadingListener() {

												@Override
												public void onLoadingStarted(
														String imageUri,
														View view) {

												}

												@Override
												public void onLoadingFailed(
														String imageUri,
														View view,
														FailReason failReason) {
													shared(null, shareDesc,
															shareTitle, linkUrl);
												}

												@Override
												public void onLoadingComplete(
														String imageUri,
														View view,
														Bitmap loadedImage) {
													shared(loadedImage,
															shareDesc,
															shareTitle, linkUrl);
												}

												@Override
												public void onLoadingCancelled(
														String imageUri,
														View view) {

												}
											});
								}
							});
						}
						break;
					case 31:
						dbClick = new DynamicButtonClick(context, data
								.getGoodsInfo().getGoodsId(), btnBean,
								position, tagId);
						break;
					case 32:
						dbClick = new DynamicButtonClick(context, data
								.getGoodsInfo().getGoodsId(), btnBean,
								iAdapterOnClickListener, position);
						break;

					}
				}

				// In edit mode no button gets a handler, so taps on buttons do nothing.
				if (dbClick != null && !editMode) { // 编辑时，不去触发点击事件
					btn.setOnClickListener(dbClick);
				}

				holder.btnLayout.addView(btn);
			}

			if (!editMode) {
				holder.checkIv.setVisibility(View.GONE);
			} else {
				holder.checkIv.setVisibility(View.VISIBLE);
				if (data.isSelected()) {
					holder.checkIv.setImageResource(R.drawable.xuan);
				} else {
					holder.checkIv.setImageResource(R.drawable.icon_normal);
				}
			}

			// The row listener always exists, but it acts only if editMode is true when the tap
			// happens.
			final ViewHolder boundHolder = holder;
			// Row clicks only toggle selection, and only in edit mode; boundHolder is the final copy
			// the inner class needs.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (editMode) { // 编辑模式下
						handlerCheck(position, boundHolder);
					}
				}
			});
		} else {
			holder.errBtn.setVisibility(View.GONE);
			holder.errIv.setImageResource(errIv);
			holder.errTv.setText(errStr);
		}

		return convertView;
	}

	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#fc655e"));
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	/**
	 * 切换某一项的选中状态，并通知是否已全选
	 * 
	 * @param position
	 *            点击的位置
	 */
	private void handlerCheck(int position, ViewHolder holder) {
		if (dataList.get(position).isSelected()) { // 选中的再点就显示不选中
			holder.checkIv.setImageResource(R.drawable.icon_normal);
			dataList.get(position).setSelected(false);
		} else {
			holder.checkIv.setImageResource(R.drawable.xuan);
			dataList.get(position).setSelected(true);
		}
		boolean isAllCheck = true;
		for (MyReleaseBean myReleaseBean : dataList) {
			if (!myReleaseBean.isSelected()) {
				isAllCheck = false;
				break;
			}
		}
		if (iOnSelectListener != null) {
			iOnSelectListener.onSelect(isAllCheck);
		}
	}

	private String errMsg;
	private boolean isSucc;

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag, int position) {
		if (flag == FLAG_REFRESH_SINGLE_ITEM) {
			if (baseBean.getCode() == 0 || baseBean.getCode() == 101) {
				isSucc = true;
				if (baseBean.getCode() == 0) {
					MyReleaseItemInfoBean mriiBean = NetControllerV171
							.parseJsonToObj(baseBean.getData(),
									MyReleaseItemInfoBean.class);
					if (mriiBean != null) {
						refreshBean = mriiBean.getResult();
					}
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		} else {
			if (baseBean.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		}
	}

	@Override
	public void onNetComplete(int flag, int position) {

		if (flag == FLAG_REFRESH_SINGLE_ITEM) { // 单个刷新
			ViewUtils.dismissLoadingDialog(context);
			if (isSucc) {
				if (refreshBean != null) {
					// refreshBean is cleared after use so a later completion cannot put a stale
					// item into another row.
					dataList.set(position, refreshBean);
					refreshBean = null;
					notifyDataSetChanged();
				}
			} else {
				SToast.showToast(errMsg, context);
			}
		} else if (flag == DynamicButtonClick.FLAG_DEL) {
			ViewUtils.dismissLoadingDialog(context);
			if (isSucc) {
				dataList.remove(position);
				notifyDataSetChanged();
			} else {
				SToast.showToast(errMsg, context);
			}
		} else if (isSucc) { // 按钮点击成功
			if (flag == 23) { // 网络请求成功过后，刷新订单列表
				ViewUtils.dismissLoadingDialog(context);
				context.sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_order"));
			} else { // 其它按钮的网络请求成功后，刷新当前某一item
				refreshPartItem(false, position);
			}
		} else {
			ViewUtils.dismissLoadingDialog(context);
			SToast.showToast(errMsg, context);

		}
		isSucc = false;
		errMsg = null;
	}

	public void dismissShareDialog() {
		ViewUtils.dismissLoadingDialog(context);
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}

	/**
	 * context must be an Activity for the isFinishing check. The dialog is shown only when
	 * CommonUtils.regWxApi succeeds and the Activity is not finishing, and its handle is kept so
	 * dismissShareDialog can close it.
	 */
	private void shared(final Bitmap thumbnail, final String shareDesc,
			final String shareTitle, final String linkUrl) {
		if (CommonUtils.regWxApi(context)) {
			if (!((Activity) context).isFinishing()) {
				shareDialog = Util.showWechatSharedDialog(context, // 分享对话框
						thumbnail, shareTitle, shareDesc, linkUrl);
			}
		} else {
			SToast.showToast("您未安装微信，暂时无法分享", context);
		}
	}

}

/*
 * Renders a seller's list of published goods. Each row shows a review or order status, the goods
 * thumbnail and counts, a strip of action buttons built from server-sent ButtonBean codes, an
 * optional activity-price panel, and refund controls. A non-empty errStr collapses the list into
 * one error row of a second view type. Many button clicks are given mNetController and this
 * adapter as the result listener. For each request onNetResult records the outcome in isSucc and
 * errMsg, and onNetComplete then acts on the flag: it replaces, removes or re-fetches a row, or
 * switches pages. mNetController and stateId are set only by refresh(List, NetControllerV171,
 * String), so that must run before any networked button or refreshPartItem is used.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.MyReleaseActV230;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ButtonBean;
import com.MIRIVO.sph.bean.MyReleaseBean;
import com.MIRIVO.sph.bean.MyReleaseItemInfoBean;
import com.MIRIVO.sph.fragment.DealingFragV230;
import com.MIRIVO.sph.fragment.RefundFragV230;
import com.MIRIVO.sph.listener.DynamicButtonClick;
import com.MIRIVO.sph.listener.IAdapterOnClickListener;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.IOnSelectListener;
import com.MIRIVO.sph.listener.OnAdapterNetResultListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SharedDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyReleaseAdapterV230 extends FatherBaseAdapter implements
		OnAdapterNetResultListener {

	/**
	 * Rows being shown. It is replaced by refresh and changed in place by changePrice, by
	 * selection toggles and by onNetComplete's set and remove.
	 */
	private List<MyReleaseBean> dataList;
	private Context context;
	/**
	 * Receives clicks from codes 22 and 32 and from the send button; it is passed on to
	 * DynamicButtonClick without a null check.
	 */
	private IAdapterOnClickListener iAdapterOnClickListener;
	/**
	 * Null until refresh(List, NetControllerV171, String) is called. refreshPartItem and the
	 * activity commit button dereference it.
	 */
	private NetControllerV171 mNetController;
	/**
	 * Called with (null, null, position) after a successful request with flag 23.
	 */
	private IOnClickListener iOnClickListener;
	/**
	 * Told after every selection toggle whether all rows are now selected.
	 */
	private IOnSelectListener iOnSelectListener;
	/**
	 * These flags are checked in onNetComplete next to DynamicButtonClick.FLAG_DEL and the raw
	 * values 7 and 23, so they must stay distinct from them. FLAG_JOIN_ACTIVITY is not matched by name; it goes to the generic
	 * branch, so on success the row is re-fetched.
	 */
	private final int FLAG_REFRESH_SINGLE_ITEM = 291;
	private final int FLAG_JOIN_ACTIVITY = 292;
	/**
	 * Outcome carried from onNetResult to onNetComplete for one request; onNetComplete clears it
	 * again when it finishes.
	 */
	private boolean isSucc;
	private String errMsg;
	/**
	 * Row parsed from a single-row refresh, held until onNetComplete puts it into dataList.
	 */
	private MyReleaseBean refreshBean;
	/**
	 * When true, rows act as checkboxes, and goods, dynamic and send buttons lose their click
	 * handlers.
	 */
	private boolean editMode;
	/**
	 * Last share dialog shown, kept so dismissShareDialog can close it.
	 */
	private SharedDialog shareDialog;
	/**
	 * Share fields copied from the tapped row when the share button is clicked, so the async image
	 * callback can still reach them.
	 */
	private String desc;
	private String title;
	private String linkUrl;
	/**
	 * A non-empty value switches the adapter to one error row. The first two refresh overloads
	 * clear it.
	 */
	private String errStr;
	/**
	 * Drawable resource id shown in the error row.
	 */
	private int errIv;

	/**
	 * Sent as "stateId" with every single-row refresh.
	 */
	private String stateId;

	/**
	 * Subtracted from the screen height when sizing the error row.
	 */
	private int headerViewHeight;

	/**
	 * Shared params for every dynamic button; weight 1 with wrap_content splits the button strip's
	 * width evenly among them.
	 */
	private LinearLayout.LayoutParams btnLp;

	/**
	 * Gates only the goods-detail launch from the goods area; the other buttons ignore it.
	 */
	private boolean isgoodsCanClick = true;
	
	/**
	 * Row whose activity detail link last opened a screen, or -1 if none;
	 * changeActivityInputLayout reads it.
	 */
	private int curClickPosition = -1;

	/**
	 * Span that draws its text in a fixed colour with an underline and passes taps to the wrapped
	 * listener.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private final OnClickListener mListener;

		public Clickable(OnClickListener l) {
			mListener = l;
		}

		/**
		 * override updateDrawState
		 */
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#fc655e"));
			ds.setUnderlineText(true);
		}

		/**
		 * TextView onclick event
		 */
		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	/**
	 * The goods area stays clickable by default. Neither constructor sets mNetController or
	 * stateId.
	 */
	public MyReleaseAdapterV230(Context context, List<MyReleaseBean> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
		errStr = null;
		errIv = 0;
		if (btnLp == null) {
			btnLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnLp.weight = 1;
		}
	}

    /**
     * Same as the two-argument constructor, but the caller decides whether tapping the goods area
     * opens its detail screen.
     */
    public MyReleaseAdapterV230(Context context, List<MyReleaseBean> dataList,boolean isgoodsCanClick) {
        super();
        this.context = context;
        this.dataList = dataList;
        this.isgoodsCanClick = isgoodsCanClick;
        errStr = null;
        errIv = 0;
        if (btnLp == null) {
            btnLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            btnLp.weight = 1;
        }
    }

	public void setiOnClickListener(IOnClickListener iOnClickListener) {
		this.iOnClickListener = iOnClickListener;
	}

	public void setiOnSelectListener(IOnSelectListener iOnSelectListener) {
		this.iOnSelectListener = iOnSelectListener;
	}

	/**
	 * Reopens the price input of the row whose activity detail link was last followed. It does
	 * nothing until such a link has been tapped.
	 */
	public void changeActivityInputLayout(){
		if(curClickPosition >= 0){
			dataList.get(curClickPosition).getActivity().setShowInputView(true);
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Only method that sets mNetController and stateId. It also clears error mode, so the data
	 * rows show again.
	 */
	public void refresh(List<MyReleaseBean> dataList,
			NetControllerV171 mNetController, String stateId) {
		this.dataList = dataList;
		this.mNetController = mNetController;
		if (btnLp == null) {
			btnLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnLp.weight = 1;
		}
		this.stateId = stateId;
		errStr = null;
		errIv = 0;
		notifyDataSetChanged();
	}

	/**
	 * Toggles selection mode and leaves error mode; every visible row is rebound so listeners and
	 * check icons match.
	 */
	public void refresh(boolean editMode) {
		errStr = null;
		errIv = 0;
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	/**
	 * A non-empty errStr makes getCount return 1 and getItemViewType return 1; an empty one keeps
	 * normal rows.
	 */
	public void refresh(String errStr, int errIv, int headerViewHeight) {
		this.errIv = errIv;
		this.errStr = errStr;
		this.headerViewHeight = headerViewHeight;
		notifyDataSetChanged();
	}

	/**
	 * A negative position is ignored. Otherwise the sale price is overwritten locally and shown on
	 * the next bind; it is not sent to the server.
	 */
	public void changePrice(String price, int editPosition) {
		if (editPosition >= 0) {
			dataList.get(editPosition).getGoodsInfo().setSalePrice(price);
			notifyDataSetChanged();
		}
	}

	public void setIAdapterOnClickListener(
			IAdapterOnClickListener iAdapterOnClickListener) {
		this.iAdapterOnClickListener = iAdapterOnClickListener;
	}

	/**
	 * Examples: errStr "x" with 10 rows gives 1; an empty errStr with a null list gives 0; an
	 * empty errStr with 10 rows gives 10.
	 */
	@Override
	public int getCount() {
		return !Util.isEmpty(errStr) ? 1 : (dataList == null ? 0 : dataList
				.size());
	}

	/**
	 * Ignores error mode. With an empty dataList, position 0 in error mode throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public MyReleaseBean getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * Every position gets the same type at a given moment, so recycled views are never reused
	 * between the data layout and the error layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return Util.isEmpty(errStr) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Re-fetches one row by goodsId, orderId and stateId. onNetComplete receives
	 * FLAG_REFRESH_SINGLE_ITEM with the same position and replaces that entry.
	 */
	public void refreshPartItem(boolean isShowLoadingDialog, int position) {
		if (isShowLoadingDialog)
			ViewUtils.showLoadingDialog(context, true);
		String[] keys = mNetController.getStrArr("goodsId", "orderId", "stateId");
		String[] values = mNetController.getStrArr(dataList.get(position).getGoodsInfo().getGoodsId(), dataList.get(position).getOrderId(), stateId);
		mNetController.requestNet(false, "v2/user/goods/publish/list/refresh", keys, values, this, FLAG_REFRESH_SINGLE_ITEM, position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root) {
		ViewHolder holder;
		// Which layout is inflated depends on errStr when the view is created. The view-type split
		// keeps a recycled view matched to the current mode.
		if (convertView == null) {
			if (Util.isEmpty(errStr)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_my_release_v230, root, false);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_err, root, false);
				AbsListView.LayoutParams llp = (AbsListView.LayoutParams) convertView.getLayoutParams();
				// The error row fills the area left below the header. Example: if getHeight gives
				// 1920, dip2px(104) gives 312 and the header is 200, the height is 1920 - 312 - 3
				// - 200 = 1405.
				llp.height = Util.getHeight(context)	- Util.dip2px(context, 64 + 40) - 3	- headerViewHeight;
				convertView.setBackgroundColor(context.getResources().getColor(R.color.c));
				convertView.requestLayout();
			}

			// One holder type serves both layouts. Lookups for ids missing from the inflated
			// layout come back null, and each branch below uses only its own set.
			holder = new ViewHolder();
			holder.pubTimeTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_pubTimeTv);
			holder.buyTimeTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_buyTimeTv);
			holder.orderStateTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_orderStateTv);
			holder.refundStateTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_refundStateTv);
			holder.goodsIv = (ImageView) convertView.findViewById(R.id.item_my_release_v230_goodsIv);
			holder.goodsNameTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_goodsNameTv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_priceTv);
			holder.focusTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_focusaTv);
			holder.visitTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_visitTv);
			holder.btnLayout = (LinearLayout) convertView.findViewById(R.id.item_my_release_v230_btnLayout);
			holder.refundReasonTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_refund_reasonTv);
			holder.refundEmsTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_refund_emsHintTv);
			holder.refundLayout = (RelativeLayout) convertView.findViewById(R.id.item_my_release_v230_refundLayout);
			holder.refundAgBtn = (Button) convertView.findViewById(R.id.item_my_release_v230_refund_agBtn);
			holder.disAgBtn = (Button) convertView.findViewById(R.id.item_my_release_v230_refund_disAgBtn);
			holder.refundResultTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_refund_resultTv);
			holder.refundRequestTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_refund_requestTv);
			holder.refundXsResultTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_refund_xs_resultTv);
			holder.sendBtn = (Button) convertView.findViewById(R.id.item_my_release_v230_sendBtn);
			holder.checkStateIv = (ImageView) convertView.findViewById(R.id.item_my_release_v230_checkStateIv);
			holder.checkStateNameTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_checkStateNameTv);
			holder.checkStateLayout = (LinearLayout) convertView.findViewById(R.id.item_my_release_v230_checkStateLayout);
			holder.goodsLayout = (TableRow) convertView.findViewById(R.id.item_my_release_v230_goodsLayout);
			holder.activityPriceLayout = (LinearLayout) convertView.findViewById(R.id.item_my_release_v230_activityPriceLayout);
			holder.activityInputLayout = (TableRow) convertView.findViewById(R.id.item_my_release_v230_activityInputLayout);
			holder.activityTitleTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_activityTitleTv);
			holder.activitySwithBtn = (ImageButton) convertView.findViewById(R.id.item_my_release_v230_activitySwitchBtn);
			holder.activityInputEt = (EditText) convertView.findViewById(R.id.item_my_release_v230_activityInputEt);
			holder.activityPriceTitleTv = (TextView) convertView.findViewById(R.id.item_my_release_v230_activityPriceTitleTv);
			holder.activityCommitBtn = (Button) convertView.findViewById(R.id.item_my_release_v230_activityCommitBtn);
			holder.checkIv = (ImageView) convertView.findViewById(R.id.item_my_release_v230_checkIv);
			holder.errIv = (ImageView) convertView
					.findViewById(R.id.item_err_img);
			holder.errTv = (TextView) convertView
					.findViewById(R.id.item_err_text);
			holder.errBtn = (Button) convertView.findViewById(R.id.item_err_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (Util.isEmpty(errStr)) {
			// Each part of the row below is set on every bind, because convertView may still hold
			// another row's values.
			final MyReleaseBean bean = dataList.get(position);
			// Goods states 5, 3 and 7 show a review badge instead of the publish time, order
			// state, payment time and refund state texts. Any other state hides the badge.
			if (5 == bean.getGoodsInfo().getState()) {
				holder.checkStateLayout.setVisibility(View.VISIBLE);
				holder.checkStateIv.setImageResource(R.drawable.check_fail_icon);
				holder.checkStateNameTv.setText("审核状态：审核不通过");
			} else if (3 == bean.getGoodsInfo().getState()) {
				holder.checkStateLayout.setVisibility(View.VISIBLE);
				holder.checkStateIv.setImageResource(R.drawable.watting_check_icon);
				holder.checkStateNameTv.setText("审核状态：待审核");
			} else if (7 == bean.getGoodsInfo().getState()) {
				holder.checkStateLayout.setVisibility(View.VISIBLE);
				holder.checkStateIv.setImageResource(R.drawable.check_pass_icon);
				holder.checkStateNameTv.setText("审核状态：已审核通过");
			} else {
				holder.checkStateLayout.setVisibility(View.GONE);
				if (!Util.isEmpty(bean.getGoodsInfo().getPublishTime())) {
					holder.pubTimeTv.setVisibility(View.VISIBLE);
					holder.pubTimeTv.setText("发布时间：" + bean.getGoodsInfo().getPublishTime());
				} else
					holder.pubTimeTv.setVisibility(View.INVISIBLE);
				if (!Util.isEmpty(bean.getStateName())) {
					holder.orderStateTv.setVisibility(View.VISIBLE);
					holder.orderStateTv.setText(bean.getStateName());
				} else
					holder.orderStateTv.setVisibility(View.GONE);
				if (!Util.isEmpty(bean.getPaymentTime())) {
					holder.buyTimeTv.setVisibility(View.VISIBLE);
					holder.buyTimeTv.setText("成交时间：" + bean.getPaymentTime());
				} else
					holder.buyTimeTv.setVisibility(View.INVISIBLE);
				if (!Util.isEmpty(bean.getRefundStateName())) {
					holder.refundStateTv.setVisibility(View.VISIBLE);
					holder.refundStateTv.setText(bean.getRefundStateName());
				} else
					holder.refundStateTv.setVisibility(View.GONE);
			}

			// The image is loaded only when Util.getTagWithImageView returns true; the URL is then
			// stored under home_imageview_tag1 on the view.
			if (Util.getTagWithImageView(holder.goodsIv,
					bean.getGoodsInfo().getGoodsThumb())) {
				ImageLoader.getInstance().displayImage(
						bean.getGoodsInfo().getGoodsThumb(), holder.goodsIv);
				holder.goodsIv.setTag(R.id.home_imageview_tag1, bean
						.getGoodsInfo().getGoodsThumb());
			}
			holder.goodsNameTv.setText(bean.getGoodsInfo()
					.getUsageStateName() + bean.getGoodsInfo().getGoodsName());
			holder.priceTv.setText(bean.getGoodsInfo().getSalePrice());
			holder.visitTv.setText(bean.getGoodsInfo().getBrowseNum() + "");
			holder.focusTv.setText(bean.getGoodsInfo().getFavorNum() + "");

			// In edit mode the goods area gets no listener, so only the row-level click handler
			// acts.
			if (!editMode) {
				holder.goodsLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(isgoodsCanClick) {
							Intent goodsIntent = new Intent(context, GoodsInfoAct.class);
							goodsIntent.putExtra("key_refer", "mypost_list");
							goodsIntent.putExtra("key_product_id", bean.getGoodsInfo().getGoodsId());
							context.startActivity(goodsIntent);
						}
						
					}
				});
			} else
				holder.goodsLayout.setOnClickListener(null);
			// Hidden by default and shown again only when the button list holds a code 26 entry.
			holder.sendBtn.setVisibility(View.GONE);

			if (!Util.isEmpty(bean.getTip())) {
				holder.refundReasonTv.setVisibility(View.VISIBLE);
				holder.refundReasonTv.setText(bean.getTip());
			} else
				holder.refundReasonTv.setVisibility(View.GONE);
			if (!Util.isEmpty(bean.getDeliveryTip())) {
				holder.refundEmsTv.setVisibility(View.VISIBLE);
				holder.refundEmsTv.setText(bean.getDeliveryTip());
			} else
				holder.refundEmsTv.setVisibility(View.GONE);

			// Buttons added on an earlier bind of this recycled view are removed first, so they do
			// not pile up.
			if (holder.btnLayout.getChildCount() > 0)
				holder.btnLayout.removeAllViews();
			for (ButtonBean btnBean : bean.getButton()) {
				// code 26 uses the fixed send button instead of a dynamic one
				if(btnBean.getCode() == 26){
					holder.sendBtn.setVisibility(View.VISIBLE);
					if (!editMode) {
						DynamicButtonClick dbClick = new DynamicButtonClick(btnBean, iAdapterOnClickListener, bean.getOrderId(), position);
						holder.sendBtn.setOnClickListener(dbClick);
					}else{
						holder.sendBtn.setOnClickListener(null);
					}
					continue;
				}
				// Inflated with no parent, so the layout params come only from btnLp.
				LinearLayout btnLayout = (LinearLayout) LayoutInflater.from(
						context).inflate(R.layout.item_button_release, null);
				ImageView iv = (ImageView) btnLayout
						.findViewById(R.id.item_button_release_iv);
				TextView tv = (TextView) btnLayout
						.findViewById(R.id.item_button_release_tv);
				if (btnLp != null)
					btnLayout.setLayoutParams(btnLp);
				DynamicButtonClick dbClick = null;
				tv.setText(btnBean.getName());
				// Codes 21, 23, 24 and 29 pass mNetController and this adapter, which fits their
				// results returning to onNetResult. Codes 22 and 32 go to iAdapterOnClickListener.
				// Code 31 gets only an icon and no handler. Any other code shows its name with no
				// icon and no handler.
				switch (btnBean.getCode()) {
				case 21:
					// A disable value of 1 changes only the icon; a click handler is still
					// attached.
					if(btnBean.getDisable() == 1)
						iv.setImageResource(R.drawable.icon_release_shined);
					else
						iv.setImageResource(R.drawable.icon_release_shine);
					dbClick = new DynamicButtonClick(context, bean.getGoodsInfo().getGoodsId(), btnBean, mNetController, this, position);
					break;
				case 22:
					iv.setImageResource(R.drawable.icon_release_edit);
					dbClick = new DynamicButtonClick(context, bean.getGoodsInfo().getGoodsId(), btnBean, iAdapterOnClickListener, position);
					break;
				case 23:
					iv.setImageResource(R.drawable.icon_release_drawn);
					dbClick = new DynamicButtonClick(context, bean.getGoodsInfo().getGoodsId(), btnBean, mNetController, this, position);
					break;
				case 24:
					iv.setImageResource(R.drawable.icon_release_update);
					dbClick = new DynamicButtonClick(context, bean.getGoodsInfo().getGoodsId(), btnBean, mNetController, this, position);
					break;
				case 25:
					iv.setImageResource(R.drawable.icon_release_chat);
					dbClick = new DynamicButtonClick(context, btnBean, bean.getBuyer(), bean.getGoodsInfo(), 2);
					break;
				case 27:
					iv.setImageResource(R.drawable.icon_release_ems);
					dbClick = new DynamicButtonClick(context, btnBean, bean.getOrderId());
					break;
				case 28:
					iv.setImageResource(R.drawable.icon_release_earm);
					dbClick = new DynamicButtonClick(context, btnBean);
					break;
				case 29:
					iv.setImageResource(R.drawable.icon_release_del);
					dbClick = new DynamicButtonClick(context, bean.getGoodsInfo().getGoodsId(), btnBean, mNetController, this, position, bean.getGoodsInfo().getState(), bean.getOrderId());
					break;
				case 30:
					// The share button is hidden when there is no link URL. It has its own
					// listener instead of a DynamicButtonClick.
					if (bean.getGoodsInfo().getShareInfo() != null &&
					!Util.isEmpty(bean.getGoodsInfo().getShareInfo().getLinkUrl())) {
						btnLayout.setVisibility(View.VISIBLE);
						iv.setImageResource(R.drawable.icon_release_share);
						btnLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Copied at tap time, so the values belong to the tapped row even
								// if the list changes before the image arrives.
								desc = bean.getGoodsInfo().getShareInfo()
										.getDesc();
								title = bean.getGoodsInfo().getShareInfo()
										.getTitle();
								linkUrl = bean.getGoodsInfo().getShareInfo()
										.getLinkUrl();
								// Sharing goes ahead whether or not the image loads: a failed load
								// shares without a thumbnail, and a cancelled load shares nothing.
								ImageLoader.getInstance().loadImage(
										bean.getGoodsInfo().getShareInfo()
												.getPicUrl(),
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {

											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												shared(null, desc, title,
														linkUrl);
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												shared(loadedImage, desc, title,
														linkUrl);
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {

											}
										});
							}
						});
					} else
						btnLayout.setVisibility(View.GONE);
					break;
				case 31:
					iv.setImageResource(R.drawable.icon_release_edit);
					break;
				case 32:
					iv.setImageResource(R.drawable.icon_release_edit);
					dbClick = new DynamicButtonClick(context, bean.getGoodsInfo().getGoodsId(), btnBean, iAdapterOnClickListener, position);
					break;
				}
				// Edit mode removes every dynamic button's listener, the share listener included.
				// Outside edit mode a null dbClick leaves the share listener in place.
				if(!editMode){
					if(dbClick != null)
						btnLayout.setOnClickListener(dbClick);
				}else{
					btnLayout.setOnClickListener(null);
				}
				holder.btnLayout.addView(btnLayout);
			}
			// The activity panel needs a non-null activity with both an id and a title; otherwise
			// it is hidden.
			if(bean.getActivity() != null && !Util.isEmpty(bean.getActivity().getActivityId()) && !Util.isEmpty(bean.getActivity().getTitle())){
				holder.activityPriceLayout.setVisibility(View.VISIBLE);
				// The input row and commit button start hidden; the state branches below show what
				// each case needs.
				holder.activityInputLayout.setVisibility(View.GONE);
				holder.activityCommitBtn.setVisibility(View.GONE);
				// State -1 means a price can still be entered. Any other state shows only the
				// stored activity price.
				if(bean.getActivity().getState() == -1){
					// Final copy so the listeners below can reach this row's views.
					final ViewHolder boundHolder = holder;
					holder.activityCommitBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							try {
								
								// Empty input skips validation and submits "". Example with a sale
								// price of 200: 100 is rejected as below 149, 200 as not below the
								// sale price, and 149 or 150 is sent.
								if((boundHolder.activityInputEt.getText() != null && !Util.isEmpty(boundHolder.activityInputEt.getText().toString()))){
									if(Double.valueOf(boundHolder.activityInputEt.getText().toString()) < 149){
										SToast.showToast(R.string.activity_price_min_warm_txt,context);
										return;
									}else if(Double.valueOf(boundHolder.activityInputEt.getText().toString()) >= Double.valueOf(bean.getGoodsInfo().getSalePrice())){
										SToast.showToast(R.string.activity_price_max_warm_txt,context);
										return;
									}
								}
								// If the input or the sale price is not numeric, Double.valueOf
								// throws before this point; the catch below swallows it, so no
								// dialog shows and no request is sent.
								ViewUtils.showLoadingDialog(context, true);
								String[] keys = mNetController.getStrArr("goodsId", "activityId", "activityPrice");
								String[] values = mNetController.getStrArr(bean.getGoodsInfo().getGoodsId(),
										bean.getActivity().getActivityId(), ((boundHolder.activityInputEt.getText() != null) ? boundHolder.activityInputEt.getText().toString() : ""));
								// FLAG_JOIN_ACTIVITY falls into onNetComplete's generic branch.
								mNetController.requestNet(false, "user/goods/joinActivity", keys, values, MyReleaseAdapterV230.this,
										FLAG_JOIN_ACTIVITY , position);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					});
					holder.activitySwithBtn.setVisibility(View.VISIBLE);
					holder.activitySwithBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// Changes the views directly without notifyDataSetChanged. The bean
							// flag is updated too, so the next bind restores the same state.
							if(bean.getActivity().isShowInputView()){
								bean.getActivity().setShowInputView(false);
								boundHolder.activitySwithBtn.setImageResource(R.drawable.switch_off);
								boundHolder.activityInputLayout.setVisibility(View.GONE);
								boundHolder.activityCommitBtn.setVisibility(View.GONE);
							}else{
								boundHolder.activitySwithBtn.setImageResource(R.drawable.switch_on);
								boundHolder.activityInputLayout.setVisibility(View.VISIBLE);
								boundHolder.activityCommitBtn.setVisibility(View.VISIBLE);
								bean.getActivity().setShowInputView(true);
							}
						}
					});
					holder.activityInputEt.setVisibility(View.VISIBLE);
					holder.activityPriceTitleTv.setVisibility(View.VISIBLE);
					holder.activityPriceTitleTv.setText("活动价：");
					// The starting state comes from the bean, so a scrolled-away row reopens the
					// way the user left it.
					if(bean.getActivity().isShowInputView()){
						holder.activityInputLayout.setVisibility(View.VISIBLE);
						holder.activityCommitBtn.setVisibility(View.VISIBLE);
						holder.activitySwithBtn.setImageResource(R.drawable.switch_on);
					}else{
						holder.activitySwithBtn.setImageResource(R.drawable.switch_off);
						holder.activityCommitBtn.setVisibility(View.GONE);
					}
				}else{
					// Read-only case: the price text shows only when an activity price is present.
					holder.activitySwithBtn.setVisibility(View.GONE);
					holder.activityInputLayout.setVisibility(View.VISIBLE);
					holder.activityInputEt.setVisibility(View.GONE);
					if(!Util.isEmpty(bean.getActivity().getActivityPrice())){
						holder.activityPriceTitleTv.setVisibility(View.VISIBLE);
						holder.activityPriceTitleTv.setText("活动价：¥" + bean.getActivity().getActivityPrice());
					}else{
						holder.activityPriceTitleTv.setVisibility(View.GONE);
					}
				}
				// The title and two spaces come first; the link text is appended after them.
				holder.activityTitleTv.setText(!Util.isEmpty(bean.getActivity().getTitle()) ? bean.getActivity().getTitle() + "  " : "");
				SpannableString spannableString = new SpannableString("查看详情");
				// The span covers all four characters of the appended text.
				spannableString.setSpan(new Clickable(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!Util.isEmpty(bean.getActivity().getH5Url())) {
							Intent nativeWvIntent = AdsUtil.go2NextAct(context,
									Uri.parse(bean.getActivity().getH5Url()));
							if (nativeWvIntent != null) {
								// Recorded only when a screen is actually launched, so
								// changeActivityInputLayout targets the row whose link was
								// followed.
								curClickPosition = position;
								context.startActivity(nativeWvIntent);
							}
						}
					}
				}), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.activityTitleTv.append(spannableString);
				// Without LinkMovementMethod the ClickableSpan gets no taps.
				holder.activityTitleTv.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				holder.activityPriceLayout.setVisibility(View.GONE);
			}
			
			// All refund views are reset because a recycled view may still show them from another
			// row.
			holder.refundLayout.setVisibility(View.GONE);
			holder.refundAgBtn.setVisibility(View.GONE);
			holder.disAgBtn.setVisibility(View.GONE);
			holder.refundRequestTv.setVisibility(View.GONE);
			holder.refundXsResultTv.setVisibility(View.GONE);
			holder.refundResultTv.setVisibility(View.GONE);
			if (bean.getRefundButton() != null
					&& bean.getRefundButton().size() > 0) {
				holder.refundLayout.setVisibility(View.VISIBLE);

				// Code 7 fills the agree button and code 8 the disagree button. Other refund codes
				// are ignored, but the refund area still shows.
				for (ButtonBean refundBtn : bean.getRefundButton()) {
					if (refundBtn.getCode() == 7) {
						holder.refundAgBtn.setVisibility(View.VISIBLE);
						holder.refundAgBtn.setText("同意");
						holder.refundAgBtn
								.setOnClickListener(new DynamicButtonClick(
										context, refundBtn,
										bean.getOrderId(), this, position,
										mNetController));
					} else if (refundBtn.getCode() == 8) {
						holder.disAgBtn.setVisibility(View.VISIBLE);
						holder.disAgBtn.setText("不同意");
						holder.disAgBtn
								.setOnClickListener(new DynamicButtonClick(
										context, refundBtn,
										bean.getOrderId(), this, position,
										mNetController));
					}
				}
			} else {
				holder.refundLayout.setVisibility(View.GONE);
			}

			// A refund state tip shows in refundRequestTv. With both tips, the description goes to
			// refundXsResultTv; with only a description, it goes to refundResultTv.
			if (bean.getRefundStateTip() != null
					&& !bean.getRefundStateTip().equals("")) {
				holder.refundLayout.setVisibility(View.VISIBLE);
				holder.refundRequestTv.setVisibility(View.VISIBLE);
				holder.refundRequestTv.setText(bean.getRefundStateTip());
			}
			if (bean.getRefundDescTip() != null
					&& !bean.getRefundDescTip().equals("")) {
				holder.refundLayout.setVisibility(View.VISIBLE);
				if (bean.getRefundStateTip() != null
						&& !bean.getRefundStateTip().equals("")) {
					holder.refundXsResultTv.setVisibility(View.VISIBLE);
					holder.refundXsResultTv.setText(bean.getRefundDescTip());
				} else {
					holder.refundResultTv.setVisibility(View.VISIBLE);
					holder.refundResultTv.setText(bean.getRefundDescTip());
				}
			}
			// The check icon shows only in edit mode and reflects the bean's selection flag.
			if(!editMode)
				holder.checkIv.setVisibility(View.GONE);
			else{
				holder.checkIv.setVisibility(View.VISIBLE);
				if(bean.isSelected())
					holder.checkIv.setImageResource(R.drawable.xuan);
				else
					holder.checkIv.setImageResource(R.drawable.icon_normal);
			}
			final ViewHolder boundHolder = holder;
			// Set on every bind so the captured position and holder match this row; outside edit
			// mode a tap does nothing.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(editMode)
						handlerCheck(position, boundHolder);
				}
			});
		} else {
			// Error mode: the retry button is always hidden, and only the icon and message are
			// set.
			holder.errBtn.setVisibility(View.GONE);
			holder.errIv.setImageResource(errIv);
			holder.errTv.setText(errStr);
		}
		return convertView;
	}

	/**
	 * Flips the row's selection and updates its icon directly, then scans the list for an
	 * unselected row. Example: with 3 rows and 2 selected, tapping the third reports true.
	 */
	private void handlerCheck(int position, ViewHolder holder) {
		if(dataList.get(position).isSelected()){
			holder.checkIv.setImageResource(R.drawable.icon_normal);
			dataList.get(position).setSelected(false);
		}else{
			holder.checkIv.setImageResource(R.drawable.xuan);
			dataList.get(position).setSelected(true);
		}
		boolean isAllCheck = true;
		for(MyReleaseBean myReleaseBean : dataList){
			if(!myReleaseBean.isSelected()){
				isAllCheck = false;
				break;
			}
		}
		if(iOnSelectListener != null)
			iOnSelectListener.onSelect(isAllCheck);
	}

	/**
	 * View references looked up once per inflated view and then reused on every rebind.
	 */
	class ViewHolder {
		TextView pubTimeTv;
		TextView buyTimeTv;
		TextView orderStateTv;
		TextView refundStateTv;
		ImageView goodsIv;
		TextView goodsNameTv;
		TextView priceTv;
		TextView visitTv;
		TextView focusTv;
		LinearLayout btnLayout;
		TextView refundReasonTv;
		TextView refundEmsTv;
		RelativeLayout refundLayout;
		Button refundAgBtn;
		Button disAgBtn;
		TextView refundResultTv;
		TextView refundRequestTv;
		TextView refundXsResultTv;
		Button sendBtn;
		TextView checkStateNameTv;
		ImageView checkStateIv;
		LinearLayout checkStateLayout;
		TableRow goodsLayout;
		LinearLayout activityPriceLayout;
		TableRow activityInputLayout;
		ImageButton activitySwithBtn;
		TextView activityTitleTv;
		EditText activityInputEt;
		TextView activityPriceTitleTv;
		Button activityCommitBtn;
		ImageView checkIv;
		ImageView errIv;
		TextView errTv;
		Button errBtn;
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag, int position) {
		if (flag == FLAG_REFRESH_SINGLE_ITEM) {
			if (baseBean.getCode() == 0
					|| baseBean.getCode() == 101) {
				isSucc = true;
				if (baseBean.getCode() == 0) {
					MyReleaseItemInfoBean mriiBean = (MyReleaseItemInfoBean) NetControllerV171
							.parseJsonToObj(baseBean.getData(),
									MyReleaseItemInfoBean.class);
					if (mriiBean != null)
						refreshBean = mriiBean.getResult();
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		} else {
			if (baseBean.getCode() == 0)
				isSucc = true;
			else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		}
	}

	@Override
	public void onNetComplete(int flag, int position) {
		if (flag == FLAG_REFRESH_SINGLE_ITEM) {
			ViewUtils.dismissLoadingDialog(context);
			if (isSucc) {
				if (refreshBean != null) {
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
				// Removing shifts later rows down by one, so positions captured by listeners on
				// visible rows are stale until the rebind.
				dataList.remove(position);
				notifyDataSetChanged();
			} else {
				SToast.showToast(errMsg, context);
			}
		} else if (flag == 7) {
			((MyReleaseActV230) context).getVp().setCurrentItem(4, false);
			try{
				((DealingFragV230) ((MyReleaseActV230) context).getFragList()
						.get(2)).geDealingPullToRefreshListView().setRefreshing(true);
				((RefundFragV230) ((MyReleaseActV230) context).getFragList().get(4)).geRefundPullToRefreshListView().setRefreshing(true);
			}catch(ClassCastException e){
				e.printStackTrace();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		} else {
			// On success the loading dialog stays open during refreshPartItem(false, ...), and the
			// single-row branch dismisses it later.
			if (isSucc) {
				if (flag == 23) {
					if (iOnClickListener != null)
						iOnClickListener.onClick(null, null, position);
				} else
					refreshPartItem(false, position);
			} else {
				ViewUtils.dismissLoadingDialog(context);
				SToast.showToast(errMsg, context);
			}
		}
		// Reset so the next request's outcome does not inherit this one's state.
		isSucc = false;
		errMsg = null;
	}

	/**
	 * Shows the share dialog only when CommonUtils.regWxApi succeeds, and otherwise shows a toast.
	 * The cast requires context to be an Activity; a finishing Activity gets no dialog.
	 */
	private void shared(Bitmap thumbnail, String shareDesc, String shareTitle,
			String linkUrl) {
		if (CommonUtils.regWxApi(context)) {
			if (!((Activity) context).isFinishing()) {
				shareDialog = Util.showWechatSharedDialog(context, thumbnail,
						shareTitle, shareDesc, linkUrl);
			}
		} else {
			SToast.showToast("您未安装微信，暂时无法分享", context);
		}
	}

	/**
	 * Also closes any open loading dialog. Calling it before any share dialog has been shown is
	 * harmless.
	 */
	public void dismissShareDialog() {
		ViewUtils.dismissLoadingDialog(context);
		if (shareDialog != null)
			shareDialog.dismiss();
	}
}

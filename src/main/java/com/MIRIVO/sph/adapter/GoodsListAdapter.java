/*
 * Binds goods into a two-column list, where each row shows two GoodsInfoBean items, so n items
 * need n / 2 rows rounded up. The plain dataList rows come first. When bfdData is non-empty, one
 * title row and then the bfd rows follow. A failed load instead shrinks the list to a single error
 * row. The refresh methods, loadMore and addItem swap or extend the data and call
 * notifyDataSetChanged, after which getCount recomputes the row split that getItemViewType and
 * getView read. handlerView fills one row from either source and wires clicks to the detail
 * screens, while handleFavor toggles a like on the server, in the bean and in the row, then
 * broadcasts the change.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.WareDetailActivity;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.fragment.BaseFragment;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.baifendian.mobile.BfdAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 页面列表adapter
 */
public class GoodsListAdapter extends FatherBaseAdapter
{
	/** 普通数据源 */
	protected List<GoodsInfoBean> dataList;
	
	/** 百分点数据源*/
	private List<GoodsInfoBean> bfdData;
	
	/** 百分点标识key*/
	private String recId;
	
	/** 上下文 */
	protected Context context;
	
	/** 引导类型 */
	private String refer;
	
	public void setFrag(BaseFragment frag) {
		this.frag = frag;
	}

	/**
	 * Only used to name the page in favorite tracking; when it is null, the Context's class is
	 * used instead.
	 */
	private BaseFragment frag;

	/** 加载失败图标 */
	private int errIvRes;
	/** 加载失败提示语 */
	private String errMsg;
	/** 是否加载成功 */
	private boolean isSucc;
	/** 加载失败时图标和文字部分的高度 */
	private int height;
	
	/**
	 * Sent as the screen_name value of the pickweek event fired when a feedback-eligible item is
	 * opened.
	 */
	private String scRefer;
	
	/** 普通商品长度 */
	private int goodsLength;
	
	/** 瀑布流长度 */
	private int bfdGoodsLength;
	
	/** 百分点猜你喜欢个数(不算title) */
	private int likeBfdLength;
	
	public IOnClickListener getClickListener()
	{
		return clickListener;
	}
	
	public void setClickListener(IOnClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	/**
	 * Receives clicks on the error row, called with the row view, null and 0; no call is made when
	 * it is unset.
	 */
	private IOnClickListener clickListener;
	
	/**
	 * Starts in success mode with no recId and no bfdData, so clicks send no feedback and no bfd
	 * rows appear until refreshBfdData supplies them.
	 */
	public GoodsListAdapter(Context context, List<GoodsInfoBean> dataList, String refer)
	{
		this.context = context;
		this.dataList = dataList;
		this.refer = refer;
		this.recId = null;
		this.isSucc = true;
	}

	/** 刷新 */
	public void refresh(List<GoodsInfoBean> dataList)
	{
		// Replaces the plain goods and leaves error mode; recId is cleared so plain rows stop
		// sending feedback, but bfdData is kept, so a bfd section set earlier still shows.
		this.dataList = dataList;
		this.isSucc = true;
		this.recId = null;
		notifyDataSetChanged();
	}
	
	/** 带百分点数据刷新 */
	public void refreshBfdData(List<GoodsInfoBean> bfdData, String recId, List<GoodsInfoBean> dataList, String scRefer)
	{
		// Sets both sources at once; likeBfdLength is only recomputed under the condition below,
		// otherwise it keeps its last value.
		this.bfdData = bfdData;
		this.recId = recId;
		this.dataList = dataList;
		this.isSucc = true;
		this.scRefer = scRefer;
		// 只有bfdData为空recId不为空的时候，才需要统计猜你喜欢个数
		if (Util.isEmpty(bfdData) && !Util.isEmpty(recId))
		{
			// Counts rows, not items: 7 items give 7 / 2 + 1 = 4, so handlerView sends feedback
			// for clicks in rows 0 to 3.
			likeBfdLength = Util.isEmpty(dataList) || dataList == null ? 0
					: dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
		}
		notifyDataSetChanged();
	}
	
	/** 刷新 */
	public void refresh(boolean isSucc, String errMsg, int errIvRes, int height)
	{
		// Error mode: getCount returns 1 and getView draws the error layout with errMsg and
		// errIvRes; the data lists are left as they are, so calling a data refresh later restores
		// the rows.
		this.isSucc = isSucc;
		this.errMsg = errMsg;
		this.errIvRes = errIvRes;
		this.height = height;
		this.recId = null;
		notifyDataSetChanged();
	}
	
	/** 加载更多 */
	public void loadMore(List<GoodsInfoBean> dataList)
	{
		// When a list is already held, the new items are appended into that same object, so the
		// list the caller passed earlier grows too.
		if (this.dataList == null)
		{
			this.dataList = dataList;
		}
		else
		{
			this.dataList.addAll(dataList);
		}
		notifyDataSetChanged();
	}
	
	/**外部 add*/
	public void addItem(List<GoodsInfoBean> list){
		// A null list is ignored; a missing dataList is created first so the items can be
		// appended.
		if(list!=null){
			if(dataList==null){
				dataList=new ArrayList<>();
			}
			dataList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/* 刷新某个item，先判断position是否越界 */
	public void RefreshByPosition(int position,GoodsInfoBean dataBean){
		// position is an item index in dataList, not a row index, and indexes past the end are
		// ignored; removing then inserting at the same index keeps the order.
		if(dataList.size()>position){
			dataList.remove(position);
			dataList.add(position, dataBean);
			notifyDataSetChanged();
		}
	}

	/**
	 * Also caches goodsLength and bfdGoodsLength, which getItemViewType and getView read, so those
	 * see the split from the latest getCount call. Example: 5 plain items give 3 rows and 4 bfd
	 * items give 2 rows plus a title, a total of 6, with the title at position 3.
	 */
	@Override
	public int getCount()
	{
		if (!isSucc)
		{
			return 1; //异常项，只需要一项
		}
		// 普通商品个数
		goodsLength = dataList == null ? 0
				: dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
		// 瀑布流个数
		bfdGoodsLength = bfdData == null ? 0
				: bfdData.size() % 2 == 0 ? bfdData.size() / 2 : bfdData.size() / 2 + 1;
		// 若有瀑布流，head标题+瀑布流个数
		if (bfdGoodsLength != 0)
		{
			// The extra row is the bfd title, placed at index goodsLength.
			bfdGoodsLength += 1;
		}
		return goodsLength + bfdGoodsLength;
	}

	@Override
	public GoodsInfoBean getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public int getViewTypeCount()
	{
		// The error row, the bfd title and goods rows each get their own type, so the list never
		// hands a recycled view of one layout to another.
		return 3;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Type 0 is the error row, 1 the bfd title at index goodsLength and 2 every goods row; the
		// title exists only when bfdData is non-empty, matching getCount.
		return isSucc ? (!Util.isEmpty(bfdData) && position == goodsLength ? 1 : 2) : 0;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// 若是百分点瀑布流头部title，加载头部title布局
		if (isSucc && !Util.isEmpty(bfdData) && position == goodsLength)
		{
			// The title view is inflated fresh each time and has no holder, so the recycled view
			// passed in is ignored.
			view = LayoutInflater.from(context).inflate(R.layout.layout_bfd_title, parent, false);
			return view;
		}
		final ViewHolder holder;
		// Views are built once per recycled slot; later binds reuse the holder stored in the tag.
		if (view == null)
		{
			holder = new ViewHolder();
			if (isSucc)
			{
				view = LayoutInflater.from(context).inflate(R.layout.item_secondhand_child, parent, false);
			}
			else
			{
				view = LayoutInflater.from(context).inflate(R.layout.item_err, parent, false);
				// A height of 0 keeps the height from the layout file.
				if (height != 0)
				{
					AbsListView.LayoutParams alp = (AbsListView.LayoutParams) view.getLayoutParams();
					alp.height = height;
				}
				// The whole error row is clickable and forwards to clickListener, since the
				// layout's own button is hidden below.
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if (clickListener != null) {
							clickListener.onClick(view, null, 0);
						}
					}
				});
			}
			if (isSucc)
			{
				holder.leftLayout = (LinearLayout) view.findViewById(R.id.item_second_child_leftLayout);
				holder.leftImg = (ImageView) view.findViewById(R.id.item_second_child_leftImg);
				holder.leftCusLayout = (LinearLayout) view.findViewById(R.id.item_second_child_leftCusLayout);
				holder.leftSoldStateTv = (TextView) view.findViewById(R.id.item_second_child_leftSoldStateIv);
				holder.leftQualityTv = (TextView) view.findViewById(R.id.item_second_child_leftQualityTv);
				holder.leftTimeTv = (TextView) view.findViewById(R.id.item_second_child_leftTimeTv);
				holder.leftGoodsNameTv = (TextView) view.findViewById(R.id.item_second_child_leftGoodNameTv);
				holder.leftSalesPriceTv = (TextView) view.findViewById(R.id.item_second_child_leftSalesPriceTv);
				holder.leftLikeBtn = (ImageButton) view.findViewById(R.id.item_second_child_leftLikeIv);
				holder.leftGiveTv = (TextView) view.findViewById(R.id.item_second_child_leftGiveTv);
				holder.leftSymbolTv = (TextView) view.findViewById(R.id.item_second_child_leftSymbol);
				holder.leftActivityFlagTv = (TextView) view.findViewById(R.id.item_second_child_leftActivityFlagTv);
				holder.leftBuySalesPriceTv = (TextView) view.findViewById(R.id.item_second_child_leftBuyPriceTv);
				holder.leftDisCountTv = (TextView) view.findViewById(R.id.item_second_child_leftDisCountTv);
				holder.leftGlovesTagTv = (TextView) view.findViewById(R.id.item_second_child_leftGlovesTagTv);
				holder.leftCashOnDeliveryTagTv = (TextView) view
						.findViewById(R.id.item_second_child_leftCashOnDeliveryTagTv);

				holder.rightLayout = (LinearLayout) view.findViewById(R.id.item_second_child_rightLayout);
				holder.rightImg = (ImageView) view.findViewById(R.id.item_second_child_rightImg);
				holder.rightCusLayout = (LinearLayout) view.findViewById(R.id.item_second_child_rightCusLayout);
				holder.rightSoldStateTv = (TextView) view.findViewById(R.id.item_second_child_rightSoldStateIv);
				holder.rightQualityTv = (TextView) view.findViewById(R.id.item_second_child_rightQualityTv);
				holder.rightTimeTv = (TextView) view.findViewById(R.id.item_second_child_rightTimeTv);
				holder.rightGoodsNameTv = (TextView) view.findViewById(R.id.item_second_child_rightGoodNameTv);
				holder.rightSalesPriceTv = (TextView) view.findViewById(R.id.item_second_child_rightSalesPriceTv);
				holder.rightLikeBtn = (ImageButton) view.findViewById(R.id.item_second_child_rightLikeIv);
				holder.rightGiveTv = (TextView) view.findViewById(R.id.item_second_child_rightGiveTv);
				holder.rightSymbolTv = (TextView) view.findViewById(R.id.item_second_child_rightSymbol);
				holder.rightActivityFlagTv = (TextView) view.findViewById(R.id.item_second_child_rightActivityFlagTv);
				holder.rightBuySalesPriceTv = (TextView) view.findViewById(R.id.item_second_child_rightBuyPriceTv);
				holder.rightDisCountTv = (TextView) view.findViewById(R.id.item_second_child_rightDisCountTv);
				holder.rightGlovesTagTv = (TextView) view.findViewById(R.id.item_second_child_rightGlovesTagTv);
				holder.rightCashOnDeliveryTagTv = (TextView) view
						.findViewById(R.id.item_second_child_rightCashOnDeliveryTagTv);

				// Draws the purchase price struck through; ANTI_ALIAS_FLAG is included because
				// setFlags replaces every flag on the paint.
				holder.leftBuySalesPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.rightBuySalesPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

				// Each image becomes a square of half the screen width minus 22dp, and both images
				// share this one LayoutParams object. Example: on a 1080px screen where 22dp is
				// 66px, the side is (1080 - 66) / 2 = 507px.
				FrameLayout.LayoutParams imgLp = (FrameLayout.LayoutParams) holder.rightImg.getLayoutParams();
				imgLp.width = (Util.getwidth(context) - Util.dip2px(context, 22)) / 2;
				imgLp.height = imgLp.width;
				holder.rightImg.setLayoutParams(imgLp);
				holder.leftImg.setLayoutParams(imgLp);
				// 解决中间间隙进行背景色填充
				holder.rightImg.setPadding(1, 1, 1, 1);
				holder.leftImg.setPadding(1, 1, 1, 1);
			}
			else
			{
				holder.errIv = (ImageView) view.findViewById(R.id.item_err_img);
				holder.errTv = (TextView) view.findViewById(R.id.item_err_text);
				// The error layout's button is hidden; retries go through the whole-row click
				// listener instead.
				view.findViewById(R.id.item_err_btn).setVisibility(View.GONE);
			}
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		if (isSucc)
		{
			// Positions after the title map to bfd rows counted from 0: with goodsLength 3,
			// position 4 binds bfd row 0. Position goodsLength itself is the title, handled above.
			if (position > goodsLength)
			{
				handlerView(holder, position - goodsLength - 1, bfdData, true);
			}
			else
			{
				handlerView(holder, position, dataList, false);
			}
			
		}
		else
		{
			// An icon resource of 0 hides the icon and leaves only errMsg.
			if (errIvRes != 0)
			{
				holder.errIv.setVisibility(View.VISIBLE);
				holder.errIv.setImageResource(errIvRes);
			}
			else
			{
				holder.errIv.setVisibility(View.GONE);
			}
			holder.errTv.setText(errMsg);
		}
		return view;
	}
	
	/**
	 * 
	 * @param holder
	 * @param position
	 * @param data		数据源
	 * @param isBfdData	是否是百分点瀑布流
	 */
	private void handlerView(final ViewHolder holder, final int position, List<GoodsInfoBean> data, final boolean isBfdData)
	{
		// position is a row index: row r shows items 2r and 2r+1 of data, so with 5 items row 2
		// shows item 4 and hides the right half. Views are reset on each bind because a recycled
		// row still holds the previous goods' state.
		final GoodsInfoBean leftBean = data.get(position * 2);

		// The thumbnail URL is kept as the image tag, so rebinding the same goods skips reloading
		// its image.
		if (holder.leftImg.getTag() == null
				|| !((String) holder.leftImg.getTag()).equals(leftBean.getGoodsThumb()))
		{
			holder.leftImg.setTag(leftBean.getGoodsThumb());
			imageLoader.displayImage(leftBean.getGoodsThumb(), holder.leftImg);
		}
		// The listener is replaced on every bind so that it captures this row's bean and position.
		holder.leftLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 如果是瀑布流 或者 有recid 需要反馈
				if (isBfdData || position < likeBfdLength && !Util.isEmpty(recId))
				{
					// 带recId跳转到详情页面时需要反馈百分点
					HashMap<String, String> params = new HashMap<String, String>();
					// Because && binds before ||, bfd items always send feedback, while plain
					// items send it only when their row index is below likeBfdLength and a recId
					// is set; the feedback carries the user's uid.
					params.put("uid", Util.getBfdUid(context));
					BfdAgent.onFeedback(context, recId, leftBean.getGoodsId(), params);
					
					ScUtil.scTrackV2("pickweek",
							ScUtil.getValues("screen_name", "commodityid"),
							ScUtil.getValues(scRefer, leftBean.getGoodsId()));
				}
				Intent intent;
				// A bizType above 200 opens WareDetailActivity with only the goods id; any other
				// bizType opens GoodsInfoAct, which also receives refer.
				if (leftBean.getBizType() > 200)
				{
					intent = new Intent(context, WareDetailActivity.class);
					intent.putExtra("key_product_id", leftBean.getGoodsId());
				}
				else
				{
					intent = new Intent(context, GoodsInfoAct.class);
					intent.putExtra("key_refer", refer);
					intent.putExtra("key_product_id", leftBean.getGoodsId());
				}
				context.startActivity(intent);
			}
		});
		// 商品变化时先清空cus布局中的所有view
		if (holder.leftCusLayout.getTag() == null
				|| !((String) holder.leftCusLayout.getTag()).equals(leftBean.getGoodsId()))
		{
			// Tagging the badge row with the goods id stops it being rebuilt on every bind for the
			// same goods. It starts INVISIBLE, keeping its space, and becomes visible when corner
			// or customer tags exist; corner tags are added before customer tags.
			holder.leftCusLayout.removeAllViews();
			holder.leftCusLayout.setTag(leftBean.getGoodsId());
			holder.leftCusLayout.setVisibility(View.INVISIBLE);
			if (!Util.isEmpty(leftBean.getCornerTags()))
			{
				holder.leftCusLayout.setVisibility(View.VISIBLE);
				// Each badge is 33dp square with 3dp of right padding as spacing, and the same
				// LayoutParams is shared by all badges in the loop.
				LinearLayout.LayoutParams cusLp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
				for (String url : leftBean.getCornerTags())
				{
					ImageView leftcusImg = new ImageView(context);
					leftcusImg.setLayoutParams(cusLp);
					leftcusImg.setBackground(null);
					leftcusImg.setPadding(0, 0, Util.dip2px(context, 3), 0);
					imageLoader.displayImage(url, leftcusImg);
					holder.leftCusLayout.addView(leftcusImg);
				}
			}
			if (!Util.isEmpty(leftBean.getCustomerTags()))
			{
				holder.leftCusLayout.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams cusLp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
				for (String url : leftBean.getCustomerTags())
				{
					ImageView leftcusImg = new ImageView(context);
					leftcusImg.setLayoutParams(cusLp);
					leftcusImg.setBackground(null);
					leftcusImg.setPadding(0, 0, Util.dip2px(context, 3), 0);
					imageLoader.displayImage(url, leftcusImg);
					holder.leftCusLayout.addView(leftcusImg);
				}
			}
		}
		// 成色
		holder.leftQualityTv.setText(leftBean.getUsageStateName());
		holder.leftTimeTv.setText(leftBean.getBrushDesc());
		holder.leftGoodsNameTv.setText(leftBean.getBrandName());
		// Goods state picks the price area: 100 and 2 replace the price text with a status word
		// shown on the image too, 8 keeps the prices under an overlay, and any other state gets
		// the normal price and activity styling.
		if (leftBean.getGoodsState() == 100)
		{
			holder.leftSymbolTv.setVisibility(View.GONE);
			holder.leftActivityFlagTv.setVisibility(View.GONE);
			holder.leftBuySalesPriceTv.setVisibility(View.GONE);
			holder.leftDisCountTv.setVisibility(View.GONE);
			holder.leftSalesPriceTv.setText("售罄");
			holder.leftSoldStateTv.setVisibility(View.VISIBLE);
			holder.leftSoldStateTv.setText("售罄");
		}
		else if(leftBean.getGoodsState() == 8)
		{
			// Unlike states 100 and 2, state 8 keeps the sale and purchase prices visible under
			// the 已下架 overlay.
			holder.leftSoldStateTv.setVisibility(View.VISIBLE);
			holder.leftSoldStateTv.setText("已下架");
			holder.leftSymbolTv.setVisibility(View.VISIBLE);
			holder.leftActivityFlagTv.setVisibility(View.GONE);
			holder.leftDisCountTv.setVisibility(View.VISIBLE);
			holder.leftSalesPriceTv.setText(leftBean.getSalePrice());
			if (!Util.isEmpty(leftBean.getPurchasePrice()))
			{
				holder.leftBuySalesPriceTv.setVisibility(View.VISIBLE);
				// 进货价
				holder.leftBuySalesPriceTv.setText("¥" + leftBean.getPurchasePrice());
			}
			else
			{
				holder.leftBuySalesPriceTv.setVisibility(View.INVISIBLE);
			}
			holder.leftDisCountTv.setText(leftBean.getDiscount());
		}
		else if (leftBean.getGoodsState() == 2)
		{
			holder.leftSymbolTv.setVisibility(View.GONE);
			holder.leftActivityFlagTv.setVisibility(View.GONE);
			holder.leftBuySalesPriceTv.setVisibility(View.GONE);
			holder.leftDisCountTv.setVisibility(View.GONE);
			holder.leftSalesPriceTv.setText("锁定中");
			holder.leftSoldStateTv.setVisibility(View.VISIBLE);
			holder.leftSoldStateTv.setText("锁定中");
		}
		else
		{
			holder.leftSymbolTv.setVisibility(View.VISIBLE);
			holder.leftDisCountTv.setVisibility(View.VISIBLE);
			holder.leftSalesPriceTv.setText(leftBean.getSalePrice());
			if (!Util.isEmpty(leftBean.getPurchasePrice()))
			{
				holder.leftBuySalesPriceTv.setVisibility(View.VISIBLE);
				// 进货价
				holder.leftBuySalesPriceTv.setText("¥" + leftBean.getPurchasePrice());
			}
			else
			{
				holder.leftBuySalesPriceTv.setVisibility(View.INVISIBLE);
			}
			// The discount text is still set, but the view is hidden again after this chain for
			// every state.
			holder.leftDisCountTv.setText(leftBean.getDiscount());
			holder.leftSoldStateTv.setVisibility(View.INVISIBLE);
			// 活动商品特殊处理
			if (leftBean.getActivityType() == 1001 || leftBean.getActivityType() == 20
					|| leftBean.getActivityType() == 1000 || !Util.isEmpty(leftBean.getActivityTypeName()))
			{
				// The listed activity types, or any goods with an activity name, get the R.color.b
				// price and the activity label in place of the discount; the else branch resets
				// the price to black because a recycled row may still carry the activity color.
				holder.leftSymbolTv.setTextColor(context.getResources().getColor(R.color.b));
				holder.leftSalesPriceTv.setTextColor(context.getResources().getColor(R.color.b));
				holder.leftActivityFlagTv.setText(leftBean.getActivityTypeName());
				holder.leftActivityFlagTv.setVisibility(View.VISIBLE);
				holder.leftDisCountTv.setVisibility(View.GONE);

			}
			else
			{
				holder.leftSymbolTv.setTextColor(context.getResources().getColor(R.color.black));
				holder.leftSalesPriceTv.setTextColor(context.getResources().getColor(R.color.black));
				holder.leftActivityFlagTv.setVisibility(View.GONE);
			}

		}
		// 隐藏折扣
		holder.leftDisCountTv.setVisibility(View.GONE);
		// The heart is set from the favor string on every bind, so a recycled row does not keep
		// the previous goods' icon.
		if (CommonUtils.isLike(leftBean.getFavor()))
		{
			holder.leftLikeBtn.setImageResource(R.drawable.list_icon_like_h);
		}
		else
		{
			holder.leftLikeBtn.setImageResource(R.drawable.list_icon_like_n);
		}
		// handleFavor receives the holder and the side so it can update this row's icon without a
		// rebind.
		holder.leftLikeBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				handleFavor(holder, context, leftBean, true);
			}
		});
		// Gift types 1 and 2 show the give tag, and any other value hides it.
		if (leftBean.getGiftType() == 1 || leftBean.getGiftType() == 2)
		{
			holder.leftGiveTv.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.leftGiveTv.setVisibility(View.GONE);
		}

		// 手套标志
		if (leftBean.getBizType() == 10)
		{
			// bizType 10 and 20 both show this tag; every other bizType, including those above
			// 200, hides it.
			holder.leftGlovesTagTv.setVisibility(View.VISIBLE);

		}
		else if (leftBean.getBizType() == 20)
		{
			holder.leftGlovesTagTv.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.leftGlovesTagTv.setVisibility(View.GONE);
		}
		// 货到付款
		if (leftBean.getCashOnDelivery() == 1)
		{
			// Only a cashOnDelivery value of 1 shows the tag.
			holder.leftCashOnDeliveryTagTv.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.leftCashOnDeliveryTagTv.setVisibility(View.GONE);
		}

		// The right half is bound only when data holds item 2r+1; otherwise it is made INVISIBLE
		// rather than GONE, so it still takes up its space.
		if(data.size()>(position*2+1)){
			holder.rightLayout.setVisibility(View.VISIBLE);
			final GoodsInfoBean rightBean = data.get(position * 2 + 1);
			// The right half repeats the left half's binding with rightBean, so a change to one
			// side must be copied to the other.
			holder.rightLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 如果是瀑布流 或者 有recid 需要反馈
					if (isBfdData || position < likeBfdLength && !Util.isEmpty(recId))
					{
						// 带recId跳转到详情页面时需要反馈百分点
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("uid", Util.getBfdUid(context));
						BfdAgent.onFeedback(context, recId, rightBean.getGoodsId(), params);
						
						ScUtil.scTrackV2("pickweek",
								ScUtil.getValues("screen_name", "commodityid"),
								ScUtil.getValues(scRefer, rightBean.getGoodsId()));
					}
					Intent intent;
					if (rightBean.getBizType() > 200)
					{
						intent = new Intent(context, WareDetailActivity.class);
						intent.putExtra("key_product_id", rightBean.getGoodsId());
					}
					else
					{
						intent = new Intent(context, GoodsInfoAct.class);
						intent.putExtra("key_refer", refer);
						intent.putExtra("key_product_id", rightBean.getGoodsId());
					}
					context.startActivity(intent);
				}
			});
			if (holder.rightImg.getTag() == null
					|| !((String) holder.rightImg.getTag()).equals(rightBean.getGoodsThumb()))
			{
				holder.rightImg.setTag(rightBean.getGoodsThumb());
				imageLoader.displayImage(rightBean.getGoodsThumb(), holder.rightImg);
			}

			// 商品变化时先清空cus布局中的所有view
			if (holder.rightCusLayout.getTag() == null
					|| !((String) holder.rightCusLayout.getTag()).equals(rightBean.getGoodsId()))
			{
				holder.rightCusLayout.removeAllViews();
				holder.rightCusLayout.setTag(rightBean.getGoodsId());
				holder.rightCusLayout.setVisibility(View.INVISIBLE);
				if (!Util.isEmpty(rightBean.getCornerTags()))
				{
					holder.rightCusLayout.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams cusLp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
					for (String url : rightBean.getCornerTags())
					{
						ImageView rightcusImg = new ImageView(context);
						rightcusImg.setLayoutParams(cusLp);
						rightcusImg.setBackground(null);
						rightcusImg.setPadding(0, 0, Util.dip2px(context, 3), 0);
						imageLoader.displayImage(url, rightcusImg);
						holder.rightCusLayout.addView(rightcusImg);
					}
				}
				if (!Util.isEmpty(rightBean.getCustomerTags()))
				{
					holder.rightCusLayout.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams cusLp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
					for (String url : rightBean.getCustomerTags())
					{
						ImageView rightcusImg = new ImageView(context);
						rightcusImg.setLayoutParams(cusLp);
						rightcusImg.setBackground(null);
						rightcusImg.setPadding(0, 0, Util.dip2px(context, 3), 0);
						imageLoader.displayImage(url, rightcusImg);
						holder.rightCusLayout.addView(rightcusImg);
					}
				}
			}

			holder.rightQualityTv.setText(rightBean.getUsageStateName());
			holder.rightTimeTv.setText(rightBean.getBrushDesc());
			holder.rightGoodsNameTv.setText(rightBean.getBrandName());
			if (rightBean.getGoodsState() == 100)
			{
				holder.rightSymbolTv.setVisibility(View.GONE);
				holder.rightActivityFlagTv.setVisibility(View.GONE);
				holder.rightBuySalesPriceTv.setVisibility(View.GONE);
				holder.rightDisCountTv.setVisibility(View.GONE);
				holder.rightSalesPriceTv.setText("售罄");
				holder.rightSoldStateTv.setVisibility(View.VISIBLE);
				holder.rightSoldStateTv.setText("售罄");
			}
			else if(rightBean.getGoodsState()==8)
			{
				holder.rightSoldStateTv.setVisibility(View.VISIBLE);
				holder.rightSoldStateTv.setText("已下架");
				holder.rightSymbolTv.setVisibility(View.VISIBLE);
				holder.rightActivityFlagTv.setVisibility(View.GONE);
				holder.rightDisCountTv.setVisibility(View.VISIBLE);
				holder.rightSalesPriceTv.setText(rightBean.getSalePrice());
				if (!Util.isEmpty(rightBean.getPurchasePrice()))
				{
					holder.rightBuySalesPriceTv.setVisibility(View.VISIBLE);
					// 进货价
					holder.rightBuySalesPriceTv.setText("¥" + rightBean.getPurchasePrice());
				}
				else
				{
					holder.rightBuySalesPriceTv.setVisibility(View.INVISIBLE);
				}
				holder.rightDisCountTv.setText(rightBean.getDiscount());
			}
			else if (rightBean.getGoodsState() == 2)
			{
				holder.rightSymbolTv.setVisibility(View.GONE);
				holder.rightActivityFlagTv.setVisibility(View.GONE);
				holder.rightBuySalesPriceTv.setVisibility(View.GONE);
				holder.rightDisCountTv.setVisibility(View.GONE);
				holder.rightSalesPriceTv.setText("锁定中");
				holder.rightSoldStateTv.setVisibility(View.VISIBLE);
				holder.rightSoldStateTv.setText("锁定中");
			}
			else
			{
				holder.rightSymbolTv.setVisibility(View.VISIBLE);
				holder.rightDisCountTv.setVisibility(View.VISIBLE);
				holder.rightSalesPriceTv.setText(rightBean.getSalePrice());
				if (!Util.isEmpty(rightBean.getPurchasePrice()))
				{
					holder.rightBuySalesPriceTv.setVisibility(View.VISIBLE);
					// 进货价
					holder.rightBuySalesPriceTv.setText("\u00A5" + rightBean.getPurchasePrice());
				}
				else
				{
					holder.rightBuySalesPriceTv.setVisibility(View.INVISIBLE);
				}
				holder.rightDisCountTv.setText(rightBean.getDiscount());
				holder.rightSoldStateTv.setVisibility(View.INVISIBLE);
				// 活动商品特殊处理
				if (rightBean.getActivityType() == 1001 || rightBean.getActivityType() == 20
						|| rightBean.getActivityType() == 1000 || !Util.isEmpty(rightBean.getActivityTypeName()))
				{
					holder.rightSymbolTv.setTextColor(context.getResources().getColor(R.color.b));
					holder.rightSalesPriceTv.setTextColor(context.getResources().getColor(R.color.b));
					holder.rightActivityFlagTv.setText(rightBean.getActivityTypeName());
					holder.rightActivityFlagTv.setVisibility(View.VISIBLE);
					holder.rightDisCountTv.setVisibility(View.GONE);

				}
				else
				{
					holder.rightSymbolTv.setTextColor(context.getResources().getColor(R.color.black));
					holder.rightSalesPriceTv.setTextColor(context.getResources().getColor(R.color.black));
					holder.rightActivityFlagTv.setVisibility(View.GONE);
				}

			}
			// 隐藏折扣
			holder.rightDisCountTv.setVisibility(View.GONE);
			if (CommonUtils.isLike(rightBean.getFavor()))
			{
				holder.rightLikeBtn.setImageResource(R.drawable.list_icon_like_h);
			}
			else
			{
				holder.rightLikeBtn.setImageResource(R.drawable.list_icon_like_n);
			}
			holder.rightLikeBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					handleFavor(holder, context, rightBean, false);
				}
			});
			if (rightBean.getGiftType() == 1 || rightBean.getGiftType() == 2)
			{
				holder.rightGiveTv.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.rightGiveTv.setVisibility(View.GONE);
			}
			// 手套标志
			if (rightBean.getBizType() == 10)
			{
				holder.rightGlovesTagTv.setVisibility(View.VISIBLE);
				
			}
			else if (rightBean.getBizType() == 20)
			{
				holder.rightGlovesTagTv.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.rightGlovesTagTv.setVisibility(View.GONE);
			}
			// 货到付款
			if (rightBean.getCashOnDelivery() == 1)
			{
				holder.rightCashOnDeliveryTagTv.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.rightCashOnDeliveryTagTv.setVisibility(View.GONE);
			}
		}else{
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Toggles the like for one goods. Without a login it opens LoginActivity with a custom
	 * transition, and the cast requires context to be an Activity. With a network it sends
	 * cancelLike when the goods is already liked and addLike otherwise, then flips favor locally
	 * right after issuing the request.
	 */
	private void handleFavor(ViewHolder holder, Context context, GoodsInfoBean bean, boolean isLeft)
	{
		if (!PreferenceUtils.isLogin(context))
		{
			context.startActivity(new Intent(context, LoginActivity.class));
			((Activity) context).overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
		}
		else
		{
			if (CommonUtils.isNetWorkConnected(context))
			{
				NetControllerV171 nc = new NetControllerV171();
				String[] keys = nc.getStrArr("goodsId");
				String[] values = nc.getStrArr(bean.getGoodsId());
				nc.requestNet(true, (CommonUtils.isLike(bean.getFavor()) ? "user/goods/cancelLike" : "user/goods/addLike"),
						keys, values, null, false, false, 0, null);
				// The flip must come after the endpoint is chosen, since the endpoint depends on
				// the old state; afterwards "1" means liked, "0" not liked.
				bean.setFavor(CommonUtils.isLike(bean.getFavor()) ? "0" : "1");
				boolean isAddLike = false;
				if (isLeft)
				{
					holder.leftLikeBtn.setImageResource(CommonUtils.isLike(bean.getFavor()) ? R.drawable.list_icon_like_h : R.drawable.list_icon_like_n);
					if (CommonUtils.isLike(bean.getFavor()))
					{
						ViewUtils.playHeartbeatAnimation(holder.leftLikeBtn);
						isAddLike = true;
					}
				}
				else
				{
					holder.rightLikeBtn.setImageResource(CommonUtils.isLike(bean.getFavor()) ? R.drawable.list_icon_like_h : R.drawable.list_icon_like_n);
					if (CommonUtils.isLike(bean.getFavor()))
					{
						ViewUtils.playHeartbeatAnimation(holder.rightLikeBtn);
						isAddLike = true;
					}
				}
				// Only a new like records the collect event; a sale price that is not a number is
				// tracked as 0.0, and seller_id is sent empty.
				if (isAddLike) {
					double salePriceD;
					try {
						salePriceD = Double.valueOf(bean.getSalePrice());
					} catch (NumberFormatException e) {
						e.printStackTrace();
						salePriceD = 0.0d;
					}
					ScUtil.scTrackV2("collect",
							ScUtil.getValues("commodityID", "commodityname", "commodityCategory", "commodityPrice", "seller_id"),
							ScUtil.getValues(bean.getGoodsId(), bean.getGoodsName(), bean.getSubCateName(), salePriceD, ""));
				}
				// Tracked for both adding and cancelling, named after the fragment's class when
				// setFrag was called, else after the Context's class.
				ScUtil.scTrackFavor(ScUtil.getScStr(frag == null ? context.getClass() : frag.getClass()), isAddLike);

				// Broadcasts the goods id and its new favor string so receivers of this action can
				// sync their own like state.
				Intent intent = new Intent("com.MIRIVO.sph.action_like");
				intent.putExtra("key_product_id", bean.getGoodsId());
				intent.putExtra("key_like_state", bean.getFavor());
				context.sendBroadcast(intent);
			}
			else
			{
				// With no network nothing is sent and favor stays unchanged.
				SToast.showToast(R.string.no_wlan_text, context);
			}

		}
	}
	
	/**
	 * Holds one row's views: both halves for goods rows, or only errIv and errTv for the error
	 * row, since the view types keep the two layouts apart.
	 */
	class ViewHolder
	{
		ImageView errIv;
		TextView errTv;
		LinearLayout leftLayout;
		ImageView leftImg;
		LinearLayout leftCusLayout;
		TextView leftSoldStateTv;
		TextView leftGoodsNameTv;
		TextView leftQualityTv;
		TextView leftTimeTv;
		TextView leftSalesPriceTv;
		ImageButton leftLikeBtn;
		TextView leftGiveTv;
		TextView leftActivityFlagTv;
		// 购买价格
		TextView leftBuySalesPriceTv;
		// 折扣
		TextView leftDisCountTv;
		TextView leftSymbolTv;
		TextView leftGlovesTagTv;
		TextView leftCashOnDeliveryTagTv;
		LinearLayout rightLayout;
		ImageView rightImg;
		LinearLayout rightCusLayout;
		TextView rightSoldStateTv;
		TextView rightGoodsNameTv;
		TextView rightQualityTv;
		TextView rightTimeTv;
		TextView rightSalesPriceTv;
		ImageButton rightLikeBtn;
		TextView rightGiveTv;
		// 活动标识
		TextView rightActivityFlagTv;
		// 购买价格
		TextView rightBuySalesPriceTv;
		// 折扣
		TextView rightDisCountTv;
		TextView rightSymbolTv;
		TextView rightGlovesTagTv;
		TextView rightCashOnDeliveryTagTv;
	}
}

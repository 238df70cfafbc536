/*
 * Adapts a shopping-cart list into one ListView that stacks three sections: the cart rows (or a
 * single placeholder when the cart is empty or failed to load), a title row, and a grid of
 * recommended goods laid out two per row. Cart rows come in seller groups. A row whose seller is
 * non-null starts a group, and the following rows with a null seller belong to it. Selection,
 * quantity edits and deletions are not applied here. They are reported through
 * IPriceChangeListener or ShoppingCartAct.delCart, and the owner is expected to refresh the
 * adapter. The same instance also handles the delete dialog, the goods-picker dialog, the seller
 * goods request and its network callbacks, so these flows share the fields searchResultBean,
 * userInfo, isSucc and errMsg.
 */
package com.MIRIVO.sph.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.GiftListActivity;
import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.PersonalSpaceActV271;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ShopCouponAct;
import com.MIRIVO.sph.ShoppingCartAct;
import com.MIRIVO.sph.WareDetailActivity;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.ProductDetailBean;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean;
import com.MIRIVO.sph.bean.ShoppingCartDataBean;
import com.MIRIVO.sph.bean.UserInfoBean;
import com.MIRIVO.sph.listener.IPriceChangeListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CircleImageView;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.dialog.GoodsListDialog;
import com.baifendian.mobile.BfdAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single instance acts as the list adapter, as the click listener for the delete dialog's
 * buttons and the goods dialog's cancel button, as the item-click listener for the goods dialog,
 * and as the network callback for the seller goods request. onClick and onItemClick therefore
 * branch on the view id or rely on dialog state rather than on the row that was clicked.
 */
public class ShoppingCartAdapter extends BaseAdapter implements OnClickListener,OnNetResultListenerV170,OnItemClickListener{
	/**
	 * Upper bound for a cart line's quantity. The add button refuses to go past it, so a line at 6
	 * shows a toast instead of reporting a change.
	 */
	private static final int MAX_NUM = 6;
	private Context context;
	private List<ShoppingCartDataBean> data;
	private IPriceChangeListener iPriceChangeListener;
	/**
	 * When true, the checkboxes track isSelectedForEditMode instead of isSelected. Detail
	 * navigation, chat, the seller-space link and long-press delete are all suppressed. Click
	 * handlers read this field at click time, not at bind time.
	 */
	private boolean editMode;
	private SPHDialog delDialog;
	/**
	 * Row index saved by the most recent long-press. The delete dialog is shared across rows, so
	 * confirming it deletes whichever row was long-pressed last.
	 */
	private int longclickPostion;
	/**
	 * Result of the last FLAG_GET_USR_GOODS response, written by onNetResult and read then reset
	 * by onNetComplete.
	 */
	private String errMsg;
	private boolean isSucc;
	private List<GoodsInfoBean> goodsData;
	/**
	 * Cached by getCount and read by getView to offset recommendation rows. getView therefore
	 * depends on getCount having run against the current data.
	 */
	private int dataSize;
	/**
	 * Number of list rows the recommendation section takes: one title row plus one row per pair of
	 * goods, or 0 when there are no goods.
	 */
	private int goodsLength;
	/**
	 * Cart positions bound while in the locked state with a positive lock time. Each position is
	 * recorded once, and clearLockPositon empties the list.
	 */
	private List<Integer> lockPositions;
	/**
	 * Goods list shown in the picker dialog. Both toChat and onNetResult overwrite it, and
	 * onItemClick indexes into whichever list was stored last.
	 */
	private SearchFilterInfoV220Bean searchResultBean;
	private GoodsListDialog goodsDialog;
	private NetControllerV171 mNetController;
	/**
	 * Request flag passed to requestNet by getUserGoods and matched in onNetResult and
	 * onNetComplete.
	 */
	private static final int FLAG_GET_USR_GOODS = 0x126;
	/**
	 * Seller picked by the last toChat call, which toChatForGoodsInfo later reads. A chat
	 * therefore always goes to the seller whose chat button was pressed most recently.
	 */
	private UserInfoBean userInfo;
	private String refer;
	private static final int XS_YH = 1;
	private static final int XS_GF = 2;
	/**
	 * Recommendation id passed to BfdAgent.onFeedback whenever a recommended item is opened.
	 */
	private String recId = "rec_950ECE8B_1B0F_0B60_2715_CEC80C22CA75";
	/**
	 * Only context, data and editMode are stored here. The recommendation goods become visible
	 * only after refreshGoodsData is called.
	 */
	public ShoppingCartAdapter(Context context,List<ShoppingCartDataBean> data,boolean editMode,List<GoodsInfoBean> goodsData) {
		this.context = context;
		this.data = data;
		this.editMode = editMode;
	}
	public void setiPriceChangeListener(IPriceChangeListener iPriceChangeListener) {
		this.iPriceChangeListener = iPriceChangeListener;
	}
	
	/**
	 * Replacing the cart data also leaves edit mode, so a reload always shows the normal selection
	 * state.
	 */
	public void refresh(List<ShoppingCartDataBean> data){
		this.data = data;
		editMode = false;
		notifyDataSetChanged();
	}
	
	/**
	 * Setting goods to null or an empty list removes both the recommendation title and the grid,
	 * because getCount then gives them zero rows.
	 */
	public void refreshGoodsData(List<GoodsInfoBean> goodsData){
		this.goodsData = goodsData;
		notifyDataSetChanged();
	}
	
	/**
	 * Switches between the normal and edit selection views without touching the data. Each row
	 * rebinds against the new mode.
	 */
	public void refresh(boolean editMode){
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	
	/**
	 * Total rows equal the cart rows plus the recommendation rows. With 3 cart items and 5 goods:
	 * dataSize 3, the pairs come to 3, goodsLength 3 + 1 = 4, total 7. An empty or null cart still
	 * counts 1 row for the placeholder.
	 */
	@Override
	public int getCount() {
		// 推荐商品每行两个，另加一行标题；购物车为空时显示一行空白提示
		dataSize = Util.isEmpty(data) ? 1 : data.size();
		// Rounds the goods count up to whole pairs: 5 goods give 2 + 1 = 3 rows, 4 goods give 2.
		goodsLength = goodsData == null ? 0 : (goodsData.size() % 2 == 0 ? (goodsData.size()/2) : (goodsData.size()/2 + 1));
		// Adds the title row only when at least one pair exists. This keeps the title from showing
		// above an empty grid.
		goodsLength = goodsLength == 0 ? 0 : (goodsLength + 1);
		return dataSize + goodsLength;
	}
	
	/**
	 * Returns null for positions at or past the cart rows and for an empty or null cart. Callers
	 * for type 2 rows can rely on a non-null bean.
	 */
	public ShoppingCartDataBean getItemByPosition(int position){
		return !Util.isEmpty(data) && position < data.size() ?  data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Row types in order: 0 is the placeholder at position 0 when the cart is empty, 1 is the
	 * recommendation title at index size (or 1 when empty), 2 is a cart row below size, and 3 is
	 * everything after the title. With 3 cart items, positions 0 to 2 are type 2, position 3 is
	 * type 1, and positions 4 onward are type 3.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 && Util.isEmpty(data)
				? 0 : position == (Util.isEmpty(data) ? 1 : data.size())
						? 1 : (!Util.isEmpty(data) && position < data.size()) 
							? 2 : 3;
	}
	
	/**
	 * Matches the four types from getItemViewType. The ListView only passes back a convertView of
	 * the same type, so the tagged ViewHolder always fits the layout being bound.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Title rows carry no tag and need no binding, so they return at once. When a title
			// row is recycled, getTag yields null, and the binding block below skips type 1.
			if (getItemViewType(position) == 1) {
			//列表标题
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_bfd_title, parent, false);
				return convertView;
			}
			holder = new ViewHolder();
			if (getItemViewType(position) == 0) {
				// Empty-state row. Its height is forced to 180dp through the AbsListView layout
				// params the list assigned during inflation.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_err, parent, false);
				holder.errBtn = (Button) convertView.findViewById(R.id.item_err_btn);
				holder.errTv = (TextView) convertView.findViewById(R.id.item_err_text);
				holder.errIv = (ImageView) convertView.findViewById(R.id.item_err_img);
				convertView.setBackgroundColor(context.getResources().getColor(R.color.c));
				AbsListView.LayoutParams alp = (AbsListView.LayoutParams) convertView.getLayoutParams();
				alp.height = Util.dip2px(context, 180);
				convertView.requestLayout();
			} else if (getItemViewType(position) == 3) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_secondhand_child, parent, false);
				holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.item_second_child_leftLayout);
				holder.leftImg = (ImageView) convertView.findViewById(R.id.item_second_child_leftImg);
				holder.leftCusLayout =  (LinearLayout) convertView.findViewById(R.id.item_second_child_leftCusLayout);
				holder.leftSoldStateTv = (TextView) convertView.findViewById(R.id.item_second_child_leftSoldStateIv);
				holder.leftQualityTv = (TextView) convertView.findViewById(R.id.item_second_child_leftQualityTv);
				holder.leftTimeTv = (TextView) convertView.findViewById(R.id.item_second_child_leftTimeTv);
				holder.leftGoodsNameTv = (TextView) convertView.findViewById(R.id.item_second_child_leftGoodNameTv);
				holder.leftSalesPriceTv = (TextView) convertView.findViewById(R.id.item_second_child_leftSalesPriceTv);
				holder.leftLikeBtn = (ImageButton) convertView.findViewById(R.id.item_second_child_leftLikeIv);
				holder.leftGiveTv = (TextView) convertView.findViewById(R.id.item_second_child_leftGiveTv);
				holder.leftSymbolTv = (TextView) convertView.findViewById(R.id.item_second_child_leftSymbol);
				holder.leftActivityFlagTv = (TextView) convertView.findViewById(R.id.item_second_child_leftActivityFlagTv);
				holder.leftBuySalesPriceTv = (TextView) convertView.findViewById(R.id.item_second_child_leftBuyPriceTv);
				holder.leftDisCountTv = (TextView) convertView.findViewById(R.id.item_second_child_leftDisCountTv);
				holder.leftGlovesTagTv = (TextView) convertView.findViewById(R.id.item_second_child_leftGlovesTagTv);
				holder.leftCashOnDeliveryTagTv = (TextView) convertView.findViewById(R.id.item_second_child_leftCashOnDeliveryTagTv);
				
				holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.item_second_child_rightLayout);
				holder.rightImg = (ImageView) convertView.findViewById(R.id.item_second_child_rightImg);
				holder.rightCusLayout =  (LinearLayout) convertView.findViewById(R.id.item_second_child_rightCusLayout);
				holder.rightSoldStateTv = (TextView) convertView.findViewById(R.id.item_second_child_rightSoldStateIv);
				holder.rightQualityTv = (TextView) convertView.findViewById(R.id.item_second_child_rightQualityTv);
				holder.rightTimeTv = (TextView) convertView.findViewById(R.id.item_second_child_rightTimeTv);
				holder.rightGoodsNameTv = (TextView) convertView.findViewById(R.id.item_second_child_rightGoodNameTv);
				holder.rightSalesPriceTv = (TextView) convertView.findViewById(R.id.item_second_child_rightSalesPriceTv);
				holder.rightLikeBtn = (ImageButton) convertView.findViewById(R.id.item_second_child_rightLikeIv);
				holder.rightGiveTv = (TextView) convertView.findViewById(R.id.item_second_child_rightGiveTv);
				holder.rightSymbolTv = (TextView) convertView.findViewById(R.id.item_second_child_rightSymbol);
				holder.rightActivityFlagTv = (TextView) convertView.findViewById(R.id.item_second_child_rightActivityFlagTv);
				holder.rightBuySalesPriceTv = (TextView) convertView.findViewById(R.id.item_second_child_rightBuyPriceTv);
				holder.rightDisCountTv = (TextView) convertView.findViewById(R.id.item_second_child_rightDisCountTv);
				holder.rightGlovesTagTv = (TextView) convertView.findViewById(R.id.item_second_child_rightGlovesTagTv);
				holder.rightCashOnDeliveryTagTv = (TextView) convertView.findViewById(R.id.item_second_child_rightCashOnDeliveryTagTv);
				
				// Strike-through is set once per inflated view, since every later bind reuses the
				// same TextView paint.
				holder.leftBuySalesPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.rightBuySalesPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				
				// Each image is a square half of the screen width minus 22dp of margins. At 1080px
				// and density 3 that is (1080 − 66) / 2 = 507px. Both images take the same params
				// object.
				FrameLayout.LayoutParams imgLp = (FrameLayout.LayoutParams) holder.rightImg.getLayoutParams();
				imgLp.width = (Util.getwidth(context) - Util.dip2px(context, 22)) / 2;
				imgLp.height = imgLp.width;
				holder.rightImg.setLayoutParams(imgLp);
				holder.leftImg.setLayoutParams(imgLp);
				holder.rightImg.setPadding(1,1,1,1);
				holder.leftImg.setPadding(1,1,1,1);
			} else {
				// Cart row layout. It contains a seller header plus two alternative goods bodies,
				// childView1 and childView2, chosen per row by bizType.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart, null);
				holder.quanBtn = (Button) convertView.findViewById(R.id.item_shopping_cart_quanBtn);
				holder.quanLayout = (TableRow) convertView.findViewById(R.id.item_shopping_cart_quanLayout);
				holder.topView = convertView.findViewById(R.id.item_shopping_cart_topView);
				holder.selectBtn = (ImageButton) convertView.findViewById(R.id.item_shopping_cart_selectBtn);
				holder.authenticIv = (ImageView) convertView.findViewById(R.id.item_shopping_cart_authenticIv);
				holder.chatBtn = (Button) convertView.findViewById(R.id.item_shopping_cart_chatBtn);
				holder.gfIv = (ImageView) convertView.findViewById(R.id.item_shopping_cart_gfIv);
				holder.headIv = (CircleImageView) convertView.findViewById(R.id.item_shopping_cart_headView);
				holder.headClickLayout = (TableRow) convertView.findViewById(R.id.item_shopping_cart_headViewClickLayout);
				holder.userNameTv = (TextView) convertView.findViewById(R.id.item_shopping_cart_userNameTv);
				holder.topLayout = (LinearLayout) convertView.findViewById(R.id.item_shopping_cart_topLayout);
				holder.goodsIv = (ImageView) convertView.findViewById(R.id.item_shopping_cart_child1_goodsIv);
				holder.soldStateTv = (TextView) convertView.findViewById(R.id.item_shopping_cart_child1_SoldStateIv);
				holder.countTimeTv =  (TextView) convertView.findViewById(R.id.item_shopping_cart_child1_countTimeTv);
				holder.goodsNameTv =  (TextView) convertView.findViewById(R.id.item_shopping_cart_child1_goodsNameTv);
				holder.brandNameTv = (TextView) convertView.findViewById(R.id.item_shopping_cart_child1_brandNameTv);
				holder.priceTv =  (TextView) convertView.findViewById(R.id.item_shopping_cart_child1_priceTv);
				holder.pTv =  (TextView) convertView.findViewById(R.id.item_shopping_cart_child1_pTv);
				holder.tipTv = (TextView) convertView.findViewById(R.id.item_shopping_cart_child1_tipTv);
				holder.giftTv =  (TextView) convertView.findViewById(R.id.item_shopping_cart_child1_giftTv);
				holder.selectBtn1 = (ImageButton) convertView.findViewById(R.id.item_shopping_cart_child1_selectBtn);
				holder.childView1 = (LinearLayout) convertView.findViewById(R.id.item_shopping_cart_child1);
				holder.offlineTv1 = (TextView) convertView.findViewById(R.id.item_shopping_cart_child1_offlineTv);
				holder.offlineTv2 = (TextView) convertView.findViewById(R.id.item_shopping_cart_child1_offlineTv2);
				holder.childView2 = (LinearLayout) convertView.findViewById(R.id.item_shopping_cart_child2);
				holder.selectBtn2 = (ImageButton) convertView.findViewById(R.id.item_shopping_cart_child2_selectBtn);
				holder.goodsIv2 = (ImageView) convertView.findViewById(R.id.item_shopping_cart_child2_goodsIv);
				holder.soldStateTv2 = (TextView) convertView.findViewById(R.id.item_shopping_cart_child2_SoldStateIv);
				holder.countTimeTv2 =  (TextView) convertView.findViewById(R.id.item_shopping_cart_child2_countTimeTv);
				holder.goodsNameTv2 =  (TextView) convertView.findViewById(R.id.item_shopping_cart_child2_goodsNameTv);
				holder.priceTv2 =  (TextView) convertView.findViewById(R.id.item_shopping_cart_child2_priceTv);
				holder.pTv2 =  (TextView) convertView.findViewById(R.id.item_shopping_cart_child2_pTv);
				holder.tipTv2 = (TextView) convertView.findViewById(R.id.item_shopping_cart_child2_tipTv);
				holder.giftTv2 =  (TextView) convertView.findViewById(R.id.item_shopping_cart_child2_giftTv);
				holder.reduceBtn = (ImageButton) convertView.findViewById(R.id.item_shopping_cart_child2_reduceBtn);
				holder.addBtn = (ImageButton) convertView.findViewById(R.id.item_shopping_cart_child2_addBtn);
				holder.numTv = (TextView) convertView.findViewById(R.id.item_shopping_cart_child2_numTv);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (getItemViewType(position) == 3) {
			// Turns a list position into a pair index within goodsData. With dataSize 3, position
			// 4 gives 4 − 3 − 1 = 0, which is the goods at indexes 0 and 1.
			handlerView(holder,position - dataSize - 1,goodsData);
		} else if (getItemViewType(position) != 1) {
			if (getItemViewType(position) == 0) {
				holder.errBtn.setVisibility(View.GONE);
				// A null list and an empty list are told apart here. Null gets the no-network
				// image and text, while an empty list gets the empty-cart hint.
				if (data == null) {
					holder.errIv.setImageResource(R.drawable.icon_no_wlan);
					holder.errTv.setText(context.getString(R.string.no_wlan_text));
				} else {
					holder.errIv.setImageResource(R.drawable.shopping_cart_no_goods);
					holder.errTv.setText(context.getString(R.string.no_goods_cart_hint));
				}
			} else {
				// Non-null here because type 2 only covers positions below data.size().
				final ShoppingCartDataBean childBean = getItemByPosition(position);
				// Only the first row of a seller group has a seller. Later rows in the group hide
				// the header so the group reads as one block.
				if (childBean.getSeller() == null) {
					holder.topLayout.setVisibility(View.GONE);
					holder.topView.setVisibility(View.GONE);
				} else {
					holder.topView.setVisibility(View.VISIBLE);
					holder.topLayout.setVisibility(View.VISIBLE);
				}
				
				if (childBean.getSeller() != null) {
					if (!editMode) {
						// The seller checkbox appears in normal mode only when the group has at
						// least one goods in state 1, since only those can be priced.
						if (isNeedShowSellerSelectBtn(position)) {
							holder.selectBtn.setVisibility(View.VISIBLE);
							if (childBean.getSeller().isSelected()) {
								holder.selectBtn.setImageResource(R.drawable.xuan);
							} else {
								holder.selectBtn.setImageResource(R.drawable.icon_normal);
							}
							// Toggles the whole seller group. The first row is handled directly,
							// then the loop walks the following rows until the next seller row
							// starts a new group. In normal mode only goods in state 1 change
							// selection, and priceChanged fires only when a row's own selection
							// actually flips. The last argument true marks each change as coming
							// from a seller toggle.
							holder.selectBtn.setOnClickListener(new AdapterView.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (childBean.getSeller() != null) {
										ShoppingCartDataBean itemData = getItemByPosition(position);
										if (iPriceChangeListener != null) {
											if (editMode) {
												childBean.getSeller().setSelectedForEditMode(!childBean.getSeller().isSelectedForEditMode());
												itemData.setSelectedForEditMode(childBean.getSeller().isSelectedForEditMode());
												// Edit-mode selection is reported by cart id, so the
												// owner can collect rows for deletion regardless of
												// goods state.
												iPriceChangeListener.priceChangedOnEditMode(itemData.getGoods().getCartId(),itemData.isSelectedForEditMode(),position,true);
											} else {
												childBean.getSeller().setSelected(!childBean.getSeller().isSelected());
												if (itemData.getGoods().getGoodsState() == 1) {
													if (!itemData.isSelected() && childBean.getSeller().isSelected()) {
														// The amount passed is quantity times unit price.
														// For example, quantity 2 at "99.5" reports 199.0 as
														// added to the total.
														iPriceChangeListener.priceChanged(itemData.getGoods().getNum() * Util.string2Double(itemData.getGoods().getSalePrice()), position, true,itemData.getGoods().getGoodsId(),true);
													} else if (itemData.isSelected() && !childBean.getSeller().isSelected()) {
														iPriceChangeListener.priceChanged(itemData.getGoods().getNum() * Util.string2Double(itemData.getGoods().getSalePrice()), position, false,itemData.getGoods().getGoodsId(),true);
													}
													// Written after the comparison above, because that
													// comparison needs the row's old selection to decide
													// whether to add or subtract.
													itemData.setSelected(childBean.getSeller().isSelected());
													
												}
											}
										}
										
										int len = data.size();
										// Starts at the row after the seller row. A non-null
										// seller marks the next group, so the scan stops there.
										for (int i = position + 1; i < len; i++) {
											ShoppingCartDataBean itemChildData = getItemByPosition(i);
											if (itemChildData.getSeller() != null) {
												break;
											} else {
												if (iPriceChangeListener != null) {
													if (editMode) {
														itemChildData.setSelectedForEditMode(childBean.getSeller().isSelectedForEditMode());
														iPriceChangeListener.priceChangedOnEditMode(itemChildData.getGoods().getCartId(),itemChildData.isSelectedForEditMode(),i,true);
													} else {
														if (itemChildData.getGoods().getGoodsState() == 1) {
															if (!itemChildData.isSelected() && childBean.getSeller().isSelected()) {
																iPriceChangeListener.priceChanged(itemChildData.getGoods().getNum() * Util.string2Double(itemChildData.getGoods().getSalePrice()), i, true,itemChildData.getGoods().getGoodsId(),true);
															} else if (itemChildData.isSelected() && !childBean.getSeller().isSelected()) {
																iPriceChangeListener.priceChanged(itemChildData.getGoods().getNum() * Util.string2Double(itemChildData.getGoods().getSalePrice()), i, false,itemChildData.getGoods().getGoodsId(),true);
															}
															itemChildData.setSelected(childBean.getSeller().isSelected());
														}
													}
												}
											}
										}
										// Rebinds every visible row so the checkbox images of all
										// rows in the group match their new state.
										notifyDataSetChanged();
									}
								}
							});
						} else {
							holder.selectBtn.setVisibility(View.GONE);
						}
					} else {
						// In edit mode the seller checkbox only shows the group's edit selection.
						// No listener is attached in this branch.
						if (childBean.getSeller().isSelectedForEditMode()) {
							holder.selectBtn.setImageResource(R.drawable.xuan);
						} else {
							holder.selectBtn.setImageResource(R.drawable.icon_normal);
						}
					}
					
					// The avatar is loaded only when Util.getTagWithImageView returns true, and
					// the URL is then stored under home_imageview_tag1 on the view.
					if (Util.getTagWithImageView(holder.headIv, childBean.getSeller().getHeadImg())) {
						ImageLoader.getInstance().displayImage(childBean.getSeller().getHeadImg(), holder.headIv);
						holder.headIv.setTag(R.id.home_imageview_tag1,childBean.getSeller().getHeadImg());
					}
					
					// Opens the seller's personal space, keyed by the seller's chat id, with a
					// fixed refer extra. In edit mode the click does nothing.
					holder.headClickLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!editMode) {
								Intent intent = new Intent(context,PersonalSpaceActV271.class);
								intent.putExtra("key_seller_id", childBean.getSeller().getEasemobId());
								intent.putExtra("key_refer", "cart_space_refer");
								context.startActivity(intent);
							}
						}
					});
					
					holder.userNameTv.setText(childBean.getSeller().getNickName());
					
					// The coupon row appears only when the group's first row reports
					// canReceiveBonus 1. The coupon screen then receives the seller's userId as a
					// string.
					if (data.get(position).getCanReceiveBonus() == 1) {
						holder.quanLayout.setVisibility(View.VISIBLE);
						holder.quanBtn.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(context, ShopCouponAct.class);
								intent.putExtra("userId",new StringBuilder().append(data.get(position).getSeller().getUserId()).toString());
								context.startActivity(intent);
							}
						});
					} else {
						holder.quanLayout.setVisibility(View.GONE);
					}
					
					if (childBean.getSeller().getOfficial() == 1) {
						holder.gfIv.setVisibility(View.VISIBLE);
					} else {
						holder.gfIv.setVisibility(View.GONE);
					}
					TableRow.LayoutParams tlp = (android.widget.TableRow.LayoutParams) holder.authenticIv.getLayoutParams();
					// The userId branches are checked in order. 2 shows the authentic label at
					// 90dp wide. 1 hides the label and removes the header click set just above, so
					// its space link cannot open. Otherwise a merchant gets a 53dp label. The
					// width is written into the TableRow params and is not reset for other
					// sellers.
					if (childBean.getSeller().getUserId() == 2) {
						holder.authenticIv.setVisibility(View.VISIBLE);
						holder.authenticIv.setImageResource(R.drawable.icon_label_authentic);
						tlp.width = Util.dip2px(context, 90);
					} else  if (childBean.getSeller().getUserId() == 1) {
						holder.authenticIv.setVisibility(View.GONE);
						holder.headClickLayout.setOnClickListener(null);
					} else if (childBean.getSeller().getIsMerchant() == 1) {
						holder.authenticIv.setVisibility(View.VISIBLE);
						holder.authenticIv.setImageResource(R.drawable.pic_label_merchant);
						tlp.width = Util.dip2px(context, 53);
					} else {
						holder.authenticIv.setVisibility(View.GONE);
					}
					
					// Chat is started through toChat, which needs the group's position to gather
					// the goods listed under this seller.
					holder.chatBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!editMode) {
								toChat(childBean.getSeller(),position);
							}
						}
						
					});
				}
				
				// Goods with bizType above 200 use the second body, which has quantity controls
				// and opens WareDetailActivity. All others use the first body and open
				// GoodsInfoAct.
				if (childBean.getGoods().getBizType() > 200) {
					holder.childView1.setVisibility(View.GONE);
					holder.childView2.setVisibility(View.VISIBLE);
					
					// The delete dialog is created once with this adapter as both button
					// listeners, then reused. Returning true consumes the long-press even in edit
					// mode, so a click does not also fire.
					holder.childView2.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							if (!editMode) {
								if (delDialog == null) {
									delDialog = new SPHDialog(context, null, null);
									delDialog.setMessage("确定删除");
									delDialog.setleftBtnText("确定");
									delDialog.setrightBtnText("取消");
									delDialog.setLeftOnClickListener(ShoppingCartAdapter.this);
									delDialog.setRightOnClickListenr(ShoppingCartAdapter.this);
								}
								longclickPostion = position;
								delDialog.show();
							}
							return true;
						}
					});
					
					holder.childView2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only goods that are on sale (1) or locked (2) open their detail
							// page. Sold-out and off-shelf goods stay inert.
							boolean isSale = childBean.getGoods().getGoodsState() == 1 || childBean.getGoods().getGoodsState() == 2;
							if (!editMode && isSale) {
								Intent intent = new Intent(context, WareDetailActivity.class);
								intent.putExtra("key_product_id",childBean.getGoods().getGoodsId());
								context.startActivity(intent);
							}
						}
					});
					
					// In normal mode the checkbox is INVISIBLE instead of GONE for unselectable
					// goods, so the row keeps its alignment. In edit mode every row can be marked.
					if (!editMode) {
						if (childBean.getGoods().getGoodsState() == 1) {
							holder.selectBtn2.setVisibility(View.VISIBLE);
						} else {
							holder.selectBtn2.setVisibility(View.INVISIBLE);
						}
					}else {
						holder.selectBtn2.setVisibility(View.VISIBLE);
					}
					
					holder.selectBtn2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (iPriceChangeListener != null) {
								if (!editMode) {
									childBean.setSelected(childBean.isSelected() ? false : true);
									// Reports this single row's total. The last argument false
									// marks it as a row toggle, as opposed to a seller toggle.
									iPriceChangeListener.priceChanged(childBean.getGoods().getNum() * Util.string2Double(childBean.getGoods().getSalePrice()), position,childBean.isSelected(),childBean.getGoods().getGoodsId(),false);
								} else {
									childBean.setSelectedForEditMode(childBean.isSelectedForEditMode() ? false : true);
									iPriceChangeListener.priceChangedOnEditMode(childBean.getGoods().getCartId(),childBean.isSelectedForEditMode(),position,false);
								}
							}
							notifyDataSetChanged();
						}
					});
					
					if (!editMode) {
						if (childBean.isSelected()) {
							holder.selectBtn2.setImageResource(R.drawable.xuan);
						} else {
							holder.selectBtn2.setImageResource(R.drawable.icon_normal);
						}
					} else {
						if (childBean.isSelectedForEditMode()) {
							holder.selectBtn2.setImageResource(R.drawable.xuan);
						} else {
							holder.selectBtn2.setImageResource(R.drawable.icon_normal);
						}
					}
					// Declared outside the switch because only the locked case computes it.
					double singlePrice ;// 单价
					// Goods state decides the row's look. 1 is priced and editable, 2 is locked
					// with a countdown, 100 is sold out, and any other value is treated as off
					// shelf. Every case sets every view it shares with the others, because
					// recycled rows keep whatever the previous bind left.
					switch (childBean.getGoods().getGoodsState()) {
					case 1:
						holder.pTv2.setVisibility(View.VISIBLE);
						holder.priceTv2.setTextColor(context.getResources().getColor(R.color.f));
						holder.priceTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                        holder.priceTv2.setText(Util.subZeroAndDot(childBean.getGoods().getSalePrice()));
                        
                        // A non-empty activity type name switches the price to the highlight
                        // colour and puts the name before the currency sign.
                        if (!Util.isEmpty(childBean.getGoods().getActivityTypeName())) {
							holder.priceTv2.setTextColor(context.getResources().getColor(R.color.b));
							holder.pTv2.setTextColor(context.getResources().getColor(R.color.b));
							holder.pTv2.setText(String.format("%s ¥", childBean.getGoods().getActivityTypeName()));
						} else {
							holder.priceTv2.setTextColor(context.getResources().getColor(R.color.f));
							holder.pTv2.setTextColor(context.getResources().getColor(R.color.f));
							holder.pTv2.setText("¥");
						}
						
						holder.soldStateTv2.setVisibility(View.INVISIBLE);
						holder.goodsNameTv2.setTextColor(context.getResources().getColor(R.color.f));
						holder.reduceBtn.setImageResource(R.drawable.reduce_pic_h);
						holder.addBtn.setImageResource(R.drawable.add_pic_h);
						holder.reduceBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The decrement is only sent while quantity is above 1. For
								// quantity 3 at 10.0 it reports old 30.0, new 20.0 and delta −1.
								// The bean's quantity is not changed here. The owner applies the
								// edit through priceEdit.
								if (childBean.getGoods().getNum() > 1) {
									int num = childBean.getGoods().getNum();
									double oldPrice = num * Util.string2Double(childBean.getGoods().getSalePrice());
									double newPrice = (--num) * Util.string2Double(childBean.getGoods().getSalePrice());
									countPrice(oldPrice,newPrice, -1,childBean.getGoods().getCartId(),childBean.isSelected(),position);
								} else {
									SToast.showToast("已经是最少了~", context);
								}
							}
						});
						
						holder.addBtn.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								int num = childBean.getGoods().getNum();
								// At MAX_NUM or above, a toast is shown instead. For quantity 5 at
								// 10.0 it reports old 50.0, new 60.0 and delta +1.
								if (MAX_NUM <= num) {
									SToast.showToast("已经是最多了~", context);
								} else {
									double oldPrice = num * Util.string2Double(childBean.getGoods().getSalePrice());
									double newPrice = (++ num) * Util.string2Double(childBean.getGoods().getSalePrice());
									countPrice(oldPrice,newPrice, 1,childBean.getGoods().getCartId(),childBean.isSelected(),position);
								}
							}});
						
						if (Util.isEmpty(childBean.getGoods().getActivityCountdown())) {
							holder.countTimeTv2.setVisibility(View.GONE);
						} else {
							holder.countTimeTv2.setVisibility(View.VISIBLE);
							holder.countTimeTv2.setText(childBean.getGoods().getActivityCountdown());
						}
						break;
					case 2:
						holder.pTv2.setVisibility(View.VISIBLE);
						holder.priceTv2.setTextColor(context.getResources().getColor(R.color.f));
						holder.priceTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                        // Locked goods show the line total rather than the unit price. Quantity 2
                        // at "50" displays 100 after subZeroAndDot.
                        singlePrice  = Util.string2Double(childBean.getGoods().getSalePrice());
						holder.priceTv2.setText(Util.subZeroAndDot(childBean.getGoods().getNum() * singlePrice));
						holder.soldStateTv2.setVisibility(View.INVISIBLE);
						holder.goodsNameTv2.setTextColor(context.getResources().getColor(R.color.d));
						// With a positive lock time, entries 2 and 3 of the countdown array are
						// shown and the position is recorded in lockPositions. Otherwise only the
						// locked label appears.
						if (childBean.getGoods().getLockTime() > 0) {
							String[] countDownTimes = Util.getCountdown2(childBean.getGoods().getLockTime());
							holder.soldStateTv2.setText(String.format("锁定中\n %s : %s", countDownTimes[2],countDownTimes[3]));
							if (lockPositions == null) {
								lockPositions = new ArrayList<Integer>();
							}
							if (!lockPositions.contains(position)) {
								lockPositions.add(position);
							}
						}else {
							holder.soldStateTv2.setText("锁定中");
						}
						holder.soldStateTv2.setVisibility(View.VISIBLE);
						holder.reduceBtn.setImageResource(R.drawable.reduce_pic_n);
						holder.addBtn.setImageResource(R.drawable.add_pic_n);
						// Clearing the listeners stops a row recycled from an on-sale item from
						// keeping working quantity buttons.
						holder.reduceBtn.setOnClickListener(null);
						holder.addBtn.setOnClickListener(null);
						holder.countTimeTv2.setVisibility(View.GONE);
						break;
					case 100:
						holder.pTv2.setVisibility(View.GONE);
						holder.priceTv2.setTextColor(context.getResources().getColor(R.color.d));
						holder.priceTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
						holder.goodsNameTv2.setTextColor(context.getResources().getColor(R.color.d));
						holder.priceTv2.setText("售罄");
						holder.soldStateTv2.setText("售罄");
						holder.soldStateTv2.setVisibility(View.VISIBLE);
						holder.reduceBtn.setImageResource(R.drawable.reduce_pic_n);
						holder.addBtn.setImageResource(R.drawable.add_pic_n);
						holder.reduceBtn.setOnClickListener(null);
						holder.addBtn.setOnClickListener(null);
						holder.countTimeTv2.setVisibility(View.GONE);
						break;
					default:
						holder.pTv2.setVisibility(View.GONE);
						holder.priceTv2.setTextColor(context.getResources().getColor(R.color.d));
						holder.goodsNameTv2.setTextColor(context.getResources().getColor(R.color.d));
						holder.priceTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
						holder.priceTv2.setText("已下架");
						holder.soldStateTv2.setText("已下架");
						holder.soldStateTv2.setVisibility(View.VISIBLE);
						holder.reduceBtn.setImageResource(R.drawable.reduce_pic_n);
						holder.addBtn.setImageResource(R.drawable.add_pic_n);
						holder.reduceBtn.setOnClickListener(null);
						holder.addBtn.setOnClickListener(null);
						holder.countTimeTv2.setVisibility(View.GONE);
						break;
					}
					// The thumbnail is reloaded only when Util.getTagWithImageView returns true,
					// and the URL is then recorded under home_imageview_tag1.
					if (Util.getTagWithImageView(holder.goodsIv2, childBean.getGoods().getGoodsThumb())) {
						ImageLoader.getInstance().displayImage(childBean.getGoods().getGoodsThumb(), holder.goodsIv2);
						holder.goodsIv2.setTag(R.id.home_imageview_tag1,childBean.getGoods().getGoodsThumb());
					}
					holder.goodsNameTv2.setText(childBean.getGoods().getGoodsName());
					// Reset first, then shown when needed, so a recycled row never inherits the
					// cash-on-delivery label.
					holder.offlineTv2.setVisibility(View.GONE);
					if (childBean.getGoods().getCashOnDelivery() == 1) {
						holder.offlineTv2.setVisibility(View.VISIBLE);
					}
					
					holder.giftTv2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context ,GiftListActivity.class).putExtra("key_goods_id", childBean.getGoods().getGoodsId()));
						}
					});
					
					// The gift link shows only when attached goods exist. It is INVISIBLE rather
					// than GONE so the row's layout stays fixed.
					if (childBean.getGoods().getAttachGoods() != null && childBean.getGoods().getAttachGoods().size() > 0) {
						holder.giftTv2.setVisibility(View.VISIBLE);
					} else {
						holder.giftTv2.setVisibility(View.INVISIBLE);
					}
					
					// The price-drop tip shows only when a reduced amount is present, with the
					// amount inserted into the text.
					if (Util.isEmpty(childBean.getGoods().getReducePriceMoney())) {
						holder.tipTv2.setVisibility(View.GONE);
					} else {
						holder.tipTv2.setText(String.format("商品已降价%s元", childBean.getGoods().getReducePriceMoney()));
						holder.tipTv2.setVisibility(View.VISIBLE);
					}
					
					holder.numTv.setText(String.valueOf(childBean.getGoods().getNum()));
				} else {
					holder.childView2.setVisibility(View.GONE);
					holder.childView1.setVisibility(View.VISIBLE);
					holder.childView1.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							if (!editMode) {
								if (delDialog == null) {
									delDialog = new SPHDialog(context, null, null);
									delDialog.setMessage("确定删除");
									delDialog.setleftBtnText("确定");
									delDialog.setrightBtnText("取消");
									delDialog.setLeftOnClickListener(ShoppingCartAdapter.this);
									delDialog.setRightOnClickListenr(ShoppingCartAdapter.this);
								}
								longclickPostion = position;
								delDialog.show();
							}
							return true;
						}
					});
					// The first body opens GoodsInfoAct with a fixed cart refer, under the same
					// state and edit-mode rules as the second body.
					holder.childView1.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							boolean isSale = childBean.getGoods().getGoodsState() == 1 || childBean.getGoods().getGoodsState() == 2;
							if (!editMode && isSale) {
								Intent intent = new Intent(context, GoodsInfoAct.class);
								intent.putExtra("key_product_id",childBean.getGoods().getGoodsId());
								intent.putExtra("key_refer", "cart_detail_refer");
								context.startActivity(intent);
							}
						}});
					
					if (!editMode) {
						if (childBean.getGoods().getGoodsState() == 1) {
							holder.selectBtn1.setVisibility(View.VISIBLE);
						} else {
							holder.selectBtn1.setVisibility(View.INVISIBLE);
						}
					}else {
						holder.selectBtn1.setVisibility(View.VISIBLE);
					}
					
					holder.selectBtn1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Each branch flips one selection flag and reports the new state.
							// Normal mode reports the priced total and goods id, while edit mode
							// reports the cart id.
							if (!editMode) {
								if (!childBean.isSelected()) {
									childBean.setSelected(true);
									if (iPriceChangeListener != null) {
										iPriceChangeListener.priceChanged(childBean.getGoods().getNum() * Util.string2Double(childBean.getGoods().getSalePrice()), position,true,childBean.getGoods().getGoodsId(),false);
									}
								} else {
									childBean.setSelected(false);
									if (iPriceChangeListener != null) {
										iPriceChangeListener.priceChanged(childBean.getGoods().getNum() * Util.string2Double(childBean.getGoods().getSalePrice()), position,false,childBean.getGoods().getGoodsId(),false);
									}
								}
							} else {
								if (!childBean.isSelectedForEditMode()) {
									childBean.setSelectedForEditMode(true);
									if (iPriceChangeListener != null) {
										iPriceChangeListener.priceChangedOnEditMode(childBean.getGoods().getCartId(),true,position,false);
									}
								} else {
									childBean.setSelectedForEditMode(false);
									if (iPriceChangeListener != null) {
										iPriceChangeListener.priceChangedOnEditMode(childBean.getGoods().getCartId(),false,position,false);
									}
								}
							}
							
							notifyDataSetChanged();
						}
					});
					
					if (editMode) {
						if (childBean.isSelectedForEditMode()) {
							holder.selectBtn1.setImageResource(R.drawable.xuan);
						} else {
							holder.selectBtn1.setImageResource(R.drawable.icon_normal);
						}
					}else {
						if (childBean.isSelected()) {
							holder.selectBtn1.setImageResource(R.drawable.xuan);
						} else {
							holder.selectBtn1.setImageResource(R.drawable.icon_normal);
						}
					}
					
					// Same state mapping as the second body, but there are no quantity controls,
					// and a locked item shows its unit price string unchanged.
					switch (childBean.getGoods().getGoodsState()) {
					case 1:
						holder.pTv.setVisibility(View.VISIBLE);
						holder.priceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
						holder.priceTv.setText(childBean.getGoods().getSalePrice());
						if (!Util.isEmpty(childBean.getGoods().getActivityTypeName())) {
							holder.priceTv.setTextColor(context.getResources().getColor(R.color.b));
							holder.pTv.setTextColor(context.getResources().getColor(R.color.b));
							holder.pTv.setText(String.format("%s ¥", childBean.getGoods().getActivityTypeName()));
						} else {
							holder.priceTv.setTextColor(context.getResources().getColor(R.color.f));
							holder.pTv.setTextColor(context.getResources().getColor(R.color.f));
							holder.pTv.setText("¥");
						}
						
						holder.soldStateTv.setVisibility(View.INVISIBLE);
						holder.goodsNameTv.setTextColor(context.getResources().getColor(R.color.f));
						holder.brandNameTv.setTextColor(context.getResources().getColor(R.color.f));
						if (Util.isEmpty(childBean.getGoods().getActivityCountdown())) {
							holder.countTimeTv.setVisibility(View.GONE);
						} else {
							holder.countTimeTv.setVisibility(View.VISIBLE);
							holder.countTimeTv.setText(childBean.getGoods().getActivityCountdown());
						}
						break;
					case 2:
						holder.pTv.setVisibility(View.VISIBLE);
						holder.priceTv.setTextColor(context.getResources().getColor(R.color.f));
						holder.priceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
						holder.priceTv.setText(childBean.getGoods().getSalePrice());
						if (childBean.getGoods().getLockTime() > 0) {
							String[] countDownTimes = Util.getCountdown2(childBean.getGoods().getLockTime());
							holder.soldStateTv.setText(String.format("锁定中\n %s : %s", countDownTimes[2],countDownTimes[3]));
							if (lockPositions == null) {
								lockPositions = new ArrayList<Integer>();
							}
							if (!lockPositions.contains(position)) {
								lockPositions.add(position);
							}
						}else {
							holder.soldStateTv.setText("锁定中");
						}
						holder.goodsNameTv.setTextColor(context.getResources().getColor(R.color.d));
						holder.brandNameTv.setTextColor(context.getResources().getColor(R.color.d));
						holder.soldStateTv.setVisibility(View.VISIBLE);
						holder.countTimeTv.setVisibility(View.GONE);
						break;
					case 100:
						holder.pTv.setVisibility(View.GONE);
						holder.priceTv.setTextColor(context.getResources().getColor(R.color.d));
						holder.priceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
						holder.priceTv.setText("售罄");
						holder.soldStateTv.setText("售罄");
						holder.goodsNameTv.setTextColor(context.getResources().getColor(R.color.d));
						holder.brandNameTv.setTextColor(context.getResources().getColor(R.color.d));
						holder.soldStateTv.setVisibility(View.VISIBLE);
						holder.countTimeTv.setVisibility(View.GONE);
						break;
					default:
						holder.pTv.setVisibility(View.GONE);
						holder.priceTv.setTextColor(context.getResources().getColor(R.color.d));
						holder.priceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
						holder.goodsNameTv.setTextColor(context.getResources().getColor(R.color.d));
						holder.brandNameTv.setTextColor(context.getResources().getColor(R.color.d));
						holder.priceTv.setText("已下架");
						holder.soldStateTv.setText("已下架");
						holder.soldStateTv.setVisibility(View.VISIBLE);
						holder.countTimeTv.setVisibility(View.GONE);
						break;
					}
					if (Util.getTagWithImageView(holder.goodsIv, childBean.getGoods().getGoodsThumb())) {
						ImageLoader.getInstance().displayImage(childBean.getGoods().getGoodsThumb(), holder.goodsIv);
						holder.goodsIv.setTag(R.id.home_imageview_tag1,childBean.getGoods().getGoodsThumb());
					}
					holder.goodsNameTv.setText(childBean.getGoods().getGoodsName());
					// The brand line is the usage-state name followed directly by the brand name,
					// with no separator.
					holder.brandNameTv.setText(String.format("%s%s", childBean.getGoods().getUsageStateName(),childBean.getGoods().getBrandName()));
					holder.offlineTv1.setVisibility(View.GONE);
					if (childBean.getGoods().getCashOnDelivery() == 1) {
						holder.offlineTv1.setVisibility(View.VISIBLE);
					}
					holder.giftTv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context ,GiftListActivity.class).putExtra("key_goods_id", childBean.getGoods().getGoodsId()));
						}
					});
					
					if (childBean.getGoods().getAttachGoods() != null && childBean.getGoods().getAttachGoods().size() > 0) {
						holder.giftTv.setVisibility(View.VISIBLE);
					} else {
						holder.giftTv.setVisibility(View.INVISIBLE);
					}
					
					if (Util.isEmpty(childBean.getGoods().getReducePriceMoney())) {
						holder.tipTv.setVisibility(View.GONE);
					} else {
						holder.tipTv.setText(String.format("商品已降价%s元", childBean.getGoods().getReducePriceMoney()));
						holder.tipTv.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Collects the goods of the seller group that starts at position: the row itself, then each
	 * following row until the next seller row. It shows them in the picker dialog. The seller is
	 * stored in userInfo so the dialog's callbacks know whom to chat with.
	 */
	private void toChat(final UserInfoBean userInfo,final int position){

		// Records the chat action for analytics, under the cart screen's name.
		ScUtil.scTrackToChat(ScUtil.getScStr(ShoppingCartAct.class));
		this.userInfo = userInfo;
		int len = data.size();
		if (searchResultBean == null) {
			searchResultBean = new SearchFilterInfoV220Bean();
		}
		ArrayList<GoodsInfoBean> result = new ArrayList<GoodsInfoBean>();
		// Row position itself is always included even though it carries a seller. For later rows,
		// a seller marks the next group and ends the scan.
		for (int i = position; i < len; i++) {
			if (i > position) {
				if (data.get(i).getSeller() != null) {
					break ;
				} else {
					result.add(data.get(i).getGoods());
				}
			}else {
				result.add(data.get(i).getGoods());
			}
		}
		
		searchResultBean.setResult(result);
		if (goodsDialog == null) {
			// The dialog is created lazily with this adapter as both its click and item listener,
			// and is reused afterwards.
			goodsDialog = new GoodsListDialog(context, this, this);
		}
		
		goodsDialog.refreshAdapter(searchResultBean.getResult());
		goodsDialog.show();
	}
	
	/**
	 * Needs userInfo to have been set by toChat beforehand. It refuses sellers with an empty chat
	 * id and refuses the user's own id, showing a toast in each case. goodsInfo may be null (from
	 * the cancel button), and then the chat opens without a product card.
	 */
	private void toChatForGoodsInfo(GoodsInfoBean goodsInfo){
		if (!Util.isEmpty(userInfo.getEasemobId())) {
			if (!userInfo.getEasemobId().equals(PreferenceUtils.getEasemobID(context))) {
				Intent chatIntent = new Intent();
				if (goodsInfo != null) {
					// Numeric state, bizType and goodsState are passed as strings. The leading "1"
					// is a fixed first argument for every product card built here.
					ProductDetailBean productDetailBean = new ProductDetailBean("1", goodsInfo.getGoodsId(), goodsInfo.getSalePrice(), goodsInfo.getGoodsThumb(), goodsInfo.getUsageStateName(), goodsInfo.getGoodsName(),new StringBuilder().append(goodsInfo.getState()).toString(),new StringBuilder().append(goodsInfo.getBizType()).toString(),new StringBuilder().append(goodsInfo.getGoodsState()).toString());
					chatIntent.putExtra("productDetailBean", productDetailBean);
				}
				// userId 为 1 时联系在线客服
				if (userInfo.getUserId() == 1) {
					// The contact is written to the local user table before the session opens, so
					// the chat screen can show the name.
					ContentValues userCV = new ContentValues();
					userCV.put("hxid", "400-000-0000");
					userCV.put("nickname", "在线客服");
					DbUtils.handleUserDb(context,userCV);
					NimUIKit.startP2PSession(context, "400-000-0000", chatIntent);
				} else {
					// Chat id, avatar and nickname are stored for the seller before the session
					// starts.
					ContentValues userCV = new ContentValues();
					userCV.put("hxid", userInfo.getEasemobId());
					userCV.put("imgurl", userInfo.getHeadImg());
					userCV.put("nickname", userInfo.getNickName());
					DbUtils.handleUserDb(context,userCV);
					NimUIKit.startP2PSession(context, userInfo.getEasemobId(), chatIntent);
				}
			} else {
				SToast.showToast("您不能联系自己呀!", context);
			}
		} else {
			SToast.showToast("您无法与该卖家联系", context);
		}
	}
	
	/**
	 * A thin forward to priceEdit, passing the row's current selection so the owner knows whether
	 * the running total should change.
	 */
	private void countPrice(double oldPrice,double newPrice,int num,String cartId,boolean isSelected,int position){
		if (iPriceChangeListener != null) {
			iPriceChangeListener.priceEdit(oldPrice,newPrice, num, cartId, isSelected, position);
		}
	}
	
	/**
	 * Dialog buttons are told apart by view id. The left delete button calls the host activity,
	 * which must therefore be a ShoppingCartAct. The cancel button of the goods dialog starts a
	 * chat with no product attached.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_sph_btn_left:
			if (delDialog != null) {
				delDialog.dismiss();
			}
			((ShoppingCartAct)context).delCart(longclickPostion);
			break;
		case R.id.dialog_sph_btn_right:
			if (delDialog != null) {
				delDialog.dismiss();
			}
			break;
		case R.id.dialog_goods_list_cancelBtn:
			toChatForGoodsInfo(null);
			goodsDialog.dismiss();
			break;
		default:
			break;
		}
	}
	@Override
	public void onLoadCache(Object obj) {
	
	}

	/**
	 * Code 0 means success only if the payload parses and holds a non-empty result. Otherwise the
	 * no-network text is used as the error. Any other code takes the server message.
	 */
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case FLAG_GET_USR_GOODS:
			if (baseBean.getCode() == 0) {
				isSucc = true;
				searchResultBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SearchFilterInfoV220Bean.class);
				if (searchResultBean == null || Util.isEmpty(searchResultBean.getResult())) {
					isSucc = false;
					errMsg = context.getString(R.string.no_wlan_text);
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(context);
		switch (flag) {
		case FLAG_GET_USR_GOODS:
			if (isSucc) {
				if (searchResultBean.getResult().size() == 1) {
					toChatForGoodsInfo(searchResultBean.getResult().get(0));
					
				} else {
					if (goodsDialog == null) {
						goodsDialog = new GoodsListDialog(context, this, this);
					}
					goodsDialog.refreshAdapter(searchResultBean.getResult());
					goodsDialog.show();
				}
			} else {
				SToast.showToast(errMsg, context);
			}
			break;
		default:
			break;
		}
		isSucc = false;
		errMsg = null;
	}
	
	/**
	 * Requests the first page of a user's goods with bizType "5". The loading dialog shown here is
	 * dismissed in onNetComplete.
	 */
	private void getUserGoods(String userId){
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		ViewUtils.showLoadingDialog(context, true);
		mNetController.requestNet(false, "xz/list",mNetController.getStrArr("userId","pageIndex","bizType") ,mNetController.getStrArr(userId, "1", "5") ,this,false,false,FLAG_GET_USR_GOODS,null);
	}

	/**
	 * The position indexes searchResultBean, so the dialog must have been filled from that same
	 * list. toChat and onNetComplete both keep the two in step.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		toChatForGoodsInfo(searchResultBean.getResult().get(position));
		goodsDialog.dismiss();
	}
	
	/**
	 * Lets the owner reset the recorded locked positions, for example before rebinding new data.
	 */
	public void clearLockPositon(){
		if (!Util.isEmpty(lockPositions)) {
			lockPositions.clear();
		}
	}
	
	/**
	 * Holds the subviews of one inflated row. Only the fields for that row's layout are filled:
	 * error fields for type 0, left and right fields for type 3, and cart fields for type 2. The
	 * others stay null.
	 */
	class ViewHolder {
		Button errBtn;
		TextView errTv;
		ImageView errIv;
		LinearLayout leftLayout;
		ImageView leftImg;
		LinearLayout leftCusLayout;
		TextView leftQualityTv;
		TextView leftTimeTv;
		TextView leftGoodsNameTv;
		TextView leftSalesPriceTv;
		ImageButton leftLikeBtn;
		TextView leftGiveTv;
		TextView leftSymbolTv;
		TextView leftActivityFlagTv;
		TextView leftBuySalesPriceTv;
		TextView leftSoldStateTv;
		TextView leftDisCountTv;
		TextView leftGlovesTagTv;
		TextView leftCashOnDeliveryTagTv;
		
		LinearLayout rightLayout;
		ImageView rightImg;
		LinearLayout rightCusLayout;
		TextView rightQualityTv;
		TextView rightTimeTv;
		TextView rightGoodsNameTv;
		TextView rightSalesPriceTv;
		ImageButton rightLikeBtn;
		TextView rightGiveTv;
		TextView rightSymbolTv;
		TextView rightActivityFlagTv;
		TextView rightBuySalesPriceTv;
		TextView rightSoldStateTv;
		TextView rightDisCountTv;
		TextView rightGlovesTagTv;
		TextView rightCashOnDeliveryTagTv;
		
		Button quanBtn;
		TableRow quanLayout;
		View topView;
		ImageButton selectBtn;
		Button chatBtn;
		CircleImageView headIv;
		TableRow headClickLayout;
		TextView userNameTv;
		ImageView authenticIv;
		LinearLayout topLayout;
		LinearLayout childView1;
		ImageView goodsIv;
		TextView countTimeTv;
		TextView soldStateTv;
		TextView goodsNameTv;
		TextView priceTv;
		TextView pTv;
		TextView brandNameTv;
		TextView offlineTv1;
		TextView tipTv;
		TextView giftTv;
		LinearLayout childView2;
		ImageView goodsIv2;
		TextView countTimeTv2;
		TextView soldStateTv2;
		TextView goodsNameTv2;
		TextView priceTv2;
		TextView pTv2;
		TextView offlineTv2;
		TextView tipTv2;
		TextView giftTv2;
		ImageButton reduceBtn;
		ImageButton addBtn;
		ImageButton selectBtn1;
		ImageButton selectBtn2;
		TextView numTv;
		ImageView gfIv;
	}
	
	/**
	 * Scans from the given row and stops at the first goods in state 1 (returns true) or at the
	 * next row after it that has a seller (returns false). The given row's own seller does not
	 * stop the scan, so the whole group is checked.
	 */
	private boolean isNeedShowSellerSelectBtn(int position) {
		// Example: rows [seller A with state 2, no seller with state 1, seller B] return true at
		// index 1. If that middle row were state 2, the scan would stop at seller B and return
		// false.
		boolean isUserSelelcted = false;
		int len = data.size();
		for(int i = position; i < len; i++){
			if (data.get(i).getGoods().getGoodsState() == 1) {
				isUserSelelcted = true;
				break;
			}else if(i > position && data.get(i).getSeller() != null){
				break;
			}
		}
		
		return isUserSelelcted;
	}
	
	/**
	 * Fills one grid row from goodsData using pair index position. The left cell is index 2 ×
	 * position and the right cell is 2 × position + 1. With 5 goods, pair 2 shows index 4 on the
	 * left and hides the right cell.
	 */
	private void handlerView(final ViewHolder holder,int position,List<GoodsInfoBean> data){
		final GoodsInfoBean leftBean = data.get(position * 2);
		// The view tag holds the URL last loaded, so rebinding the same goods skips a redundant
		// image request.
		if (holder.leftImg.getTag() == null || !((String) holder.leftImg.getTag()).equals(leftBean.getGoodsThumb())) {
			holder.leftImg.setTag(leftBean.getGoodsThumb());
			ImageLoader.getInstance().displayImage(leftBean.getGoodsThumb(), holder.leftImg);
		}
		// Opening a recommended item first sends a feedback event with recId and the bfd uid, then
		// picks the detail screen by bizType, as the cart rows do.
		holder.leftLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!editMode) {
					HashMap<String, String> params = new HashMap<String,String>();
					params.put("uid", Util.getBfdUid(context));
					BfdAgent.onFeedback(context, recId, leftBean.getGoodsId(), params);
					Intent intent;
					if (leftBean.getBizType() > 200) {
						intent = new Intent(context, WareDetailActivity.class);
						intent.putExtra("key_product_id",leftBean.getGoodsId());
					} else {
						intent = new Intent(context, GoodsInfoAct.class);
						intent.putExtra("key_refer", refer);
						intent.putExtra("key_product_id",leftBean.getGoodsId());
					}
					context.startActivity(intent);
				}
				
			}
		});
		
		// The tag strip is rebuilt only when the goods id changes. Otherwise each rebind would
		// append duplicate icons. Corner tags come first, then customer tags, each a 33dp square
		// with 3dp right padding. With no tags at all, the strip stays INVISIBLE.
		if (holder.leftCusLayout.getTag() == null || !((String) holder.leftCusLayout.getTag()).equals(leftBean.getGoodsId())) {
			holder.leftCusLayout.removeAllViews();
			holder.leftCusLayout.setTag(leftBean.getGoodsId());
			holder.leftCusLayout.setVisibility(View.INVISIBLE);
			if (!Util.isEmpty(leftBean.getCornerTags())) {
				holder.leftCusLayout.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams cusLp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
					for (String url : leftBean.getCornerTags()) {
						ImageView leftcusImg =new ImageView(context);
						leftcusImg.setLayoutParams(cusLp);
						leftcusImg.setBackground(null);
						leftcusImg.setPadding(0, 0, Util.dip2px(context, 3), 0);
						ImageLoader.getInstance().displayImage(url, leftcusImg);
						holder.leftCusLayout.addView(leftcusImg);
					}
			}
			
			if (!Util.isEmpty(leftBean.getCustomerTags())) {
				holder.leftCusLayout.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams cusLp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
					for (String url : leftBean.getCustomerTags()) {
						ImageView leftcusImg =new ImageView(context);
						leftcusImg.setLayoutParams(cusLp);
						leftcusImg.setBackground(null);
						leftcusImg.setPadding(0, 0, Util.dip2px(context, 3), 0);
						ImageLoader.getInstance().displayImage(url, leftcusImg);
						holder.leftCusLayout.addView(leftcusImg);
					}
			}
		}
		
		holder.leftQualityTv.setText(leftBean.getUsageStateName());
		holder.leftTimeTv.setText(leftBean.getBrushDesc());
		holder.leftGoodsNameTv.setText(leftBean.getBrandName());
		// Recommended goods states are checked in order: 100 is sold out with no price, 8 is off
		// shelf but still priced, 2 is locked, and any other value is on sale.
		if (leftBean.getGoodsState() == 100) {
			holder.leftSymbolTv.setVisibility(View.GONE);
			holder.leftActivityFlagTv.setVisibility(View.GONE);
			holder.leftBuySalesPriceTv.setVisibility(View.GONE);
			holder.leftDisCountTv.setVisibility(View.GONE);
			holder.leftSalesPriceTv.setText("售罄");
			holder.leftSoldStateTv.setVisibility(View.VISIBLE);
			holder.leftSoldStateTv.setText("售罄");
		} else if (leftBean.getGoodsState() == 8) {
			holder.leftSoldStateTv.setVisibility(View.VISIBLE);
			holder.leftSoldStateTv.setText("已下架");
			holder.leftSymbolTv.setVisibility(View.VISIBLE);
			holder.leftActivityFlagTv.setVisibility(View.GONE);
			holder.leftDisCountTv.setVisibility(View.VISIBLE);
			holder.leftSalesPriceTv.setText(leftBean.getSalePrice());
			if (!Util.isEmpty(leftBean.getPurchasePrice())) {
				holder.leftBuySalesPriceTv.setVisibility(View.VISIBLE);
				holder.leftBuySalesPriceTv.setText("¥" + leftBean.getPurchasePrice());
			} else {
				holder.leftBuySalesPriceTv.setVisibility(View.INVISIBLE);
			}
			holder.leftDisCountTv.setText(leftBean.getDiscount());
		} else if (leftBean.getGoodsState() == 2) {
			holder.leftSymbolTv.setVisibility(View.GONE);
			holder.leftActivityFlagTv.setVisibility(View.GONE);
			holder.leftBuySalesPriceTv.setVisibility(View.GONE);
			holder.leftDisCountTv.setVisibility(View.GONE);
			holder.leftSalesPriceTv.setText("锁定中");
			holder.leftSoldStateTv.setVisibility(View.VISIBLE);
			holder.leftSoldStateTv.setText("锁定中");
		} else {
			holder.leftSymbolTv.setVisibility(View.VISIBLE);
			holder.leftDisCountTv.setVisibility(View.VISIBLE);
			holder.leftSalesPriceTv.setText(leftBean.getSalePrice());
			if (!Util.isEmpty(leftBean.getPurchasePrice())) {
				holder.leftBuySalesPriceTv.setVisibility(View.VISIBLE);
				holder.leftBuySalesPriceTv.setText("¥" + leftBean.getPurchasePrice());
			} else {
				holder.leftBuySalesPriceTv.setVisibility(View.INVISIBLE);
			}
			holder.leftDisCountTv.setText(leftBean.getDiscount());
			holder.leftSoldStateTv.setVisibility(View.INVISIBLE);
			// Activity types 1001, 20 and 1000, or a non-empty activity name, switch the price to
			// the highlight colour and show the flag. Otherwise the price stays black.
			if (leftBean.getActivityType() != 1001 && leftBean.getActivityType() != 20 && leftBean.getActivityType() != 1000 && Util.isEmpty(leftBean.getActivityTypeName())) {
				holder.leftSymbolTv.setTextColor(context.getResources().getColor(R.color.black));
				holder.leftSalesPriceTv.setTextColor(context.getResources().getColor(R.color.black));
				holder.leftActivityFlagTv.setVisibility(View.GONE);
			} else {
				holder.leftSymbolTv.setTextColor(context.getResources().getColor(R.color.b));
				holder.leftSalesPriceTv.setTextColor(context.getResources().getColor(R.color.b));
				holder.leftActivityFlagTv.setText(leftBean.getActivityTypeName());
				holder.leftActivityFlagTv.setVisibility(View.VISIBLE);
				holder.leftDisCountTv.setVisibility(View.GONE);
			}
		}
		
		// Whatever the branches above set, the discount view ends hidden.
		holder.leftDisCountTv.setVisibility(View.GONE);
		// The heart icon reflects the favour value through CommonUtils.isLike. handleFavor flips
		// it in place on click.
		if (CommonUtils.isLike(leftBean.getFavor())) {
			holder.leftLikeBtn.setImageResource(R.drawable.list_icon_like_h);
		} else {
			holder.leftLikeBtn.setImageResource(R.drawable.list_icon_like_n);
		}
		
		holder.leftLikeBtn.setOnClickListener(new AdapterView.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleFavor(holder,context,leftBean,true);
			}
		});
		
		if (leftBean.getGiftType() == 1 || leftBean.getGiftType() == 2) {
			holder.leftGiveTv.setVisibility(View.VISIBLE);
		} else {
			holder.leftGiveTv.setVisibility(View.GONE);
		}
		
		// bizType 10 and 20 both show the same tag, and every other type hides it.
		if (leftBean.getBizType() == 10) {
			holder.leftGlovesTagTv.setVisibility(View.VISIBLE);
		} else if (leftBean.getBizType() == 20) {
			holder.leftGlovesTagTv.setVisibility(View.VISIBLE);
		} else {
			holder.leftGlovesTagTv.setVisibility(View.GONE);
		}
		
		if (leftBean.getCashOnDelivery() == 1) {
			holder.leftCashOnDeliveryTagTv.setVisibility(View.VISIBLE);
		} else {
			holder.leftCashOnDeliveryTagTv.setVisibility(View.GONE);
		}
		
		// An odd goods count leaves the last pair without a right cell. It is made INVISIBLE, so
		// the left cell keeps its half width.
		if (data.size() > position * 2 + 1) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			final GoodsInfoBean rightBean = data.get(position * 2 + 1);
			holder.rightLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!editMode) {
						HashMap<String, String> params = new HashMap<String,String>();
						params.put("uid", Util.getBfdUid(context));
						BfdAgent.onFeedback(context, recId, rightBean.getGoodsId(), params);
						Intent intent;
						if (rightBean.getBizType() > 200) {
							intent = new Intent(context, WareDetailActivity.class);
							intent.putExtra("key_product_id",rightBean.getGoodsId());
						} else {
							intent = new Intent(context, GoodsInfoAct.class);
							intent.putExtra("key_refer", refer);
							intent.putExtra("key_product_id",rightBean.getGoodsId());
						}
						context.startActivity(intent);
					}
				}
			});
			if (holder.rightImg.getTag() == null || !((String) holder.rightImg.getTag()).equals(rightBean.getGoodsThumb())) {
				holder.rightImg.setTag(rightBean.getGoodsThumb());
				ImageLoader.getInstance().displayImage(rightBean.getGoodsThumb(), holder.rightImg);
			}
			
			// As on the left, the tag strip is rebuilt only when the goods id differs from the one
			// stored in the tag.
			if (holder.rightCusLayout.getTag() == null || !((String) holder.rightCusLayout.getTag()).equals(rightBean.getGoodsId())) {
				holder.rightCusLayout.removeAllViews();
				holder.rightCusLayout.setTag(rightBean.getGoodsId());
				holder.rightCusLayout.setVisibility(View.INVISIBLE);
				if (!Util.isEmpty(rightBean.getCornerTags())) {
					holder.rightCusLayout.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams cusLp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
					for (String url : rightBean.getCornerTags()) {
						ImageView rightcusImg =new ImageView(context);
						rightcusImg.setLayoutParams(cusLp);
						rightcusImg.setBackground(null);
						rightcusImg.setPadding(0, 0, Util.dip2px(context, 3), 0);
						ImageLoader.getInstance().displayImage(url, rightcusImg);
						holder.rightCusLayout.addView(rightcusImg);
					}
				}
				
				if (!Util.isEmpty(rightBean.getCustomerTags())) {
					holder.rightCusLayout.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams cusLp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
					for (String url : rightBean.getCustomerTags()) {
						ImageView rightcusImg =new ImageView(context);
						rightcusImg.setLayoutParams(cusLp);
						rightcusImg.setBackground(null);
						rightcusImg.setPadding(0, 0, Util.dip2px(context, 3), 0);
						ImageLoader.getInstance().displayImage(url, rightcusImg);
						holder.rightCusLayout.addView(rightcusImg);
					}
				}
			}
			holder.rightQualityTv.setText(rightBean.getUsageStateName());
			holder.rightTimeTv.setText(rightBean.getBrushDesc());
			holder.rightGoodsNameTv.setText(rightBean.getBrandName());
			// Same state mapping as the left cell.
			if (rightBean.getGoodsState() == 100) {
				holder.rightSymbolTv.setVisibility(View.GONE);
				holder.rightActivityFlagTv.setVisibility(View.GONE);
				holder.rightBuySalesPriceTv.setVisibility(View.GONE);
				holder.rightDisCountTv.setVisibility(View.GONE);
				holder.rightSalesPriceTv.setText("售罄");
				holder.rightSoldStateTv.setVisibility(View.VISIBLE);
				holder.rightSoldStateTv.setText("售罄");
			} else if (rightBean.getGoodsState() == 8) {
				holder.rightSoldStateTv.setVisibility(View.VISIBLE);
				holder.rightSoldStateTv.setText("已下架");
				holder.rightSymbolTv.setVisibility(View.VISIBLE);
				holder.rightActivityFlagTv.setVisibility(View.GONE);
				holder.rightDisCountTv.setVisibility(View.VISIBLE);
				holder.rightSalesPriceTv.setText(rightBean.getSalePrice());
				if (!Util.isEmpty(rightBean.getPurchasePrice())) {
					holder.rightBuySalesPriceTv.setVisibility(View.VISIBLE);
					holder.rightBuySalesPriceTv.setText("¥" + rightBean.getPurchasePrice());
				} else {
					holder.rightBuySalesPriceTv.setVisibility(View.INVISIBLE);
				}
				holder.rightDisCountTv.setText(rightBean.getDiscount());
			} else if (rightBean.getGoodsState() == 2) {
				holder.rightSymbolTv.setVisibility(View.GONE);
				holder.rightActivityFlagTv.setVisibility(View.GONE);
				holder.rightBuySalesPriceTv.setVisibility(View.GONE);
				holder.rightDisCountTv.setVisibility(View.GONE);
				holder.rightSalesPriceTv.setText("锁定中");
				holder.rightSoldStateTv.setVisibility(View.VISIBLE);
				holder.rightSoldStateTv.setText("锁定中");
			} else {
				holder.rightSymbolTv.setVisibility(View.VISIBLE);
				holder.rightDisCountTv.setVisibility(View.VISIBLE);
				holder.rightSalesPriceTv.setText(rightBean.getSalePrice());
				if (!Util.isEmpty(rightBean.getPurchasePrice())) {
					holder.rightBuySalesPriceTv.setVisibility(View.VISIBLE);
					holder.rightBuySalesPriceTv.setText("¥" + rightBean.getPurchasePrice());
				} else {
					holder.rightBuySalesPriceTv.setVisibility(View.INVISIBLE);
				}
				holder.rightDisCountTv.setText(rightBean.getDiscount());
				holder.rightSoldStateTv.setVisibility(View.INVISIBLE);
				if (rightBean.getActivityType() != 1001 && rightBean.getActivityType() != 20 && rightBean.getActivityType() != 1000 && Util.isEmpty(rightBean.getActivityTypeName())) {
					holder.rightSymbolTv.setTextColor(context.getResources().getColor(R.color.black));
					holder.rightSalesPriceTv.setTextColor(context.getResources().getColor(R.color.black));
					holder.rightActivityFlagTv.setVisibility(View.GONE);
				} else {
					holder.rightSymbolTv.setTextColor(context.getResources().getColor(R.color.b));
					holder.rightSalesPriceTv.setTextColor(context.getResources().getColor(R.color.b));
					holder.rightActivityFlagTv.setText(rightBean.getActivityTypeName());
					holder.rightActivityFlagTv.setVisibility(View.VISIBLE);
					holder.rightDisCountTv.setVisibility(View.GONE);
				}
			}
			
			// The right discount view likewise ends hidden, whatever the branches above set.
			holder.rightDisCountTv.setVisibility(View.GONE);
			if (CommonUtils.isLike(rightBean.getFavor())) {
				holder.rightLikeBtn.setImageResource(R.drawable.list_icon_like_h);
			} else {
				holder.rightLikeBtn.setImageResource(R.drawable.list_icon_like_n);
			}
			
			holder.rightLikeBtn.setOnClickListener(new AdapterView.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleFavor(holder,context,rightBean,false);
				}
			});

			if (rightBean.getGiftType() == 1 || rightBean.getGiftType() == 2) {
				holder.rightGiveTv.setVisibility(View.VISIBLE);
			} else {
				holder.rightGiveTv.setVisibility(View.GONE);
			}
			
			if (rightBean.getBizType() == 10) {
				holder.rightGlovesTagTv.setVisibility(View.VISIBLE);
			} else if (rightBean.getBizType() == 20) {
				holder.rightGlovesTagTv.setVisibility(View.VISIBLE);
			} else {
				holder.rightGlovesTagTv.setVisibility(View.GONE);
			}
			
			if (rightBean.getCashOnDelivery() == 1) {
				holder.rightCashOnDeliveryTagTv.setVisibility(View.VISIBLE);
			} else {
				holder.rightCashOnDeliveryTagTv.setVisibility(View.GONE);
			}
		} else {
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Not logged in: opens login with a custom transition, which requires the context to be an
	 * Activity. Logged in and online: sends add-like or cancel-like based on the current value.
	 * Without waiting for a reply, it flips favor between "1" and "0", updates the icon, tracks
	 * analytics and broadcasts the new state. Offline: only a toast is shown.
	 */
	private void handleFavor(ViewHolder holder,Context context,GoodsInfoBean bean,boolean isLeft){
		if (!PreferenceUtils.isLogin(context)) {
			context.startActivity(new Intent(context, LoginActivity.class));
			(((Activity) context)).overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
		} else {
			if (CommonUtils.isNetWorkConnected(context)) {
				NetControllerV171 nc = new NetControllerV171();
				String[] keys = nc.getStrArr("goodsId");
				String[] values = nc.getStrArr(bean.getGoodsId());
				// The endpoint is chosen before favor is flipped below. Reversing these two steps
				// would send the opposite request.
				nc.requestNet(true, CommonUtils.isLike(bean.getFavor()) ? "user/goods/cancelLike" : "user/goods/addLike", keys, values, null, false, false, 0, null);
				bean.setFavor(CommonUtils.isLike(bean.getFavor()) ? "0" : "1");
				boolean isAddLike = false;
				if (isLeft) {
					holder.leftLikeBtn.setImageResource(!CommonUtils.isLike(bean.getFavor()) ? R.drawable.list_icon_like_n : R.drawable.list_icon_like_h);
					if (CommonUtils.isLike(bean.getFavor())) {
						ViewUtils.playHeartbeatAnimation(holder.leftLikeBtn);
						isAddLike = true;
					}
				} else {
					holder.rightLikeBtn.setImageResource(!CommonUtils.isLike(bean.getFavor()) ? R.drawable.list_icon_like_n : R.drawable.list_icon_like_h);
					if (CommonUtils.isLike(bean.getFavor())) {
						ViewUtils.playHeartbeatAnimation(holder.rightLikeBtn);
						isAddLike = true;
					}
				}
				
				// Only additions are tracked with goods details. A price that fails to parse is
				// reported as 0.
				if (isAddLike) {
			        double salePriceD = 0;
			        try{
			        	salePriceD = Double.valueOf(bean.getSalePrice());
			        }catch (NumberFormatException e) {
			        	e.printStackTrace();
					}
					ScUtil.scTrackV2("collect", ScUtil.getValues("commodityID", "commodityname", "commodityCategory", "commodityPrice","seller_id"), 
							ScUtil.getValues(bean.getGoodsId(), bean.getGoodsName(), bean.getSubCateName(), salePriceD, ""));
				}
				// Every toggle is tracked, with isAddLike telling additions from removals.
				ScUtil.scTrackFavor(ScUtil.getScStr(ShoppingCartAct.class),isAddLike);
				
				// Other screens listening for this action can update the same goods' like state
				// from the product id and the new favor value.
				Intent likeIntent = new Intent("com.MIRIVO.sph.action_like");
				likeIntent.putExtra("key_product_id", bean.getGoodsId());
				likeIntent.putExtra("key_like_state", bean.getFavor());
				context.sendBroadcast(likeIntent);
			} else {
				SToast.showToast(R.string.no_wlan_text, context);
			}
		}
	}
}

/*
 * Lays goods out in a ViewPager grid, building a fresh page view for each position and filling its
 * slots from the shared list at index page*6 + slot. A full page fills all six slots. On the short
 * last page every slot is first hidden, and then only the first remainder slots are filled and
 * shown. pageCount and remainder are recomputed from the list in the constructor and in Refesh,
 * before notifyDataSetChanged, so getCount and instantiateItem see the new layout. Tapping a slot
 * opens a goods detail screen for that item, except for the item at the list's last index, which
 * starts a search-result screen instead.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager that shows goods six to a page, in two rows of three. pageCount holds the page count and
 * remainder holds the item count on a short last page.
 */
public class RecommendedAdapter extends FatherPagerAdapter {
	/**
	 * Slots per page; the paging math and the slot offsets 0 to 5 in instantiateItem all assume
	 * six.
	 */
	private static final int ITEM_NUM = 6;
	private List<GoodsInfoBean> data;
	private Context context;
	private int pageCount;
	private int remainder;
	/**
	 * Never set to false in this class, so getItemPosition always answers POSITION_NONE.
	 */
	private boolean isRefreshing = true;
	
	public RecommendedAdapter(Context context, List<GoodsInfoBean> data) {
		super();
		// A null list becomes an empty one, giving pageCount 0 and remainder 0, so getCount
		// reports no pages.
		if (data == null) {
			data = new ArrayList<GoodsInfoBean>();
		}
		this.context = context;
		this.data = data;
		// Example: 14 items give 14/6 = 2 full pages and 14%6 = 2 leftover items, so pageCount
		// rises to 3. 12 items give 2 pages and remainder 0.
		pageCount = data.size() / ITEM_NUM;// 有多少页
		remainder = data.size() % ITEM_NUM;// 最后1页有多少个
		if (remainder != 0) {
			pageCount = pageCount + 1;
		}
	}
	
	/**
	 * Same paging math as the constructor, done so the counts match the new list before
	 * notifyDataSetChanged asks for pages again.
	 */
	public void Refesh(List<GoodsInfoBean> data) {
		if (data == null) {
			data = new ArrayList<GoodsInfoBean>();
		}
		this.data = data;
		pageCount = data.size() / ITEM_NUM;// 有多少页
		remainder = data.size() % ITEM_NUM;// 最后1页有多少个
		if (remainder != 0) {
			pageCount = pageCount + 1;
		}
		notifyDataSetChanged();
	}
	
	@Override  
    public int getItemPosition(Object object) {  
		// POSITION_NONE makes ViewPager drop and rebuild every page after notifyDataSetChanged, so
		// pages built from the old list are replaced. The super branch keeps pages in place and is
		// not reached while isRefreshing stays true.
		if(isRefreshing){
			return POSITION_NONE;
		}else{
			return super.getItemPosition(object);
		}
    }  
    
	/**
	 * Inflates a new page on every call, with no view reuse. position is below getCount() ==
	 * pageCount, so position % pageCount equals the page index. pageCount is non-zero whenever a page
	 * exists.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with no parent; addView attaches it to the container at the end of this method.
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_recommended, null);
		ImageView leftTopBtn,middleTopBtn,rightTopBtn,leftBottomBtn,middleBottomBtn,rightBottomBtn;
		ImageView leftTopIv,middleTopIv,rightTopIv,leftBottomIv,middleBottomIv,rightBottomIv;
		TextView leftBottomTv,middleBottomTv,rightBottomTv,leftTopTv,middleTopTv,rightTopTv,rightBottommTv;
		FrameLayout leftTopLayout,leftBottomLayout,middleBottomLayout,middleTopLayout,rightBottomLayout,rightTopLayout;
		// The ...Btn views hold the item thumbnails, the ...TagIv views the corner tag images, the
		// ...Tv views the prices, and each FrameLayout is the tap area of one slot.
		leftTopBtn = (ImageView) convertView.findViewById(R.id.item_rec_leftTopIv);
		middleTopBtn = (ImageView) convertView.findViewById(R.id.item_rec_middleTopIv);
		rightTopBtn = (ImageView) convertView.findViewById(R.id.item_rec_rightTopIv);
		
		leftBottomBtn = (ImageView) convertView.findViewById(R.id.item_rec_leftBottomIv);
		middleBottomBtn = (ImageView) convertView.findViewById(R.id.item_rec_middleBottomIv);
		rightBottomBtn = (ImageView) convertView.findViewById(R.id.item_rec_rightBottomIv);
		
		leftBottomTv = (TextView) convertView.findViewById(R.id.item_rec_leftBottomTv);
		middleBottomTv = (TextView) convertView.findViewById(R.id.item_rec_middleBottomTv);
		rightBottomTv = (TextView) convertView.findViewById(R.id.item_rec_rightBottomTv);
		
		leftTopTv = (TextView) convertView.findViewById(R.id.item_rec_leftTopTv);
		middleTopTv = (TextView) convertView.findViewById(R.id.item_rec_middleTopTv);
		rightTopTv = (TextView) convertView.findViewById(R.id.item_rec_rightTopTv);
		rightBottommTv = (TextView) convertView.findViewById(R.id.item_rec_rightBottommTv);
		
		leftTopLayout = (FrameLayout) convertView.findViewById(R.id.item_rec_leftTopLayout);
		leftBottomLayout = (FrameLayout) convertView.findViewById(R.id.item_rec_leftBottomLayout);
		middleBottomLayout = (FrameLayout) convertView.findViewById(R.id.item_rec_middleBottomLayout);
		middleTopLayout = (FrameLayout) convertView.findViewById(R.id.item_rec_middleTopLayout);
		rightBottomLayout = (FrameLayout) convertView.findViewById(R.id.item_rec_rightBottomLayout);
		rightTopLayout = (FrameLayout) convertView.findViewById(R.id.item_rec_rightTopLayout);
		
		leftTopIv = (ImageView) convertView.findViewById(R.id.item_rec_leftTopTagIv);
		middleTopIv = (ImageView) convertView.findViewById(R.id.item_rec_middleTopTagIv);
		rightTopIv = (ImageView) convertView.findViewById(R.id.item_rec_rightTopTagIv);
		
		leftBottomIv = (ImageView) convertView.findViewById(R.id.item_rec_leftBottomTagIv);
		middleBottomIv = (ImageView) convertView.findViewById(R.id.item_rec_middleBottomTagIv);
		rightBottomIv = (ImageView) convertView.findViewById(R.id.item_rec_rightBottomTagIv);
		
		
		// Slots are numbered row by row: on the top row left, middle and right are base+0, base+1
		// and base+2, and on the bottom row base+3 to base+5, where base = page*6. On page 2 the
		// left-top slot points at item 12. Slots past the end of a short page also get listeners,
		// but their layouts stay INVISIBLE.
		leftTopLayout.setOnClickListener(new BtnClickListener(position % pageCount * ITEM_NUM));
		middleTopLayout.setOnClickListener(new BtnClickListener(position % pageCount * ITEM_NUM + 1));
		rightTopLayout.setOnClickListener(new BtnClickListener(position % pageCount * ITEM_NUM + 2));
		leftBottomLayout.setOnClickListener(new BtnClickListener(position % pageCount * ITEM_NUM + 3));
		middleBottomLayout.setOnClickListener(new BtnClickListener(position % pageCount * ITEM_NUM + 4));
		rightBottomLayout.setOnClickListener(new BtnClickListener(position % pageCount * ITEM_NUM + 5));
		
		
		//重新计算控件的宽高
		int width = (Util.getwidth(context) - Util.dip2px(context, 106)) / 3;
		// Each thumbnail is a square whose side is the screen width less 106dp, split three ways.
		// With a 1080 px screen and dip2px(106) returning 318, the side is 762/3 = 254 px. The
		// same params object is applied to all six views.
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(width, width);
		rightTopBtn.setLayoutParams(tlp);
		rightBottomBtn.setLayoutParams(tlp);
		leftTopBtn.setLayoutParams(tlp);
		leftBottomBtn.setLayoutParams(tlp);
		middleBottomBtn.setLayoutParams(tlp);
		middleTopBtn.setLayoutParams(tlp);
		
		// True when the page holds six items. With 14 items, page 1 needs (1+1)*6 = 12 <= 14 and
		// is full, while page 2 needs 18 > 14 and takes the else branch. pageCount rounds up only
		// when remainder is non-zero, so only the last page can fail this test, and only when the
		// list size is not a multiple of six.
		if ((position % pageCount + 1) * ITEM_NUM <= data.size()) {
			ImageLoader.getInstance().displayImage(data.get(position % pageCount * ITEM_NUM).getGoodsThumb(), leftTopBtn);
			ImageLoader.getInstance().displayImage(data.get(position % pageCount * ITEM_NUM + 1).getGoodsThumb(), middleTopBtn);
			ImageLoader.getInstance().displayImage(data.get(position % pageCount * ITEM_NUM + 2).getGoodsThumb(), rightTopBtn);
			ImageLoader.getInstance().displayImage(data.get(position % pageCount * ITEM_NUM + 3).getGoodsThumb(), leftBottomBtn);
			ImageLoader.getInstance().displayImage(data.get(position % pageCount * ITEM_NUM + 4).getGoodsThumb(), middleBottomBtn);
			ImageLoader.getInstance().displayImage(data.get(position % pageCount * ITEM_NUM + 5).getGoodsThumb(), rightBottomBtn);
			
			// Only the first corner tag is shown. A null tag list leaves the tag image blank, and
			// a present list is read at index 0 and cast to String.
			if (data.get(position % pageCount * ITEM_NUM).getCornerTags() != null) {
				ImageLoader.getInstance().displayImage((String) data.get(position % pageCount * ITEM_NUM).getCornerTags().get(0), leftTopIv);
			}
			if (data.get(position % pageCount * ITEM_NUM + 1).getCornerTags() != null) {
				ImageLoader.getInstance().displayImage((String) data.get(position % pageCount * ITEM_NUM + 1).getCornerTags().get(0), middleTopIv);
			}
			if (data.get(position % pageCount * ITEM_NUM + 2).getCornerTags() != null) {
				ImageLoader.getInstance().displayImage((String) data.get(position % pageCount * ITEM_NUM + 2).getCornerTags().get(0), rightTopIv);
			}
			if (data.get(position % pageCount * ITEM_NUM + 3).getCornerTags() != null) {
				ImageLoader.getInstance().displayImage((String) data.get(position % pageCount * ITEM_NUM + 3).getCornerTags().get(0), leftBottomIv);
			}
			if (data.get(position % pageCount * ITEM_NUM + 4).getCornerTags() != null) {
				ImageLoader.getInstance().displayImage((String) data.get(position % pageCount * ITEM_NUM + 4).getCornerTags().get(0), middleBottomIv);
			}
			if (data.get(position % pageCount * ITEM_NUM + 5).getCornerTags() != null) {
				ImageLoader.getInstance().displayImage((String) data.get(position % pageCount * ITEM_NUM + 5).getCornerTags().get(0), rightBottomIv);
			}
			// Prices are set even when empty; the checks below then hide each empty price so that
			// slot shows only its image.
			leftTopTv.setText(data.get(position % pageCount * ITEM_NUM).getSalePrice());
			middleTopTv.setText(data.get(position % pageCount * ITEM_NUM + 1).getSalePrice());
			rightTopTv.setText(data.get(position % pageCount * ITEM_NUM + 2).getSalePrice());
			leftBottomTv.setText(data.get(position % pageCount * ITEM_NUM + 3).getSalePrice());
			middleBottomTv.setText(data.get(position % pageCount * ITEM_NUM + 4).getSalePrice());
			rightBottomTv.setText(data.get(position % pageCount * ITEM_NUM + 5).getSalePrice());
			
			//隐藏为空的价格
			if (Util.isEmpty(data.get(position % pageCount * ITEM_NUM).getSalePrice())) {
				leftTopTv.setVisibility(View.GONE);
			} else {
				leftTopTv.setVisibility(View.VISIBLE);
			}
			
			if (Util.isEmpty(data.get(position % pageCount * ITEM_NUM + 1).getSalePrice())) {
				middleTopTv.setVisibility(View.GONE);
			} else {
				middleTopTv.setVisibility(View.VISIBLE);
			}
			
			
			if (Util.isEmpty(data.get(position % pageCount * ITEM_NUM + 2).getSalePrice())) {
				rightTopTv.setVisibility(View.GONE);
			} else {
				rightTopTv.setVisibility(View.VISIBLE);
			}
			
			
			if (Util.isEmpty(data.get(position % pageCount * ITEM_NUM + 3).getSalePrice())) {
				leftBottomTv.setVisibility(View.GONE);
			} else {
				leftBottomTv.setVisibility(View.VISIBLE);
			}
			
			
			if (Util.isEmpty(data.get(position % pageCount * ITEM_NUM + 4).getSalePrice())) {
				middleBottomTv.setVisibility(View.GONE);
			} else {
				middleBottomTv.setVisibility(View.VISIBLE);
			}
			
			
			if (Util.isEmpty(data.get(position % pageCount * ITEM_NUM + 5).getSalePrice())) {
				rightBottomTv.setVisibility(View.GONE);
			} else {
				rightBottomTv.setVisibility(View.VISIBLE);
			}
			// All six slots hold items here, so the whole grid is shown.
			setLayoutVisibility(View.VISIBLE, leftTopLayout, leftBottomLayout, middleBottomLayout, middleTopLayout,
					rightBottomLayout, rightTopLayout);
		} else {
			// Short page: hide all six slots, which keeps their space so the grid does not shift,
			// then show slots in order while remainder allows. The left-top slot always has an
			// item, because remainder is at least 1 on this branch. With remainder 2 at base 12,
			// items 12 and 13 fill left-top and middle-top, and the other four slots stay hidden.
			setLayoutVisibility(View.INVISIBLE, leftTopLayout, leftBottomLayout, middleBottomLayout, middleTopLayout,
					rightBottomLayout, rightTopLayout);
			ImageLoader.getInstance().displayImage(data.get(position % pageCount * ITEM_NUM).getGoodsThumb(), leftTopBtn);
			if (data.get(position % pageCount * ITEM_NUM).getCornerTags() != null) {
				ImageLoader.getInstance().displayImage((String) data.get(position % pageCount * ITEM_NUM).getCornerTags().get(0),
						leftTopIv);
			}
			leftTopTv.setText(data.get(position % pageCount * ITEM_NUM).getSalePrice());
			//隐藏为空的价格
			if (Util.isEmpty(data.get(position % pageCount * ITEM_NUM).getSalePrice())) {
				leftTopTv.setVisibility(View.GONE);
			} else {
				leftTopTv.setVisibility(View.VISIBLE);
			}
			
			setLayoutVisibility(View.VISIBLE, leftTopLayout);
			// Each later test adds one slot: remainder > k shows slot base+k, so slots fill left
			// to right along the top row and then along the bottom row.
			if (remainder > 1) {
				ImageLoader.getInstance().displayImage(data.get(position % pageCount * ITEM_NUM + 1).getGoodsThumb(),
						middleTopBtn);
				if (data.get(position % pageCount * ITEM_NUM + 1).getCornerTags() != null) {
					ImageLoader.getInstance().displayImage((String) data.get(position % pageCount * ITEM_NUM + 1).getCornerTags().get(0),
							middleTopIv);
				}
				middleTopTv.setText(data.get(position % pageCount * ITEM_NUM + 1).getSalePrice());
				//隐藏为空的价格
				if (Util.isEmpty(data.get(position % pageCount * ITEM_NUM + 1).getSalePrice())) {
					middleTopTv.setVisibility(View.GONE);
				} else {
					middleTopTv.setVisibility(View.VISIBLE);
				}
				
				setLayoutVisibility(View.VISIBLE, middleTopLayout);
			}
			if (remainder > 2) {
				ImageLoader.getInstance().displayImage(data.get(position % pageCount * ITEM_NUM + 2).getGoodsThumb(),
						rightTopBtn);
				if (data.get(position % pageCount * ITEM_NUM + 2).getCornerTags() != null) {
					ImageLoader.getInstance().displayImage((String) data.get(position % pageCount * ITEM_NUM + 2).getCornerTags().get(0),
							rightTopIv);
				}
				rightTopTv.setText(data.get(position % pageCount * ITEM_NUM + 2).getSalePrice());
				//隐藏为空的价格
				if (Util.isEmpty(data.get(position % pageCount * ITEM_NUM + 2).getSalePrice())) {
					rightTopTv.setVisibility(View.GONE);
				} else {
					rightTopTv.setVisibility(View.VISIBLE);
				}
				setLayoutVisibility(View.VISIBLE, rightTopLayout);
			}
			if (remainder > 3) {
				ImageLoader.getInstance().displayImage(data.get(position % pageCount * ITEM_NUM + 3).getGoodsThumb(),
						leftBottomBtn);
				if (data.get(position % pageCount * ITEM_NUM + 3).getCornerTags() != null) {
					ImageLoader.getInstance().displayImage((String) data.get(position % pageCount * ITEM_NUM + 3).getCornerTags().get(0),
							leftBottomIv);
				}
				leftBottomTv.setText(data.get(position % pageCount * ITEM_NUM + 3).getSalePrice());
				//隐藏为空的价格
				if (Util.isEmpty(data.get(position % pageCount * ITEM_NUM + 3).getSalePrice())) {
					leftBottomTv.setVisibility(View.GONE);
				} else {
					leftBottomTv.setVisibility(View.VISIBLE);
				}
				
				setLayoutVisibility(View.VISIBLE, leftBottomLayout);
			}
			if (remainder > 4) {
				ImageLoader.getInstance().displayImage(data.get(position % pageCount * ITEM_NUM + 4).getGoodsThumb(),
						middleBottomBtn);
				if (data.get(position % pageCount * ITEM_NUM + 4).getCornerTags() != null) {
					ImageLoader.getInstance().displayImage((String) data.get(position % pageCount * ITEM_NUM + 4).getCornerTags().get(0),
							middleBottomIv);
				}
				middleBottomTv.setText(data.get(position % pageCount * ITEM_NUM + 4).getSalePrice());
				//隐藏为空的价格
				if (Util.isEmpty(data.get(position % pageCount * ITEM_NUM + 4).getSalePrice())) {
					middleBottomTv.setVisibility(View.GONE);
				} else {
					middleBottomTv.setVisibility(View.VISIBLE);
				}
				setLayoutVisibility(View.VISIBLE, middleBottomLayout);
			}
			if (remainder > 5) {
				ImageLoader.getInstance().displayImage(data.get(position % pageCount * ITEM_NUM + 5).getGoodsThumb(),
						rightBottomBtn);
				if (data.get(position % pageCount * ITEM_NUM + 5).getCornerTags() != null) {
					ImageLoader.getInstance().displayImage((String) data.get(position % pageCount * ITEM_NUM + 5).getCornerTags().get(0),
							rightBottomIv);
				}
				rightBottomTv.setText(data.get(position % pageCount * ITEM_NUM + 5).getSalePrice());
				//隐藏为空的价格
				if (Util.isEmpty(data.get(position % pageCount * ITEM_NUM + 5).getSalePrice())) {
					rightBottommTv.setVisibility(View.GONE);
				} else {
					rightBottommTv.setVisibility(View.VISIBLE);
				}
				setLayoutVisibility(View.VISIBLE, rightBottomLayout);
			}
		}
		// ViewPager expects the page to be added to the container here. The returned view is the
		// key that isViewFromObject and destroyItem receive.
		container.addView(convertView);
		return convertView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key from instantiateItem is the page view itself, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public int getCount() {
		// Both guards give 0 for an empty list; otherwise the page count is pageCount.
		return data == null ? 0 : data.size() == 0 ? 0 : pageCount;
	}

	/**
	 * Varargs helper that hides or shows several slot layouts at once.
	 */
	private void setLayoutVisibility(int visibility, FrameLayout... layouts) {
		for (FrameLayout layout : layouts) {
			layout.setVisibility(visibility);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view added in instantiateItem. Pages are not cached, so a revisited page is
		// inflated again.
		container.removeView((View) object);
	}

	/**
	 * Holds the flat index into data computed for its slot when the page was built; the item
	 * itself is looked up from the current list at tap time.
	 */
	class BtnClickListener implements View.OnClickListener {
		int index;

		public BtnClickListener(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// With 14 items the last index is 13, which is the middle-top slot of page 2.
			if (index == data.size() - 1) {// 最后一项打开搜索结果页
				String recStr = "sph://xinShangApp/startApp?target=searchResult&filter=goodsState:2&isShowFilterBtn=true";
				// The link is handed to AdsUtil.go2NextAct, which can return null; nothing is
				// started in that case.
				Intent intent = AdsUtil.go2NextAct(context, Uri.parse(recStr));
				if (intent != null) {
					context.startActivity(intent);
				}
			} else {
				// Any other index opens the detail screen and passes the goods id and a fixed
				// refer value as extras.
				Intent intent = new Intent(context, GoodsInfoAct.class);
				intent.putExtra("key_refer", "white_glove_list");
				intent.putExtra("key_product_id", data.get(index).getGoodsId());
				context.startActivity(intent);
			}
		}

	}

}

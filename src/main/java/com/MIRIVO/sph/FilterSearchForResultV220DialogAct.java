/*
 * Shows a four-tab filter panel (sort, brand, category, condition) over the screen that opened it,
 * hosting one fragment per tab in handleLayout. It builds the fragments from beans and group
 * positions passed as intent extras. The fragments call back into onClick(View, String, int),
 * which writes each selection straight into the requestMap of a host screen reached through its
 * static INSTANCE: SearchFilterForResultActV220 when a brand bean was passed, BrandStoryActV220
 * otherwise. The OK button checks a custom price, then returns the mutated beans and selected
 * indexes as the activity result. Clean, outside taps and back close the panel with either no
 * result or a key_clean flag.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.bean.FilterBean;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.bean.FilterConditionBean;
import com.MIRIVO.sph.fragment.FilterBrandFragment;
import com.MIRIVO.sph.fragment.FilterCateFragment;
import com.MIRIVO.sph.fragment.FilterConditionFragment;
import com.MIRIVO.sph.fragment.RankSortFragment;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description: 筛选弹窗
 */

public class FilterSearchForResultV220DialogAct extends BaseActivity implements
		View.OnClickListener, IOnClickListener {
	/**
	 * Set in setContentView and cleared in onDestroy, so it points at this panel only while it is
	 * alive.
	 */
	public static FilterSearchForResultV220DialogAct INSTANCE = null;
	/**
	 * Key prefixes for the host requestMap. Brand, goods state, usage and size keys append an
	 * index, for example "brandId" + "3" gives "brandId3". Category keys are
	 * "subCateId-first-second", for example "subCateId-2-5". PRICE and GOODS_SEX are used as whole
	 * keys, so each holds one entry at most.
	 */
	public static final String BRAND_ID = "brandId";
	public static final String PRICE = "price";
	public static final String SUBCATE_ID = "subCateId";
	public static final String USAGE_STATE = "usageState";
	public static final String GOODS_STATE = "goodsState";
	public static final String GOODS_SEX = "goodsSex";
	public static final String GOODS_SIZE = "goodsSize";
	/**
	 * Used both as fragment argument keys and as result extra keys. Their values match the literal
	 * extra names read in init.
	 */
	private final static String REQ_BRAND_ID = "key_brand_id";
	private final static String REQ_CATE = "key_cate";
	private final static String REQ_FILTER_CONDITION = "key_filter_condition";
	private LinearLayout topLayout;
	private LinearLayout blackLayout;
	private View bottomLine;
	private TableRow btnLayout;
	private Button cleanBtn;
	private Button okBtn;
	private LinearLayout handleLayout;
	private LinearLayout[] tabBtns;
	private TextView[] tabsTitleTvs;
	private ImageView[] tabsIconIvs;
	/**
	 * Array order fixes tab indexes 0 to 3, and these must match the order in which init adds
	 * fragments to the list.
	 */
	private int[] tabsBtnResIds = {
			R.id.dialog_search_filter_for_result_v220_tab1,
			R.id.dialog_search_filter_for_result_v220_tab2,
			R.id.dialog_search_filter_for_result_v220_tab3,
			R.id.dialog_search_filter_for_result_v220_tab4 };
	/**
	 * -1 means no fragment has been shown yet, which makes changeTab do the initial replace.
	 */
	private int curIndex = -1;
	private List<Fragment> fragments;
	private FragmentManager fManager;
	private FragmentTransaction fTransaction;
	/**
	 * Position of FilterConditionFragment in fragments, because init adds it fourth.
	 */
	private int filterFragIndex = 3;
	/**
	 * True when the intent carried a brand bean. It selects which host screen's requestMap is read
	 * and written.
	 */
	private boolean isSearchFilter = true;// 控制ok事件
	private FilterBean rankSortBean;
	private FilterBean brandBean;
	private ArrayList<FilterBean> cateBean;
	private FilterConditionBean filterConditionBean;
	/**
	 * Each of these four is an index into filterConditionBean.getSubFcBeanList() for one group, or
	 * -1 when the extra was absent.
	 */
	private int usagePosition;// 用处
	private int pricePosition;// 价格
	private int sexPosition;// 属性
	private int sizePosition;// 码数
	/**
	 * Both indexes come from the intent and are sent back unchanged in the OK result.
	 */
	public int cateCurSelIndex = 0;
	public int filterConditionCurSelIndex = 0;
	/**
	 * Set by the clean button so that a later dismiss without an explicit result still reports
	 * key_clean.
	 */
	private boolean isClean = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.dialog_search_filter_for_result_v220);
		// Published right after the layout is set, before findView and init run.
		INSTANCE = this;
	}

	@Override
	protected void findView() {
		topLayout = (LinearLayout) findViewById(R.id.dialog_search_filter_for_result_v220_topLayout);
		blackLayout = (LinearLayout) findViewById(R.id.dialog_search_filter_for_result_v220_blackZoneLayout);
		bottomLine = findViewById(R.id.dialog_search_filter_for_result_v220_bottomLine);
		btnLayout = (TableRow) findViewById(R.id.dialog_search_filter_for_result_v220_btnLayout);
		cleanBtn = (Button) findViewById(R.id.dialog_search_filter_for_result_v220_cleanBtn);
		okBtn = (Button) findViewById(R.id.dialog_search_filter_for_result_v220_okBtn);
		handleLayout = (LinearLayout) findViewById(R.id.dialog_search_filter_for_result_v220_handleLayout);
		// All three arrays are sized to the number of tab ids, so index i addresses the same tab
		// in each.
		tabBtns = new LinearLayout[tabsBtnResIds.length];
		tabsTitleTvs = new TextView[tabsBtnResIds.length];
		tabsIconIvs = new ImageView[tabsBtnResIds.length];
		for (int i = 0; i < tabsBtnResIds.length; i++) {
			tabBtns[i] = (LinearLayout) findViewById(tabsBtnResIds[i]);
			// Title and icon are looked up inside each tab container, because every tab reuses the
			// same child ids.
			tabsTitleTvs[i] = (TextView) findViewById(tabsBtnResIds[i])
					.findViewById(R.id.act_search_filter_result_v220_titleTv);
			tabsIconIvs[i] = (ImageView) findViewById(tabsBtnResIds[i])
					.findViewById(R.id.act_search_filter_result_v220_iconIv);
		}
	}

	@Override
	protected void init() {
		// Missing extras leave these beans null. Only a null brandBean is handled here, and it
		// switches to the brand story mode.
		rankSortBean = (FilterBean) getIntent().getSerializableExtra(
				"key_rank_sort");
		brandBean = (FilterBean) getIntent().getSerializableExtra(
				"key_brand_id");
		if (brandBean == null) {
			// 针对品牌故事没有品牌选项
			isSearchFilter = false;
			// Hides the second tab (brand), since that mode has no brand options.
			tabBtns[1].setVisibility(View.GONE);
		} else {
			isSearchFilter = true;
		}
		// A -1 default marks a condition group that is not present.
		usagePosition = getIntent().getIntExtra("key_usage_position", -1);
		pricePosition = getIntent().getIntExtra("key_price_position", -1);
		sexPosition = getIntent().getIntExtra("key_sex_position", -1);
		sizePosition = getIntent().getIntExtra("key_size_position", -1);
		cateCurSelIndex = getIntent().getIntExtra("key_cate_sel_pos", 0);
		filterConditionCurSelIndex = getIntent().getIntExtra(
				"key_filter_sel_pos", 0);
		cateBean = (ArrayList<FilterBean>) getIntent().getSerializableExtra(
				"key_cate");
		filterConditionBean = (FilterConditionBean) getIntent()
				.getSerializableExtra("key_filter_condition");
		fManager = getSupportFragmentManager();
		fragments = new ArrayList<Fragment>();
		// Fragments are added in tab order (sort, brand, category, condition). changeTab indexes
		// them by tab number, and filterFragIndex assumes the condition fragment is fourth.
		RankSortFragment rsFrag = new RankSortFragment();
		// Every fragment reports clicks back to this activity's onClick(View, String, int).
		rsFrag.setIOnClickListener(this);
		Bundle rsBundle = new Bundle();
		rsBundle.putSerializable("key_rank_sort", rankSortBean);
		rsFrag.setArguments(rsBundle);
		fragments.add(rsFrag);
		FilterBrandFragment fbFrag = new FilterBrandFragment();
		fbFrag.setIOnClickListener(this);
		Bundle fbBundle = new Bundle();
		fbBundle.putSerializable(REQ_BRAND_ID, brandBean);
		fbFrag.setArguments(fbBundle);
		fragments.add(fbFrag);
		FilterCateFragment fcFrag = new FilterCateFragment();
		fcFrag.setIOnClickListener(this);
		Bundle fcBundle = new Bundle();
		fcBundle.putSerializable(REQ_CATE, cateBean);
		fcFrag.setArguments(fcBundle);
		fragments.add(fcFrag);
		FilterConditionFragment fConditionFrag = new FilterConditionFragment();
		fConditionFrag.setIOnClickListener(this);
		Bundle fConditionBundle = new Bundle();
		fConditionBundle.putSerializable(REQ_FILTER_CONDITION,
				filterConditionBean);
		// The condition fragment receives the same group positions, so it can locate each group in
		// its bean.
		fConditionBundle.putInt("key_usage_position", usagePosition);
		fConditionBundle.putInt("key_price_position", pricePosition);
		fConditionBundle.putInt("key_sex_position", sexPosition);
		fConditionBundle.putInt("key_size_position", sizePosition);
		fConditionFrag.setArguments(fConditionBundle);
		fragments.add(fConditionFrag);
		// A non-negative key_padding overrides the top area's height in pixels. Without it, the
		// layout's own height stays.
		if (getIntent().getIntExtra("key_padding", -1) >= 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
			lp.height = getIntent().getIntExtra("key_padding", -1);
			topLayout.setLayoutParams(lp);
		}
		for (LinearLayout tab : tabBtns) {
			tab.setOnClickListener(this);
		}
		topLayout.setOnClickListener(this);
		blackLayout.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		cleanBtn.setOnClickListener(this);
		handleTabTitle();
		// Opens the tab named by key_filter_position, defaulting to the sort tab.
		changeTab(getIntent().getIntExtra("key_filter_position", 0));
	}

	private void handleTabTitle() {
		// Titles are applied by index. A shorter array leaves the remaining tabs with their layout
		// text.
		String[] titles = getIntent().getStringArrayExtra("key_filter_tab_title");
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				tabsTitleTvs[i].setText(titles[i]);
			}
		}
	}

	private void changeTab(int index) {
		// Tapping the tab that is already shown does nothing.
		if (curIndex != index) {
			for (int i = 0; i < tabsIconIvs.length; i++) {
				TextPaint tp = tabsTitleTvs[i].getPaint();
				// The active tab gets a red bold title and a pack-up icon. Tab 3 uses its own pair
				// of icons in both states.
				if (index == i) {
					tabsTitleTvs[i].setTextColor(Color.parseColor("#fc655e"));
					tp.setFakeBoldText(true);
					tabsIconIvs[i]
							.setImageResource(i == 3 ? R.drawable.search_result_icon3_screen_h
									: R.drawable.search_result_icon2_pack_up);
				} else {
					tabsTitleTvs[i].setTextColor(Color.parseColor("#666666"));
					tp.setFakeBoldText(false);
					tabsIconIvs[i]
							.setImageResource(i == 3 ? R.drawable.search_result_icon3_screen
									: R.drawable.search_result_icon1_pull_down);
				}
			}
			LinearLayout.LayoutParams handleLp = (LinearLayout.LayoutParams) handleLayout
					.getLayoutParams();
			// The sort tab needs no buttons and wraps its content. Other tabs fix the panel at 53%
			// of Util.getHeight; for example, 1920 gives (int)(0.53 * 1920) = 1017.
			if (index == 0) {
				bottomLine.setVisibility(View.GONE);
				btnLayout.setVisibility(View.GONE);
				handleLp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			} else {
				bottomLine.setVisibility(View.VISIBLE);
				btnLayout.setVisibility(View.VISIBLE);
				handleLp.height = (int) (0.53 * Util
						.getHeight(FilterSearchForResultV220DialogAct.this));
			}
			handleLayout.setLayoutParams(handleLp);
			// On the first call, fragment 3 is placed with replace, then hidden while the target
			// is added. If the target is 3 itself, the two-argument switch does nothing and
			// fragment 3 stays as placed by replace.
			if (curIndex < 0) {
				switchFragment(fragments.get(3));
				switchFragment(
						fragments.get(3),
						fragments.get(index));
			} else {
				switchFragment(fragments.get(curIndex), fragments.get(index));
			}
			curIndex = index;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping outside the panel closes it, returning only the clean flag if Clean was pressed.
		case R.id.dialog_search_filter_for_result_v220_topLayout:
		case R.id.dialog_search_filter_for_result_v220_blackZoneLayout:
			finishSelf(null);
			break;
		case R.id.dialog_search_filter_for_result_v220_tab1:
			changeTab(0);
			break;
		case R.id.dialog_search_filter_for_result_v220_tab2:
			changeTab(1);
			break;
		case R.id.dialog_search_filter_for_result_v220_tab3:
			changeTab(2);
			break;
		case R.id.dialog_search_filter_for_result_v220_tab4:
			changeTab(3);
			break;
		case R.id.dialog_search_filter_for_result_v220_cleanBtn:
			// Bean flags and host keys are cleared first. isClean is then set so any later close
			// reports it, and the broadcast tells receivers of this action that filters were
			// reset.
			cleanRequestParam();
			isClean = true;
			sendBroadcast(new Intent("com.MIRIVO.sph.action.clean"));
			break;
		case R.id.dialog_search_filter_for_result_v220_okBtn:
			// 检测价格
			if (isSearchFilter ? SearchFilterForResultActV220.INSTANCE == null
					: BrandStoryActV220.INSTANCE == null)
				return;
			// The custom price check runs only when a price entry already exists in the host map.
			if (isSearchFilter ? SearchFilterForResultActV220.INSTANCE.requestMap
					.containsKey(PRICE) : BrandStoryActV220.INSTANCE.requestMap
					.containsKey(PRICE)) {
				if ((FilterConditionFragment) fragments
						.get(filterFragIndex) != null
						&& ((FilterConditionFragment) fragments
								.get(filterFragIndex)).checkCustomPrice() != null) {
					// checkCustomPrice is called again for each use. Codes -1 to 5 show a message
					// and return, keeping the panel open. Code 6 stores the returned object under
					// PRICE, replacing any label chosen earlier. Any other code falls through to
					// closing.
					switch (((FilterConditionFragment) fragments
							.get(filterFragIndex)).checkCustomPrice()
							.getFlagCode()) {
					case -1:
						SToast.showToast("选择的价格有点小问题...",
								FilterSearchForResultV220DialogAct.this);
						return;
					case 1:
						SToast.showToast("请填写最小金额",
								FilterSearchForResultV220DialogAct.this);
						return;
					case 2:
						SToast.showToast("请填写最大金额",
								FilterSearchForResultV220DialogAct.this);
						return;
					case 3:
						SToast.showToast("请输入正确的价格",
								FilterSearchForResultV220DialogAct.this);
						return;
					case 4:
						SToast.showToast("请从小到大输入价格",
								FilterSearchForResultV220DialogAct.this);
						return;
					case 5:
						SToast.showToast("请在1~100000内选择价格",
								FilterSearchForResultV220DialogAct.this);
						return;
					case 6:
						if (isSearchFilter) {
							if (SearchFilterForResultActV220.INSTANCE != null) {
								SearchFilterForResultActV220.INSTANCE.requestMap
										.put(PRICE,
												((FilterConditionFragment) fragments
														.get(filterFragIndex))
														.checkCustomPrice());
							}
						} else {
							if (BrandStoryActV220.INSTANCE != null) {
								BrandStoryActV220.INSTANCE.requestMap
										.put(PRICE,
												((FilterConditionFragment) fragments
														.get(filterFragIndex))
														.checkCustomPrice());
							}
						}
						break;
					}
				}
			}
			// The host may have gone away while the price was handled, so it is checked again
			// before building the result.
			if (isSearchFilter ? SearchFilterForResultActV220.INSTANCE == null
					: BrandStoryActV220.INSTANCE == null)
				return;
			// Returns the same bean objects whose sel flags were changed by the fragments and by
			// clean, plus the two selection indexes.
			Intent intent = new Intent();
			intent.putExtra(REQ_BRAND_ID, brandBean);
			intent.putExtra(REQ_CATE, cateBean);
			intent.putExtra(REQ_FILTER_CONDITION, filterConditionBean);
			intent.putExtra("key_cate_sel_pos", cateCurSelIndex);
			intent.putExtra("key_filter_sel_pos", filterConditionCurSelIndex);
			finishSelf(intent);
			break;
		}
	}

	private void cleanRequestParam() {
		if (isSearchFilter) {
			// With no host, no map or an empty map, there is nothing to reset, and the host's own
			// cleanRequestParam is not called either.
			if (SearchFilterForResultActV220.INSTANCE == null
					|| SearchFilterForResultActV220.INSTANCE.requestMap == null
					|| SearchFilterForResultActV220.INSTANCE.requestMap.size() <= 0) {
				return;
			}
			// Each key is mapped back to the bean cell it came from, and the sel flag is cleared
			// there. handleClean does not touch the map, so iterating it here is not disturbed.
			Iterator<String> keyIter = SearchFilterForResultActV220.INSTANCE.requestMap
					.keySet().iterator();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				handleClean(key);
			}
			// The map itself is cleared only after all flags were reset from its keys.
			SearchFilterForResultActV220.INSTANCE.cleanRequestParam();
		} else {
			// 注意品牌故事activity没用到brandId
			if (BrandStoryActV220.INSTANCE == null
					|| BrandStoryActV220.INSTANCE.requestMap == null
					|| BrandStoryActV220.INSTANCE.requestMap.size() <= 0) {
				return;
			}
			Iterator<String> keyIter = BrandStoryActV220.INSTANCE.requestMap
					.keySet().iterator();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				handleClean(key);
			}
			BrandStoryActV220.INSTANCE.cleanRequestParam();
		}

	}

	private void handleClean(String key) {
		// The checks run in this order on key.contains. For example, "brandId3" has "brandId"
		// removed, leaving "3", so brand label 3 is unselected.
		if (key.contains(BRAND_ID)) {// 品牌
			int brandPos = Integer.valueOf(key.replace(BRAND_ID, ""));
			((FilterCellBean) brandBean.getLabels().get(brandPos))
					.setSel(false);
		} else if (key.contains(GOODS_STATE)) {// 状态
			int goodsStatePos = Integer.valueOf(key.replace(GOODS_STATE, ""));
			((FilterCellBean) filterConditionBean.getGoodsStateList().get(
					goodsStatePos)).setSel(false);
		} else if (key.contains(PRICE)) {// 价格
			// Price has a single key, so every label in the price group is unselected rather than
			// one index.
			for (int i = 0; i < filterConditionBean.getSubFcBeanList()
					.get(pricePosition).getLabels().size(); i++) {
				((FilterCellBean) filterConditionBean.getSubFcBeanList()
						.get(pricePosition).getLabels().get(i)).setSel(false);
			}
		} else if (key.contains(SUBCATE_ID)) {// 分类
			// For example, "subCateId-2-5" splits into three parts, giving first-level index 2 and
			// second-level index 5. Keys with fewer parts are ignored.
			String[] fPosAndSPos = key.split("-");
			if (fPosAndSPos == null || fPosAndSPos.length < 3)
				return;
			int fPos = Integer.valueOf(fPosAndSPos[1]);
			int sPos = Integer.valueOf(fPosAndSPos[2]);
			((FilterCellBean) cateBean.get(fPos).getLabels().get(sPos))
					.setSel(false);
		} else if (key.contains(USAGE_STATE)) {// 用途
			int usagePos = Integer.valueOf(key.replace(USAGE_STATE, ""));
			((FilterCellBean) filterConditionBean.getSubFcBeanList()
					.get(usagePosition).getLabels().get(usagePos))
					.setSel(false);
		} else if (key.contains(GOODS_SEX)) {
			// Like price, sex has one key, so the whole group is unselected.
			for (int i = 0; i < filterConditionBean.getSubFcBeanList()
					.get(sexPosition).getLabels().size(); i++) {
				((FilterCellBean) filterConditionBean.getSubFcBeanList()
						.get(sexPosition).getLabels().get(i)).setSel(false);
			}
		} else if (key.contains(GOODS_SIZE)) {
			int sizePos = Integer.valueOf(key.replace(GOODS_SIZE, ""));
			((FilterCellBean) filterConditionBean.getSubFcBeanList()
					.get(sizePosition).getLabels().get(sizePos)).setSel(false);
		}
	}

	/**
	 * 切换fragment
	 * 
	 * @param fromF
	 * @param toF
	 */
	public void switchFragment(Fragment fromF, Fragment toF) {
		// Null fragments, or a switch to the fragment already shown, do nothing.
		if (fromF != null && toF != null && fromF != toF) {
			fTransaction = fManager.beginTransaction();
			// A fragment is added to the container the first time it is shown. After that it is
			// only hidden and shown, so its view and selections persist between tabs.
			if (!toF.isAdded()) {
				fTransaction
						.hide(fromF)
						.add(R.id.dialog_search_filter_for_result_v220_handleLayout,
								toF).show(toF).commitAllowingStateLoss();
			} else {
				if (toF.isAdded()) {
					fTransaction.hide(fromF);
					fTransaction.show(toF);
					fTransaction.commit();
				}
			}
		}
	}

	/**
	 * replace removes whatever the container held before adding firstF. It is used only for the
	 * first placement.
	 */
	public void switchFragment(Fragment firstF) {
		if (firstF != null) {
			fTransaction = fManager.beginTransaction();
			fTransaction
					.replace(
							R.id.dialog_search_filter_for_result_v220_handleLayout,
							firstF).commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like tapping outside the panel.
		finishSelf(null);
	}

	/**
	 * An explicit result wins over the clean flag. With neither, no result is set before
	 * finishing.
	 */
	private void finishSelf(Intent intent) {
		if (intent != null) {
			setResult(RESULT_OK, intent);
		} else if (isClean) {
				Intent cleanIntent = new Intent();
				cleanIntent.putExtra("key_clean", isClean);
				setResult(RESULT_OK, cleanIntent);
		}
		finish();
		// Passing zero for both animations removes the exit transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View view, String text, int position) {
		// Fragments pass the clicked list's view id, text holding an index as a decimal string,
		// and a second index in position.
		switch (view.getId()) {
		case R.id.filter_rank_sort_frag_lv:// 排序
			// A sort choice closes the panel at once, returning the parsed text under
			// key_rank_sort.
			Intent intent = new Intent();
			intent.putExtra("key_rank_sort", Integer.valueOf(text));
			finishSelf(intent);
			break;
		case R.id.filter_brand_frag_lv:// 品牌
			// The brand choice is written only to SearchFilterForResultActV220's map. The sel flag
			// is read from the bean after the fragment has toggled it, and decides whether to put
			// or remove.
			if (SearchFilterForResultActV220.INSTANCE != null) {
				if (((FilterCellBean) brandBean.getLabels().get(
						Integer.valueOf(text))).isSel()) {
					SearchFilterForResultActV220.INSTANCE.requestMap.put(
							BRAND_ID + text,
							((FilterCellBean) brandBean.getLabels().get(
									Integer.valueOf(text))));
				} else {
					SearchFilterForResultActV220.INSTANCE.requestMap
							.remove(BRAND_ID + text);
				}
			}
			break;
		case R.id.filter_cate_right_frag_lv:// 分类
			if (isSearchFilter ? SearchFilterForResultActV220.INSTANCE == null
					: BrandStoryActV220.INSTANCE == null)
				return;
			// text is the first-level category index and position the second-level one. Both go
			// into the key, so each sub-category can be selected on its own.
			if (((FilterCellBean) cateBean.get(Integer.valueOf(text)).getLabels()
					.get(position)).isSel()) {
				if (isSearchFilter) {
					SearchFilterForResultActV220.INSTANCE.requestMap.put(
							SUBCATE_ID + "-" + text + "-" + position,
							((FilterCellBean) cateBean.get(Integer.valueOf(text))
									.getLabels().get(position)));
				} else {
					BrandStoryActV220.INSTANCE.requestMap.put(SUBCATE_ID + "-"
							+ text + "-" + position,
							((FilterCellBean) cateBean.get(Integer.valueOf(text))
									.getLabels().get(position)));
				}
			} else {
				if (isSearchFilter) {
					SearchFilterForResultActV220.INSTANCE.requestMap
							.remove(SUBCATE_ID + "-" + text + "-" + position);
				} else {
					BrandStoryActV220.INSTANCE.requestMap.remove(SUBCATE_ID
							+ "-" + text + "-" + position);
				}
			}
			break;
		case R.id.filter_condition_frag_leftLv:// 属性
			if (isSearchFilter ? SearchFilterForResultActV220.INSTANCE == null
					: BrandStoryActV220.INSTANCE == null)
				return;
			// text names the group; it is compared with the four stored positions to decide which
			// group was clicked. Usage and size use per-label keys, so several labels can be
			// selected; price and sex use a single key.
			if (isSearchFilter) {
				// In this branch, the usage, price and sex matches also require the position not
				// to be -1; size is compared directly.
				if (Integer.valueOf(text) == usagePosition && usagePosition != -1) {// 用处
					if (((FilterCellBean) filterConditionBean
							.getSubFcBeanList().get(usagePosition).getLabels()
							.get(position)).isSel()) {
						SearchFilterForResultActV220.INSTANCE.requestMap.put(
								USAGE_STATE + position,
								((FilterCellBean) filterConditionBean
										.getSubFcBeanList().get(usagePosition)
										.getLabels().get(position)));
					} else {
						SearchFilterForResultActV220.INSTANCE.requestMap.remove
								(USAGE_STATE + position);
					}
				} else if (Integer.valueOf(text) == pricePosition && pricePosition != -1) {// 价格
					if (((FilterCellBean) filterConditionBean
							.getSubFcBeanList().get(pricePosition).getLabels()
							.get(position)).isSel()) {
						// The old price entry is removed before the new label is put. Unselecting
						// a price label leaves the map as it is.
						SearchFilterForResultActV220.INSTANCE.requestMap
								.remove(PRICE);
						SearchFilterForResultActV220.INSTANCE.requestMap.put(
								PRICE,
								((FilterCellBean) filterConditionBean
										.getSubFcBeanList().get(pricePosition)
										.getLabels().get(position)));
					}
				} else if (Integer.valueOf(text) == sexPosition && sexPosition != -1) {// 属性
					if (((FilterCellBean) filterConditionBean
							.getSubFcBeanList().get(sexPosition).getLabels()
							.get(position)).isSel()) {
						// The single GOODS_SEX key means a newly selected label replaces the
						// previous one, and unselecting removes it.
						SearchFilterForResultActV220.INSTANCE.requestMap
								.remove(GOODS_SEX);
						SearchFilterForResultActV220.INSTANCE.requestMap
								.put(GOODS_SEX,
										((FilterCellBean) filterConditionBean
												.getSubFcBeanList()
												.get(sexPosition).getLabels()
												.get(position)));
					} else {
						SearchFilterForResultActV220.INSTANCE.requestMap
								.remove(GOODS_SEX);
					}
				} else if (Integer.valueOf(text) == sizePosition) {// 码数
					if (((FilterCellBean) filterConditionBean
							.getSubFcBeanList().get(sizePosition).getLabels()
							.get(position)).isSel()) {
						SearchFilterForResultActV220.INSTANCE.requestMap.put(
								GOODS_SIZE + position,
								((FilterCellBean) filterConditionBean
										.getSubFcBeanList().get(sizePosition)
										.getLabels().get(position)));
					} else {
						SearchFilterForResultActV220.INSTANCE.requestMap
								.remove(GOODS_SIZE + position);
					}
				}
			} else {
				// Brand story mode has the same group logic, but without the -1 checks.
				if (Integer.valueOf(text) == usagePosition) {// 用处
					if (((FilterCellBean) filterConditionBean
							.getSubFcBeanList().get(usagePosition).getLabels()
							.get(position)).isSel()) {
						BrandStoryActV220.INSTANCE.requestMap.put(USAGE_STATE
								+ position, (FilterCellBean) filterConditionBean
								.getSubFcBeanList().get(usagePosition)
								.getLabels().get(position));
					} else {
						BrandStoryActV220.INSTANCE.requestMap
								.remove(USAGE_STATE + position);
					}
				} else if (Integer.valueOf(text) == pricePosition) {// 价格
					if (((FilterCellBean) filterConditionBean
							.getSubFcBeanList().get(pricePosition).getLabels()
							.get(position)).isSel()) {
						// As in search mode, price is replaced only on selection, and a
						// deselection does not remove it.
						BrandStoryActV220.INSTANCE.requestMap.remove(PRICE);
						BrandStoryActV220.INSTANCE.requestMap
								.put(PRICE,
										(FilterCellBean) filterConditionBean
												.getSubFcBeanList()
												.get(pricePosition).getLabels()
												.get(position));
					}
				} else if (Integer.valueOf(text) == sexPosition) {// 属性
					if (((FilterCellBean) filterConditionBean
							.getSubFcBeanList().get(sexPosition).getLabels()
							.get(position)).isSel()) {
						BrandStoryActV220.INSTANCE.requestMap
								.put(GOODS_SEX,
										(FilterCellBean) filterConditionBean
												.getSubFcBeanList()
												.get(sexPosition).getLabels()
												.get(position));
					} else {
						BrandStoryActV220.INSTANCE.requestMap.remove
						(GOODS_SEX);
					}
				} else if (Integer.valueOf(text) == sizePosition) {// 码数
					if (((FilterCellBean) filterConditionBean
							.getSubFcBeanList().get(sizePosition).getLabels()
							.get(position)).isSel()) {
						BrandStoryActV220.INSTANCE.requestMap.put(GOODS_SIZE
								+ position,
								(FilterCellBean) filterConditionBean
										.getSubFcBeanList().get(sizePosition)
										.getLabels().get(position));
					} else {
						BrandStoryActV220.INSTANCE.requestMap
								.remove(GOODS_SIZE + position);
					}
				}
			}
			break;
		case R.id.filter_condition_frag_top_cell_leftLayout:// 状态
			// text is an index into getGoodsStateList, and the key is GOODS_STATE followed by that
			// text.
			if (isSearchFilter ? SearchFilterForResultActV220.INSTANCE == null
					: BrandStoryActV220.INSTANCE == null)
				return;
			if (isSearchFilter) {
				if (((FilterCellBean) filterConditionBean.getGoodsStateList()
						.get(Integer.valueOf(text))).isSel()) {
					SearchFilterForResultActV220.INSTANCE.requestMap.put(
							GOODS_STATE + text,
							((FilterCellBean) filterConditionBean
									.getGoodsStateList().get(
											Integer.valueOf(text))));
				} else {
					SearchFilterForResultActV220.INSTANCE.requestMap
							.remove(GOODS_STATE + text );
				}
			} else {
				if (((FilterCellBean) filterConditionBean.getGoodsStateList()
						.get(Integer.valueOf(text))).isSel()) {
					BrandStoryActV220.INSTANCE.requestMap.put(
							GOODS_STATE + text,
							((FilterCellBean) filterConditionBean
									.getGoodsStateList().get(
											Integer.valueOf(text))));
				} else {
					BrandStoryActV220.INSTANCE.requestMap
							.remove(GOODS_STATE + text);
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference after destruction keeps other code from reaching a
		// finished panel through INSTANCE.
		INSTANCE = null;
	}
}

/*
 * Builds the "condition" filter screen: a top grid of goods-state toggles laid out two per row,
 * and below it a left list of sub-conditions with a matching right pane for each. All content
 * comes from the FilterConditionBean under "key_filter_condition". Top toggles flip the bean's
 * selected flag in place and report the tapped index. Each sub-condition gets a
 * FilterRightFragment or a FilterRightGridViewFragment chosen by its key name. The selected left
 * row is stored in FilterSearchForResultV220DialogAct.INSTANCE.filterConditionCurSelIndex, so it
 * comes back on rebuild. A "com.MIRIVO.sph.action.clean" broadcast resets the top icons and
 * redraws the left list, and checkCustomPrice asks the price pane for a custom price.
 */
package com.MIRIVO.sph.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.FilterSearchForResultV220DialogAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.FilterCateLeftAdapter;
import com.MIRIVO.sph.bean.FilterBean;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.bean.FilterConditionBean;
import com.MIRIVO.sph.listener.IOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选==条件
 */
public class FilterConditionFragment extends BaseFragment implements
		IOnClickListener, OnItemClickListener {

	private IOnClickListener iOnClickListener;

	public void setIOnClickListener(IOnClickListener iOnClickListener) {
		this.iOnClickListener = iOnClickListener;
	}

	@Override
	public String getPageId() {
		return null;
	}

	private LinearLayout topLayout;

	private FilterConditionBean filterConditionBean;

	/**
	 * Goods-state entries, the FilterCellBean objects from the argument bean; taps change their
	 * selected flag directly.
	 */
	private ArrayList<FilterCellBean> topDataList;

	/**
	 * Index into fragments of the price pane, read from "key_price_position" with -1 as the
	 * default.
	 */
	private int pricePosition;

	/**
	 * Non-null sub-conditions in their original order; it backs the left list, and its positions
	 * line up with fragments because both gain one entry per kept item.
	 */
	private ArrayList<FilterBean> bottomDataList;

	/**
	 * Views of one top row: a left cell and a right cell, each with an icon and a label; it is
	 * stored as the row's tag so the clean receiver can reach the icons later.
	 */
	class ViewHolder {

		TableRow topLeftCellLayout;

		ImageView topLeftCellIv;

		TextView topLeftCellTv;

		TableRow topRightCellLayout;

		ImageView topRightCellIv;

		TextView topRightCellTv;

	}

	private FragmentManager fManager;

	private FragmentTransaction fTransaction;

	private List<Fragment> fragments;

	private ListView leftLv;

	/**
	 * Index in fragments of the right pane now shown, used as the pane to hide on the next
	 * left-list tap.
	 */
	private int curFragIndex = 0;

	private FilterCateLeftAdapter leftAdapter;

	private CleanReceiver cleanReceiver;

	private void registReceiver() {
		if (cleanReceiver == null) {
			cleanReceiver = new CleanReceiver();
			IntentFilter filter = new IntentFilter(
					"com.MIRIVO.sph.action.clean");
			// Registered on the host activity in onCreate and unregistered in onDestroy;
			// registration happens at most once per instance.
			getActivity().registerReceiver(cleanReceiver, filter);
		}
	}

	class CleanReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent
							.getAction()
							.equals("com.MIRIVO.sph.action.clean")) {
				if (leftAdapter != null) {
					// Resets only the icons of each top cell to the unselected image; text colours
					// and the beans' selected flags are left as they are. Relies on every child of
					// topLayout carrying a ViewHolder tag.
					for (int i = 0; i < topLayout.getChildCount(); i++) {
						View childView = topLayout.getChildAt(i);
						ViewHolder holder = (ViewHolder) childView.getTag();
						holder.topLeftCellIv
								.setImageResource(R.drawable.search_result_icon4_n);
						holder.topRightCellIv
								.setImageResource(R.drawable.search_result_icon4_n);
					}

					leftAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cleanReceiver != null) {
			getActivity().unregisterReceiver(cleanReceiver);
		}
	}

	/**
	 * Hands the check to the price pane when fragments has been built and holds more entries than
	 * pricePosition; otherwise returns null.
	 */
	public FilterCellBean checkCustomPrice() {
		FilterCellBean filterCellBean = null;
		if (fragments != null) {
			if (fragments.size() > pricePosition) {
				filterCellBean = ((FilterRightFragment) fragments
						.get(pricePosition)).checkCustomPrice();
			}
		}
		return filterCellBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.filter_condition_frag, container, false);

		topLayout = (LinearLayout) view
				.findViewById(R.id.filter_condition_frag_topLayout);

		leftLv = (ListView) view.findViewById(R.id.filter_condition_frag_leftLv);

		// Clears any children from the inflated layout so that only the generated rows are shown.
		topLayout.removeAllViews();

		filterConditionBean = (FilterConditionBean) getArguments()
				.getSerializable("key_filter_condition");

		pricePosition = getArguments().getInt("key_price_position", -1);

		if (filterConditionBean != null) {

			topDataList = filterConditionBean.getGoodsStateList();

			if (topDataList != null) {

				// Makes one row per two entries; i is advanced again inside the body, so with five
				// entries the rows hold 0 and 1, 2 and 3, then 4 with an invisible right cell.
				for (int i = 0; i < topDataList.size(); i++) {

					View topCellView = LayoutInflater.from(getActivity())
							.inflate(R.layout.filter_condition_frag_top_cell,
									null);

					final ViewHolder holder = new ViewHolder();

					holder.topLeftCellLayout = (TableRow) topCellView
							.findViewById(R.id.filter_condition_frag_top_cell_leftLayout);
					holder.topLeftCellIv = (ImageView) topCellView
							.findViewById(R.id.filter_condition_frag_top_cell_leftIv);
					holder.topLeftCellTv = (TextView) topCellView
							.findViewById(R.id.filter_condition_frag_top_cell_leftTv);

					holder.topRightCellLayout = (TableRow) topCellView
							.findViewById(R.id.filter_condition_frag_top_cell_rightLayout);
					holder.topRightCellIv = (ImageView) topCellView
							.findViewById(R.id.filter_condition_frag_top_cell_rightIv);
					holder.topRightCellTv = (TextView) topCellView
							.findViewById(R.id.filter_condition_frag_top_cell_rightTv);

					final FilterCellBean fcLeftBean = topDataList.get(i);

					// Captured as a final copy because the click listener can't read the loop
					// variable, which changes later.
					final int leftIndex = i;

					holder.topLeftCellIv
							.setImageResource(fcLeftBean.isSel() ? R.drawable.search_result_icon5_h
									: R.drawable.search_result_icon4_n);

					holder.topLeftCellTv
							.setTextColor(fcLeftBean.isSel() ? Color
									.parseColor("#fc655e") : Color
									.parseColor("#020202"));
					holder.topLeftCellTv.setText(fcLeftBean.getLabel());

					holder.topLeftCellLayout
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Flips the bean's flag, redraws this cell to match, and
									// reports the entry's index as text with position 0.
									fcLeftBean.setSel(!fcLeftBean.isSel());
									holder.topLeftCellIv
											.setImageResource(fcLeftBean
													.isSel() ? R.drawable.search_result_icon5_h
													: R.drawable.search_result_icon4_n);
									holder.topLeftCellTv
											.setTextColor(fcLeftBean.isSel() ? Color
													.parseColor("#fc655e")
													: Color.parseColor("#020202"));

									if (iOnClickListener != null) {
										iOnClickListener
												.onClick(
														holder.topLeftCellLayout,
														leftIndex + "", 0);
									}
								}
							});

					// Moves to the partner entry for the right cell; the loop's own i++ then moves
					// past it to the next pair.
					i = i + 1;

					if (i < topDataList.size()) {

						final FilterCellBean fcRightBean = topDataList.get(i);

						final int rightIndex = i;

						holder.topRightCellIv
								.setImageResource(fcRightBean.isSel() ? R.drawable.search_result_icon5_h
										: R.drawable.search_result_icon4_n);

						holder.topRightCellTv.setText(fcRightBean.getLabel());
						holder.topRightCellTv
								.setTextColor(fcRightBean.isSel() ? Color
										.parseColor("#fc655e") : Color
										.parseColor("#020202"));

						holder.topRightCellLayout
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										fcRightBean.setSel(!fcRightBean
												.isSel());
										holder.topRightCellIv
												.setImageResource(fcRightBean
														.isSel() ? R.drawable.search_result_icon5_h
														: R.drawable.search_result_icon4_n);
										holder.topRightCellTv
												.setTextColor(fcRightBean
														.isSel() ? Color
														.parseColor("#fc655e")
														: Color.parseColor("#020202"));

										if (iOnClickListener != null) {
											// rightIndex carries the right item's own index in
											// topDataList.
											iOnClickListener
													.onClick(
															holder.topLeftCellLayout,
															rightIndex + "", 0);
										}
									}
								});

					} else {
						// An odd count leaves the last row without a partner; INVISIBLE keeps the
						// cell's space, so the left cell stays at its usual width.
						holder.topRightCellLayout.setVisibility(View.INVISIBLE);
					}

					topLayout.addView(topCellView);
					// The tag is set for every row added, so the receiver's cast finds a
					// ViewHolder on each child.
					topCellView.setTag(holder);
				}
			} else {
				// With no goods-state list, the whole top area is removed from the layout.
				topLayout.setVisibility(View.GONE);
			}

			bottomDataList = new ArrayList<FilterBean>();

			fManager = getActivity().getSupportFragmentManager();

			fragments = new ArrayList<Fragment>();

			if (filterConditionBean.getSubFcBeanList() != null
					&& filterConditionBean.getSubFcBeanList().size() > 0) {

				for (int j = 0; j < filterConditionBean.getSubFcBeanList()
						.size(); j++) {

					// Null sub-conditions are skipped, so they get neither a left row nor a pane.
					if (filterConditionBean.getSubFcBeanList().get(j) == null)
						continue;

					bottomDataList.add((FilterBean) filterConditionBean
							.getSubFcBeanList().get(j));
					// k is the index of the entry just added; j stays the index in the source
					// list, and the two differ once any null has been skipped.
					int k = bottomDataList.size() - 1;

					// "price" and "goodsSex" get a single-choice list pane, and only "price"
					// allows a custom entry. "goodsSize" gets a grid pane with custom entry. Every
					// other key gets a multi-choice list without custom entry.
					if (bottomDataList.get(k).getKeyName().equals("price")
							|| bottomDataList.get(k).getKeyName()
									.equals("goodsSex")) {
						FilterRightFragment frFrag = new FilterRightFragment();
						frFrag.setIOnClickListener(this);

						Bundle fcBundle = new Bundle();
						// The pane reports this value back as text, so clicks are tagged with the
						// source-list index j.
						fcBundle.putInt("key_index", j);

						fcBundle.putBoolean("key_custom", bottomDataList
								.get(k).getKeyName().equals("price"));
						fcBundle.putBoolean("key_muilti", false);

						fcBundle.putSerializable("key_right_cell",
								((FilterBean) filterConditionBean
										.getSubFcBeanList().get(j))
										.getLabels());
						frFrag.setArguments(fcBundle);

						fragments.add(frFrag);
					} else if (bottomDataList.get(k).getKeyName()
							.equals("goodsSize")) {
						FilterRightGridViewFragment frFrag = new FilterRightGridViewFragment();
						frFrag.setIOnClickListener(this);

						Bundle fcBundle = new Bundle();
						fcBundle.putInt("key_index", j);
						fcBundle.putBoolean("key_custom", true);
						fcBundle.putBoolean("key_muilti", false);
						fcBundle.putSerializable("key_right_cell",
								((FilterBean) filterConditionBean
										.getSubFcBeanList().get(j))
										.getLabels());
						frFrag.setArguments(fcBundle);
						fragments.add(frFrag);
					} else {
						FilterRightFragment frFrag = new FilterRightFragment();
						frFrag.setIOnClickListener(this);

						Bundle fcBundle = new Bundle();
						fcBundle.putInt("key_index", j);
						fcBundle.putBoolean("key_custom", false);
						fcBundle.putBoolean("key_muilti", true);

						fcBundle.putSerializable("key_right_cell",
								((FilterBean) filterConditionBean
										.getSubFcBeanList().get(j))
										.getLabels());
						frFrag.setArguments(fcBundle);
						fragments.add(frFrag);
					}
				}
			}

			// Without the dialog activity instance no adapter is set, nothing is shown on the
			// right and onItemClick ignores taps.
			if (FilterSearchForResultV220DialogAct.INSTANCE != null) {
				leftAdapter = new FilterCateLeftAdapter(
						FilterSearchForResultV220DialogAct.INSTANCE.filterConditionCurSelIndex,
						bottomDataList);

				leftLv.setAdapter(leftAdapter);

				// 刷新左边列表时，切换右边默认的item
				curFragIndex = FilterSearchForResultV220DialogAct.INSTANCE.filterConditionCurSelIndex;
				// The stored index is shown only if it names an existing pane; otherwise the right
				// side stays empty until a row is tapped.
				if (curFragIndex < fragments.size())
				switchFragment(fragments
						.get(FilterSearchForResultV220DialogAct.INSTANCE.filterConditionCurSelIndex));
			}
			leftLv.setOnItemClickListener(this);
		}
		return view;
	}

	/**
	 * Relays a pane's click upward with the left ListView as the view, keeping the text and
	 * position the pane supplied.
	 */
	@Override
	public void onClick(View view, String text, int position) {
		if (iOnClickListener != null) {
			iOnClickListener.onClick(leftLv, text, position);
		}
	}

	/**
	 * 加载第一个fragment
	 */
	public void switchFragment(Fragment firstF) {
		if (firstF == null)
			return;
		fTransaction = fManager.beginTransaction();

		// replace leaves this pane alone in the container; panes added later by the two-argument
		// switch sit beside it and are shown or hidden.
		fTransaction.replace(R.id.filter_condition_frag_rightContainerLayout,
				firstF).commitAllowingStateLoss();
	}

	/**
	 * 切换fragment
	 */
	public void switchFragment(Fragment fromF, Fragment toF) {
		// Same object or a null argument: nothing happens. A target not yet added is hidden-from,
		// added and shown with commitAllowingStateLoss; an added one just has visibility swapped,
		// with commit.
		if (fromF == null || toF == null || fromF == toF)
			return;
		fTransaction = fManager.beginTransaction();
		if (!toF.isAdded()) {
			fTransaction
					.hide(fromF)
					.add(R.id.filter_condition_frag_rightContainerLayout, toF)
					.show(toF).commitAllowingStateLoss();
		} else if (toF.isAdded()) {
			fTransaction.hide(fromF);
			fTransaction.show(toF);
			fTransaction.commit();
		}
		curFragIndex = fragments.indexOf(toF);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (leftAdapter != null) {
			leftAdapter.changeSel(position);

			// 记录缓存position，下次显示的时候回显
			if (FilterSearchForResultV220DialogAct.INSTANCE != null) {
				FilterSearchForResultV220DialogAct.INSTANCE.filterConditionCurSelIndex = position;
			}

			// Hides the pane at curFragIndex and shows the tapped one; switchFragment then updates
			// curFragIndex through indexOf.
			switchFragment(fragments.get(curFragIndex),
					fragments.get(position));
		}
	}
}

/*
 * Shows a category filter as two panes: a left list of FilterBean categories and, beside it, one
 * FilterRightFragment per category holding that category's labels. onCreateView builds every
 * right-pane fragment up front from the "key_cate" argument, then shows the one at
 * FilterSearchForResultV220DialogAct.INSTANCE.cateCurSelIndex, so the last choice comes back when
 * the view is rebuilt. Tapping a left row writes the new index back to that shared field, hides
 * the current right pane and shows or adds the tapped one. Clicks from the right panes are relayed
 * to the listener given to setIOnClickListener, and a "com.MIRIVO.sph.action.clean" broadcast
 * redraws the left list.
 */
package com.MIRIVO.sph.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.MIRIVO.sph.FilterSearchForResultV220DialogAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.FilterCateLeftAdapter;
import com.MIRIVO.sph.bean.FilterBean;
import com.MIRIVO.sph.listener.IOnClickListener;

import java.util.ArrayList;

/**
 * 筛选==分类
 */
public class FilterCateFragment extends BaseFragment implements OnItemClickListener, IOnClickListener {

	/**
	 * The activity's support FragmentManager, so right panes are committed into this fragment's
	 * container through the activity's manager.
	 */
	private FragmentManager fManager;

	private FragmentTransaction fTransaction;

	/**
	 * Holds one right pane per cateBean entry, in the same order, so a left-list position is also
	 * an index into this list.
	 */
	private ArrayList<Fragment> fragments;

	private ListView leftLv;

	private ArrayList<FilterBean> cateBean;

	/**
	 * Index in fragments of the right pane now shown; onItemClick hides the pane at this index
	 * before showing the tapped one.
	 */
	private int curFragIndex = 0;

	/**
	 * 左边列表
	 */
	private FilterCateLeftAdapter leftAdapter;

	private IOnClickListener iOnClickListener;

	public void setIOnClickListener(IOnClickListener iOnClickListener) {
		this.iOnClickListener = iOnClickListener;
	}

	@Override
	public String getPageId() {
		return null;
	}

	private CleanReceiver cleanReceiver;

	/**
	 * Registers at most once per instance, on the host activity; onDestroy unregisters it, so the
	 * two calls must stay paired.
	 */
	private void registReceiver() {
		if (cleanReceiver == null) {
			cleanReceiver = new CleanReceiver();
			IntentFilter filter = new IntentFilter(
					"com.MIRIVO.sph.action.clean");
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
				// Only redraws the left list; its selection state is not reset here.
				if (leftAdapter != null) {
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.filter_cate_frag, container, false);

		// Unchecked cast: the caller must put an ArrayList of FilterBean under "key_cate".
		cateBean = (ArrayList<FilterBean>) getArguments().getSerializable(
				"key_cate");

		leftLv = (ListView) view.findViewById(R.id.filter_cate_frag_leftLv);

		fManager = getActivity().getSupportFragmentManager();

		fragments = new ArrayList<Fragment>();

		if (cateBean != null && cateBean.size() > 0) {

			int i = 0;
			for (FilterBean fBean : cateBean) {
				FilterRightFragment rightFragment = new FilterRightFragment();
				rightFragment.setIOnClickListener(this);

				Bundle rightBundle = new Bundle();
				rightBundle.putSerializable("key_right_cell",
						fBean.getLabels());
				// The category's position travels with the pane so that its clicks can say which
				// category they belong to.
				rightBundle.putInt("key_index", i);

				// The "price" category gets a single-choice list that allows a custom entry; every
				// other category gets a multi-choice list without one. getKeyName() must not
				// return null here.
				if (fBean.getKeyName().equals("price")) {
					rightBundle.putBoolean("key_custom", true);
					rightBundle.putBoolean("key_muilti", false);
				} else {
					rightBundle.putBoolean("key_custom", false);
					rightBundle.putBoolean("key_muilti", true);
				}

				rightFragment.setArguments(rightBundle);

				fragments.add(rightFragment);
				i++;
			}

			// 刷新左边列表时，切换右边默认的item
			if (FilterSearchForResultV220DialogAct.INSTANCE != null) {
				curFragIndex = FilterSearchForResultV220DialogAct.INSTANCE.cateCurSelIndex;
				// Uses replace, so the stored selection becomes the only pane in the container;
				// later switches add the others beside it and toggle their visibility.
				switchFragment(fragments
						.get(FilterSearchForResultV220DialogAct.INSTANCE.cateCurSelIndex));
			}

		}

		// Without the dialog activity instance the adapter stays null, and onItemClick then
		// ignores every tap.
		if (FilterSearchForResultV220DialogAct.INSTANCE != null) {
			leftAdapter = new FilterCateLeftAdapter(
					FilterSearchForResultV220DialogAct.INSTANCE.cateCurSelIndex,
					cateBean);
			leftLv.setAdapter(leftAdapter);
		}

		leftLv.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (leftAdapter != null) {
			leftAdapter.changeSel(position);

			// 记录缓存position，下次显示的时候回显
			if (FilterSearchForResultV220DialogAct.INSTANCE != null) {
				FilterSearchForResultV220DialogAct.INSTANCE.cateCurSelIndex = position;
			}

			// Tapping the row that is already shown changes nothing, because switchFragment
			// returns early when both fragments are the same object.
			switchFragment(fragments.get(curFragIndex),
					fragments.get(position));
		}
	}

	/**
	 * 切换内容Fragment
	 */
	public void switchFragment(Fragment fromF, Fragment toF) {
		// A target not yet added is hidden-from, added and shown in one transaction; an added one
		// just has visibility swapped. Example: pane 0 shown by replace, tap row 2, so pane 2 is
		// added; tap row 0 and pane 0 is only shown again.
		if (fromF == null || toF == null || fromF == toF)
			return;
		fTransaction = fManager.beginTransaction();
		if (!toF.isAdded()) {
			fTransaction.hide(fromF)
					.add(R.id.filter_cate_frag_containerLayout, toF).show(toF)
					.commitAllowingStateLoss();
		} else if (toF.isAdded()) {
			fTransaction.hide(fromF);
			fTransaction.show(toF);
			fTransaction.commit();
		}
		// Fragment equality is identity, so indexOf finds this exact instance, and a fragment
		// outside the list gives -1.
		curFragIndex = fragments.indexOf(toF);
	}

	/**
	 * 切换内容Fragment
	 */
	public void switchFragment(Fragment firstF) {
		if (firstF == null)
			return;
		fTransaction = fManager.beginTransaction();

		fTransaction.replace(R.id.filter_cate_frag_containerLayout, firstF)
				.commitAllowingStateLoss();
	}

	/**
	 * Passes right-pane clicks upward with the view, text and position unchanged.
	 */
	@Override
	public void onClick(View view, String text, int position) {
		if(iOnClickListener != null){
			iOnClickListener.onClick(view, text, position);
		}
	}
}

/*
 * Backs a fragment pager with six fixed pages, each a GoodsSaledControlFrag built once in the
 * constructor. Page i gets a title in pageTitles and a "key_tags" string argument. getItem and
 * getPageTitle both read their lists at the same index, so pageTitles and frags must stay in step
 * with pageSize.
 */
package com.MIRIVO.sph.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.MIRIVO.sph.fragment.GoodsSaledControlFrag;

import java.util.ArrayList;

public class GoodsSaledControlAdapter extends FragmentPagerAdapter{
	private int pageSize = 6;
	private ArrayList<String> pageTitles = new ArrayList<String>();
	private ArrayList<GoodsSaledControlFrag> frags = new ArrayList<GoodsSaledControlFrag>();
	
	public GoodsSaledControlAdapter(FragmentManager fm) {
		super(fm);
		// Builds every fragment up front, and the loop index picks each title and tag, so
		// reordering the cases reorders the tabs.
		for (int i = 0; i < pageSize; i++) {
			GoodsSaledControlFrag frag = new GoodsSaledControlFrag();
			Bundle bundle = new Bundle();
			switch (i) {
			case 0:
				pageTitles.add("全部");
				bundle.putString("key_tags", "20");
				break;
			case 1:
				pageTitles.add("待买家付款");
				bundle.putString("key_tags", "23");
				break;
			case 2:
				pageTitles.add("待发货");
				bundle.putString("key_tags", "24");
				break;
			case 3:
				pageTitles.add("待鉴定");
				bundle.putString("key_tags", "25");
				break;
			case 4:
				pageTitles.add("待收货");
				bundle.putString("key_tags", "26");
				break;
			case 5:
				pageTitles.add("退货退款");
				bundle.putString("key_tags", "6");
				break;
			}
			// The arguments are attached before the fragment goes into the list that getItem hands
			// to the manager.
			frag.setArguments(bundle);
			frags.add(frag);
		}
	}

	/**
	 * The empty body skips the base class's detaching of fragments that leave the pager's window,
	 * so a page once shown stays with the fragment manager.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {}

	@Override
	public GoodsSaledControlFrag getItem(int position) {
		return frags.get(position);
	}

	@Override
	public int getCount() {
		// Matches the number of fragments the constructor created.
		return pageSize;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return pageTitles.get(position);
	}
}

package com.MIRIVO.sph.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The brand and category tabs of the all-type screens.
 */
public class AllTypeFragAdapter extends CleanPagerAdapter {

	public AllTypeFragAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}

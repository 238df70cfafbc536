/*
 * Pages between two ProductListFrag instances that are created up front and told apart by the
 * boolean argument key_is_c2c.
 */
package com.MIRIVO.sph.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.MIRIVO.sph.fragment.ProductListFrag;

public class ProductListFragAdapter extends FragmentPagerAdapter {

	private ProductListFrag c2cFrag;
	private ProductListFrag glovesFrag;

	public ProductListFragAdapter(FragmentManager fm) {
		super(fm);
		c2cFrag = new ProductListFrag();
		Bundle b1 = new Bundle();
		b1.putBoolean("key_is_c2c", true);
		c2cFrag.setArguments(b1);
		
		glovesFrag = new ProductListFrag();
		Bundle b2 = new Bundle();
		b2.putBoolean("key_is_c2c", false);
		glovesFrag.setArguments(b2);
	}
	
	
	@Override
	public Fragment getItem(int position) {
		// Position 0 returns the fragment with key_is_c2c set to true, and every other position
		// returns the other one; getCount fixes the pages at two.
		if(position==0){
			return c2cFrag;
		}else{
			return glovesFrag;
		}
	}

	@Override
	public int getCount() {
		return 2;
	}
	
	

}

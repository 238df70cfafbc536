/*
 * Shows a grid of image folders from the list given to the constructor. Tapping a folder queries
 * MediaStore for that folder's non-empty images, hides this grid, adds ChooseFragment2 on the
 * resulting cursor and puts the folder name on the activity's back button. Page views are reported
 * to MobclickAgent between onResume and onPause.
 */
package com.MIRIVO.sph.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.ChooseAdapter;
import com.MIRIVO.sph.bean.ChoosePicBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 选择图片目录
 */
public class ChooseFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@Override
	public String getPageId() {
		return null;
	}

	private GridView gv;
	private ChooseAdapter adapter = null;
	private Button backBtn = null;
	private ArrayList<ChoosePicBean> choosePicList = null;

	/**
	 * With the no-argument constructor the list stays null and the adapter receives null.
	 */
	public ChooseFragment(ArrayList<ChoosePicBean> choosePicList) {
		super();
		this.choosePicList = choosePicList;
	}

	public ChooseFragment() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choose_fragment, container, false);
		
		gv = (GridView) view.findViewById(R.id.choose_fragment_Gv);
		// The back button belongs to the host activity's layout, not this fragment's view.
		backBtn = (Button) getActivity().findViewById(R.id.choose_title_back);
		adapter = new ChooseAdapter(choosePicList, getActivity());
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择图片");
		// Both pause flags are false, so image loading continues while the grid scrolls or flings.
		gv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		ChoosePicBean bean = (ChoosePicBean) gv.getItemAtPosition(position);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Selects images whose bucket name equals the tapped folder and whose size is above 0.
		Cursor imgC = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, 
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? and " + MediaStore.Images.Media.SIZE + ">0",
				new String[]{bean.getDirName()}, null);
		Fragment fragment = new ChooseFragment2(imgC);
		ft.setCustomAnimations(R.anim.activity_start_int_anim, R.anim.activity_alpha_anim);
		// Hiding rather than replacing keeps this grid's state; commitAllowingStateLoss lets the
		// commit proceed even after state has been saved.
		ft.hide(this);
		ft.add(R.id.choose_layout, fragment);
		ft.commitAllowingStateLoss();
		backBtn.setText("  " + bean.getDirName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择图片");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Shows a grid of device images read from a cursor passed in at construction, behind a progress
 * dialog the user cannot cancel. onCreateView starts getData. Its worker thread copies each row's
 * MediaStore DATA path into imgPathList as a PicBean, closes the cursor, then messages handler.
 * The handler builds the adapter, attaches it to the grid, registers this fragment with
 * ChoosePicAct.INSTANCE as its adapter listener and dismisses the dialog. Until that message is
 * handled, getAdapter returns null.
 */
package com.MIRIVO.sph.fragment;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.MIRIVO.sph.ChoosePicAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.ChooseCellAdapter;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.listener.IAdapterListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

//自定义的相册
public class ChooseFragment2 extends BaseFragment implements IAdapterListener {
	private GridView gv;
	private ProgressDialog pd;
	
	private ChooseCellAdapter adapter;
	private ArrayList<PicBean> imgPathList = null;
	/**
	 * Read only once: getData closes it, so later runs find it closed, add nothing and only post
	 * the message again.
	 */
	private Cursor imgC = null;
	
	/**
	 * Used when the system recreates the fragment; no cursor is held then.
	 */
	public ChooseFragment2() {
	}
	
	public ChooseFragment2(Cursor imgC) {
		this.imgC = imgC;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choose_fragment2, container, false);
		
		gv = (GridView) view.findViewById(R.id.choose_fragment2_Gv);
		
		pd = new ProgressDialog(getActivity());
		pd.setMessage("请稍后...");
		pd.setCancelable(false);
		pd.show();
		
		imgPathList = new ArrayList<PicBean>();
		
		getData();
		
		return view;
	}
	
	/**
	 * Acts the same whatever the message holds. It has to run after the worker thread has finished
	 * filling imgPathList, since the adapter is built from that list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			adapter = new ChooseCellAdapter(imgPathList, getActivity());
			gv.setAdapter(adapter);
			ChoosePicAct.INSTANCE.setIAdapterListener(ChooseFragment2.this);
			
			pd.dismiss();
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("选择图片");
		
		// Both flags are false, so neither scrolling nor flinging pauses image loading.
		gv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
	}
	
	public void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (imgC != null && !imgC.isClosed()) {
					while(imgC.moveToNext()){
						imgPathList.add(new PicBean(imgC.getString(imgC.getColumnIndex(MediaStore.Images.Media.DATA))));
					}
					imgC.close();
				}
				
				handler.sendEmptyMessage(0);
			}
		}).start();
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
	
	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	public String getPageId() {
		return null;
	}

}

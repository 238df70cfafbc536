/*
 * Lists image folders for the picker and returns the path of the tapped folder under key_folder.
 * When ChoosePicV275.INSTANCE is set, the list starts with an entry labelled "所有照片", built from
 * its allImgList, followed by each bean in its dirMap; otherwise no adapter is set. Tapping the
 * top view closes the page without a result.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MIRIVO.sph.adapter.FolderAdapter;
import com.MIRIVO.sph.bean.ChoosePicDirBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * 多图选择文件夹列表页面
 */
public class ChoosePicDirAct extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**顶部占位View*/
	private View topView;
	/**文件夹列表*/
	private ListView folderLv;
	/**文件夹列表的数据*/
	private ArrayList<ChoosePicDirBean> data;
	/**文件夹Adapter*/
	private FolderAdapter adapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_choose_pic_dir);
	}

	@Override
	protected void findView() {
		topView = this.findViewById(R.id.act_choose_pic_dir_topView);
		folderLv = (ListView) this.findViewById(R.id.act_choose_pic_dir_folderLv);
	}

	@Override
	protected void init() {
		topView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		if (data == null) {
			data = new ArrayList<ChoosePicDirBean>();
		}
		if (ChoosePicV275.INSTANCE != null) {
			if (ChoosePicV275.INSTANCE.allImgList != null) {
				ChoosePicDirBean allDirBean = new ChoosePicDirBean();
				allDirBean.setChildCount(ChoosePicV275.INSTANCE.allImgList
						.size());
				allDirBean.setDirName("所有照片");
				// The first image becomes the cover of the all-images entry only when the list is
				// not empty.
				if (ChoosePicV275.INSTANCE.allImgList.size() > 0) {
					allDirBean.setPicUrl(ChoosePicV275.INSTANCE.allImgList.get(
							0).getPicUrl());
				}
				data.add(allDirBean);
			}
			if (ChoosePicV275.INSTANCE.dirMap != null
					&& ChoosePicV275.INSTANCE.dirMap.size() > 0) {
				// Folders appear in the order of dirMap's key iteration.
				Set<String> dirKeySet = ChoosePicV275.INSTANCE.dirMap.keySet();
				Iterator<String> keys = dirKeySet.iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					data.add(ChoosePicV275.INSTANCE.dirMap.get(key));
				}
			}

			adapter = new FolderAdapter(data);
			folderLv.setAdapter(adapter);
			folderLv.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Position 0 is the all-images entry, and its directory path is never set here.
		intent.putExtra("key_folder", adapter.getItem(position).getDirPath());
		setResult(RESULT_OK, intent);
		finish();
	}
}

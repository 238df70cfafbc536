package com.MIRIVO.sph.adapter;

import com.MIRIVO.sph.bean.SysMsgBean;

import java.util.ArrayList;

/**
 * System-message rows of SysMessageFragment: MessageSubAdapter2 under the names that screen calls.
 */
public class SysMsgAdapter extends MessageSubAdapter2 {

	public SysMsgAdapter(ArrayList<SysMsgBean> data) {
		super(data);
	}

	public void addAll(ArrayList<SysMsgBean> data) {
		loadMore(data);
	}

	public void clear() {
		refresh(new ArrayList<SysMsgBean>());
	}
}

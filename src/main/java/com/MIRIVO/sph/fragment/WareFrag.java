/*
 * Shows one group of goods, passed in through the fragment arguments, as a plain list and opens a
 * detail screen for the tapped item. Page views are reported to analytics under the group's label.
 */
package com.MIRIVO.sph.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.WareDetailActivity;
import com.MIRIVO.sph.adapter.CleanListAdapter;
import com.MIRIVO.sph.bean.ServiceListBean;
import com.umeng.analytics.MobclickAgent;

public class WareFrag extends BaseFragment implements AdapterView.OnItemClickListener {

    private View view;
    private ListView listView;
    private CleanListAdapter adapter;

    private ServiceListBean.GoodsList data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_warelist, null);
        findView();
        init();
        return view;
    }


    public void findView() {
        listView = (ListView) view.findViewById(R.id.frag_warelist_lv);
    }

    public void init() {
        listView.setOnItemClickListener(this);
        // The arguments must carry a serializable GoodsList under "data"; the adapter and every
        // later method read from it.
        data = (ServiceListBean.GoodsList) getArguments().getSerializable("data");
        adapter = new CleanListAdapter(getActivity(), data.getGoods());
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	MobclickAgent.onEvent(getActivity(), "maintain_total_count");
        startActivity(new Intent(getActivity(), WareDetailActivity.class).putExtra("key_product_id",
                data.getGoods().get(position).getGoodsId()));
        getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the group label followed by 列表页, and onPause ends the same name, so the
        // label must not change in between.
        MobclickAgent.onPageStart(data.getLabel() + "列表页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(data.getLabel() + "列表页");
    }

	@Override
	public String getPageId() {
		return null;
	}
}

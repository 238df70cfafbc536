/*
 * Shows product categories as a list on the left, loaded from goodscate/list, with a
 * ClassifyRightFrag on the right for the selected category. requestData hides the content behind a
 * loading dialog. onNetResult records isSuc, ciBean and errMsg; onNetComplete then fills the list,
 * builds and places the right-hand fragment for label 0, or shows the error layout. Later
 * selections create right-hand fragments on demand and cache them in crFragMap by list position.
 * Each switch hides the previous fragment and shows the new one, and position tracks the one on
 * screen.
 */
package com.MIRIVO.sph.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.MainActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.HomeClassifyLeftAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ClassifyInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.ViewUtils;

import java.io.Serializable;
import java.util.HashMap;

public class ClassifyFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnNetResultListenerV170 {
	private FragmentManager fManager;
	private FragmentTransaction fTransaction;

	private RelativeLayout netErrLayout;
	private ImageView errIconIv;
	private TextView errTv;
	private TableRow contentTbRow;
	
	private ListView lv;
	private NetControllerV171 mNetController;
	
	private HomeClassifyLeftAdapter leftAdapter;
	/**
	 * Right-hand fragments keyed by left-list position; each receives its category as the
	 * key_labels argument.
	 */
	private HashMap<Integer,ClassifyRightFrag> crFragMap;
	
	private ClassifyInfoBean ciBean;
	
	private boolean isSuc = false;
	private String errMsg = null;
	/**
	 * Index of the right-hand fragment now shown; onItemClick hides crFragMap.get(position) before
	 * moving to the new index.
	 */
	private int position = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.classify_frag, container, false);

		netErrLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errIconIv = (ImageView) view.findViewById(R.id.net_err_imageView);
		errTv = (TextView) view.findViewById(R.id.net_err_textview);
		contentTbRow = (TableRow)view.findViewById(R.id.home_classify_fragment_contentLayout);
		lv = (ListView) view.findViewById(R.id.home_classify_frag_lv);
		
		errIconIv.setOnClickListener(this);
		lv.setOnItemClickListener(this);
		crFragMap = new HashMap<Integer,ClassifyRightFrag>();
		
		fManager = getActivity().getSupportFragmentManager();
		
		requestData();

		return view;
	}
	
	private void requestData() {
		ViewUtils.showLoadingDialog(getActivity(), true);
		
		netErrLayout.setVisibility(View.VISIBLE);
		errIconIv.setVisibility(View.GONE);
		errTv.setVisibility(View.GONE);
		contentTbRow.setVisibility(View.GONE);

		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		mNetController.requestNet(false, "goodscate/list", null, null, this, false, false, 0, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_err_imageView:
			requestData();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Nothing happens until data has loaded, or when changeSel refuses the new selection.
		if (leftAdapter == null || !leftAdapter.changeSel(position)) {
			return;
		}
		
		if(!crFragMap.containsKey(position)){
			ClassifyRightFrag crFrag = new ClassifyRightFrag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("key_labels", leftAdapter.getItem(position));
			crFrag.setArguments(bundle);
			
			crFragMap.put(position, crFrag);
		}
		
		// Switches first and updates position afterwards, since the old index names the fragment
		// to hide.
		SwitchFragment(crFragMap.get(this.position), crFragMap.get(position));
		
		this.position = position;
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if(baseBean.getCode() == 0){
			ciBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ClassifyInfoBean.class);
			
			if(ciBean == null || ciBean.getResult() == null){
				isSuc = false;
				errMsg = baseBean.getMsg();
				return;
			}
			isSuc = true;
		}else{
			isSuc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache,int flag) {
		ViewUtils.dismissLoadingDialog(getActivity());
		
		if(isSuc){
			netErrLayout.setVisibility(View.GONE);
			contentTbRow.setVisibility(View.VISIBLE);
			
			if(leftAdapter == null){
				// Built only on the first successful load; later loads attach the same adapter
				// again.
				leftAdapter = new HomeClassifyLeftAdapter(ciBean.getResult().getLabels());
			}
			lv.setAdapter(leftAdapter);
			
			// A fresh cache drops fragments from earlier loads; the first entry is filled from
			// label 0 when there is one.
			crFragMap = new HashMap<Integer,ClassifyRightFrag>();
			if(!crFragMap.containsKey(0) && !ciBean.getResult().getLabels().isEmpty()){
				ClassifyRightFrag crFrag = new ClassifyRightFrag();
				Bundle bundle = new Bundle();
				// Label 0 becomes the argument that ClassifyRightFrag.init reads back as a
				// FilterBean.
				bundle.putSerializable("key_labels", (Serializable) ciBean.getResult().getLabels().get(0));
				crFrag.setArguments(bundle);
				
				crFragMap.put(0,crFrag);
			}
			
			// Placing the fragment is skipped when the main activity is gone or finishing.
			if (MainActivity.INSTANCE != null && !MainActivity.INSTANCE.isFinishing()) {
				SwitchFragment(crFragMap.get(0));
			}
			
			// Matches the fragment just placed, so the next item click hides it.
			position = 0;
		}else{
			netErrLayout.setVisibility(View.VISIBLE);
			errIconIv.setVisibility(View.VISIBLE);
			errTv.setVisibility(View.VISIBLE);
			
			errTv.setText(errMsg);
		}
	}
	
	public void SwitchFragment(Fragment fromF, Fragment toF) {
		if (fromF == null || toF == null || fromF == toF) {
			return;
		}

		// commitAllowingStateLoss lets the switch run even after the activity has saved its state,
		// at the cost of the change being lost if that state is restored.
		fTransaction = fManager.beginTransaction();
		if (!toF.isAdded()) { // 先判断是否被add过
			fTransaction.hide(fromF).add(R.id.home_classify_fragment_containerLayout, toF).show(toF).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
		} else if (toF.isAdded()) { // 隐藏当前的fragment，显示下一个
			fTransaction.hide(fromF);
			fTransaction.show(toF);
			fTransaction.commitAllowingStateLoss();
		}
	}
	
	public void SwitchFragment(Fragment firstF) {
		if (firstF == null) {
			return;
		}

		fTransaction = fManager.beginTransaction();
		// replace removes whatever fragments the container already holds, so fragments from an
		// earlier load leave the screen before the new first one appears.
		fTransaction.replace(R.id.home_classify_fragment_containerLayout, firstF).commitAllowingStateLoss();
	}

	@Override
	public String getPageId() {
		return "classify_category_view";
	}
}

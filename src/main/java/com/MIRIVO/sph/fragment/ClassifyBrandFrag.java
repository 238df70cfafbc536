/*
 * Loads the brand catalogue from goodsbrand/list and shows it as an alphabetical list with a
 * letter side bar. A header above the list holds an optional banner and a grid of hot brands.
 * requestData shows a loading dialog and hides the content. The network controller then calls
 * onNetResult, which parses and flattens the data and records isSuc and errMsg, and afterwards
 * onNetComplete, which reads those fields to either fill the views or show the error layout.
 * Tapping the error icon or receiving the login broadcast runs requestData again; tapping a brand
 * opens its story page.
 */
package com.MIRIVO.sph.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.BrandStoryActV220;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.ClassifyBrandAdapter;
import com.MIRIVO.sph.adapter.ClassifyBrandHotAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.BrandBeanV171;
import com.MIRIVO.sph.bean.ClassifyBrandInfoBean;
import com.MIRIVO.sph.bean.SubBrandBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.SideBar;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ClassifyBrandFrag extends BaseFragment implements OnNetResultListenerV170, View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView lv;
	private View headerView;
	private NestGridView gv;
	private ImageView topAdvIv;
	private TableRow hotBrandRow;
	private RelativeLayout netErrLayout;
	private ImageView errIconIv;
	private TextView errTv;
	private SideBar sideBar;
	
	private NetControllerV171 mNetController;
	/**
	 * Written by onNetResult and read by onNetComplete; together with errMsg, cbiBean and
	 * brandsData it carries the outcome from one callback to the other.
	 */
	private boolean isSuc = false;
	private String errMsg = null;
	private ClassifyBrandInfoBean cbiBean;
	private ArrayList<SubBrandBean> brandsData;
	private ClassifyBrandAdapter adapter;
	private ClassifyBrandHotAdapter hotBrandAdapter;
	private String linkUrl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.classify_brand_frag, container, false);
		
		sideBar = (SideBar) view.findViewById(R.id.classify_brand_frag_sideBar);
		lv = (PullToRefreshListView) view.findViewById(R.id.classify_brand_frag_lv);
		netErrLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errIconIv = (ImageView) view.findViewById(R.id.net_err_imageView);
		errTv = (TextView) view.findViewById(R.id.net_err_textview);
		
		headerView = inflater.inflate(R.layout.classify_brand_headerview, null);
		topAdvIv = (ImageView) headerView.findViewById(R.id.classify_brand_frag_headerview_topAdvIv);
		hotBrandRow = (TableRow) headerView.findViewById(R.id.classify_brand_frag_headerview_hotBrandTitleRow);
		gv = (NestGridView) headerView.findViewById(R.id.classify_brand_frag_headerview_hotBrandView);
		// On first creation hotBrandAdapter is still null here; onNetComplete creates and attaches
		// it once data has arrived.
		gv.setAdapter(hotBrandAdapter);
		
		
		// The header is added before setAdapter, the order ListView needs on older platform
		// versions for headers to appear.
		lv.getRefreshableView().addHeaderView(headerView);
		lv.setMode(PullToRefreshBase.Mode.DISABLED);
		lv.setOnItemClickListener(this);
		
		// Created empty so side-bar lookups and item clicks have an adapter from the start. As a
		// result, onNetComplete normally refreshes it through updateListView rather than building
		// a new one.
		adapter = new ClassifyBrandAdapter();
		lv.setAdapter(adapter);
		
		errIconIv.setOnClickListener(this);
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Finds the adapter position for the touched letter, or -1 if there is none. The
				// +2 moves past the rows placed before the adapter items, headerView among them,
				// so adapter index 5 selects list row 7.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					((ListView) lv.getRefreshableView()).setSelection(position+2);
				}
			}
		});

		requestData();
		
		return view;
	}

	private void controlContentViewShow(boolean isShow ){
		if(isShow){
			lv.setVisibility(View.VISIBLE);
			sideBar.setVisibility(View.VISIBLE);
		}else{
			lv.setVisibility(View.GONE);
			sideBar.setVisibility(View.GONE);
		}
	}
	
	private void requestData() {
		ViewUtils.showLoadingDialog(getActivity(), true);
		
		// The error layout is shown with its icon and text hidden, leaving a blank area while
		// loading; onNetComplete later either hides it or reveals the icon and message.
		netErrLayout.setVisibility(View.VISIBLE);
		errIconIv.setVisibility(View.GONE);
		errTv.setVisibility(View.GONE);
		controlContentViewShow(false);

		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		mNetController.requestNet(false, "goodsbrand/list", null, null, ClassifyBrandFrag.this, false, false, 0, null);
	}

	@Override
	public String getPageId() {
		return "classify_brand_view";
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A code of 0 counts as success only if the payload parses and contains a brand list;
		// otherwise the server message becomes the error text.
		if(baseBean.getCode() == 0){
			cbiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ClassifyBrandInfoBean.class);
			if(cbiBean == null || cbiBean.getBrands() == null){
				isSuc = false;
				errMsg = baseBean.getMsg();
				return;
			}else{
				// Flattens the letter groups into one list in server order, stamping each
				// sub-brand with its group's letter. For example, groups A[x, y] and B[z] give
				// x(A), y(A), z(B).
				brandsData = new ArrayList<SubBrandBean>();
				for(int i = 0; i < cbiBean.getBrands().size(); i++){
					BrandBeanV171 bBean = (BrandBeanV171) cbiBean.getBrands().get(i);
					
					ArrayList<SubBrandBean> subBrandList = bBean.getSubBrandList();
					String letter = bBean.getLetter();
					
					for(int j = 0; j < subBrandList.size(); j++){
						SubBrandBean sbBean = subBrandList.get(j);
						sbBean.setSortLetter(letter);
						
						brandsData.add(sbBean);
					}
				}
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
			controlContentViewShow(true);
			
			if(cbiBean.getAdvGroup() != null){
				// The hot-brand adapter is built once and refreshed with the new adverts on later
				// loads.
				if(hotBrandAdapter == null){
					hotBrandAdapter = new ClassifyBrandHotAdapter(cbiBean.getAdvGroup().getAdvs(), getActivity());
					gv.setAdapter(hotBrandAdapter);
				}else{
					hotBrandAdapter.refresh(cbiBean.getAdvGroup().getAdvs());
				}
				
				if(cbiBean.getAdvGroup().getAdvs() != null && cbiBean.getAdvGroup().getAdvs().size() > 0){
					hotBrandRow.setVisibility(View.VISIBLE);
				}else{
					hotBrandRow.setVisibility(View.GONE);
				}
				
				if(cbiBean.getAdvGroup() != null && !Util.isEmpty(cbiBean.getAdvGroup().getPicUrl())){
					LinearLayout.LayoutParams topAdvIvLp = (LinearLayout.LayoutParams) topAdvIv.getLayoutParams();
					// The banner spans 690/750 of the screen width at a 690:200 ratio. On a
					// 1080-pixel screen, integer division gives 993 wide and 287 high.
					topAdvIvLp.width = Util.getwidth(getActivity())* 690 / 750;
					topAdvIvLp.height = (topAdvIvLp.width * 200) / 690;
					topAdvIv.setLayoutParams(topAdvIvLp);
					topAdvIv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(cbiBean.getAdvGroup().getPicUrl(), topAdvIv);
					
					// Kept for onClick; the click listener is set only when the banner is shown.
					linkUrl = cbiBean.getAdvGroup().getLinkUrl();
					topAdvIv.setOnClickListener(this);
				}else{
					topAdvIv.setVisibility(View.GONE);
				}
			}else{
				hotBrandRow.setVisibility(View.GONE);
				topAdvIv.setVisibility(View.GONE);
			}
			
			if(adapter == null){
				adapter = new ClassifyBrandAdapter(brandsData);
				lv.setAdapter(adapter);
			}else{
				adapter.updateListView(brandsData);
			}
		}else{
			netErrLayout.setVisibility(View.VISIBLE);
			errIconIv.setVisibility(View.VISIBLE);
			errTv.setVisibility(View.VISIBLE);
			
			errTv.setText(errMsg);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classify_brand_frag_headerview_topAdvIv:
			
			// When go2NextAct returns null, nothing is started.
			Intent intent = AdsUtil.go2NextAct(getActivity(), linkUrl);
			if(intent != null){
				getActivity().startActivity(intent);
			}
			
			break;
			
		case R.id.net_err_imageView:
			// Retries after a failed load.
			requestData();
			break;
			
		default:
			break;
		}
	}
	
	private LoginReceiver loginReceiver;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregistReceiver();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregistReceiver in onDestroy, so a login broadcast reloads the brands while
		// the fragment exists.
		registReceiver();
	}
	
	private void registReceiver() {
		try {
			// The null check keeps a second call from registering another receiver; any exception
			// is only printed.
			if (loginReceiver == null) {
				loginReceiver = new LoginReceiver();
				IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_login");
				getActivity().registerReceiver(loginReceiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregistReceiver() {
		try {
			if (loginReceiver != null) {
				getActivity().unregisterReceiver(loginReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the row id rather than position as the index, because position also counts the
		// header rows, while the id is reported per adapter item.
		SubBrandBean sbBean = adapter.getItem((int) id);
		
		Intent brandIntent = new Intent(getActivity(), BrandStoryActV220.class);
		brandIntent.putExtra("key_brand_id", sbBean.getBrandId());
		getActivity().startActivity(brandIntent);
		// Records a category-click event with the brand's name after starting the page.
		ScUtil.scTrackV2("clickCategory",ScUtil.getValues("brand"),ScUtil.getValues(sbBean.getName()));
	}
	
	class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to the login action it was registered for, and reruns the full request.
			if (intent != null && "com.MIRIVO.sph.action_login".equals(intent.getAction())) {
				requestData();
			}
		}
	}
}

/*
 * Shows one category's sub-labels in a grid, with an optional banner and a hot-brand grid above
 * it, all taken from the FilterBean passed in the key_labels argument. onCreateView finds the
 * views and calls init, which fills them. Tapping the banner opens the page its link leads to.
 */
package com.MIRIVO.sph.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.ClassifyRightAdapter;
import com.MIRIVO.sph.adapter.ClassifyRightHotBrandAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.FilterBean;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ClassifyRightFrag extends BaseFragment implements View.OnClickListener {
	private TableRow hotBrandTitleRow;
	private ImageView topAdvIv;
	private GridView hotBrandGv;
	private GridView gv;

	private ClassifyRightAdapter adapter;
	private ClassifyRightHotBrandAdapter hotAdapter;
	
	private ArrayList<FilterCellBean> labels;
	private ArrayList<AdvBean> hotBrandLabels;
	
	private String topAdvId;
	private String linkUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.classify_right_frag, container, false);
		
		topAdvIv = (ImageView) view.findViewById(R.id.classify_right_frag_topAdvIv);
		hotBrandTitleRow = (TableRow) view.findViewById(R.id.classify_right_frag_hotBrandTitleRow);
		hotBrandGv = (GridView) view.findViewById(R.id.classify_right_frag_hotBrandGv);
		gv = (GridView) view.findViewById(R.id.classify_right_frag_gv);

		init();

		return view;
	}

	private void init() {
		// Needs the key_labels argument, which ClassifyFrag sets before the fragment is shown;
		// without arguments this line throws.
		FilterBean fBean = (FilterBean) getArguments().getSerializable("key_labels");
		labels = fBean.getLabels();
		
		adapter = new ClassifyRightAdapter(labels);
		gv.setAdapter(adapter);
		
		FilterBean.AdvGroupBean advGroupBean = fBean.getAdvGroup();    
		
		if(advGroupBean != null && !Util.isEmpty(advGroupBean.getPicUrl())){
			LinearLayout.LayoutParams topAdvIvLp = (LinearLayout.LayoutParams) topAdvIv.getLayoutParams();
			// The banner is 520/750 of the screen width at a 520:190 ratio. On a 1080-pixel
			// screen, integer division gives 748 by 273.
			topAdvIvLp.width = Util.getwidth(getActivity())* 520 / 750;
			topAdvIvLp.height = (topAdvIvLp.width * 190) / 520;
			topAdvIv.setLayoutParams(topAdvIvLp);
			ImageLoader.getInstance().displayImage(advGroupBean.getPicUrl(), topAdvIv);
			
			// The link is kept for onClick; the listener is attached only when the banner is
			// shown.
			linkUrl = advGroupBean.getLinkUrl();
			topAdvId = advGroupBean.getAdvId();
			topAdvIv.setOnClickListener(this);
		}else{
			topAdvIv.setVisibility(View.GONE);
		}
		// The hot-brand title row is hidden when the group has no adverts; otherwise the grid gets
		// an adapter over them.
		if(advGroupBean != null && advGroupBean.getAdvs() != null && advGroupBean.getAdvs().size() > 0){
			hotBrandLabels = advGroupBean.getAdvs();
			hotAdapter = new ClassifyRightHotBrandAdapter(hotBrandLabels);
			hotBrandGv.setAdapter(hotAdapter);
		}else{
			hotBrandTitleRow.setVisibility(View.GONE);
		}
	}
	
	@Override
	public String getPageId() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classify_right_frag_topAdvIv:
			
			// When go2NextAct returns null, nothing is started.
			Intent intent = AdsUtil.go2NextAct(getActivity(), linkUrl);
			if(intent != null){
				getActivity().startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}
}

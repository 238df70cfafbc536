/*
 * Loads brands from the "v3/merchant/brandList" service and shows them in the same letter-indexed
 * picker, returning the tapped brand under "brand" with RESULT_OK. onNetResult flattens the
 * server's letter groups into one list of ChooseBrandBean. onNetComplete then runs filledData,
 * sorts, and binds the adapter and side bar, or shows an error layout whose tap retries the
 * request. isSuc and errMsg pass the outcome from one callback to the other and are cleared after
 * each completion.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ChooseBrandAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.BrandBeanV171;
import com.MIRIVO.sph.bean.ChooseBrandBean;
import com.MIRIVO.sph.bean.SubBrandBean;
import com.MIRIVO.sph.bean.ToPublishInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CharacterParser;
import com.MIRIVO.sph.util.PinyinComparator;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;

public class ChooseBrandFromServerAct extends BaseTouchBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnNetResultListenerV170 {

	// top bar
	private TextView titleTv;
	private ImageButton backBtn;

	private FrameLayout containerLayout;
	// err relative
	private RelativeLayout errLayout;
	private ImageView errIv;
	private TextView errTopTv;
	private TextView errTv;

	private ListView lv;
	private SideBar sideBar;
	private ChooseBrandAdapter adapter;
	private PinyinComparator pinyinComparator;

	// net
	private NetControllerV171 mNetController;
	/**
	 * Set true only in onNetResult when the response holds a brand list; cleared after each
	 * completion.
	 */
	private boolean isSuc;
	private String errMsg;
	/**
	 * Rebuilt on each result that carries a brand list, then replaced by filledData's sorted copy
	 * in onNetComplete.
	 */
	private ArrayList<ChooseBrandBean> sourceData;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_choose_brand);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		sideBar = (SideBar) findViewById(R.id.activity_choose_brand_sideBar);
		lv = (ListView) findViewById(R.id.activity_choose_brandLv);

		containerLayout = (FrameLayout) findViewById(R.id.activity_choose_brand_containerLayout);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errIv = (ImageView) findViewById(R.id.net_err_imageView);
		errTopTv = (TextView) findViewById(R.id.net_err_toptext);
		errTv = (TextView) findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		titleTv.setText("选择品牌");
		backBtn.setOnClickListener(this);
		requestData();
	}

	private void requestData() {
		// The controller is created on the first request and reused for retries.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		ViewUtils.showLoadingDialog(this, true);
		// No parameters are sent, and flag 0 is used because this screen makes only one kind of
		// request.
		mNetController.requestNet(false, "v3/merchant/brandList", null, null, this, false, false, 0, null);
	}

	/**
	 * Same sort-letter rules as the local picker: "#" for non A-Z spellings and for id "33". Here
	 * it overwrites the letter copied from the server group.
	 */
	private ArrayList<ChooseBrandBean> filledData(ArrayList<ChooseBrandBean> sourceBean) {
		ArrayList<ChooseBrandBean> mSortList = new ArrayList<ChooseBrandBean>();
		if (sourceBean != null) {
			for (ChooseBrandBean tmpBean : sourceBean) {
				if (tmpBean != null) {
					String sortString = CharacterParser.getInstance().getSelling(tmpBean.getName()).substring(0, 1).toUpperCase();
					if (!sortString.matches("[A-Z]")) {
						tmpBean.setSortLetter("#");
					} else {
						if (!tmpBean.getId().equals("33")) {
							tmpBean.setSortLetter(sortString.toUpperCase());
						} else {
							tmpBean.setSortLetter("#");
						}
					}
					mSortList.add(tmpBean);
				}
			}
		}
		return mSortList;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		// Only reached after a failure, when onNetComplete registers this activity as the error
		// layout's click listener.
		case R.id.net_err:
			requestData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("brand", adapter.getItem(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A nonzero code only records the message; parsing still runs, and success depends only on
		// a brand list being present in the data.
		if (baseBean.getCode() != 0) {// err
			errMsg = baseBean.getMsg();
		}
		ToPublishInfoBean tpiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ToPublishInfoBean.class);
		if (tpiBean != null) {
			ArrayList<BrandBeanV171> brandListV171 = tpiBean.getBrandList();
			if (brandListV171 != null) {
				// Each group yields one bean per sub-brand carrying the group's letter; for
				// example, group "A" with two sub-brands becomes two beans marked "A".
				sourceData = new ArrayList<ChooseBrandBean>();
				isSuc = true;
				for (BrandBeanV171 brandBeanV171 : brandListV171) {
					String sortLetter = brandBeanV171.getLetter();
					ArrayList<SubBrandBean> subBrandList = brandBeanV171.getSubBrandList();
					if (subBrandList != null) {
						for (SubBrandBean subBrandBean : subBrandList) {
							ChooseBrandBean brandBean = new ChooseBrandBean();
							brandBean.setId(subBrandBean.getBrandId());
							brandBean.setName(subBrandBean.getName());
							brandBean.setChName(subBrandBean.getChName());
							brandBean.setSortLetter(sortLetter);
							sourceData.add(brandBean);
						}
					}
				}
			}
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		if (isSuc) {
			containerLayout.setVisibility(View.VISIBLE);
			errLayout.setVisibility(View.GONE);

			pinyinComparator = new PinyinComparator();
			// filledData sets every bean's sort letter again from the pinyin of its name before
			// the sort.
			sourceData = filledData(sourceData);
			Collections.sort(sourceData, pinyinComparator);
			adapter = new ChooseBrandAdapter(sourceData);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
			// The side bar listener is installed after the adapter exists, because it asks the
			// adapter for section positions.
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						lv.setSelection(position);
					}
				}
			});
		} else {
			containerLayout.setVisibility(View.GONE);
			errLayout.setVisibility(View.VISIBLE);
			errIv.setVisibility(View.VISIBLE);
			errTopTv.setVisibility(View.VISIBLE);
			// The failure view shows errMsg in the top text and hides the lower text line.
			errTv.setVisibility(View.INVISIBLE);
			errTopTv.setText(errMsg);
			errLayout.setOnClickListener(this);
		}
		// Cleared so a retry is judged only by its own response.
		isSuc = false;
		errMsg = null;
	}
}

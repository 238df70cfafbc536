package com.MIRIVO.sph.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.SpecialTopicAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.SpecialTopicBean;
import com.MIRIVO.sph.bean.SpecialTopicInfoBean;
import com.MIRIVO.sph.listener.IRefreshTabListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * One tab of the special-topic page: the topic banners of one type, paged. Data comes either from
 * the host (arguments "typeId", "pageIndex", "totalPage", "stBean", or refresh()) or from its own
 * specialTopic/advList requests. The first tab hands pull-down to the host through
 * IRefreshTabListener, so titles are reloaded too.
 */
public class HomeSpecialTopicChildFrag extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170, AdapterView.OnItemClickListener {

	private PullToRefreshListView refreshLv;
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;

	private SpecialTopicAdapter adapter;
	private NetControllerV171 mNetController;
	private IRefreshTabListener refreshTabListener;

	private SpecialTopicBean stBean;
	/** Everything shown so far; the adapter holds this very list. */
	private ArrayList<AdvBean> shownList = new ArrayList<AdvBean>();
	private ArrayList<AdvBean> resultList;
	private String typeId;
	/** Last page shown, and the page of the request in flight. */
	private int pageIndex = 1;
	private int reqPage = 1;
	private int totalPage = 1;
	private boolean hasData;
	private boolean isSuc;
	private String msg;

	public void setIRefreshTabListener(IRefreshTabListener listener) {
		refreshTabListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments count only until data has arrived, from refresh() or a request.
		if (!hasData && stBean == null && getArguments() != null) {
			typeId = getArguments().getString("typeId");
			pageIndex = getArguments().getInt("pageIndex", 1);
			totalPage = getArguments().getInt("totalPage", 1);
			stBean = (SpecialTopicBean) getArguments().getSerializable("stBean");
		}
		View view = inflater.inflate(R.layout.home_special_topic_child_frag, container, false);
		refreshLv = (PullToRefreshListView) view.findViewById(R.id.home_special_topic_child_frag_listView);
		errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
		errText = (TextView) view.findViewById(R.id.net_err_textview);
		init();
		return view;
	}

	private void init() {
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		refreshLv.setOnRefreshListener(this);
		refreshLv.setOnItemClickListener(this);
		adapter = new SpecialTopicAdapter(shownList);
		refreshLv.setAdapter(adapter);
		if (!hasData && stBean != null) {
			setShown(stBean.getAdvList(), false);
		}
		if (hasData) {
			// A view made again keeps everything loaded so far.
			showEmptyIfNeeded();
			updateMode();
		} else {
			refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			request(1, FLAG_PULL_DOWN);
		}
	}

	private void setShown(ArrayList<AdvBean> list, boolean append) {
		if (!append) {
			shownList.clear();
		}
		if (list != null) {
			shownList.addAll(list);
		}
		hasData = true;
		adapter.notifyDataSetChanged();
	}

	private void request(int page, int flag) {
		reqPage = page;
		String[] keys = mNetController.getStrArr("pageIndex", "typeId");
		String[] values = mNetController.getStrArr(String.valueOf(page), typeId);
		mNetController.requestNet(true, "specialTopic/advList", keys, values, this, false, false, flag, null);
	}

	/** Pull-up only while pages remain after the last one shown. */
	private void updateMode() {
		refreshLv.setMode(pageIndex < totalPage ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	}

	private void showEmptyIfNeeded() {
		if (shownList.isEmpty()) {
			errLayout.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errText.setVisibility(View.VISIBLE);
			errImg.setImageResource(R.drawable.kb_special);
			errText.setText("暂无专题");
			errLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					errLayout.setVisibility(View.GONE);
					refreshLv.setRefreshing(true);
				}
			});
		} else {
			errLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshTabListener != null) {
			refreshTabListener.onRefreshTab();
		} else {
			request(1, FLAG_PULL_DOWN);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(pageIndex + 1, FLAG_PULL_UP);
	}

	/**
	 * New data from the host for this tab; pageIndex is the page that stBean's list is.
	 */
	public void refresh(int totalPage, int pageIndex, String typeId, SpecialTopicBean stBean) {
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		this.totalPage = totalPage;
		this.pageIndex = pageIndex;
		this.typeId = typeId;
		this.stBean = stBean;
		if (refreshLv != null) {
			refreshLv.onRefreshComplete();
			setShown(stBean.getAdvList(), false);
			showEmptyIfNeeded();
			updateMode();
		} else {
			// Shown by init once the view exists.
			shownList.clear();
			hasData = false;
		}
	}

	/** Ends a pull-down the host answered without new data for this tab. */
	public void refresh() {
		if (refreshLv != null) {
			refreshLv.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition skips the pull-to-refresh header row.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof AdvBean) {
			Intent intent = AdsUtil.go2NextAct(getActivity(), (AdvBean) item);
			if (intent != null) {
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}
		}
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSuc = true;
			SpecialTopicInfoBean info = NetControllerV171.parseJsonToObj(baseBean.getData(), SpecialTopicInfoBean.class);
			resultList = null;
			if (info != null && info.getAdvList() != null) {
				totalPage = info.getAdvList().getTotalPage();
				resultList = info.getAdvList().getResult();
			}
		} else {
			isSuc = false;
			msg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		if (refreshLv == null) {
			return;
		}
		refreshLv.onRefreshComplete();
		if (isSuc) {
			pageIndex = reqPage;
			setShown(resultList, flag == FLAG_PULL_UP);
			showEmptyIfNeeded();
			updateMode();
		} else {
			SToast.showToast(msg, getActivity());
		}
		isSuc = false;
		msg = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	@Override
	public String getPageId() {
		return null;
	}
}

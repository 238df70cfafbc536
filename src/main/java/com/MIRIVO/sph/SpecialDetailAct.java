/*
 * Pages through a topic's goods. init reads the extras, sets up the header and share button, and
 * requests page 1 only when a topic id exists. request resets pageIndex to 1 on a pull-down and
 * sends the current pageIndex; onNetResult only stores the parsed bean or the error. onNetComplete
 * then replaces or appends rows, advances pageIndex while pages remain, turns pull-up on or off,
 * and clears the per-request fields. The share thumbnail loads in the background, so the share
 * dialog can be built before it arrives.
 */
package com.MIRIVO.sph;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.GoodsListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SharedDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Special-topic detail (link target specialDetail): the topic's picture and description on top,
 * its goods below, paged from specialTopic/detail. Shareable when the link gave a share URL.
 * Extras: specialTopicId, key_title, desc, shareUrl, shareImg.
 */
public class SpecialDetailAct extends BaseTouchBackActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170 {

	private ImageButton backBtn;
	private ImageButton shareBtn;
	private TextView titleTv;
	private PullToRefreshListView refreshView;
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;
	private View headerView;
	private ImageView headerIv;
	private TextView descTv;

	private NetControllerV171 mNetController;
	private GoodsListAdapter adapter;
	/**
	 * Replaced with a copy of the first page on each successful pull-down. Whether it is empty
	 * decides if a failed pull-down shows the error page or just a toast.
	 */
	private List<GoodsInfoBean> goodsList = new ArrayList<GoodsInfoBean>();
	private SearchFilterInfoV220Bean resultBean;
	private SharedDialog shareDialog;
	/**
	 * Set asynchronously by loadShareThumb. It stays null until the image loads, and stays null if
	 * loading fails.
	 */
	private Bitmap shareThumb;

	private String specialTopicId, title, desc, shareUrl, shareImg;
	/**
	 * The page the next request asks for. It resets to 1 on a pull-down and increments after a
	 * reply whose totalPage exceeds it.
	 */
	private int pageIndex = 1;
	private boolean isSucc;
	private String errMsg;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_special_detail);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		shareBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		refreshView = (PullToRefreshListView) findViewById(R.id.act_special_detail_refreshView);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		errText = (TextView) findViewById(R.id.net_err_textview);
		headerView = LayoutInflater.from(this).inflate(R.layout.act_special_detail_header, null);
		headerIv = (ImageView) headerView.findViewById(R.id.act_special_detail_header_iv);
		descTv = (TextView) headerView.findViewById(R.id.act_special_detail_header_descTv);
	}

	@Override
	protected void init() {
		specialTopicId = getIntent().getStringExtra("specialTopicId");
		title = getIntent().getStringExtra("key_title");
		desc = getIntent().getStringExtra("desc");
		shareUrl = getIntent().getStringExtra("shareUrl");
		shareImg = getIntent().getStringExtra("shareImg");

		titleTv.setText(Util.isEmpty(title) ? "专题详情" : title);
		backBtn.setOnClickListener(this);
		if (Util.isEmpty(shareUrl)) {
			shareBtn.setVisibility(View.INVISIBLE);
		} else {
			shareBtn.setVisibility(View.VISIBLE);
			shareBtn.setImageResource(R.drawable.detaile_share);
			shareBtn.setOnClickListener(this);
		}

		if (Util.isEmpty(shareImg)) {
			headerIv.setVisibility(View.GONE);
		} else {
			// The picture is full width and half as tall: a width of 720 gives a height of 360.
			headerIv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getwidth(this) / 2));
			ImageLoader.getInstance().displayImage(shareImg, headerIv);
			loadShareThumb();
		}
		if (Util.isEmpty(desc)) {
			descTv.setVisibility(View.GONE);
		} else {
			descTv.setText(desc);
		}
		// The header is added before setAdapter, which older ListView versions require.
		refreshView.getRefreshableView().addHeaderView(headerView);
		adapter = new GoodsListAdapter(this, goodsList, ScUtil.SPECIAL_DETAIL_LIST);
		refreshView.setAdapter(adapter);
		refreshView.setOnRefreshListener(this);
		// Pull-up stays off until a reply shows that more pages exist.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		if (Util.isEmpty(specialTopicId)) {
			showErr("缺少参数，请重试");
		} else {
			ViewUtils.showLoadingDialog(this, true);
			request(FLAG_PULL_DOWN);
		}
	}

	private void loadShareThumb() {
		ImageLoader.getInstance().loadImage(shareImg, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				shareThumb = loadedImage;
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	private void request(int flag) {
		// A pull-down always starts again from page 1, whatever page was reached.
		if (flag == FLAG_PULL_DOWN) {
			pageIndex = 1;
		}
		String[] keys = mNetController.getStrArr("specialTopicId", "pageIndex");
		String[] values = mNetController.getStrArr(specialTopicId, String.valueOf(pageIndex));
		mNetController.requestNet(true, "specialTopic/detail", keys, values, this, false, false, flag, null);
	}

	private void showErr(String msg) {
		errLayout.setVisibility(View.VISIBLE);
		errImg.setVisibility(View.VISIBLE);
		errText.setVisibility(View.VISIBLE);
		errText.setText(Util.isEmpty(msg) ? "网络连接异常" : msg);
		refreshView.setVisibility(View.GONE);
		// With no topic id there is nothing to request, so the error page gets no retry listener.
		if (!Util.isEmpty(specialTopicId)) {
			errLayout.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.top_bar_rightBtn:
			if (shareDialog == null) {
				// The first tap builds the dialog with whatever thumbnail has loaded so far. Later
				// taps reuse that dialog, so a thumbnail arriving afterwards is not passed to it.
				shareDialog = Util.showWechatSharedDialog(this, shareThumb, title, desc, shareUrl);
			} else {
				shareDialog.showDialog();
			}
			break;
		case R.id.net_err:
			errLayout.setOnClickListener(null);
			// The listener is removed before the reload, and showErr sets it again on a further
			// failure, so repeated taps do not stack requests.
			ViewUtils.showLoadingDialog(this, true);
			request(FLAG_PULL_DOWN);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(FLAG_PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(FLAG_PULL_UP);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from a share target: the share dialog and its loading dialog are done.
		if (shareDialog != null) {
			shareDialog.dismiss();
			ViewUtils.dismissLoadingDialog(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSucc = true;
			resultBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SearchFilterInfoV220Bean.class);
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		refreshView.onRefreshComplete();
		if (isSucc && resultBean != null) {
			List<GoodsInfoBean> page = resultBean.getResult() == null ? new ArrayList<GoodsInfoBean>() : resultBean.getResult();
			if (flag == FLAG_PULL_DOWN) {
				// A pull-down replaces the rows with a fresh copy of the page, while a pull-up
				// appends the page through loadMore.
				goodsList = new ArrayList<GoodsInfoBean>(page);
				adapter.refresh(goodsList);
			} else {
				adapter.loadMore(page);
			}
			errLayout.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
			// Pull-up only while pages remain.
			if (resultBean.getTotalPage() > pageIndex) {
				pageIndex++;
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			if (flag == FLAG_PULL_DOWN && page.isEmpty()) {
				// An empty first page keeps the header and shows the empty-topic message with a
				// half-width-high placeholder in the list.
				adapter.refresh(false, "该专题暂无商品", R.drawable.kb_special, Util.getwidth(this) / 2);
			}
		} else if (flag == FLAG_PULL_DOWN && goodsList.isEmpty()) {
			// A failed pull-down with no rows yet shows the error page. Any other failure keeps
			// the shown rows and only toasts.
			showErr(errMsg);
		} else {
			SToast.showToast(Util.isEmpty(errMsg) ? getString(R.string.no_wlan_text) : errMsg, this);
		}
		isSucc = false;
		errMsg = null;
		// Clearing resultBean stops a later failed reply from reusing the previous page.
		resultBean = null;
	}
}

/*
 * Shows the user a list of all brands, grouped by initial letter, with recommended brands in a
 * grid above it; the user marks brands to follow and then submits them. On entry, init fakes a
 * click on the error layout, and that click starts the first load. Both network requests report
 * back through onNetResult, which stores the parsed bean, isSucc and errMsg. onNetComplete then
 * reads those fields to update the screen or finish. Taps on grid or list items arrive through the
 * IOnClickListener callback and flip each bean's isFocus between "0" and "1". The commit button
 * joins the focused ids of the all-brands list and posts them, first warning if fewer than taskNum
 * are picked.
 */
package com.MIRIVO.sph;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.AllType_BrandAdapter;
import com.MIRIVO.sph.adapter.RecBrandAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.BrandBeanV171;
import com.MIRIVO.sph.bean.FocusBrandBean;
import com.MIRIVO.sph.bean.SubBrandBean;
import com.MIRIVO.sph.bean.TypeBrandBean;
import com.MIRIVO.sph.bean.TypeBrand_FocusBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.SideBar;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注品牌页面
 * @ClassName: FocusBrandAct
 */
public class FocusBrandAct extends BaseTouchBackActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, OnNetResultListenerV170 ,IOnClickListener{
	
	/**
	 * These two flags go out with each request and come back in both callbacks, so the page load
	 * and the submit can be told apart.
	 */
	private static final int FLAG_DATA = 291;
	private static final int FLAG_COMMIT = 292;
	
	//头部View
	private View headerView;
	//标题栏UI相关
	private ImageButton backBtn;
	private TextView titleTv;
	//错误页UI相关
	private RelativeLayout errLayout;
	private ImageView errIv;
	private TextView errTv;
	//所有品牌View
	private PullToRefreshListView brandLv;
	//推荐品牌View
	private NestGridView recBrandView;
	//提交按钮
	private Button commitBtn;
	//右侧工具栏
	private SideBar sideBar;
	
	private SPHDialog tipDialog;
	
	private NetControllerV171 mNetController;
	private FocusBrandBean brandBean;
	private ArrayList<TypeBrandBean> brandList;
	private List<SubBrandBean> recBrandList;
	private AllType_BrandAdapter brandAdapter;
	private RecBrandAdapter recBrandAdapter;
	
	/**
	 * isSucc and errMsg carry one request's outcome from onNetResult to onNetComplete; both
	 * requests share them, so whichever finishes last decides what they hold.
	 */
	private boolean isSucc;
	private String errMsg;
	//任务总量
	private int taskNum;
	//已选品牌总量
	private int selectBrandNum = 0;

	/**
	 * The buffer is reused and cleared on every submit; it holds the focused brand ids joined by
	 * commas, for example "12,34".
	 */
	private StringBuffer brandIds;
	private SPHDialog oldUserDialog;
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_focus_brand);
		headerView = LayoutInflater.from(this).inflate(R.layout.header_focus_brand, null);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		
		errLayout = (RelativeLayout)findViewById(R.id.net_err);
		errIv = (ImageView)findViewById(R.id.net_err_imageView);
		errTv = (TextView)findViewById(R.id.net_err_textview);

		brandLv = (PullToRefreshListView)findViewById(R.id.act_focus_brand_allBrandView);
		// The recommended grid lives inside headerView, not inside the activity layout, so
		// headerView must already be inflated in setContentView before this lookup.
		recBrandView = (NestGridView)headerView.findViewById(R.id.act_focus_brand_recBrandView);
		commitBtn = (Button)findViewById(R.id.act_focus_brand_commitBtn);
		sideBar = (SideBar)findViewById(R.id.act_focus_brand_sideBar);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		
		titleTv.setText("你可能感兴趣的品牌");
		
		brandLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		brandLv.setOnRefreshListener(this);
		// The header is not selectable, but it still takes up list rows, so list positions run
		// ahead of adapter positions by the header count.
		brandLv.getRefreshableView().addHeaderView(headerView, null, false);
		
		// Passing errLayout reuses the net_err branch of onClick, which hides the error icon and
		// text and loads with the loading dialog; this relies on errLayout's id being
		// R.id.net_err.
		onClick(errLayout);//进入页面自动刷新列表
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
						
			@Override
			public void onTouchingLetterChanged(String s) {
				if (brandAdapter == null) {
					return;
				}
				int position = brandAdapter.getPositionForSection(s.charAt(0));// 该字母首次出现的位置
				if (position != -1) {
					brandLv.requestFocusFromTouch();
					// setSelection counts header rows, so the adapter position is shifted: a
					// letter first found at adapter row 5, with 2 header rows, selects row 7.
					brandLv.getRefreshableView().setSelection(position + brandLv.getRefreshableView().getHeaderViewsCount());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_focus_brand_commitBtn:
			//提交所有已经关注的品牌
			selectBrandNum = 0;
			if (brandIds == null) {
				brandIds = new StringBuffer();
			}
			// Any ids left from an earlier submit are cleared, so the same ids are not sent twice.
			if (brandIds.length() > 0) {
				brandIds.delete(0, brandIds.length());
			}
			TypeBrand_FocusBean brandFocus;
			// Before any data has loaded there is nothing to submit, so the click does nothing.
			if (brandList == null) {
				break;
			}
			// The cast holds because parseObj2TypeBrandFocus is the only source of brandList and
			// builds only TypeBrand_FocusBean items. A comma goes in before every id but the
			// first.
			for (TypeBrandBean bean : brandList) {
				brandFocus = (TypeBrand_FocusBean)bean;
				if (CommonUtils.isFocus(brandFocus.getIsFocus())) {
					if (selectBrandNum > 0) {
						brandIds.append(",");
					}
					brandIds.append(brandFocus.getBrandId());
					selectBrandNum ++;
				}
			}
			// Too few picks, for example 2 against a taskNum of 3, show a warning whose confirm
			// button still submits; at or above taskNum the submit goes ahead at once.
			if (selectBrandNum < taskNum) {
				showTaskTip(selectBrandNum);
				break;
			}
			commit(true);
			break;
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.net_err:
			errTv.setVisibility(View.GONE);
			errIv.setVisibility(View.GONE);
			requestData(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * This reads brandIds, so it must run after the commit branch of onClick has built that
	 * buffer; the warning dialog also calls it.
	 */
	private void commit(boolean isNeedLoading) {
		if (isNeedLoading) {
			ViewUtils.showLoadingDialog(this, true);
		}
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		
		String[] arrKey = mNetController.getStrArr("brandIds");
		String[] arrValue = mNetController.getStrArr(brandIds.toString());

		mNetController.requestNet(true, "home/submitAttBrands", arrKey, arrValue, this, false, false, FLAG_COMMIT, null);
	}
	private void requestData(boolean isNeedLoading) {
		if (isNeedLoading) {
			ViewUtils.showLoadingDialog(this, true);
		}
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		mNetController.requestNet(false, "home/attBrands", null, null, this, false, false, FLAG_DATA, null);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-to-refresh reloads without the loading dialog, because the list shows its own
		// refresh indicator.
		requestData(false);
	}

	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case FLAG_DATA:
			if (baseBean.getCode() == 0) {
				isSucc = true;
				brandBean = NetControllerV171.parseJsonToObj(baseBean.getData(), FocusBrandBean.class);
				// The bonus name is saved so showTaskTip can put it in the warning message.
				if (brandBean != null) {
					//保存所得奖品
					PreferenceUtils.setLoginPrize(this, brandBean.getBonusName());
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_COMMIT:
			if (baseBean.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Both the loading dialog and the pull indicator are closed first, whatever the outcome,
		// so neither stays on screen after an error.
		ViewUtils.dismissLoadingDialog(this);
		brandLv.onRefreshComplete();
		switch (flag) {
		case FLAG_DATA:
			if (isSucc && brandBean != null) {
				errLayout.setVisibility(View.GONE);
				brandLv.setVisibility(View.VISIBLE);
				
				//品牌列表数据 
				brandList = parseObj2TypeBrandFocus(brandBean.getBrands());
				recBrandList = brandBean.getRecommend();
				//全部重置为未被选择状态 
				for (SubBrandBean bean : recBrandList) {
					// Each reload clears every recommended pick, and parseObj2TypeBrandFocus does
					// the same for the full list, so picks don't survive a refresh.
					bean.setIsFocus("0");
				}
				
				// taskNum is the number of picks needed before the commit goes through without a
				// warning.
				taskNum = brandBean.getBrandsLimit();
				if (brandAdapter == null) {
					brandAdapter = new AllType_BrandAdapter(brandList);
					brandLv.setAdapter(brandAdapter);
				} else {
					brandAdapter.refreshData(brandList);
				}
				
				
				// Select mode is set after every load, whether the adapter was just created or
				// refreshed.
				brandAdapter.setSelectMode(true);
				if (recBrandAdapter == null) {
					recBrandAdapter = new RecBrandAdapter(recBrandList,this);
					recBrandView.setAdapter(recBrandAdapter);
				} else {
					//恢复选中状态
					recBrandAdapter.refresh(recBrandList);
				}
				// Both adapters report taps back to onClick(View, String, int), with position 0
				// for the grid and 1 for the list.
				recBrandAdapter.setIOnClickListener(this);
				//监听品牌的点击事件
				brandAdapter.setIOnClickListener(this);
			} else {
				brandLv.setVisibility(View.GONE);
				errLayout.setVisibility(View.VISIBLE);
				errTv.setVisibility(View.VISIBLE);
				errIv.setVisibility(View.VISIBLE);
				errTv.setText(errMsg);
				// The error page becomes clickable here, so a tap on it retries through the
				// net_err branch.
				errLayout.setOnClickListener(this);
				
			}
			break;
		case FLAG_COMMIT:
			if (isSucc) {
				// A successful submit closes the screen; a failed one shows the server message and
				// keeps the user's picks.
				finish();
			} else {
				SToast.showToast(errMsg, this);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 将品牌数据处理为itemType为3类型的，所有品牌parse
	 * @Title: parseObj2TypeBrandFocus
	 * @return ArrayList<TypeBrandBean>
	 */
	private ArrayList<TypeBrandBean> parseObj2TypeBrandFocus(ArrayList<BrandBeanV171> brandsList) {
		// A null input gives null, not an empty list.
		if (brandsList != null) {
			ArrayList<TypeBrandBean> list = new ArrayList<TypeBrandBean>();
			String preSortLetter = "";
			for (BrandBeanV171 brandBean : brandsList) {
				ArrayList<SubBrandBean> subBrandList = brandBean.getSubBrandList();
				for (SubBrandBean subBrandBean : subBrandList) {
					TypeBrand_FocusBean focusBean = new TypeBrand_FocusBean();
					focusBean.setType("3");
					// Only the first item of each new letter gets a sort letter. For groups A (two
					// sub-brands) then B (one), the first A item gets "A", the second gets none,
					// and the B item gets "B".
					if (!brandBean.getLetter().equals(preSortLetter)) {
						preSortLetter = brandBean.getLetter();
						focusBean.setSortLetter(brandBean.getLetter());
					}
					focusBean.setImgUrl(subBrandBean.getLogo());
					focusBean.setBrandTitle(subBrandBean.getName());
					focusBean.setBrandId(subBrandBean.getBrandId());
					// Every item starts unfocused.
					focusBean.setIsFocus("0");
					list.add(focusBean);
				}
			}
			return list;
		}
		return null;
	}

	@Override
	public void onClick(View view, String text, int position) {
		// Here position names the source, not a row: 0 is the recommended grid and 1 is the full
		// list. text carries the brand id that was tapped.
		switch (position) {
		case 0:
			//推荐品牌选中状态切换
			if (!Util.isEmpty(recBrandList)) {
				for (SubBrandBean bean : recBrandList) {
					if (Util.isEqual(text, bean.getBrandId())) {
						// Only the first bean whose brand id matches is toggled; the loop stops
						// after it.
						bean.setIsFocus(CommonUtils.isFocus(bean.getIsFocus()) ? "0" : "1");
						if (recBrandAdapter != null) {
							recBrandAdapter.refresh(recBrandList);
						}
						break;
					}
				}
			}
			break;
		case 1:
			//品牌列表选中状态切换
			TypeBrand_FocusBean typeBrand ; 
			if (!Util.isEmpty(brandList)) {
				for (TypeBrandBean bean : brandList) {
					typeBrand = (TypeBrand_FocusBean) bean;
					if (Util.isEqual(text, typeBrand.getBrandId())) {
						// Toggling a list item refreshes the whole brand list through refreshData.
						typeBrand.setIsFocus(CommonUtils.isFocus(typeBrand.getIsFocus()) ? "0" : "1");
						if (brandAdapter != null) {
							brandAdapter.refreshData(brandList);
						}
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dialog is built once, but its message is rebuilt on every call. With taskNum 5 and
	 * realNum 3, it asks for 2 more brands and names the saved prize.
	 */
	private void showTaskTip(int realNum) {
		if (tipDialog == null) {
			tipDialog = new SPHDialog(this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tipDialog.dismiss();
					//提交已选品牌
					commit(true);
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tipDialog.dismiss();
				}
			});
			// The left button submits anyway; the right one only closes the dialog so the user can
			// keep choosing.
			tipDialog.setleftBtnText("确认提交");
			tipDialog.setrightBtnText("再看看");
		}
		tipDialog.setMessage(String.format("再关注%s个适合自己的品牌就可以免费得到%s喽", taskNum - realNum ,PreferenceUtils.getLoginPrize(this)));
		tipDialog.show();
	}
	private void showOldUserTip() {
		if (oldUserDialog == null) {
			oldUserDialog = new SPHDialog(this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closing this dialog with the left button also closes the activity.
					oldUserDialog.dismiss();
					finish();
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					oldUserDialog.dismiss();
				}
			});
			oldUserDialog.setleftBtnText("关闭");
			oldUserDialog.setrightBtnText("再看看");
			oldUserDialog.setMessage("关注品牌可以帮助你快速找到想要的商品哦");
		}
		oldUserDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled so that no callbacks reach this activity after it is
		// destroyed.
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}
}

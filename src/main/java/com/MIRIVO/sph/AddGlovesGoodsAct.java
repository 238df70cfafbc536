/*
 * Collects the details of a consignment gloves item and submits it to the server. On start it
 * requests the form options from gloves/booking/toPublish and turns the reply into brand, category
 * and condition lists that are handed to picker screens. Each picker's result comes back through
 * onActivityResult and is stored on its row as a tag (id or code) plus display text. Submitting
 * validates those rows and the price, then encodes the chosen pictures on a worker thread and
 * posts to the main-thread handler, which sends gloves/booking/goodsapply. The network callbacks
 * share isSucc and errMsg, and a successful release returns the entered values and the trade id to
 * the caller.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleasePicAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.BrandBeanV171;
import com.MIRIVO.sph.bean.ChooseBrandBean;
import com.MIRIVO.sph.bean.ChooseTypeBean;
import com.MIRIVO.sph.bean.DescNameCodeBean;
import com.MIRIVO.sph.bean.LevelPidBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.bean.SubBrandBean;
import com.MIRIVO.sph.bean.ToPublishInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.CompressImgUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.MineFragmentItem;
import com.MIRIVO.sph.widget.NestGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增白手套寄卖商品
 *
 */
public class AddGlovesGoodsAct extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnNetResultListenerV170 {
	private ImageButton backBtn;
	private TextView titleTv;
	private NestGridView picGv;

	private Button commitBtn;
	/**
	 * The brand, category and condition rows each keep the chosen server id or code in their view
	 * tag and the readable name in their right-hand text; the price row uses its editable text
	 * instead.
	 */
	private MineFragmentItem brandItem, cateGoryItem, usageStateItem, priceItem;
	private EditText msgEt; // 留言
	/**
	 * Pictures picked or edited in the picture screens; null until the first picker result, and
	 * replaced wholesale by each later result.
	 */
	private List<PicBean> imgList; // 图片路径
	private ReleasePicAdapter adapter;
	/**
	 * Width in pixels of one picture cell, computed once in getLayoutWidHei.
	 */
	private int ivWidth; // 图片尺寸
	/**
	 * These three lists are filled from the toPublish reply and passed to the pickers; they stay
	 * null if that request fails.
	 */
	private List<ChooseBrandBean> brandList;
	private List<ChooseTypeBean> categoryList;
	private ArrayList<DescNameCodeBean> degreeList;

	/**
	 * Request codes that onActivityResult uses to tell the picker screens apart.
	 */
	private final int FLAG_TAKE_PIC = 291;
	private final int FLAG_SCAN_PIC = 292;
	private final int FLAG_SEL_QUALITY = 293;

	private final int FLAG_BRAND = 296; // 品牌
	private final int FLAG_TYPE = 297; // 类型

	/**
	 * Holds the index last returned by the condition picker; it is -1 until something is chosen.
	 */
	private int qualitySelPos = -1; // 选择的是第几种品相

	private RelativeLayout errLayout;
	private ImageView errIv;
	private TextView errTv;

	/**
	 * errMsg and isSucc carry the outcome from onNetResult to onNetComplete for the same request,
	 * and both are reset after every completion.
	 */
	private String errMsg;
	private boolean isSucc;

	private NetControllerV171 mNetController;
	private static final int FLAG_PARAMS = 598; // 获取参数接口
	private static final int FLAG_RELEASE = 599; // 发布

	/**
	 * Comma-joined encoded pictures, written by the worker thread in releaseProduct and read by
	 * the handler afterwards.
	 */
	private StringBuilder picBase64; // 获取图片的Base64码
	/**
	 * Trade id from a successful release reply; the activity only closes with a result when it is
	 * non-empty.
	 */
	private String tradeId;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_add_gloves_goods);
		// Created once here so the options request made at the end of init has a controller to
		// use.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		brandItem = (MineFragmentItem) findViewById(R.id.act_add_gloves_goods_brandItem);
		cateGoryItem = (MineFragmentItem) findViewById(R.id.act_add_gloves_goods_categoryItem);
		usageStateItem = (MineFragmentItem) findViewById(R.id.act_add_gloves_goods_usageStateItem);
		priceItem = (MineFragmentItem) findViewById(R.id.act_add_gloves_goods_priceItem);
		picGv = (NestGridView) findViewById(R.id.act_add_gloves_goods_picGv);
		msgEt = (EditText) findViewById(R.id.act_add_gloves_goods_msgEt);
		commitBtn = (Button) findViewById(R.id.act_add_gloves_goods_commitBtn);

		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errTv = (TextView) findViewById(R.id.net_err_textview);
		errIv = (ImageView) findViewById(R.id.net_err_imageView);

		// 隐藏右上角的按钮
		(findViewById(R.id.top_bar_rightBtn)).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);

		commitBtn.setOnClickListener(this);
		picGv.setOnItemClickListener(this);
		brandItem.setOnClickListener(this);
		cateGoryItem.setOnClickListener(this);
		usageStateItem.setOnClickListener(this);

		// imgList is still null at this point, so the grid adapter is built before any picture has
		// been chosen.
		getLayoutWidHei();

		titleTv.setText("添加寄卖商品");

		brandItem.setLeftVisibility(View.GONE);
		brandItem.setItemName("品牌");
		brandItem.setBottomLineVisibility(View.VISIBLE);
		brandItem.setRightValueTvVisibility(View.VISIBLE);

		cateGoryItem.setLeftVisibility(View.GONE);
		cateGoryItem.setItemName("品类");
		cateGoryItem.setBottomLineVisibility(View.VISIBLE);
		cateGoryItem.setRightValueTvVisibility(View.VISIBLE);

		usageStateItem.setLeftVisibility(View.GONE);
		usageStateItem.setItemName("成色");
		usageStateItem.setBottomLineVisibility(View.VISIBLE);
		usageStateItem.setRightValueTvVisibility(View.VISIBLE);

		priceItem.setLeftVisibility(View.GONE);
		priceItem.setItemName("心里预期售卖价格");
		priceItem.setBottomLineVisibility(View.GONE);
		priceItem.setRightValueEtVisibility(View.VISIBLE);

		// Loads the picker options; until this succeeds the brand, category and condition lists
		// are null.
		getParams(true);
	}

	/** 首先获取参数，如品相等 */
	private void getParams(boolean isShowLoading) {
		if (isShowLoading)
			ViewUtils.showLoadingDialog(this, true);

		errLayout.setVisibility(View.VISIBLE);
		errTv.setVisibility(View.GONE);
		errIv.setVisibility(View.GONE);

		mNetController.requestNet(true, "gloves/booking/toPublish", null, null,
				this, false, false, FLAG_PARAMS, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_add_gloves_goods_commitBtn:
			// A field counts as chosen only if it has both a tag and displayed text. Either one
			// missing blocks submission.
			if (brandItem.getTag() == null
					|| Util.isEmpty(brandItem.getRightValuesTvText())) {
				SToast.showToast("请选择商品品牌", this);
			} else if (cateGoryItem.getTag() == null
					|| Util.isEmpty(cateGoryItem.getRightValuesTvText())) {
				SToast.showToast("请选择商品品类", this);
			} else if (usageStateItem.getTag() == null
					|| Util.isEmpty(usageStateItem.getRightValuesTvText())) {
				SToast.showToast("请选择商品成色", this);
			} else if (Util.isEmpty(priceItem.getRightValueEtText().toString())) {
				SToast.showToast("请填写预期价格", this);
			} else {
				try {
					double price = Double.valueOf(priceItem
							.getRightValueEtText().toString());
					if (price <= 0) {
						SToast.showToast("请填写正确的期望售卖价格", this);
					} else {
						releaseProduct();
					}
				} catch (NumberFormatException e) {
					SToast.showToast("请填写正确的期望售卖价格", this);
				}
			}
			break;
		case R.id.act_add_gloves_goods_brandItem:
			// Passes the flattened brand list built in onNetResult; the picker returns a single
			// ChooseBrandBean under the same key.
			Intent brandIntent = new Intent(this, ChooseBrandAct.class);
			brandIntent.putParcelableArrayListExtra("brand",
					(ArrayList<? extends Parcelable>) brandList);
			startActivityForResult(brandIntent, FLAG_BRAND);
			break;
		case R.id.act_add_gloves_goods_categoryItem:
			Intent typeIntent = new Intent(this, ChooseTypeAct.class);
			typeIntent.putExtra("key_title", "分类");
			typeIntent.putParcelableArrayListExtra("type",
					(ArrayList<? extends Parcelable>) categoryList);
			startActivityForResult(typeIntent, FLAG_TYPE);
			break;
		case R.id.act_add_gloves_goods_usageStateItem:
			Util.hideInputMethod(this);
			Intent qualityIntent = new Intent(this, QualityAct.class);
			qualityIntent.putExtra("degreeMap", degreeList);
			// Sends one less than the stored index: before any choice qualitySelPos is -1, so -2
			// is sent; after index 2 has been picked, the next opening sends 1.
			qualityIntent.putExtra("position", qualitySelPos - 1);
			startActivityForResult(qualityIntent, FLAG_SEL_QUALITY);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.net_err:
			getParams(true);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击加号
		if (adapter.getSize() < 9 && position == adapter.getCount() - 1) {
			MobclickAgent.onEvent(this, "release_secondhand_upload");
			// 进入到选择图片的界面
			Intent picIntent = new Intent(this, ChoosePicAct.class);
			// The current list is passed only when it has entries, so the picker can start from
			// the existing pictures.
			if (imgList != null && imgList.size() > 0)
				picIntent.putExtra("KEY_IMGLIST", (Serializable) imgList);
			startActivityForResult(picIntent, FLAG_TAKE_PIC);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
		} else {

			Intent scanPicIntent = new Intent(this, ScanPicAct.class);
			scanPicIntent.putExtra("KEY_IMGLIST", (Serializable) imgList);
			scanPicIntent.putExtra("position", position);
			scanPicIntent.putExtra("isEdit", true);
			startActivityForResult(scanPicIntent, FLAG_SCAN_PIC);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
		}

	}

	private void getLayoutWidHei() {
		if (ivWidth == 0) {
			// Four cells share the screen width less 55dp of spacing; for example, a 1080px screen
			// where 55dp is 165px gives (1080 - 165) / 4 = 228 with integer division.
			ivWidth = (Util.getwidth(this) - (Util.dip2px(this, 55.0f))) / 4;
		}
		adapter = new ReleasePicAdapter(imgList, ivWidth);
		adapter.setBottomTvShow();
		picGv.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 选择品相
		if (requestCode == FLAG_SEL_QUALITY && data != null
				&& resultCode == RESULT_OK) {
			// The returned index is looked up in degreeList for both the code (tag) and the name
			// (text); the fallback index is 1 for those lookups but -1 when it is stored in
			// qualitySelPos.
			usageStateItem.setTag(degreeList
					.get(data.getIntExtra("selQuality", 1)).getCode());
			usageStateItem.setRightValuesTvText(degreeList.get(
					data.getIntExtra("selQuality", 1)).getName());
			// 记录选择的品相
			qualitySelPos = data.getIntExtra("selQuality", -1);
		}
		// 拍照
		else if (requestCode == FLAG_TAKE_PIC && resultCode == RESULT_OK
				&& data != null) {
			// The picker returns the whole list, which replaces the old one rather than being
			// merged with it.
			imgList = (List<PicBean>) data.getSerializableExtra("KEY_IMGLIST");
			adapter.refresh(imgList);
		}
		// 编辑图片
		else if (requestCode == FLAG_SCAN_PIC) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					imgList = (List<PicBean>) data
							.getSerializableExtra("KEY_IMGLIST");
					adapter.refresh(imgList);
				}
			} else if (resultCode == RESULT_CANCELED) {
				// A cancelled preview clears every picture from the list and from the grid.
				imgList.clear();
				adapter.refresh(imgList);
			}
		}
		// 品牌
		else if (requestCode == FLAG_BRAND && data != null
				&& resultCode == RESULT_OK) {
			// The row is updated only when a bean comes back, so an earlier choice survives an
			// empty result.
			ChooseBrandBean brandBean = (ChooseBrandBean) data
					.getParcelableExtra("brand");
			if (brandBean != null) {
				brandItem.setRightValuesTvText(brandBean.getName());
				brandItem.setTag(brandBean.getId());
			}
		} else if (requestCode == FLAG_TYPE && data != null
				&& resultCode == RESULT_OK) {
			ChooseTypeBean typeBean = (ChooseTypeBean) data
					.getParcelableExtra("type");
			if (typeBean != null) {
				cateGoryItem.setRightValuesTvText(typeBean.getName());
				cateGoryItem.setTag(typeBean.getId());
			}
		}
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case FLAG_PARAMS:
			// A non-zero code or an unparsable payload both leave isSucc false with the server
			// message, which onNetComplete then shows on the error layout.
			if (baseBean.getCode() == 0) {
				isSucc = true;
				ToPublishInfoBean tpiBean = NetControllerV171
						.parseJsonToObj(baseBean.getData(),
								ToPublishInfoBean.class);
				if (tpiBean != null) {
					degreeList = tpiBean.getUsageStateList();
					// 品牌
					ArrayList<BrandBeanV171> brandListV171 = tpiBean
							.getBrandList();
					if (brandListV171 != null) {
						// Flattens the letter-grouped reply: every sub-brand becomes one
						// ChooseBrandBean carrying its group's letter as the sort letter, so the
						// picker gets a single list.
						brandList = new ArrayList<ChooseBrandBean>();
						for (BrandBeanV171 brandBeanV171 : brandListV171) {
							final String sortLetter = brandBeanV171.getLetter();
							ArrayList<SubBrandBean> subBrandList = brandBeanV171
									.getSubBrandList();
							if (subBrandList != null) {
								for (SubBrandBean subBrandBean : subBrandList) {
									ChooseBrandBean brandBean = new ChooseBrandBean();
									brandBean.setId(subBrandBean.getBrandId());
									brandBean.setName(subBrandBean.getName());
									brandBean.setChName(subBrandBean
											.getChName());
									brandBean.setSortLetter(sortLetter);
									brandList.add(brandBean);
								}
							}
						}
					}
					// 品类
					ArrayList<LevelPidBean> levelPidList = tpiBean
							.getCategoryParentList();
					if (levelPidList != null) {
						// Builds a two-level list: each parent becomes a ChooseTypeBean, and its
						// sub-entries, when present, become its child list; parents without
						// sub-entries are still added.
						categoryList = new ArrayList<ChooseTypeBean>();
						for (LevelPidBean levelPidBean : levelPidList) {
							ChooseTypeBean categoryFatherBean = new ChooseTypeBean();
							categoryFatherBean.setId(levelPidBean.getId());
							categoryFatherBean.setName(levelPidBean.getName());
							ArrayList<LevelPidBean> subLevelPidList = levelPidBean
									.getSubList();
							if (subLevelPidList != null) {
								List<ChooseTypeBean> categorySonList = new ArrayList<ChooseTypeBean>();
								for (LevelPidBean subLevelPidBean : subLevelPidList) {
									ChooseTypeBean categoryBean = new ChooseTypeBean();
									categoryBean.setId(subLevelPidBean.getId());
									categoryBean.setName(subLevelPidBean
											.getName());
									categorySonList.add(categoryBean);
								}
								categoryFatherBean
										.setCategoryList(categorySonList);
							}
							categoryList.add(categoryFatherBean);
						}
					}
				} else {
					isSucc = false;
					errMsg = baseBean.getMsg();
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;

		case FLAG_RELEASE: // 发布
			if (baseBean.getCode() == 0) {
				isSucc = true;
				try {
					// tradeId is read only when the key is present; a missing key leaves the
					// previous value, and a read failure is only printed.
					if (baseBean.getData().has("tradeId"))
						tradeId = baseBean.getData().getString("tradeId");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Dismisses the loading dialog after both requests, whether it was shown by getParams or
		// by releaseProduct.
		ViewUtils.dismissLoadingDialog(this);
		switch (flag) {
		case FLAG_PARAMS: // 获取参数
			if (isSucc) {
				errLayout.setVisibility(View.GONE);
			} else {
				errLayout.setVisibility(View.VISIBLE);
				errTv.setVisibility(View.VISIBLE);
				errIv.setVisibility(View.VISIBLE);
				errTv.setText(errMsg);
				errLayout.setOnClickListener(this);
			}
			break;
		case FLAG_RELEASE: // 发布
			// Success needs both a zero code and a non-empty trade id; the caller then receives
			// the displayed brand, category, condition and price along with the trade id.
			if (isSucc && !Util.isEmpty(tradeId)) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("result_brand",
						brandItem.getRightValuesTvText());
				resultIntent.putExtra("result_category",
						cateGoryItem.getRightValuesTvText());
				resultIntent.putExtra("result_usageState",
						usageStateItem.getRightValuesTvText());
				resultIntent.putExtra("result_price",
						priceItem.getRightValueEtText());
				resultIntent.putExtra("result_tradeId",
						tradeId);
				setResult(RESULT_OK, resultIntent);
				finish();
			} else {
				SToast.showToast(errMsg, this);
			}
			break;
		}
		// Reset so that the next request starts from a failed state with no message.
		isSucc = false;
		errMsg = null;
	}

	private void releaseProduct() {
		ViewUtils.showLoadingDialog(this, false);
		// Compression and encoding run off the main thread; the result goes back through handler
		// so that the request and the view reads happen on the main thread.
		new Thread(new Runnable() {
			public void run() {
				int encodedCount = 0;
				picBase64 = new StringBuilder("");
				if (imgList != null && imgList.size() > 0) {
					for (PicBean img : imgList) {
						// A comma is added before every picture after the first, even when the
						// previous one failed; with three pictures where the second throws
						// IOException, the string is "a,,c".
						if (encodedCount != 0) {
							picBase64.append(",");
						}
						// Each picture is compressed into its own temporary jpg under tempdata,
						// named by the current time in milliseconds, before its contents are
						// appended as text.
						String filePath = FileUtils.getDir("tempdata") + "/"
								+ System.currentTimeMillis() + ".jpg";
						try {
							picBase64.append(CommonUtils
									.FiletoString(CompressImgUtils
											.getCompressImgPath(
													img.getPicUrl(), filePath)));
						} catch (IOException e) {
							e.printStackTrace();
						}
						encodedCount++;
					}
				}
				// Sent whether or not any picture was encoded; with no pictures, picList goes out
				// as an empty string.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/** 图片编码完成后，在主线程提交发布请求 */
	private Handler handler = new Handler() {
		// Created in a field initializer without a Looper, so it is bound to the thread that
		// builds the activity, the main thread. The tags and texts it reads were checked in
		// onClick before releaseProduct started.
		@Override
		public void handleMessage(Message msg) {
			String[] keys = mNetController.getStrArr("remark", "usageStateId",
					"publishPrice","brandId","categoryId","picList");
			String[] values = mNetController.getStrArr(msgEt.getText().toString(),
					usageStateItem.getTag().toString(),
					priceItem.getRightValueEtText().toString(),
					brandItem.getTag().toString(),
					cateGoryItem.getTag().toString(),
					picBase64.toString());
			// The response comes back to onNetResult and onNetComplete with FLAG_RELEASE.
			mNetController.requestNet(true, "gloves/booking/goodsapply", keys,
					values, AddGlovesGoodsAct.this, false, false, FLAG_RELEASE,
					null);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

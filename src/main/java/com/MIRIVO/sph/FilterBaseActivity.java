/*
 * Restores saved filter choices from the "key_filter" intent extra and passes each filter group to
 * subclass callbacks. The extra holds entries split by "#", each "key:v1|v2", for example
 * "brandId:12|15#price:3". startResolve runs first on the calling thread, and parsing then happens
 * on a new thread that marks matching labels selected and fills requestMap. Each group's result is
 * posted to the handler, and the end message is sent last, so endResolve runs after every set
 * callback on the handler's thread.
 */
package com.MIRIVO.sph;

import android.os.Handler;
import android.os.Message;

import com.MIRIVO.sph.bean.FilterBean;
import com.MIRIVO.sph.bean.FilterCellBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** 
 * @category filter控制基类
 */
public abstract  class FilterBaseActivity extends BaseActivity {
	/**
	 * Message codes understood only by this handler.
	 */
	private final int FLAG_END = 291, FLAG_RANK_SORT = 292;
	/**
	 * Made with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity, normally the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FLAG_END:
				// arg1 carries the loading-dialog flag back to endResolve, with 1 meaning true.
				endResolve(msg.arg1 == 1?true:false);
				break;
			case FLAG_RANK_SORT:
				setRankSortResult((FilterBean) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 解析intent
	 */
	protected void resolveIntent(final boolean isNeedShowLoadingDialog,final FilterBean rankSortBean,final ArrayList<FilterCellBean> goodsStateList, final FilterBean usageBean,
			final FilterBean priceBean, final FilterBean  goodsSexBean,final FilterBean goodsSizeBean,
			final FilterBean brandBean,final ArrayList<FilterBean> cateBean,final LinkedHashMap<String, FilterCellBean> requestMap) {
		startResolve(isNeedShowLoadingDialog);
		new Thread(new Runnable() {
			public void run() {
				String[] kvParam = getIntent().getStringExtra("key_filter").split("#");
				if (kvParam != null && kvParam.length > 0) {
					for (int i = 0; i < kvParam.length; i++) {
						// split drops trailing empty parts, so "price:" becomes one element and is
						// skipped, as is any entry without ":".
						String[] kvs = kvParam[i].split(":");
						if (kvs != null && kvs.length >= 2) {
							final String key = kvs[0];
							// The pipe is escaped because split takes a regular expression.
							String[] values = kvs[1].split("\\|");
							if (key.equals("rankSort")) {
								// Rank sort is single-valued: only values[0] is used, and every
								// label is set true or false, so an earlier choice is cleared.
								if (rankSortBean != null && rankSortBean.getLabels() != null && rankSortBean.getLabels().size() > 0) {
									for (int j = 0; j < rankSortBean.getLabels().size(); j++) {
										if (rankSortBean.getLabels().get(j).getValue().equals(values[0])) {
											rankSortBean.getLabels().get(j).setSel(true);
										} else {
											rankSortBean.getLabels().get(j).setSel(false);
										}
									}
									// The rank sort result is posted to the handler as a message.
									// The other set methods are posted to it as runnables.
									android.os.Message msg = handler.obtainMessage();
									msg.what = FLAG_RANK_SORT;
									msg.obj = rankSortBean;
									handler.sendMessage(msg);
								}
							} else if (key.equals("goodsState")) {
								if (goodsStateList != null && goodsStateList.size() > 0) {
									// For each value, the first matching label is marked and
									// stored under "goodsState" plus its index; values 1 and 3
									// matching indices 0 and 2 give keys goodsState0 and
									// goodsState2, and unmatched values are ignored.
									for (int j = 0; j < values.length; j++) {
										for (int k = 0; k < goodsStateList.size(); k++) {
											if (values[j].equals( goodsStateList.get(k).getValue())) {
												goodsStateList.get(k).setSel(true);
												requestMap.put("goodsState" + k, goodsStateList.get(k));
												break;
											}
										}
									}
									handler.post(new Runnable() { public void run() { setGoodsStateResult(goodsStateList); } });
								}
							} else if (key.equals("usageState")) {
								if (usageBean != null && usageBean.getLabels() != null && usageBean.getLabels().size() > 0) {
									for (int j = 0; j < values.length; j++) {
										for (int k = 0; k < usageBean.getLabels().size(); k++) {
											if (values[j].equals(usageBean.getLabels().get(k).getValue())) {
												usageBean.getLabels().get(k).setSel(true);
												requestMap.put("usageState" + k, usageBean.getLabels().get(k));
												break;
											}
										}
									}
									handler.post(new Runnable() { public void run() { setUsageStateResult(usageBean); } });
								}
							} else if (key.equals("price")) {
								if (priceBean != null && priceBean.getLabels() != null && priceBean.getLabels().size() > 0) {
									for (int k = 0; k < priceBean.getLabels().size(); k++) {
										// Price is single-valued: only values[0] is matched, and
										// it is stored under the fixed key "price".
										if (values[0].equals(priceBean.getLabels().get(k).getValue())) {
											priceBean.getLabels().get(k).setSel(true);
											requestMap.put("price", priceBean.getLabels().get(k));
											break;
										}
									}
									handler.post(new Runnable() { public void run() { setPriceResult(priceBean); } });
								}
							} else if (key.equals("brandId")) {
								if (brandBean != null && brandBean.getLabels() != null && brandBean.getLabels().size() > 0) {
									for (int j = 0; j < values.length; j++) {
										for (int k = 0; k < brandBean.getLabels().size(); k++) {
											if (values[j].equals(brandBean.getLabels().get(k).getValue())){
												brandBean.getLabels().get(k).setSel(true);
												requestMap.put("brandId" + k, brandBean.getLabels().get(k));
												break;
											}
										}
									}
									handler.post(new Runnable() { public void run() { setBrandIdResult(brandBean); } });
								}
							} else if (key.equals("subCateId")) {
								if (cateBean != null && cateBean.size() > 0) {
									for (int j = 0; j < values.length; j++) {
										// 找到后不再查找其他分类
										cateLoop:
										for (int k = 0; k < cateBean.size(); k++) {
											if (cateBean.get(k) != null && cateBean.get(k).getLabels() != null && cateBean.get(k).getLabels().size() > 0) {
												for (int l = 0; l < cateBean.get(k).getLabels().size(); l++) {
													if (values[j].equals(cateBean.get(k).getLabels().get(l).getValue())) {
														cateBean.get(k).getLabels().get(l).setSel(true);
														requestMap.put("subCateId" +"-" + k + "-" + l, cateBean.get(k).getLabels().get(l));
														break cateLoop;
													}
												}
											}
										}
									}
									handler.post(new Runnable() { public void run() { setGoodsCateResult(cateBean); } });
								}
							} else if (key.equals("goodsSex")) {
								if (goodsSexBean != null && goodsSexBean.getLabels() != null
										&& goodsSexBean.getLabels().size() > 0) {
									for (int j = 0; j < values.length; j++) {
										for (int k = 0; k < goodsSexBean.getLabels().size(); k++) {
											if (values[j].equals(goodsSexBean.getLabels().get(k).getValue())) {
												goodsSexBean.getLabels().get(k).setSel(true);
												requestMap.put("goodsSex" + k, goodsSexBean.getLabels().get(k));
												break;
											}
										}
									}
									handler.post(new Runnable() { public void run() { setGoodsSexResult(goodsSexBean); } });
								}
							} else if (key.equals("goodsSize")) {
								if (goodsSizeBean != null && goodsSizeBean.getLabels() != null
										&& goodsSizeBean.getLabels().size() > 0) {
									for (int j = 0; j < values.length; j++) {
										for (int k = 0; k < goodsSizeBean.getLabels().size(); k++) {
											if (values[j].equals(goodsSizeBean.getLabels().get(k).getValue())){
												goodsSizeBean.getLabels().get(k).setSel(true);
												requestMap.put("goodsSize" + k, goodsSizeBean.getLabels().get(k));
												break;
											}
										}
									}
									handler.post(new Runnable() { public void run() { setGoodsSizeResult( goodsSizeBean); } });
								}
							} else {
								// Unknown keys are passed through with their pipe-separated values
								// rejoined by commas, so "tag:a|b" gives "a,b"; replace is literal
								// here, so no escape is needed.
								final String otherValue = kvs[1].replace("|", ",");
								handler.post(new Runnable() { public void run() { setOtherKeyValue(key, otherValue); } });
							}
						}
					}
				}
				// Sent even when nothing matched or the extra had no entries, so endResolve always
				// follows startResolve.
				android.os.Message msg = handler.obtainMessage();
				msg.what = FLAG_END;
				msg.arg1 = isNeedShowLoadingDialog?1:0;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Called on the calling thread before the parsing thread starts.
	 */
	protected abstract void startResolve(boolean isNeedShowLoadingDialog);
	/**
	 * Receives the same loading-dialog flag that was passed to startResolve.
	 */
	protected abstract void endResolve(boolean isNeedShowLoadingDialog);
	/**
	 * 排序
	 */
	protected abstract void setRankSortResult(FilterBean rankSortBean);
	/**
	 * 商品状态
	 */
	protected abstract void setGoodsStateResult(ArrayList<FilterCellBean> goodsStateList);
	/**
	 * 成色
	 */
	protected abstract void setUsageStateResult(FilterBean usageBean);

	/**
	 * 售价
	 */
	protected abstract void setPriceResult(FilterBean priceBean);
	/**
	 * 品牌
	 */
	protected abstract void setBrandIdResult(FilterBean brandBean);
	/**
	 * 二级分类
	 */
	protected abstract void setGoodsCateResult(ArrayList<FilterBean> cateBean);
	/**
	 * 男女鞋
	 */
	protected abstract void setGoodsSexResult(FilterBean goodsSexBean);
	/**
	 * 尺码
	 */
	protected abstract void setGoodsSizeResult(FilterBean goodsSizeBean);
	/**
	 * 其他筛选
	 */
	protected abstract void setOtherKeyValue(String key, String value);
}

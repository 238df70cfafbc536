/*
 * Shows a shop's activity list and lets the user act on each activity row. getView builds each
 * row: a labelled title, a panel it folds open or shut, and up to three buttons whose text and
 * actions depend on the state code "4", "5" or "6". An action that changes the server goes through
 * showHintDialog for confirmation, then requestServer, and the network callbacks onNetResult and
 * onNetComplete. Those two callbacks share the isSuc and errMsg fields. On success the row is
 * removed from data, and in some cases a refresh broadcast is sent.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ReleaseShopActiveAct;
import com.MIRIVO.sph.ShopActiveDetailAct;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ShopActiveListInfoBean.ShopActiveListBean;
import com.MIRIVO.sph.listener.OnAdapterNetResultListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SPHDialog;

import java.util.ArrayList;

/**
 * The adapter is its own network listener, so every request it sends reports back through
 * onNetResult and onNetComplete. The flag tells those callbacks which action finished.
 */
public class ShopActiveAdapter extends FatherBaseAdapter implements
		OnAdapterNetResultListener {

	private ArrayList<ShopActiveListBean> data;
	private Activity context;
	/**
	 * These request flags go to the network layer and come back unchanged in onNetComplete. There,
	 * each flag picks which broadcast, if any, follows the row removal.
	 */
	private final int ONLINE_OFFLINE = 291;
	private final int WAITONLINE_ONLINE = 292;
	private final int WAITONLINE_OFFLINE = 293;
	private final int OFFLINE_DELETE = 294;
	private NetControllerV171 mNetController;
	/**
	 * These fields carry one request's outcome from onNetResult to onNetComplete. onNetComplete
	 * resets them after reading.
	 */
	private boolean isSuc;
	private String errMsg;
	/**
	 * The dialog is built once and reused. Its confirm listener is replaced on each showHintDialog
	 * call.
	 */
	private SPHDialog hintDialog;

	public ShopActiveAdapter(Activity context,
			ArrayList<ShopActiveListBean> data) {
		this.data = data;
		this.context = context;
		mNetController = new NetControllerV171();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows. getItem has no such guard and must only be called with
		// positions below this count.
		return data != null ? data.size() : 0;
	}

	/**
	 * A null or empty list is ignored, so the rows already shown stay in place. A reload that
	 * returns nothing cannot clear the list through this method.
	 */
	public void refresh(ArrayList<ShopActiveListBean> data) {
		if (!Util.isEmpty(data)) {
			this.data = data;
			notifyDataSetChanged();
		}
	}

	/**
	 * When the adapter holds no rows, the passed list object becomes the backing list itself, so
	 * later appends grow that same object.
	 */
	public void loadMore(ArrayList<ShopActiveListBean> data) {
		if (!Util.isEmpty(data)) {
			if (Util.isEmpty(this.data)) {
				this.data = data;
			} else {
				this.data.addAll(data);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public ShopActiveListBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root) {
		final ViewHolder holder;
		// New row views are inflated with no parent. The holder is stored as the tag so recycled
		// views skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_active_list_item, null);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.shop_active_list_item_titleTv);
			holder.descTv = (TextView) convertView
					.findViewById(R.id.shop_active_list_item_descTv);
			holder.clickLayout = (LinearLayout) convertView
					.findViewById(R.id.shop_active_list_item_clickLayout);
			holder.moreBtn = (ImageButton) convertView
					.findViewById(R.id.shop_active_list_item_moreBtn);
			holder.bottomLayout = (LinearLayout) convertView
					.findViewById(R.id.shop_active_list_item_bottomLayout);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.shop_active_list_item_timeTv);
			holder.leftBtn = (Button) convertView
					.findViewById(R.id.shop_active_list_item_leftBtn);
			holder.midBtn = (Button) convertView
					.findViewById(R.id.shop_active_list_item_midBtn);
			holder.rightBtn = (Button) convertView
					.findViewById(R.id.shop_active_list_item_rightBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ShopActiveListBean salBean = getItem(position);
		if (salBean != null) {
			String type = null;
			// Only type codes 1 to 3 get a label. Any other code leaves type null, and the
			// title then shows the name alone.
			if (Util.isEqual(salBean.getType(), "1")) {
				type = "推荐";
			} else if (Util.isEqual(salBean.getType(), "2")) {
				type = "新品";
			} else if (Util.isEqual(salBean.getType(), "3")) {
				type = "促销";
			}
			// For example, type "2" with name "Sale" gives "【新品】Sale".
			holder.titleTv.setText(type == null ? salBean.getName() : String.format("【%s】%s", type,
					salBean.getName()));
			holder.descTv.setText(salBean.getDesc());
			// The fold state lives on the bean, not the view. A recycled view therefore shows each
			// row's own open or closed panel.
			if (salBean.isShow()) {
				holder.moreBtn.setImageResource(R.drawable.shop_management_up);
				holder.bottomLayout.setVisibility(View.VISIBLE);
			} else {
				holder.moreBtn.setImageResource(R.drawable.shop_management_down);
				holder.bottomLayout.setVisibility(View.GONE);
			}

			final ViewHolder boundHolder = holder;
			// The click flips the bean's show flag and updates the icon and panel in place,
			// without calling notifyDataSetChanged.
			holder.moreBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (salBean.isShow()) {
						boundHolder.bottomLayout.setVisibility(View.GONE);
						getItem(position).setShow(false);
						boundHolder.moreBtn
								.setImageResource(R.drawable.shop_management_down);
					} else {
						boundHolder.bottomLayout.setVisibility(View.VISIBLE);
						getItem(position).setShow(true);
						boundHolder.moreBtn
								.setImageResource(R.drawable.shop_management_up);
					}

				}
			});

			// State "6" hides the end time with INVISIBLE rather than GONE, so the row keeps its
			// height.
			if (Util.isEqual(salBean.getState(), "6")) {
				holder.timeTv.setVisibility(View.INVISIBLE);
			} else {
				holder.timeTv.setVisibility(View.VISIBLE);
			}
			holder.timeTv.setText("活动截止时间：" + salBean.getEndTime());

			// Only states "4", "5" and "6" set button text here. State "5" is the only one that
			// shows the left button.
			if (Util.isEqual(salBean.getState(), "4")) {
				holder.leftBtn.setVisibility(View.GONE);
				holder.midBtn.setText("编辑");
				holder.rightBtn.setText("下线");
			} else if (Util.isEqual(salBean.getState(), "5")) {
				holder.leftBtn.setVisibility(View.VISIBLE);
				holder.leftBtn.setText("上线");
				holder.midBtn.setText("编辑");
				holder.rightBtn.setText("下线");
			} else if (Util.isEqual(salBean.getState(), "6")) {
				holder.leftBtn.setVisibility(View.GONE);
				holder.midBtn.setText("重新创建");
				holder.rightBtn.setText("删除");
			}

			holder.leftBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// When Util.compareDay returns false, the user gets a toast asking to change
					// the end time, and no dialog or request follows.
					if (Util.compareDay(salBean.getEndTime())) {
						showHintDialog(salBean.getActivityId(), "1",
								WAITONLINE_ONLINE, position, "上线");
					} else {
						SToast.showToast("活动结束时间已过，请修改结束时间", context);
					}

				}
			});

			holder.midBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// All three states open the same edit screen with the activity id. Only the
					// "type" extra differs: 0, 1 or 2 for state "4", "5" or "6".
					if (Util.isEqual(salBean.getState(), "4")) {
						Intent intent = new Intent(context,
								ReleaseShopActiveAct.class);
						intent.putExtra("type", 0);
						intent.putExtra("key_activity_id",
								salBean.getActivityId());
						context.startActivity(intent);
					} else if (Util.isEqual(salBean.getState(), "5")) {
						Intent intent = new Intent(context,
								ReleaseShopActiveAct.class);
						intent.putExtra("type", 1);
						intent.putExtra("key_activity_id",
								salBean.getActivityId());
						context.startActivity(intent);
					} else if (Util.isEqual(salBean.getState(), "6")) {
						Intent intent = new Intent(context,
								ReleaseShopActiveAct.class);
						intent.putExtra("type", 2);
						intent.putExtra("key_activity_id",
								salBean.getActivityId());
						context.startActivity(intent);
					}

				}
			});

			holder.rightBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// States "4" and "5" both send resolve "3" but use different flags, so
					// onNetComplete broadcasts differently. State "6" sends resolve "4" for
					// deletion.
					if (Util.isEqual(salBean.getState(), "4")) {
						showHintDialog(salBean.getActivityId(), "3",
								ONLINE_OFFLINE, position, "下线");
					} else if (Util.isEqual(salBean.getState(), "5")) {
						showHintDialog(salBean.getActivityId(), "3",
								WAITONLINE_OFFLINE, position, "下线");
					} else if (Util.isEqual(salBean.getState(), "6")) {
						showHintDialog(salBean.getActivityId(), "4",
								OFFLINE_DELETE, position, "删除");
					}

				}
			});

			holder.clickLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							ShopActiveDetailAct.class).putExtra(
							"key_activity_id", salBean.getActivityId()));

				}
			});
		}

		return convertView;
	}

	/**
	 * The loading dialog opens before the request and is closed in onNetComplete. The activity id
	 * and resolve code are sent as two parallel key and value arrays to
	 * "v3/merchant/modifyActivity".
	 */
	private void requestServer(String activityId, String resolve, int flag,
			int position) {
		ViewUtils.showLoadingDialog(context, true);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}

		String[] keys = mNetController.getStrArr("activityId", "resolve");
		String[] values = mNetController.getStrArr(activityId, resolve);
		mNetController.requestNet(true, "v3/merchant/modifyActivity", keys,
				values, this, flag, position);

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag, int position) {
		// A nonzero code counts as failure, and the server's message is kept for the toast in
		// onNetComplete.
		if (baseBean.getCode() != 0) {
			isSuc = false;
			errMsg = baseBean.getMsg();
		} else {
			isSuc = true;
		}
	}

	@Override
	public void onNetComplete(int flag, int position) {
		// The loading dialog is dismissed whatever the outcome. On success every flag removes the
		// row at the position captured when the dialog was confirmed.
		ViewUtils.dismissLoadingDialog(context);
		if (isSuc) {
			// 在线下线
			if (flag == ONLINE_OFFLINE) {
				data.remove(position);
				notifyDataSetChanged();
				context.sendBroadcast(new Intent(
						"com.MIRIVO.sph.action_refresh_shop_active").putExtra(
						"key_position", 2));
			}
			// 待上线上线
			else if (flag == WAITONLINE_ONLINE) {
				data.remove(position);
				notifyDataSetChanged();
				context.sendBroadcast(new Intent(
						"com.MIRIVO.sph.action_refresh_shop_active").putExtra(
						"key_position", 0));
			}
			// 待上线下线
			else if (flag == WAITONLINE_OFFLINE) {
				data.remove(position);
				notifyDataSetChanged();
				context.sendBroadcast(new Intent(
						"com.MIRIVO.sph.action_refresh_shop_active").putExtra(
						"key_position", 2));
			}
			// 下线删除
			else if (flag == OFFLINE_DELETE) {
				data.remove(position);
				notifyDataSetChanged();
			}
		} else {
			// On failure no row changes, and errMsg holds the message stored by onNetResult.
			SToast.showToast(errMsg, context);
		}
		// Both fields are reset, so the next request starts from failure until its own onNetResult
		// reports code 0.
		isSuc = false;
		errMsg = null;
	}

	/**
	 * The holder caches the row's child views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		TextView titleTv;
		TextView descTv;
		LinearLayout clickLayout;
		ImageButton moreBtn;
		LinearLayout bottomLayout;
		TextView timeTv;
		Button leftBtn;
		Button midBtn;
		Button rightBtn;
	}

	private void showHintDialog(final String activityId, final String resolve,
			final int flag, final int position, String hintStr) {
		// The left button only dismisses the dialog, so cancelling sends no request.
		if (hintDialog == null) {
			hintDialog = new SPHDialog(context, new OnClickListener() {
				@Override
				public void onClick(View v) {
					hintDialog.dismiss();
				}
			}, null);
		}
		// The confirm listener is set again on every call, so the reused dialog acts on the
		// activity id, flag and position of the button just tapped.
		hintDialog.setRightOnClickListenr(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hintDialog.dismiss();
				requestServer(activityId, resolve, flag, position);
			}
		});
		hintDialog.setMessage("是否" + hintStr);
		hintDialog.setleftBtnText("取消");
		hintDialog.setrightBtnText("确定");
		hintDialog.show();
	}

}

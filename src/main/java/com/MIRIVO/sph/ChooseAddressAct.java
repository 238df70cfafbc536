/*
 * Lists the user's saved addresses, returns the one tapped to the caller, and in edit mode opens
 * an address for editing or deletes one by swiping. init calls getAddress. The list request and
 * the delete request both answer through onNetResult and then onNetComplete, told apart by their
 * flag. The two callbacks share isSucc, errMsg, msg and curPosition, and onNetComplete clears
 * isSucc and msg after each request. A swipe delete first records curPosition, then sends the
 * request. On success onNetComplete broadcasts the deleted id, clears any stored order address
 * with that id and removes the row.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ChooseAddressAdapter;
import com.MIRIVO.sph.bean.AddressInfoBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ChooseAddressInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.swipemenulv.RefreshSwipeMenuListView;
import com.MIRIVO.sph.widget.swipemenulv.SwipeMenu;
import com.MIRIVO.sph.widget.swipemenulv.SwipeMenuCreator;
import com.MIRIVO.sph.widget.swipemenulv.SwipeMenuItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressAct extends BaseTouchBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnNetResultListenerV170 {
	private TextView titleTv;
	private ImageButton backBtn;
	private ImageButton rightbtn;
	private RefreshSwipeMenuListView listView;
	private ChooseAddressAdapter adapter;
	private LinearLayout addBtn;
	private NetControllerV171 mNetController;
	private List<AddressInfoBean> data;
	/**
	 * Flag handed to requestNet and passed back to both callbacks, so a list load can be told
	 * apart from a deletion (FLAG_DEL_ADDR).
	 */
	private static final int FLAG_ADDR_LIST = 0x123;
	private String errMsg;
	/**
	 * onNetResult sets this and onNetComplete reads it, then sets it back to false, so each
	 * request is judged only by its own result.
	 */
	private boolean isSucc;
	private RelativeLayout frame;
	private ImageView errImage;
	private TextView errText;
	private Button editBtn;
	/**
	 * Edit mode. When true, tapping a row opens it in the editor and swipe deletion is switched
	 * on; when false, tapping a row returns it to the caller.
	 */
	private boolean isShowDel = false;
	/**
	 * Request codes for startActivityForResult; ADDRESS is also the result code this activity
	 * hands back to its own caller.
	 */
	public static final int ADDRESS = 1;
	public static final int EDIT_ADDRESS = 2;
	/**
	 * Index in data of the row being edited or deleted; -1 means none. It is set before the
	 * request and reset to -1 once the result is handled.
	 */
	private int curPosition = -1;

	private static final int FLAG_DEL_ADDR = 0x126;

	/**
	 * Error text for a failed deletion, shown in a toast by onNetComplete and cleared after every
	 * completion.
	 */
	private String msg = null;

	/**
	 * Read from the "key_can_cehck" extra and true by default; when false, a tap outside edit mode
	 * is ignored.
	 */
	private boolean canCheck = true;

	@Override
	protected void setContentView() {
		setContentView(R.layout.choose_address);
		// The null check keeps an existing controller if this method runs again.
		if (mNetController == null)
			mNetController = new NetControllerV171();
	}

	@Override
	protected void findView() {
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		rightbtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		listView = (RefreshSwipeMenuListView) findViewById(R.id.choose_address_lv);
		// The add button is looked up inside the footer's root view rather than across the whole
		// layout.
		addBtn = (LinearLayout) findViewById(R.id.choose_address_list_foot_rootView)
				.findViewById(R.id.choose_address_list_foot_addBtn);
		frame = (RelativeLayout) findViewById(R.id.net_err);
		errImage = (ImageView) findViewById(R.id.net_err_imageView);
		errText = (TextView) findViewById(R.id.net_err_textview);
		editBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
	}

	@Override
	protected void init() {
		canCheck = getIntent().getBooleanExtra("key_can_cehck", true);
		rightbtn.setVisibility(View.INVISIBLE);
		// Uses the "key_title" extra as the title, or the default title when Util.isEmpty reports
		// that extra as empty.
		titleTv.setText(Util.isEmpty(getIntent().getStringExtra(
				"key_title")) ? "选择地址" : getIntent().getStringExtra(
				"key_title"));
		backBtn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		addBtn.setOnClickListener(this);
		listView.setListViewMode(3);
		editBtn.setText("编辑");
		editBtn.setVisibility(View.VISIBLE);
		editBtn.setOnClickListener(this);
		// data starts out as an empty list, so onNetResult adds the fetched addresses to it with
		// addAll instead of replacing it.
		data = new ArrayList<AddressInfoBean>();
		getAddress();
	}

	/**
	 * Sets up a swipe menu with a single red delete item and handles taps on it. onNetComplete
	 * calls this after every successful list load.
	 */
	private void initLv() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B,
						0x30)));
				// set item title
				deleteItem.setTitle("删除");
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(15);
				deleteItem.setWidth(CommonUtils
						.dp2px(ChooseAddressAct.this, 60));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item the creator adds, the delete item.
				switch (index) {
				case 0:// del
					ViewUtils.showLoadingDialog(ChooseAddressAct.this, true);
					// The row index is saved before the request so that onNetComplete knows which
					// entry to remove and which id to broadcast.
					ChooseAddressAct.this.curPosition = position;
					String[] keys = mNetController.getStrArr("addressId");
					String[] values = mNetController.getStrArr(data.get(position)
							.getAddressId());
					mNetController.requestNet(true, "user/address/del", keys,
							values, ChooseAddressAct.this, false, false,
							FLAG_DEL_ADDR, null);
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetController != null)
			mNetController.cancelTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.choose_address_list_foot_addBtn:
			startActivityForResult(
					new Intent(ChooseAddressAct.this, AddNewAddressAct.class),
					ADDRESS);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;
		case R.id.top_bar_rightTextBtn:
			// adapter stays null until the first list load succeeds, so until then the edit button
			// does nothing.
			if (adapter != null) {
				isShowDel = !isShowDel;
				listView.setSwitch(isShowDel);
				if (isShowDel)
					editBtn.setText("完成");
				else
					editBtn.setText("编辑");
				// Mode, swipe switch, button text and the adapter's arrows change together, so
				// they always match.
				adapter.setArrow(isShowDel);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ADDRESS:
			// When the add screen reports ADDNEWADD, its intent goes straight back to this
			// screen's caller under result code ADDRESS, and this screen closes without reloading.
			if (resultCode == AddNewAddressAct.ADDNEWADD) {
				setResult(ADDRESS, data);
				finish();
				overridePendingTransition(R.anim.activity_open_out_anim,
						R.anim.activity_start_out_anim);
			}
			break;
		case EDIT_ADDRESS:
			// The edited bean replaces the row at curPosition. curPosition is reset whatever the
			// outcome, so a stale index is never used again.
			if (resultCode == RESULT_OK && data != null) {
				AddressInfoBean caBean = (AddressInfoBean) data
						.getSerializableExtra("key_addr_bean");
				if (caBean != null && curPosition != -1) {
					this.data.set(curPosition, caBean);
					adapter.notifyDataSetChanged();
				}
			}
			curPosition = -1;
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (data != null && data.size() > 0) {
			if (isShowDel) {// edit
				// The row id, not position, is cast to int and used as the index into data.
				AddressInfoBean caBean = data.get((int) id);
				curPosition = (int) id;
				Intent intent = new Intent(ChooseAddressAct.this,
						AddNewAddressAct.class);
				intent.putExtra("key_addr_bean", caBean);
				startActivityForResult(intent, EDIT_ADDRESS);
			} else {
				if (canCheck) {
					// The chosen address goes back under "key_addr_data" with result code ADDRESS,
					// the same code used by the add path.
					Intent resultIntent = new Intent();
					resultIntent.putExtra("key_addr_data", this.data
							.get((int) id));
					setResult(ADDRESS, resultIntent);
					finish();
					overridePendingTransition(R.anim.activity_exit_in_anim,
							R.anim.activity_exit_out_anim);
				}
			}
		}
	}

	/**
	 * Shows the loading frame with its error image and text hidden, then requests addresses with
	 * addrType "0". The result arrives in onNetResult/onNetComplete under FLAG_ADDR_LIST.
	 */
	public void getAddress() {
		ViewUtils.showLoadingDialog(this, true);
		errImage.setVisibility(View.GONE);
		errText.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		frame.setVisibility(View.VISIBLE);
		String[] keys = mNetController.getStrArr("addrType");
		String[] values = mNetController.getStrArr("0");
		mNetController
				.requestNet(true, "user/address/list", keys, values, this, false,
						false, FLAG_ADDR_LIST, null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls read the extras of the newest
		// intent.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Any nonzero code is a failure, whatever the flag. The message goes into errMsg for the
		// list's error frame and into msg for the deletion toast.
		if (baseBean.getCode() != 0) {
			isSucc = false;
			errMsg = baseBean.getMsg();
			msg = baseBean.getMsg();
		} else {
			switch (flag) {
			case FLAG_ADDR_LIST:
				ChooseAddressInfoBean caiBean = NetControllerV171
						.parseJsonToObj(baseBean.getData(),
								ChooseAddressInfoBean.class);
				// drop addresses without a valid city id
				for (int i = 0; caiBean != null && i < caiBean.getResult().size(); i++) {
					AddressInfoBean addressInfoBean = caiBean.getResult()
							.get(i);
					int cityIdInt = 0;
					if (!Util.isEmpty(addressInfoBean.getCityId())) {
						try {
							cityIdInt = Integer.valueOf(addressInfoBean
									.getCityId());
						} catch (NumberFormatException e) {
						}
					}
					if (cityIdInt <= 0) {
						caiBean.getResult().remove(i);
						i--;
					}
				}
				// Success is recorded even when parsing returns null; in that case data is
				// unchanged and the list is shown with what it already holds.
				isSucc = true;
				if (caiBean != null) {
					if (data == null) {
						data = caiBean.getResult();
					} else {
						data.addAll(caiBean.getResult());
					}
				}
				break;
			case FLAG_DEL_ADDR:
				if (baseBean.getCode() == 0) {
					isSucc = true;
				} else {
					isSucc = false;
					msg = baseBean.getMsg();
				}
				break;
			}
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(ChooseAddressAct.this);
		switch (flag) {
		case FLAG_ADDR_LIST:
			ViewUtils.dismissLoadingDialog(ChooseAddressAct.this);
			if (isSucc) {
				frame.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Each successful load builds a new adapter over the shared data list, so later
				// edits and removals on data appear after notifyDataSetChanged.
				adapter = new ChooseAddressAdapter(data, ChooseAddressAct.this);
				adapter.setCanCheck(canCheck);
				listView.setAdapter(adapter);
				initLv();
				// Applies the current edit mode to the newly bound list.
				listView.setSwitch(isShowDel);
			} else {
				frame.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				errImage.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				if (errMsg != null) {
					errText.setText(errMsg);
				}
				// Tapping the error frame retries the whole load through getAddress.
				frame.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getAddress();
					}
				});
			}
			break;
		case FLAG_DEL_ADDR:
			if (isSucc) {
				// The bounds check skips the cleanup when no row was recorded (-1) or the index is
				// no longer inside data.
				if (curPosition >= 0 && curPosition < data.size()) {
					String delAddrId = data.get(curPosition).getAddressId();
					// Broadcasts the deleted id with edit type 2 on this action, for any
					// registered receivers.
					Intent editIntent = new Intent(
							"com.MIRIVO.sph.action_edit_addr");
					editIntent.putExtra("key_editType", 2);
					editIntent.putExtra("key_addr_id", delAddrId);
					sendBroadcast(editIntent);

					// Three stored addresses are checked in turn: the glove, second-order and
					// maintain-order addresses. Each is a string array whose element 0 is compared
					// with the deleted id, and it is cleared only when the array has more than one
					// element and that id matches.
					String[] gAddr = PreferenceUtils
							.getGloveAddr(ChooseAddressAct.this);
					if (gAddr != null && gAddr.length > 1 && gAddr[0] != null
							&& gAddr[0].equals(delAddrId)) {
						PreferenceUtils
								.cleanGlovesAddr(ChooseAddressAct.this);
					}
					String[] secondOrderAddr = PreferenceUtils
							.getSecondOrderAddr(ChooseAddressAct.this);
					if (secondOrderAddr != null && secondOrderAddr.length > 1
							&& secondOrderAddr[0] != null
							&& secondOrderAddr[0].equals(delAddrId)) {
						PreferenceUtils
								.cleanSecondOrderAddr(ChooseAddressAct.this);
					}

					String[] maintainOrderAddr = PreferenceUtils
							.getMaintainOrderAddr(ChooseAddressAct.this);
					if (maintainOrderAddr != null
							&& maintainOrderAddr.length > 1
							&& maintainOrderAddr[0] != null
							&& maintainOrderAddr[0].equals(delAddrId)) {
						PreferenceUtils
								.cleanMaintainOrderAddr(ChooseAddressAct.this);
					}

					// The row is removed last; delAddrId was read before this, so the broadcast
					// and the preference checks still see the deleted entry's id.
					data.remove(curPosition);
					adapter.notifyDataSetChanged();
				}
			} else {
				SToast.showToast(msg, ChooseAddressAct.this);
			}
			curPosition = -1;
			break;
		}
		// Resets the shared result state so the next request's completion does not inherit this
		// outcome.
		isSucc = false;
		msg = null;
	}
}

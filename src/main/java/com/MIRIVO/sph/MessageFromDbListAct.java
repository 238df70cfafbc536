/*
 * Shows one category of user messages from a local SQLite store that each refresh tops up from the
 * network. A pull-down refresh posts the category in typeId to "user/message/list". On success
 * onNetResult writes every returned message into sys_msg_table inside one transaction. On success
 * or failure it then runs fillData, which reads the rows for the logged-in user and this category
 * back through SysMsgProvider. onNetComplete then hands that list to the adapter and picks between
 * the list, an empty placeholder and an error view, using the isSuc and errMsg fields set by
 * onNetResult.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.MessageSubAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.SysMsgBean;
import com.MIRIVO.sph.bean.SysMsgInfoBean;
import com.MIRIVO.sph.db.SysMsgConn;
import com.MIRIVO.sph.db.SysMsgProvider;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

public class MessageFromDbListAct extends BaseTouchBackActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, OnNetResultListenerV170, AdapterView.OnItemClickListener {
	private ImageButton backbtn;
	private TextView titleTv;
	private PullToRefreshListView refreshLv;
	private RelativeLayout frame;
	private TextView errText;
	private ImageView errImg;
	/**
	 * Rows rebuilt from the database by fillData, newest first; the adapter and onItemClick both
	 * index into this list.
	 */
	private ArrayList<SysMsgBean> data;
	private MessageSubAdapter adapter;
	private NetControllerV171 mNetController;

	/**
	 * Message category: 1 or any other value; it is sent as the request's "type" and used as
	 * type_id both when storing and when querying rows.
	 */
	private int typeId = 1;
	/**
	 * Result of the last onNetResult, read and then reset by onNetComplete.
	 */
	private boolean isSuc;
	private String errMsg;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_message_sub_list_main);
	}

	@Override
	protected void findView() {
		backbtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		refreshLv = (PullToRefreshListView) findViewById(R.id.act_message_sub_list_main_refreshLv);
		frame = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
	}

	@Override
	protected void init() {
		// Defaults to 1 when the launching intent carries no "typeId"; any value other than 1 gets
		// the second title.
		typeId = getIntent().getIntExtra("typeId", 1);
		backbtn.setOnClickListener(this);
		titleTv.setText(typeId == 1 ? "收藏/赞/评论" : "新的粉丝");
		// data stays null until fillData first runs; adapter.refresh later supplies the loaded
		// list.
		adapter = new MessageSubAdapter(data);
		refreshLv.setAdapter(adapter);
		refreshLv.setOnRefreshListener(this);
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Starting the refresh here triggers onRefresh, which makes the first request without any
		// user gesture.
		refreshLv.setRefreshing(true);
		refreshLv.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a request that may still be running when the screen goes away.
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		// Retry path: the error image gets this listener only after a failed load with nothing to
		// show, and restarting the refresh sends a new request.
		case R.id.net_err_imageView:
			frame.setVisibility(View.GONE);
			refreshLv.setVisibility(View.VISIBLE);
			refreshLv.setRefreshing(true);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		String[] keys = mNetController.getStrArr("type");
		String[] values = mNetController.getStrArr(String.valueOf(typeId));
		// Flag 0 is fixed because this screen makes only one kind of request.
		mNetController.requestNet(false, "user/message/list", keys, values,
				this, false, false, 0, null);
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A code of 0 means success; any other code keeps the server message for the toast and
		// error view.
		if (baseBean.getCode() == 0) {
			isSuc = true;
			SysMsgInfoBean smiBean = NetControllerV171.parseJsonToObj(
					baseBean.getData(), SysMsgInfoBean.class);
			if (smiBean != null && smiBean.getResult() != null) {
				SysMsgConn msgConn = new SysMsgConn(MessageFromDbListAct.this);
				SQLiteDatabase db = msgConn.getWritableDatabase();
				// Batching all inserts in one transaction writes them together; they are committed
				// only because setTransactionSuccessful is called before endTransaction.
				db.beginTransaction();
				for (int i = 0; i < smiBean.getResult().size(); i++) {
					SysMsgBean smBean = smiBean.getResult().get(i);
					String firstUserId = "";
					String userHeadImg = "";
					StringBuffer titleSb = new StringBuffer();
					// Actors are folded into one title: for actors A, B and C the title becomes
					// "A、B、C", while the id and head image come from A alone. With no actors, all
					// three stay empty.
					if (smBean != null && smBean.getActors() != null) {
						for (int j = 0; j < smBean.getActors().size(); j++) {
							if (j == 0) {
								firstUserId = String.valueOf(smBean.getActors()
										.get(j).getUserId());
								userHeadImg = String.valueOf(smBean.getActors()
										.get(j).getHeadImg());
							} else {
								titleSb.append("、");
							}
							titleSb.append(smBean.getActors().get(j)
									.getNickName());
						}
					}
					String title = titleSb.toString();
					// Values are bound as arguments so quotes in message text cannot break the statement
					db.execSQL("INSERT INTO sys_msg_table"
							+ " ('type_id', 'userId', 'frome_userId', 'link_url', 'desc', 'thumbnail', 'title', 'avatar_img_url', 'contact_link_url', 'biz_type', 'create_time') VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
							new Object[] { String.valueOf(typeId), String.valueOf(smBean.getUserId()),
									firstUserId, String.valueOf(smBean.getLinkUrl()),
									String.valueOf(smBean.getContent()),
									String.valueOf(smBean.getThumbnail()), title,
									userHeadImg, String.valueOf(smBean.getContactLinkUrl()),
									String.valueOf(smBean.getBizType()),
									String.valueOf(smBean.getCreateTime()) });
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				if (db != null) {
					db.close();
				}
			}
		} else {
			isSuc = false;
			errMsg = baseBean.getMsg();
		}
		// Runs on failure too, so rows stored by earlier refreshes still appear when the request
		// fails.
		fillData();
	}

	private void fillData() {
		// Only rows for the logged-in user's id and the current category are read, sorted by
		// create_time before the reversal below.
		Cursor cursor = getContentResolver().query(SysMsgProvider.URI,
				null, "userId = ? and type_id = ?",
				new String[] { PreferenceUtils.getUserID(this), String.valueOf(typeId) },
				"create_time");
		data = new ArrayList<SysMsgBean>();
		while (cursor.moveToNext()) {
			SysMsgBean tmpSmBean = new SysMsgBean();
			tmpSmBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			tmpSmBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			tmpSmBean.setContent(cursor.getString(cursor.getColumnIndex("desc")));
			tmpSmBean.setLinkUrl(cursor.getString(cursor.getColumnIndex("link_url")));
			String createTime = cursor.getString(cursor.getColumnIndex("create_time"));
			// Stored times are numeric strings turned into display text; a value that does not
			// parse as a long becomes an empty string instead of stopping the load.
			if (!Util.isEmpty(createTime)) {
				long createTimeL = 0;
				try {
					createTimeL = Long.valueOf(createTime);
					createTime = Util.formateTimeToGangGang(
							MessageFromDbListAct.this, createTimeL);
				} catch (Exception e) {
					createTime = "";
				}
			}
			tmpSmBean.setCreateTime(createTime);
			tmpSmBean.setFromUserId(cursor.getString(cursor.getColumnIndex("frome_userId")));
			tmpSmBean.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
			tmpSmBean.setAvatarHeadImg(cursor.getString(cursor.getColumnIndex("avatar_img_url")));
			tmpSmBean.setContactLinkUrl(cursor.getString(cursor.getColumnIndex("contact_link_url")));
			tmpSmBean.setBizType(cursor.getString(cursor.getColumnIndex("biz_type")));
			data.add(tmpSmBean);
		}
		if (cursor != null) {
			cursor.close();
		}
		// Reversing the ascending create_time order puts the last-sorted, newest rows first.
		Collections.reverse(data);
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Resets the views to the list state first; the branches below switch to the placeholder
		// only when nothing was loaded.
		refreshLv.onRefreshComplete();
		frame.setVisibility(View.GONE);
		refreshLv.setVisibility(View.VISIBLE);
		adapter.refresh(data);
		if (isSuc) {
			if (data == null || data.size() <= 0) {
				frame.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				errImg.setImageResource(R.drawable.xiaoxi_icon);
				errText.setText("暂无消息");
				refreshLv.setVisibility(View.GONE);
				// The empty-success placeholder removes the click listener so tapping the image
				// does not start another load.
				errImg.setOnClickListener(null);
			}
		} else {
			if (data == null || data.size() <= 0) {
				frame.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errImg.setImageResource(R.drawable.xiaoxi_icon);
				errText.setVisibility(View.VISIBLE);
				errText.setText(errMsg);
				errImg.setOnClickListener(this);
				refreshLv.setVisibility(View.GONE);
			}
			// The failure toast appears even when stored rows are still listed.
			SToast.showToast(errMsg, this);
		}
		// Clearing these makes the next completion count as a failure unless onNetResult reports
		// success again.
		isSuc = false;
		errMsg = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Uses the row id to index data, so it relies on ids matching positions in the
		// newest-first list.
		SysMsgBean smBean = data.get((int) id);
		Intent intent = AdsUtil.go2NextAct(MessageFromDbListAct.this, smBean.getLinkUrl());
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	@Override
	protected void back() {
		// Reports the exit with the category before the base class closes the screen.
		ScUtil.scTrackBack(this, typeId);
		super.back();
	}
}

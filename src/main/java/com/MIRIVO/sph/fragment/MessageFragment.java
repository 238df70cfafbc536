/*
 * Shows the chat recent conversations in a list and five entry buttons that open the notice lists
 * by type. The list reloads through loadContacts on every recent-contact change, on resume and on
 * each login or logout broadcast. loadContacts refills the shared contacts list that the adapter
 * reads, or empties it when logged out, and refreshView then updates the list, the empty
 * placeholder and the unread badge. The observer and the receiver are registered in onCreate and
 * removed in onDestroy.
 */
package com.MIRIVO.sph.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.MessageFromDbListAct;
import com.MIRIVO.sph.MessageFromNetListAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.MsgListAdapter;
import com.MIRIVO.sph.listener.IRedPointListener;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：the entries of the notice lists by type, and the IM recent conversations, newest first. A
 * tap opens the one-to-one chat; the total unread count goes to the red-point listener as the left
 * badge.
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Null until onCreateView runs, so refreshView skips any load that finishes before the view
	 * exists.
	 */
	private ListView listView;
	/**
	 * Placeholder shown instead of the list whenever contacts is empty.
	 */
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errTv;

	private MsgListAdapter adapter;
	/**
	 * This same list object goes to the adapter, so loads change it in place with clear and
	 * addAll; assigning a new list would leave the adapter showing the old one.
	 */
	private List<RecentContact> contacts = new ArrayList<RecentContact>();
	/**
	 * May be null, and refreshView then skips the badge update.
	 */
	private IRedPointListener redPointListener;
	/**
	 * Non-null only while registered, which stops a second register or unregister.
	 */
	private LoginReceiver loginReceiver;

	/**
	 * The same instance is passed to observeRecentContact with true in onCreate and with false in
	 * onDestroy.
	 */
	private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
		@Override
		public void onEvent(List<RecentContact> changed) {
			// Any change (new message, read mark) reloads the whole list, which keeps its order.
			loadContacts();
		}
	};

	public void setOnRedPointListener(IRedPointListener redPointListener) {
		this.redPointListener = redPointListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This starts before the view exists, so events can arrive while listView is still null.
		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
		registLoginReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.msg_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.msg_fragment_listView);
		errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
		errTv = (TextView) view.findViewById(R.id.net_err_textview);
		adapter = new MsgListAdapter(getActivity(), R.layout.msg_fragment_item, contacts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The index plus one is the typeId: likeTv at index 0 gives 1, and sysTv at index 4 gives
		// 5.
		int[] entryIds = { R.id.msg_fragment_likeTv, R.id.msg_fragment_fansTv, R.id.msg_fragment_sellerTv,
				R.id.msg_fragment_buyerTv, R.id.msg_fragment_sysTv };
		for (int i = 0; i < entryIds.length; i++) {
			// A fresh final copy for each iteration lets each anonymous listener capture its own
			// type.
			final int typeId = i + 1;
			view.findViewById(entryIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMessageList(typeId);
				}
			});
		}
		return view;
	}

	/** The notices by type: 1 收藏/赞/评论 and 2 新的粉丝 are kept on the phone, 3 to 5 paged from the server. */
	private void openMessageList(int typeId) {
		if (!PreferenceUtils.isLogin(getActivity())) {
			toLogin();
			return;
		}
		// Types 1 and 2 go to MessageFromDbListAct and 3 to 5 go to MessageFromNetListAct. For
		// example, sellerTv gives 3, which opens the net list.
		Intent intent = new Intent(getActivity(), typeId <= 2 ? MessageFromDbListAct.class : MessageFromNetListAct.class);
		intent.putExtra("typeId", typeId);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("消息列表页面");
		loadContacts();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("消息列表页面");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
		unregistLoginReceiver();
	}

	private void loadContacts() {
		// When logged out, nothing is queried: the cleared list makes refreshView show the login
		// prompt and report an unread count of 0.
		if (!PreferenceUtils.isLogin(getActivity())) {
			contacts.clear();
			refreshView();
			return;
		}
		NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
			@Override
			public void onResult(int code, List<RecentContact> result, Throwable exception) {
				// The list is cleared before the code check, so a failed query (code not 200 or a
				// null result) shows the placeholder rather than stale entries.
				contacts.clear();
				if (code == 200 && result != null) {
					contacts.addAll(result);
				}
				refreshView();
			}
		});
	}

	private void refreshView() {
		// The callback may come after the view is gone.
		if (listView == null || getActivity() == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		// The unread counts are summed over all conversations. Counts of 2, 0 and 3 give
		// onChangePointState(true, true, 5), and all zeros give (true, false, 0).
		int unread = 0;
		for (RecentContact contact : contacts) {
			unread += contact.getUnreadCount();
		}
		if (redPointListener != null) {
			redPointListener.onChangePointState(true, unread > 0, unread);
		}
		if (contacts.isEmpty()) {
			listView.setVisibility(View.GONE);
			errLayout.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errTv.setVisibility(View.VISIBLE);
			errImg.setImageResource(R.drawable.xiaoxi_icon);
			// When logged in, the placeholder reads no messages and ignores taps; when logged out,
			// tapping it opens login.
			if (PreferenceUtils.isLogin(getActivity())) {
				errTv.setText("暂无消息");
				// Clears the login click left over from an earlier logged-out state.
				errLayout.setOnClickListener(null);
			} else {
				errTv.setText("登录后查看消息");
				errLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toLogin();
					}
				});
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			errLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecentContact contact = adapter.getItem(position);
		if (contact != null) {
			// No extras are passed, so only the account reaches the chat screen.
			NimUIKit.startP2PSession(getActivity(), contact.getContactId(), null);
			getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		}
	}

	private void registLoginReceiver() {
		if (loginReceiver == null) {
			loginReceiver = new LoginReceiver();
			// Login and logout both reach the same receiver, and each triggers a reload.
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_login");
			filter.addAction("com.MIRIVO.sph.action_logout");
			getActivity().registerReceiver(loginReceiver, filter);
		}
	}

	private void unregistLoginReceiver() {
		if (loginReceiver != null) {
			getActivity().unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
	}

	/**
	 * Reloads on either broadcast, so the list and the badge follow the account that is logged in
	 * now.
	 */
	class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Another account's conversations must not stay on screen.
			loadContacts();
		}
	}

	@Override
	public String getPageId() {
		return null;
	}
}

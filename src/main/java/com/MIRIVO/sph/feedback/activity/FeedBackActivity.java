/*
 * Runs a feedback chat screen: the user's messages are added to the feedback SDK's default
 * conversation, synced with the server, and shown through FeedBackAdapter together with developer
 * replies. init reads mListView, so findView must have bound the views before it runs. Before it
 * takes the conversation, init attaches device and app details to the user info. List refreshes
 * are sent through a Handler, so sync callbacks don't touch the adapter directly.
 */
package com.MIRIVO.sph.feedback.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.MIRIVO.sph.BaseActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SphApplication;
import com.MIRIVO.sph.feedback.adapter.FeedBackAdapter;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 反馈界面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private FeedbackAgent mAgent;
    private Conversation mConversation;
    private EditText inputEdit;
    private ImageButton backBtn;
    private Button sendBtn;
    private ListView mListView;
    private FeedBackAdapter adapter;
    /**
     * Every message simply refreshes the list. The Handler is tied to the thread that constructs
     * the activity, so refreshes posted from callbacks run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            adapter.notifyDataSetChanged();
        }

	};
    private void initView() {
		backBtn = (ImageButton) findViewById(R.id.activity_chat_main_backBtn);
		mListView = (ListView) findViewById(R.id.list);
		sendBtn = (Button) findViewById(R.id.btn_send);
		inputEdit = (EditText) findViewById(R.id.et_sendmessage);
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is cleared even when it holds nothing; only non-empty text is added to
				// the conversation and synced.
				String content = inputEdit.getText().toString(); 
				inputEdit.getEditableText().clear();
				if (!TextUtils.isEmpty(content)) {
					mConversation.addUserReply(content);
					mHandler.sendMessage(new Message());
					sync();
					// Scrolls to the last row so the new message is visible; the count includes
					// the adapter's extra greeting row.
					mListView.setSelection(mListView.getCount() - 1);
				}
			}
		});
	}

    public void editClick(View v) {
        mListView.setSelection(mListView.getCount() - 1);
    }
    
    /**
     * Sends pending user replies and fetches developer replies. Only the received-reply callback
     * asks for a refresh; the notify right after sync() covers the state at call time.
     */
    private void sync() {
        SyncListener listener = new SyncListener() {

            @Override
            public void onSendUserReply(List<Reply> replyList) {
            };

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
            	mHandler.sendMessage(new Message());
                if (replyList != null && replyList.size() < 1) {
                }
            }
        };
        mConversation.sync(listener);
        adapter.notifyDataSetChanged();
    }

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void findView() {
		initView();
	}

	/**
	 * Builds the contact map sent with feedback: channel, market channel from manifest meta-data,
	 * device id, phone or pad, model, app version, package name, push registration id, stored
	 * phone number and OS release. A null map is replaced by a new HashMap, and existing keys with
	 * these names are overwritten.
	 */
	private Map<String,String> getContactInfo(Map<String,String> map) {
    	if(map==null) {
    		map = new HashMap<String,String>();
    	}
	    map.put("channel", "android");
	    try {
	    	ApplicationInfo appInfo = SphApplication.getInstance().getPackageManager()
	          .getApplicationInfo(SphApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
	    	String msg = appInfo.metaData.getString("UMENG_CHANNEL");
	    	map.put("market", msg);
	    } catch (PackageManager.NameNotFoundException e) {
	    	e.printStackTrace();
	    }
	    map.put("deviceToken", CommonUtils.getDeviceID(SphApplication.getInstance()));
	    // Any package name other than com.MIRIVO.sph reports "pad".
	    map.put("deviceType", SphApplication.getInstance().getPackageName().equals("com.MIRIVO.sph")?"phone":"pad");
	    map.put("machineType", Build.MODEL);
	    String version = null;
	    PackageInfo packageInfo = null;
	    PackageManager pm = SphApplication.getInstance().getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(SphApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        // If the package lookup failed, the version falls back to "1.0".
        if (packageInfo == null) {
            version = "1.0";
        } else {
            version = packageInfo.versionName;
        }
	    map.put("appVersion", version);
	    map.put("appId", SphApplication.getInstance().getPackageName());
	    // Null ids are stored as empty strings, so these keys never hold null.
	    map.put("jpushId",JPushInterface.getRegistrationID(this) == null ? "" : JPushInterface.getRegistrationID(this));
	    map.put("mobile", PreferenceUtils.getPhone(this) == null ? "" : PreferenceUtils.getPhone(this));
	    map.put("osVersion", Build.VERSION.RELEASE);
	    return map;
	}
	
	@Override
	protected void init() {
		//为反馈设置用户的各种联系信息
		mAgent = new FeedbackAgent(this);
		UserInfo userInfo = new UserInfo();
		// The map taken from a fresh UserInfo may be null; getContactInfo handles that by creating
		// one.
		Map<String,String> map = userInfo.getContact();
		userInfo.setContact(getContactInfo(map));
		mAgent.setUserInfo(userInfo);
		mConversation = mAgent.getDefaultConversation();
        adapter = new FeedBackAdapter(mConversation);
        mListView.setAdapter(adapter);
        // Syncs as soon as the screen opens so replies from the server can be fetched, then jumps
        // to the newest row.
        sync();
        mListView.setSelection(mListView.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_chat_main_backBtn:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent() return the latest intent when this activity is reused instead of
		// recreated.
		setIntent(intent);
	}
}

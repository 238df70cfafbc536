/*
 * Common base for this app's fragments, giving lazy registration of a countdown broadcast
 * receiver, activity launching with custom transitions, and a login check. Each helper checks
 * getActivity() for null, except the receiver helpers. Subclasses must supply getPageId, which
 * onCreate reads once.
 */
package com.MIRIVO.sph.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.IOnCoundownListener;
import com.MIRIVO.sph.receiver.ExecuteTimeCountDownReceiver;
import com.MIRIVO.sph.util.PreferenceUtils;

public abstract class BaseFragment extends Fragment{
	protected static final int FLAG_PULL_DOWN = 0x100;
	protected static final int FLAG_PULL_UP = 0x101;
	/**
	 * Created on the first registration only.
	 */
	private ExecuteTimeCountDownReceiver timeCountDownReceiver;
	
	/**
	 * Later calls are ignored, including a different listener.
	 */
	protected void registTimeCountDownReiver(IOnCoundownListener listener) {
		if (timeCountDownReceiver == null) {
			timeCountDownReceiver = new ExecuteTimeCountDownReceiver();
			timeCountDownReceiver.registReceiver(getActivity());
			timeCountDownReceiver.setIOnCoundownListener(listener);
		}
	}
	/**
	 * The field is not nulled afterward, so a later registTimeCountDownReiver call will not
	 * register again.
	 */
	protected void unregistTimeCountDownReiver(){
		if (timeCountDownReceiver != null) {
			timeCountDownReceiver.unregistReceiver(getActivity());
		}
	}
	public abstract String getPageId();
	private String pageId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation; the two subclasses shown here return null.
		pageId = getPageId();
	}
	protected void startActivity(Class<?> cls){
		// Does nothing while the fragment is detached.
		if (getActivity() == null) {
			return;
		}
		getActivity().startActivity(new Intent(getActivity(), cls));
		getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
	}
	protected void toLogin(){
		if (getActivity() != null) {
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
		}
	}
	/**
	 * Reports not logged in while detached.
	 */
	protected boolean isLogin(){
		return getActivity() == null ? false : PreferenceUtils.isLogin(getActivity());
	}
}

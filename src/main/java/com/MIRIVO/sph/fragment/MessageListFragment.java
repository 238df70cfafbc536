package com.MIRIVO.sph.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.IRedPointListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表；
 * */
public class MessageListFragment extends BaseFragment implements View.OnClickListener,IRedPointListener{
	
	private TextView msgTv;//消息红点
	private TextView sysMsgTv;//"系统消息"红点
	private Button msgBtn;
	private Button sysMsgBtn;
	
	private FragmentManager fManager;
	private FragmentTransaction fTransaction;
	private List<Fragment> fragments;
	/**
	 * Index in fragments of the child now shown, 0 for messages and 1 for system messages. onClick
	 * reads it as the "from" fragment before overwriting it.
	 */
	private int Fragment_Flag = 0;//fragment标签，0：消息；1：系统消息；

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.message_list_fragment, container,false);
		msgTv=(TextView)view.findViewById(R.id.message_list_fragment_leftTv);
		sysMsgTv=(TextView)view.findViewById(R.id.message_list_fragment_rightTv);
		msgBtn=(Button)view.findViewById(R.id.message_list_fragment_msgBtn);
		sysMsgBtn=(Button)view.findViewById(R.id.message_list_fragment_sysMsgBtn);
		msgBtn.setOnClickListener(this);
		sysMsgBtn.setOnClickListener(this);
		init();
		return view;
	}

	private void init() {
		fManager=getActivity().getSupportFragmentManager();
		fragments = new ArrayList<Fragment>();
		MessageFragment msgFrag = new MessageFragment();
		SysMessageFragment sysMsgFrag = new SysMessageFragment();
		msgFrag.setOnRedPointListener(this);//MessageFragment红点显示监听器；
		sysMsgFrag.setOnRedPointListener(this);//SysMessageFragment红点显示监听器；
		fragments.add(msgFrag);
		fragments.add(sysMsgFrag);
		// The first child is put in with replace, not hide/add, so the container starts with only
		// the message list. This matches Fragment_Flag's start value of 0.
		SwitchFragment(fragments.get(0));
	}

	//实现OnClick接口；
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_list_fragment_msgBtn://消息
			MobclickAgent.onEvent(getActivity(),"msg_msg");
			msgBtn.setBackgroundResource(R.drawable.msg_title_left_black);
			sysMsgBtn.setBackgroundResource(R.drawable.msg_title_right_white);
			msgBtn.setTextColor(getResources().getColor(R.color.white));
			sysMsgBtn.setTextColor(getResources().getColor(R.color.black));
			// If this tab is already active, from and to are the same fragment and no switch
			// happens. Only the button styles and the event log run.
			SwitchFragment(fragments.get(Fragment_Flag),fragments.get(0));
			Fragment_Flag = 0;
			break;
		case R.id.message_list_fragment_sysMsgBtn://系统消息
			MobclickAgent.onEvent(getActivity(),"msg_system_msg");
			msgBtn.setBackgroundResource(R.drawable.msg_title_left_white);
			sysMsgBtn.setBackgroundResource(R.drawable.msg_title_right_black);
			msgBtn.setTextColor(getResources().getColor(R.color.black));
			sysMsgBtn.setTextColor(getResources().getColor(R.color.white));
			SwitchFragment(fragments.get(Fragment_Flag),fragments.get(1));
			Fragment_Flag = 1;
			break;
		default:
			break;
		}
	}
	
	/**
	 * 切换页面
	 */
	public void SwitchFragment( Fragment from_f, Fragment to_f) {
		System.gc();
		// Does nothing when either fragment is null or both are the same.
		if (from_f != null && to_f != null && from_f != to_f) {
			fTransaction = fManager.beginTransaction();
			// On a child's first visit it is added to the container. Later visits only hide and
			// show, so each child keeps its own loaded state.
			if (!to_f.isAdded()) {
				fTransaction.hide(from_f).add(R.id.message_list_fragment_container, to_f)
						.show(to_f).commitAllowingStateLoss();
			} else if (to_f.isAdded()) {	
				fTransaction.hide(from_f);
				fTransaction.show(to_f);
				fTransaction.commit();
			}
		}
	}
	
	//跳转到指定页面
	public void SwitchFragment(Fragment first_f) {
		if (first_f != null) {
			fTransaction = fManager.beginTransaction();
			fTransaction.replace(R.id.message_list_fragment_container,first_f).commitAllowingStateLoss();
		}
	}

	//实现红点显示监听接口；
	@Override
	public void onChangePointState(boolean isLeft, boolean change2Show,
			int num) {
		// isLeft picks the message badge; otherwise the system message badge. The count is written
		// even when hiding, but the sum below ignores hidden badges.
		if (isLeft) {
			if (change2Show) {
				msgTv.setVisibility(View.VISIBLE);
				msgTv.setText(num+"");
			} else {
				msgTv.setVisibility(View.INVISIBLE);
				msgTv.setText(num+"");
			}
		} else {
			if (change2Show) {
				sysMsgTv.setVisibility(View.VISIBLE);
				sysMsgTv.setText(num+"");
			} else {
				sysMsgTv.setVisibility(View.INVISIBLE);
				sysMsgTv.setText(num+"");
			}
		}
		
		// Sums the numbers parsed back from the visible badges. For example, badges showing 3 and
		// 2 give 5, and the parent is told (true, true, 5).
		int totalUnReadCount = 0;
		//visibility用来判断红点是否显示；
		int msgVisibility = msgTv.getVisibility();
		int sysMsgVisibility = sysMsgTv.getVisibility();
		if (msgVisibility!=View.INVISIBLE){
			totalUnReadCount += Integer.valueOf(msgTv.getText().toString());
		}
		if (sysMsgVisibility!=View.INVISIBLE){
			totalUnReadCount += Integer.valueOf(sysMsgTv.getText().toString());
		}
		// The total is always reported with isLeft true. A total of 0 asks the parent to hide its
		// badge.
		if (redPointListener != null) {
			if (totalUnReadCount > 0) {
				redPointListener.onChangePointState(true, true, totalUnReadCount);
			} else {
				redPointListener.onChangePointState(true, false, 0);
			}
		}
	}
	
	private IRedPointListener redPointListener=null;
	//实现红点显示监听接口--设置监听器
	public void setOnRedPointListener(IRedPointListener redPointListener) {
		this.redPointListener=redPointListener;
	}

	@Override
	public String getPageId() {
		return null;
	}
	
	//友盟统计；
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("消息主页面");
	}

	//友盟统计；
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("消息主页面");
	}
}

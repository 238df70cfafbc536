/*
 * Keeps a list of activities in the order addActivity appends them, treating the last entry as the
 * top screen. The list is used to find the top or previous screen, finish groups of screens, end
 * the process and check whether the app is in front. The two time receivers read the same list
 * through getList to decide whether to keep ticking.
 */
package com.MIRIVO.sph.reporterror;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.MIRIVO.sph.BaseActivity;
import com.MIRIVO.sph.MainActivity;
import com.MIRIVO.sph.SphApplication;
import com.MIRIVO.sph.SplashActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class ExitAppUtils {
	/**
	 * getList returns this same list object, not a copy, so callers see every later add and
	 * remove.
	 */
	private List<BaseActivity> mActivityList = new LinkedList<BaseActivity>();

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static ExitAppUtils instance = new ExitAppUtils();

	private ExitAppUtils() {}

	public static ExitAppUtils getInstance() {
		return instance;
	}

	/**
	 * 添加Activity
	 * 
	 * @param activity
	 */
	public void addActivity(BaseActivity activity) {
		mActivityList.add(activity);
	}

	/**
	 * 删除Activity
	 * 
	 * @param activity
	 */
	public void delActivity(BaseActivity activity) {
		if (mActivityList.contains(activity)) {
			mActivityList.remove(activity);
		}
	}

	public List<BaseActivity> getList() {
		return mActivityList;
	}

	public BaseActivity getTopActivity() {
		// Returns null on an empty list; for [A, B, C] it returns C.
		return mActivityList.size() > 0
				? mActivityList.get(mActivityList.size() - 1) : null;
	}

	public BaseActivity getBackActivity() {
		// Returns the second entry from the end: for [A, B, C] it returns B. Null with fewer than
		// two entries.
		return mActivityList.size() > 1
				? mActivityList.get(mActivityList.size() - 2) : null;
	}

	/**
	 * 销毁其它页面
	 */
	public void destory(BaseActivity activity) {
		// Walks from the end down to index 1, so index 0 is never finished, and neither is any
		// MainActivity or the given activity. For example, [A, Main, B, C] with activity C
		// finishes only B.
		for (int i = mActivityList.size() - 1; i > 0; i--) {
			if (mActivityList.get(i) != null
					&& !(mActivityList.get(i) instanceof MainActivity) && mActivityList.get(i) != activity) {
				mActivityList.get(i).finish();
			}
		}
	}

	/**
	 * 销毁其它页面
	 */
	public void destory() {
		// Same reverse walk as above; index 0 and every MainActivity are kept.
		for (int i = mActivityList.size() - 1; i > 0; i--) {
			if (mActivityList.get(i) != null
					&& !(mActivityList.get(i) instanceof MainActivity)) {
				mActivityList.get(i).finish();
			}
		}
	}

	/**
	 * 销毁其它页面
	 */
	public void destoryWithoutSplash() {
		// Same reverse walk, but it spares index 0 and any SplashActivity instead of MainActivity.
		for (int i = mActivityList.size() - 1; i > 0; i--) {
			if (mActivityList.get(i) != null
					&& !(mActivityList.get(i) instanceof SplashActivity)) {
				mActivityList.get(i).finish();
			}
		}
	}

	/**
	 * 销毁所有页面
	 */
	public void destroyAll() {
		for (BaseActivity act : mActivityList) {
			act.finish();
		}
	}

	/**
	 * 退出应用程序
	 */
	public void exit() {
		for (BaseActivity activity : mActivityList) {
			activity.finish();
		}

		MobclickAgent.onKillProcess(SphApplication.getInstance());	//杀死进程的时候保存统计数据

		// Ends the process after all tracked activities are told to finish; nothing after this
		// call runs.
		System.exit(0);

	}

	/**
	 * 判断程序是不是在前台
	 * @param context
	 * @return
	 */
	public boolean isForeground(Context context) {

		// Stays false when the system returns no task info.
		boolean result = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		
		//从task栈里获取顶部的Activity，并获取其包名
		if (taskInfo != null && taskInfo.size() > 0) {
			ComponentName componentInfo = taskInfo.get(taskInfo.size() - 1).topActivity;
			String packName = componentInfo.getPackageName();
			//与mActivityList的栈顶Activity对比
			result = mActivityList.size() == 0 ? false : mActivityList.get(mActivityList.size() -1).getPackageName().equals(packName);
		}
		return result;
	}
}

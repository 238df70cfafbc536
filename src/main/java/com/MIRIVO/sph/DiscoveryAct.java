/*
 * Hosts the discovery home fragment and exposes itself through the static INSTANCE. Creation and
 * every new intent set IS_NEED_REFRESH. onResume copies "pageIndex" and "typeId" from the current
 * intent into public fields.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.MIRIVO.sph.fragment.HomeDiscoveryFrag;

/**
 *
 * @Description 发现首页界面
 */
public class DiscoveryAct extends BaseTouchBackActivity {
	private FragmentManager fManager;
	private FragmentTransaction fTransaction;

	/**
	 * Set during creation and again in onResume if it was cleared; onDestroy sets it back to null.
	 */
	public static DiscoveryAct INSTANCE;
	public static boolean IS_NEED_REFRESH;
	public String dealTypeId;
	public String dealPageIndex;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_discovery_main);
		INSTANCE = this;
		IS_NEED_REFRESH = true;

	}

	@Override
	protected void findView() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (INSTANCE == null) {
			INSTANCE = this;
		}
		// 读取传入的页码和类型
		Intent dealIntent = getIntent();
		// Because onNewIntent calls setIntent, these fields hold the latest intent's values after
		// the next resume.
		dealPageIndex = dealIntent.getStringExtra("pageIndex");
        dealTypeId = dealIntent.getStringExtra("typeId");
	}

	@Override
	protected void init() {
		fManager = getSupportFragmentManager();
		SwitchFragment(new HomeDiscoveryFrag());

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DiscoveryAct.IS_NEED_REFRESH = true;
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		INSTANCE = null;// 避免内存泄露
	}

	public void SwitchFragment(Fragment firstF) {
		if (firstF == null) {
			return;
		}
		fTransaction = fManager.beginTransaction();
		// commitAllowingStateLoss lets the replace go through even after state was saved, though
		// the change may then be lost if the activity is restored.
		fTransaction.replace(R.id.act_discovery_main, firstF).commitAllowingStateLoss();

	}


}

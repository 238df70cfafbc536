/*
 * Shows four full-screen guide images in a ViewPager, each with a skip button, and a row of dots
 * whose highlighted dot follows the selected page. All setup is done in onCreate, while the base
 * class's setContentView, findView and init hooks stay empty. Skipping opens MainActivity with the
 * update and home-page extras this activity received, then closes the guide. toLogin instead picks
 * between the main screen alone and a login screen stacked on top of it, based on the stored login
 * state. Analytics sessions are reported in onResume and onPause.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.MIRIVO.sph.adapter.GuideAdapter;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页<br>
 *
 */
public class GuideAct extends BaseActivity implements ViewPager.OnPageChangeListener {

    // 页卡内容
    private ViewPager vp;
    /**
     * Guide images in page order; its length sets both the number of pages and the number of dots.
     */
    private int[] resIDs = new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4};
    private List<View> data;
    private GuideAdapter adapter;
    private ImageView[] pointIVs;
    // 圆点指示器
    private LinearLayout pointLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        SphApplication.getInstance().logout(false);
        //findView
        vp = (ViewPager) findViewById(R.id.activity_guide_vp);
        pointLayout = (LinearLayout) findViewById(R.id.activity_guide_pointLayout);
        //init
        data = new ArrayList<View>();
        // The skip button's size scales with w from Util.getwidth: width w*140/750 and height
        // w*140/1334, using integer division, so w = 750 gives 140 x 78 px. Every page's button
        // shares this one params object.
        RelativeLayout.LayoutParams passLp = new RelativeLayout.LayoutParams(Util.getwidth(this) * 140 / 750, Util.getwidth(this) * 140 / 1334);
        passLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        for (int i = 0; i < resIDs.length; i++) {
            // Inflated with a null parent, so attributes that depend on a parent are not applied
            // to the root at this point.
            View guidItemView = LayoutInflater.from(this).inflate(R.layout.guide_item,null);
            RelativeLayout bgLayout = (RelativeLayout) guidItemView.findViewById(R.id.guide_item_bgLayout);
            bgLayout.setBackgroundResource(resIDs[i]);
            Button tologinBtn = new Button(this);
            // Background removed so only the skip text shows over the guide image.
            tologinBtn.setBackgroundDrawable(null);
            tologinBtn.setText(R.string.guide_skip);
            tologinBtn.setLayoutParams(passLp);
            tologinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toMain();
                }
            });
            bgLayout.addView(tologinBtn);
            data.add(guidItemView);
        }
        adapter = new GuideAdapter(data);
        vp.setAdapter(adapter);
        //圆点指示器
        //init dot view
        pointIVs = new ImageView[resIDs.length];
        // Cleared first so there is exactly one dot per image, even if the layout already held
        // children.
        pointLayout.removeAllViews();
        for (int i = 0; i < resIDs.length; i++) {
            pointIVs[i] = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 15;
            lp.rightMargin = 15;
            pointIVs[i].setLayoutParams(lp);
            pointIVs[i].setScaleType(ImageView.ScaleType.CENTER);
            // The first dot starts highlighted because the pager opens on page 0.
            if (i == 0) {
                pointIVs[i].setImageResource(R.drawable.banner_glide_h);
            } else {
                pointIVs[i].setImageResource(R.drawable.banner_glide_n);
            }
            pointLayout.addView(pointIVs[i]);
        }
        //end dot view
        vp.setOnPageChangeListener(this);
    }

    @Override
    protected void setContentView() {
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void init() {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Redraws every dot and highlights only the one at position; position 2, for example,
        // gives normal, normal, highlighted, normal.
        for (int i = 0; i < resIDs.length; i++) {
            pointIVs[i].setImageResource(position == i ? R.drawable.banner_glide_h : R.drawable.banner_glide_n);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When logged in this behaves like skipping. Otherwise MainActivity and LoginActivity start
     * together; startActivities puts the last intent on top, so login shows first and leaving it
     * reveals the main screen, which carries the same extras as in toMain. The guide is not
     * finished on this path.
     */
    @Override
    public void toLogin() {
        if (PreferenceUtils.isLogin(this)) {
            this.toMain();
        } else {
            final Intent toMainIntent = new Intent(this, MainActivity.class);
            toMainIntent.putExtra("VersionCode", getIntent().getIntExtra("VersionCode", 0));
            toMainIntent.putExtra("DownloadURL", getIntent().getStringExtra("DownloadURL"));
            toMainIntent.putExtra("UpdateDescription", getIntent().getStringExtra("UpdateDescription"));
            toMainIntent.putExtra("homeFloatPageBean", getIntent().getSerializableExtra("homeFloatPageBean"));
            toMainIntent.putExtra("homeActivityBean", getIntent().getSerializableExtra("homeActivityBean"));
            toMainIntent.putExtra("appId", getIntent().getStringExtra("appId"));
            // Absent values default to 1 for forceUpdate and 0 for VersionCode.
            toMainIntent.putExtra("forceUpdate", getIntent().getIntExtra("forceUpdate", 1));
            final Intent tologinIntent = new Intent(this,LoginActivity.class);
            tologinIntent.putExtra("key_refer", "guide_refer");
            startActivities(new Intent[]{toMainIntent, tologinIntent});
        }
    }

    private void toMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("VersionCode", getIntent().getIntExtra("VersionCode", 0));
        intent.putExtra("DownloadURL", getIntent().getStringExtra("DownloadURL"));
        intent.putExtra("UpdateDescription", getIntent().getStringExtra("UpdateDescription"));
        intent.putExtra("homeFloatPageBean", getIntent().getSerializableExtra("homeFloatPageBean"));
        intent.putExtra("homeActivityBean", getIntent().getSerializableExtra("homeActivityBean"));
        intent.putExtra("appId", getIntent().getStringExtra("appId"));
        intent.putExtra("forceUpdate", getIntent().getIntExtra("forceUpdate", 1));
        startActivity(intent);
        // finish comes before overridePendingTransition so the custom exit animation applies to
        // this switch.
        finish();
        overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
    }
}

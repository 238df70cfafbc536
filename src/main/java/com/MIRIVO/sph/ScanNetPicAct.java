/*
 * Full-screen pager over a list of image addresses passed as KEY_IMGLIST. It opens at the position
 * extra and shows a title of the form current/total. In edit mode the top-bar right button deletes
 * the image on screen. Leaving by the back button, the system back key or a click reported by the
 * pager adapter returns the current list with RESULT_OK, or RESULT_CANCELED when no list was
 * given. The caller therefore receives any deletions. onPageSelected keeps position in step with
 * the pager, and delPic uses it.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ScanNetAdapter;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.widget.HackyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ScanNetPicAct extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        IOnClickListener, Animation.AnimationListener {
    private ImageButton backBtn;
    private ImageButton delBtn;

    private HackyViewPager vp;
    private TextView titleTv;

    private List<String> imgList;

    /**
     * Set from the isEdit extra; the delete button is shown only when it is true.
     */
    private boolean isEdit;

    /**
     * Index of the image on screen, shared by the pager callback, the title and delPic.
     */
    protected int position;

    private RelativeLayout topLayout;

    /**
     * Fades for the top bar. onAnimationEnd tells them apart by identity to set the bar's final
     * visibility.
     */
    private AlphaAnimation showAnim = null;
    private AlphaAnimation hideAnim = null;

    private ScanNetAdapter<String> adapter = null;

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.top_bar_backBtn:
                intent = new Intent();
                if (imgList != null) {
                    // The list came from getStringArrayListExtra, so the cast to ArrayList holds.
                    // It is the same list that delPic edits.
                    intent.putStringArrayListExtra("KEY_IMGLIST", (ArrayList<String>) imgList);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED, intent);
                }
                back();
                break;
            case R.id.top_bar_rightBtn:
                delPic();
                break;

            default:
                break;
        }
    }

    /**
     * Removes the image on screen from the shared list and refreshes the pager. Deleting the last
     * remaining image ends the screen with RESULT_CANCELED instead of returning an empty list.
     * When the removed image was at the end, position steps back: with three images at position 2,
     * removal leaves two, position becomes 1, and the title reads 2/2.
     */
    private void delPic() {
        if (adapter == null) {
            return;
        }
        if (imgList != null && imgList.size() > 0) {
            imgList.remove(position);
            if (imgList.size() <= 0) {
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
            }
        }
        adapter.notifyDataSetChanged();
        if (position >= adapter.getCount()) {
            position--;
        }
        titleTv.setText(position + 1 + "/" + adapter.getCount());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (imgList != null) {
            intent.putStringArrayListExtra("KEY_IMGLIST", (ArrayList<String>) imgList);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
        overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        position = index;
        titleTv.setText(position + 1 + "/" + adapter.getCount());
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        // fillAfter keeps the faded alpha, and the visibility changes only once the fade has
        // ended.
        if (anim == hideAnim) {
            topLayout.setVisibility(View.GONE);
        } else if (anim == showAnim) {
            topLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onClick(View view, String str, int position) {
        // The result is set and finish is called before the top-bar fade starts, and the method
        // still runs to its end after finish. The position parameter hides the field here.
        Intent intent = new Intent();
        if (imgList != null) {
            intent.putStringArrayListExtra("KEY_IMGLIST", (ArrayList<String>) imgList);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
        overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);

        if (topLayout.getVisibility() == View.VISIBLE) {
            topLayout.startAnimation(hideAnim);
        } else {
            topLayout.startAnimation(showAnim);
        }

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.scan_pic_main);
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        delBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        vp = (HackyViewPager) findViewById(R.id.scan_pic_main_vp);
        topLayout = (RelativeLayout) findViewById(R.id.top_bar_bgLayout);

    }

    @Override
    protected void init() {
        titleTv.setText("");
        // showTitle defaults to true; INVISIBLE hides the title while keeping its space in the
        // bar.
        if (getIntent().getBooleanExtra("showTitle", true)) {
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.INVISIBLE);
        }
        delBtn.setImageResource(R.drawable.del_btn_bg);
        delBtn.setVisibility(View.INVISIBLE);
        imgList = (List<String>) getIntent().getStringArrayListExtra("KEY_IMGLIST");
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        position = getIntent().getIntExtra("position", 0);
        showAnim = new AlphaAnimation(0, 1);
        hideAnim = new AlphaAnimation(1, 0);
        showAnim.setDuration(300);
        hideAnim.setDuration(300);
        showAnim.setInterpolator(new AccelerateInterpolator());
        hideAnim.setInterpolator(new AccelerateInterpolator());
        showAnim.setFillAfter(true);
        hideAnim.setFillAfter(true);
        hideAnim.setAnimationListener(this);
        showAnim.setAnimationListener(this);

        backBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);

        if (isEdit) {
            delBtn.setVisibility(View.VISIBLE);
        } else {
            delBtn.setVisibility(View.GONE);
        }

        // The adapter is made only for a non-empty list. With no list the pager stays empty and
        // delPic returns at once.
        if (imgList != null && imgList.size() > 0) {
            // position + 1 is added as a number before the string join, so position 0 of 4 images
            // shows 1/4.
            titleTv.setText(position + 1 + "/" + imgList.size());
            adapter = new ScanNetAdapter<String>(imgList, true);
        }
        if (adapter != null) {
            adapter.setOnIClickListener(this);
            vp.setAdapter(adapter);
            vp.setCurrentItem(position);
        }
        vp.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports session start and end to the analytics agent in step with the activity
        // lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

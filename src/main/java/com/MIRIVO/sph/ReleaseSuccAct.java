/*
 * Shows the screen after a release is published: it reads a PublishProductInfoBean from the
 * launching intent and shows its trade id as the release number when there is one. It offers three
 * ways out: back, on to goods management, or to business authentication. The verification block is
 * hidden when the stored supplier state is 1.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.bean.PublishProductInfoBean;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;

/**
 * 发布成功页
 */
public class ReleaseSuccAct extends BaseActivity implements View.OnClickListener {

    /** 返回 */
    private ImageButton exitBtn;
    /** 发布号 */
    private TextView releaseNoTv;
    /** 引导验证 */
    private Button verifyBtn;
    /**
     * Block holding the verify button, made invisible for suppliers whose stored state is 1.
     */
    private LinearLayout verifyLayout;
    /** 提示语 */
    private TextView warmTv;
    /** 我知道了 */
    private Button okBtn;
    /** 发布编号 */
    private String releaseNo;
    /** 信息bean */
    private PublishProductInfoBean ppiBean;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_release_succ);
    }

    @Override
    protected void findView() {
        exitBtn = (ImageButton) findViewById(R.id.act_release_succ_exitBtn);
        releaseNoTv = (TextView) findViewById(R.id.act_release_succ_releaseNo);
        warmTv = (TextView) findViewById(R.id.act_release_succ_warmTv);
        verifyBtn = (Button) findViewById(R.id.act_release_succ_verifyBtn);
        verifyLayout = (LinearLayout) findViewById(R.id.act_release_succ_verifyLayout);
        okBtn = (Button) findViewById(R.id.act_release_succ_okBtn);
    }

    @Override
    protected void init() {
        okBtn.setOnClickListener(this);
        Intent intent = getIntent();
        // A missing bean leaves releaseNo null, and the number line is then hidden.
        ppiBean = (PublishProductInfoBean) intent.getSerializableExtra("key_release_suc");
        if (ppiBean != null) {
            releaseNo = ppiBean.getTradeId();
        }
        if (!Util.isEmpty(releaseNo)) {
            releaseNoTv.setText("发布号：" + releaseNo);
        } else {
            releaseNoTv.setVisibility(View.GONE);
        }
        exitBtn.setOnClickListener(this);
        verifyBtn.setOnClickListener(this);
        if (PreferenceUtils.getSupplierStateID(this) == 1) {
            // INVISIBLE hides the block but keeps its space in the layout, unlike GONE.
            verifyLayout.setVisibility(View.INVISIBLE);
        }
        String warmStr = "<font color='#FF0000'>75％</font>的用户已使用极速售卖功能，提速高达<font color='#FF0000'>46％</font>";
        // Html.fromHtml turns the font color tags into styled spans for the TextView.
        warmTv.setText(Html.fromHtml(warmStr));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_release_succ_exitBtn:
                back();
                break;
            case R.id.act_release_succ_okBtn:
                Intent intent = new Intent(this, GoodsControlAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                // Finishing here means going back from goods management does not return to this
                // page.
                finish();
                break;
            case R.id.act_release_succ_verifyBtn:
                startActivity(new Intent(this, AuthenticateBusinessAct.class));
                // The authentication screen is started before back() runs, so this page closes
                // behind it.
                back();
                break;
            default:
                break;
        }

    }

}

/*
 * Lists the hot tags passed in under "key_hot_tag" as clickable text views in a FlowLayout.
 * Tapping one returns that tag as the activity result under the same key and closes the screen.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sph.bean.FilterBean;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.widget.FlowLayout;

import java.io.Serializable;

/**
 * 热门标签<br>
 *
 */
public class HotTagAct extends BaseActivity implements View.OnClickListener {

    private ImageButton backBtn;              //返回按钮
    private TextView titleTv;                //标题
    private FlowLayout flowLayout;
    private FilterBean hotTagsBean;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_hot_tag);
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        flowLayout = (FlowLayout) findViewById(R.id.act_hot_tag_flowLayout);
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void init() {
        hotTagsBean = (FilterBean) getIntent().getSerializableExtra("key_hot_tag");
        backBtn.setOnClickListener(this);
        titleTv.setText("热门标签");
        // One params object, with its height from the flowlayout_item_tv dimension and fixed pixel
        // margins, is reused for every tag view.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.flowlayout_item_tv));
        lp.leftMargin = 10;
        lp.rightMargin = 10;
        lp.topMargin = 20;
        for (int i = 0; i < hotTagsBean.getLabels().size(); i++) {
            // Fixed copy of i for the click handler, since the changing loop variable cannot be
            // captured by the inner class.
            final  int position=i;
            TextView keyWordsView = (TextView) LayoutInflater.from(this).inflate(R.layout.flow_item_tv, null);
            // Each entry of getLabels is cast to FilterCellBean for its label text, and the same
            // entry is sent back on click.
            keyWordsView.setText(((FilterCellBean) hotTagsBean.getLabels().get(i)).getLabel());
            keyWordsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("key_hot_tag", (Serializable) hotTagsBean.getLabels().get(position));
                    // RESULT_OK with the chosen tag lets the caller read it in its
                    // onActivityResult; finishing right away means one tap ends the screen.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            flowLayout.addView(keyWordsView, lp);
        }
    }

    @Override
    public void onClick(View v) {
    }
}

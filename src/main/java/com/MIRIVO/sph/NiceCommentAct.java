/*
 * Shows an advantage evaluation for a goods listing. init fills the detail text from the launching
 * Intent's extras, then getData posts brand, category, sex, usage and price to
 * "user/goods/advantage/eval". onNetResult parses the reply into ncBean and records success or the
 * server message in isSuc and errMsg. onNetComplete then reads those fields to set the score,
 * level and hint texts and rotate the pointer, and finally clears them. On failure the level text
 * becomes a retry button that calls getData again.
 */
package com.MIRIVO.sph;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.NiceCommentBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;

/** 优势评估 */
public class NiceCommentAct extends BaseTouchBackActivity implements View.OnClickListener,OnNetResultListenerV170{

	private ImageButton   closeBtn;		//关闭
	private TextView      titleTv;       //标题
	private TextView      scoreTv;		//分数
	private TextView      levelTv;		//级别
	private TextView      warmTv;       //提示
	private TextView      goodsInfoTv;  //具体内容
	private ImageView     pointIv;      //指针

	/**
	 * Passed to requestNet and matched in both callbacks to pick out this request.
	 */
	private final int FLAG_GOODS_EVAL = 291;//优势评估
	/**
	 * Written by onNetResult, read by onNetComplete and reset at its end.
	 */
	private boolean isSuc=false;
	private String errMsg=null;
	private NiceCommentBean ncBean;//评估结果
	private NetControllerV171 mNetController;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_nice_comment);
	}

	@Override
	protected void findView() {
		closeBtn=(ImageButton)findViewById(R.id.top_bar_backBtn);
		titleTv=(TextView)findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		pointIv=(ImageView)findViewById(R.id.act_nice_comment_pointIv);
		scoreTv=(TextView)findViewById(R.id.act_nice_comment_scoreTv);
		levelTv=(TextView)findViewById(R.id.act_nice_comment_levelTv);
		warmTv=(TextView)findViewById(R.id.act_nice_comment_warmTv);
		goodsInfoTv=(TextView) findViewById(R.id.act_nice_comment_goodsInfoTv);
	}

	@Override
	protected void init() {
		closeBtn.setImageResource(R.drawable.icon_close);//关闭
		closeBtn.setOnClickListener(this);
		titleTv.setText("优势评估");
		// Passing null shows "暂无" as the suggested price until a response supplies a range.
		goodsInfoTv.setText(fillData(null));
		getData();
	}

	/**优势评估数据*/
	private void getData() {
		// Created once and reused when the user retries.
		if(mNetController==null){
			mNetController=new NetControllerV171();
		}
		ViewUtils.showLoadingDialog(this, true);//显示加載框
		String[] keys = mNetController.getStrArr("brandId","cateId","sex","usageStateId","salePrice");
		// Values are positional and must stay in the same order as the keys; the currency sign is
		// stripped, so "¥120" is sent as "120".
		String[] values = mNetController.getStrArr(getIntent().getStringExtra("key_brand_id")
				, getIntent().getStringExtra("typeId")
				, getIntent().getStringExtra("key_sex_id")
				, getIntent().getStringExtra("key_usage_id")
				, getIntent().getStringExtra("price").replace("¥",""));
		mNetController.requestNet(false, "user/goods/advantage/eval", keys, values, this, false, false, FLAG_GOODS_EVAL, null);
	}

	/**填充尾部内容字段*/
	private String fillData(String advicePrice){
		StringBuffer buffer=new StringBuffer();
		buffer.append("品牌：" + getIntent().getStringExtra("brand"));
		buffer.append("\n商品品类：" + getIntent().getStringExtra("type"));
		buffer.append("\n适用人群：" + getIntent().getStringExtra("key_sex_position"));
		buffer.append("\n成色：" + getIntent().getStringExtra("key_usage_position"));
		// Both null and empty advicePrice fall back to "暂无".
		buffer.append("\n建议售价：" + (Util.isEmpty(advicePrice)?"暂无":advicePrice));
		buffer.append("\n所填售价：" + getIntent().getStringExtra("price"));
		return buffer.toString();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.top_bar_backBtn://关闭
				back();
				break;
			// levelTv only has this listener after a failed request, so this case acts as retry.
			case R.id.act_nice_comment_levelTv://重试
				getData();
				break;
		}
	}

	@Override
	public void onLoadCache(Object obj) {}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch(flag){
			case FLAG_GOODS_EVAL://优势评估
				// A code of 0 whose data fails to parse into a bean is still treated as failure,
				// keeping the server message for the toast.
				if(baseBean.getCode()==0){
					ncBean=NetControllerV171.parseJsonToObj(baseBean.getData(), NiceCommentBean.class);
					if(ncBean!=null){
						isSuc=true;
					}else{
						isSuc=false;
						errMsg=baseBean.getMsg();
					}
				}else{
					isSuc=false;
					errMsg=baseBean.getMsg();
				}
				break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);//隐藏加載框
		switch(flag){
			case FLAG_GOODS_EVAL://优势评估
				if(isSuc){
					// The percent is treated as a fraction: 0.73 shows "73%" and turns the pointer
					// 0.73*240 = 175.2 degrees about its own centre.
					scoreTv.setText((int)(ncBean.getPercent()*100)+"%");
					RotateAnimation anim=new RotateAnimation(0, ncBean.getPercent()*240, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					anim.setFillAfter(true);//保持结束动画状态
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					// Bands run from the top down, and higher bands get longer animations. For
					// example, 0.5 gives "有优势" with 400 ms. A percent of 0 or below falls to the
					// last branch.
					if(ncBean.getPercent()>=0.8){
						levelTv.setText("很有优势");
						warmTv.setText("恭喜！\n您的商品击败了"+(int)(ncBean.getPercent()*100)+"%的同类商品，\n拥有非常高的商品优势");
						anim.setDuration(800);
					}else if(0.6<=ncBean.getPercent()&&ncBean.getPercent()<0.8){
						levelTv.setText("比较有优势");
						warmTv.setText("恭喜！\n您的商品击败了"+(int)(ncBean.getPercent()*100)+"%的同类商品，\n拥有比较高的商品优势");
						anim.setDuration(600);
					}else if(0.4<=ncBean.getPercent()&&ncBean.getPercent()<0.6){
						levelTv.setText("有优势");
						warmTv.setText("恭喜！\n您的商品击败了"+(int)(ncBean.getPercent()*100)+"%的同类商品，\n拥有一定的商品优势");
						anim.setDuration(400);
					}else if(0.2<=ncBean.getPercent()&&ncBean.getPercent()<0.4){
						levelTv.setText("表现良好");
						anim.setDuration(200);
						warmTv.setText("恭喜！\n您的商品击败了"+(int)(ncBean.getPercent()*100)+"%的同类商品，\n表现良好");
					}else if(0f<ncBean.getPercent()&&ncBean.getPercent()<0.2){
						levelTv.setText("表现良好");
						warmTv.setText("您的商品击败了"+(int)(ncBean.getPercent()*100)+"%的同类商品，\n表现良好");
						anim.setDuration(100);
					}else{
						levelTv.setText("表现一般");
						warmTv.setText("您的商品没有太多商品优势");
						anim.setDuration(100);
					}
					pointIv.setVisibility(View.VISIBLE);
					pointIv.startAnimation(anim);
					// A range is shown only when both bounds are non-empty. For example, 100 and
					// 150 give "100-150"; otherwise the text falls back to "暂无".
					if(!Util.isEmpty((ncBean.getAdviceMinPrice()))&&!Util.isEmpty((ncBean.getAdviceMaxPrice()))){
						goodsInfoTv.setText(fillData((ncBean.getAdviceMinPrice()+"-"+ncBean.getAdviceMaxPrice())));
					}else{
						goodsInfoTv.setText(fillData(null));
					}
					// Drops the retry listener once a result has been shown.
					levelTv.setOnClickListener(null);
				}else{
					SToast.showToast(errMsg, NiceCommentAct.this);
					levelTv.setText("点我重试");
					levelTv.setOnClickListener(this);
				}
				break;
		}
		// Clears the shared result so that the next response starts from failure with no stale
		// message.
		isSuc=false;
		errMsg=null;
	}

}

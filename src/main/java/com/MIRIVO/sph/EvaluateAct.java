/*
 * Lets a buyer rate an order. init hides the form and requests goods info for the order id. When
 * that succeeds, onNetComplete shows the goods and labels the top-right button by snsStatus: "下一步"
 * (next) plus a skip button for status 0 or 2, otherwise "发布" (publish). Tapping that button needs
 * one choice in each of three three-way rating groups and the two-way share group. With status 0
 * or 2 it opens ShowOrderAct; otherwise it posts everything to "sns/evaluate". A broadcast
 * receiver that lives from setContentView to onDestroy either closes the screen or posts the kept
 * choices without a dialog. A resize listener scrolls the form to the bottom when the layout
 * shrinks.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.SnsGoodsInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.ResizeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 买家评价 Activity
 */
public class EvaluateAct extends BaseTouchBackActivity implements TextWatcher,View.OnClickListener,OnNetResultListenerV170{
	
	private ImageButton backBtn;
	private TextView titleTv;	//标题栏文字
	private Button topRightBtn;	//标题栏右上方按钮
	private ScrollView sv;
	private LinearLayout contentLayout;
	
	private ImageView goodsPicIv;	//商品图标
	private TextView goodsTitleTv;	//商品名称
	private TextView goodsPriceTv;	//商品价格
	
	private RadioButton[] firstBtns ; // 商品评价
	private RadioButton[] secondBtns;// 物流评价
	private RadioButton[] thirdBtns; // 服务态度
	private RadioButton[] fourthBtns;//是否分享
	private EditText inputEt; //评价输入框
	private TextView inputCountTv; //输入字数显示
	
	private PostReceiver postReceiver;
	
	private NetControllerV171 mNetController;
	//网络请求flag
	private final int FLAG_GET_GOODS = 291; //请求商品信息
	private final int FLAG_COMMIT = 292; //提交评价信息
	//用于判断网络请求结果
	private boolean isSucc;
	private String errMsg;
	/**
	 * Set only by a successful goods load; onClick reads its snsStatus to choose between opening
	 * ShowOrderAct and posting.
	 */
	private SnsGoodsInfoBean goodsBean;
	//用户选择的评价
	private String goodsEval = null; //商品评价
	private String speedEval = null; //物流评价
	private String sellerEval = null;//卖家评价
	private String share = null; 	 //是否分享
	//异常状态下提示
	private RelativeLayout frame;
	private TextView errText;
	private ImageView errImg; 
	
	private String orderId = null;
	/**
	 * A MSG_RESIZE message carries BIGGER or SMALLER in arg1.
	 */
	private static final int MSG_RESIZE = 1;//键盘状态改变
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	//布局变小（键盘弹出）时,scrollview滑动到底部
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// Any arg1 other than BIGGER, which in practice is SMALLER, triggers the scroll.
				if(msg.arg1 != BIGGER)
					sv.scrollTo(0, contentLayout.getMeasuredHeight() + inputEt.getMeasuredHeight());
				break;
			}
		};
	};
	private Button skipBtn;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_evaluate);
		// Registering here means a post broadcast can arrive at any point until onDestroy
		// unregisters the receiver.
		registPostReceiver();
	}
	
	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		sv = (ScrollView) findViewById(R.id.act_evaluate_sv);
		contentLayout = (LinearLayout) findViewById(R.id.act_evaluate_contentLayout);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		topRightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
		topRightBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		
		goodsPicIv = (ImageView) findViewById(R.id.act_evaluate_goodsIv);
		goodsTitleTv = (TextView) findViewById(R.id.act_evaluate_goodsTitleTv);
		goodsPriceTv = (TextView) findViewById(R.id.act_evaluate_goodsPriceTv);
		
		//商品是否符合
		firstBtns = new RadioButton[3];
		firstBtns[0] = (RadioButton) findViewById(R.id.act_evaluate_firstLeftBtn);
		firstBtns[1] = (RadioButton) findViewById(R.id.act_evaluate_firstMidBtn);
		firstBtns[2] = (RadioButton) findViewById(R.id.act_evaluate_firstRightBtn);
		//物流是否快
		secondBtns = new RadioButton[3];
		secondBtns[0] = (RadioButton) findViewById(R.id.act_evaluate_secondLeftBtn);
		secondBtns[1] = (RadioButton) findViewById(R.id.act_evaluate_secondMidBtn);
		secondBtns[2] = (RadioButton) findViewById(R.id.act_evaluate_secondRightBtn);
		//服务态度
		thirdBtns = new RadioButton[3];
		thirdBtns[0] = (RadioButton) findViewById(R.id.act_evaluate_thirdLeftBtn);
		thirdBtns[1] = (RadioButton) findViewById(R.id.act_evaluate_thirdMidBtn);
		thirdBtns[2] = (RadioButton) findViewById(R.id.act_evaluate_thirdRightBtn);
		//是否分享
		fourthBtns = new RadioButton[2];
		fourthBtns[0] = (RadioButton) findViewById(R.id.act_evaluate_fourthLeftBtn);
		fourthBtns[1] = (RadioButton) findViewById(R.id.act_evaluate_fourthRightBtn);
		//输入框相关
		inputEt = (EditText) findViewById(R.id.act_evaluate_inputEt);
		inputCountTv = (TextView) findViewById(R.id.act_evaluate_inputCountTv);
		skipBtn = (Button) findViewById(R.id.act_evaluate_skipBtn);
		//异常状态
		frame = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
	}
	
	@Override
	protected void init() {
		orderId = getIntent().getStringExtra("key_order_id");
		
		// findView made the top-right button visible; it is hidden again here until the goods load
		// succeeds in onNetComplete.
		sv.setVisibility(View.INVISIBLE);
		topRightBtn.setVisibility(View.INVISIBLE);
		
		backBtn.setOnClickListener(this);
		
		titleTv.setText("评价");
		topRightBtn.setText("下一步");
		topRightBtn.setTextColor(getResources().getColor(R.color.white));
		topRightBtn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
		RelativeLayout.LayoutParams topRightBtnLp = (RelativeLayout.LayoutParams) topRightBtn.getLayoutParams();
		// Margins and padding are given in dp and converted to pixels for this screen's density.
		topRightBtnLp.rightMargin = Util.dip2px(this, 18);
		topRightBtnLp.topMargin = Util.dip2px(this, 7);
		topRightBtnLp.bottomMargin = Util.dip2px(this, 7);
		topRightBtn.setPadding(Util.dip2px(this, 10), 0, Util.dip2px(this, 10), 0);
		topRightBtn.setLayoutParams(topRightBtnLp);
		topRightBtn.setOnClickListener(this);
		
		inputEt.addTextChangedListener(this);
		
		skipBtn.setOnClickListener(this);
		errImg.setOnClickListener(this);
		
		requestNet();
		
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.act_evaluate_rootView);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				// A shrinking height, for example when the soft keyboard opens, counts as SMALLER;
				// equal or larger heights count as BIGGER.
				if(h < oldh){
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				handler.sendMessage(msg);
			}
		});
	}
	
	private void requestNet(){
		// Also called when the error image is tapped, so a failed load can be retried with the
		// same controller.
		if(mNetController == null){
			mNetController = new NetControllerV171();
		}
		ViewUtils.showLoadingDialog(this, true);
		String[] keys = mNetController.getStrArr("orderId");
		String[] values = mNetController.getStrArr(orderId);
		mNetController.requestNet(false, "sns/goods", keys, values, this, false, false, FLAG_GET_GOODS, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mNetController != null){
			mNetController.cancelTask();
		}
		unregistPostReceiver();
	}

	/**
	 * 输入预设置
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	/**
	 * 监听输入框输入
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Caps the text at 200 characters. Pasting 250 characters cuts it to the first 200;
		// setText("") then re-enters this method and shows "0/200", append re-enters it and shows
		// "200/200", and the outer call writes the same count again.
		if(s != null && !Util.isEmpty(s.toString())){
			if(s.toString().length() > 200){
				s = s.subSequence(0, 200);
				inputEt.setText("");
				inputEt.append(s);
			}
			inputCountTv.setText(s.toString().length() + "/200");
		}else{
			inputCountTv.setText("0/200");
		}
	}

	/**
	 * 监听输入修改结束
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_evaluate_skipBtn:
			startActivity(new Intent(this,ShowOrderAct.class).putExtra("key_order_id", orderId));
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;
		case R.id.top_bar_backBtn:
			finish();
			break;
		case R.id.net_err_imageView:	//网络错误时
			requestNet();
			break;
		case R.id.top_bar_rightTextBtn://点击下一步或发布按钮时
			// Resetting first means a choice remembered from an earlier tap cannot satisfy the
			// completeness check.
			goodsEval = null;
			speedEval = null;
			sellerEval = null;
			share = null;
			// The loop runs over the three-button length; the i < fourthBtns.length test stops the
			// two-button share array from being read at i = 2.
			for (int i = 0; i < firstBtns.length; i++) {
				if(firstBtns[i].isChecked()){
					goodsEval = i + "";
				}
				if(secondBtns[i].isChecked()){
					speedEval = i + "";
				}
				if(thirdBtns[i].isChecked()){
					sellerEval = i + "";
				}
				if( i<fourthBtns.length && fourthBtns[i].isChecked()){
					share = i + "";
				}
			}
			//若有任何一个没有选则提示
			if(Util.isEmpty(goodsEval) || Util.isEmpty(speedEval) ||
					Util.isEmpty(sellerEval) || Util.isEmpty(share)){
				SToast.showToast(getResources().getString(R.string.please_input_all_evaluate_info), this);
			}else{
				//点击下一步则跳转
				if(goodsBean.getGoods().getSnsStatus() == 0 || goodsBean.getGoods().getSnsStatus() == 2){
					Intent intent = new Intent(this,ShowOrderAct.class);
					intent.putExtra("key_order_id", orderId);
					intent.putExtra("from", 1);
					startActivity(intent);
				}else{	//其他状态下发表评价
					postData(true);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 提交评价信息
	 */
	private void postData(boolean isShowDialog){
		//提交信息
		if(isShowDialog){
			ViewUtils.showLoadingDialog(this, false);
		}
		if(mNetController == null){
			mNetController = new NetControllerV171();
		}
		String[] keys = mNetController.getStrArr("orderId","goodsEval","speedEval","sellerEval","summary","share");
		// A null Editable is sent as an empty summary so the values array has no missing entry.
		String[] values = mNetController.getStrArr(orderId,goodsEval,speedEval,sellerEval,(inputEt.getText()!=null?inputEt.getText().toString():""),share);
		
		mNetController.requestNet(true, "sns/evaluate", keys, values, this, false, false, FLAG_COMMIT, null);
	}
	
	//网络请求数据
	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if(baseBean.getCode() == 0){
			if(flag == FLAG_GET_GOODS){
				// A response with code 0 whose data cannot be parsed is still treated as a
				// failure, using the server's message.
				goodsBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SnsGoodsInfoBean.class);
				if(goodsBean != null){
					isSucc = true;
				}else{
					isSucc = false;
					errMsg = baseBean.getMsg();
				}
			}else if(flag == FLAG_COMMIT){
				isSucc = true;
			}
		}else{
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		switch (flag) {
		case FLAG_GET_GOODS:
			// Success also requires a non-null goods object; otherwise the error frame shows
			// errMsg, and tapping its image retries the load.
			if(isSucc && goodsBean.getGoods() != null){
				sv.setVisibility(View.VISIBLE);
				frame.setVisibility(View.GONE);
				
				ImageLoader.getInstance().displayImage(goodsBean.getGoods().getGoodsThumb(), goodsPicIv);
				goodsPriceTv.setText("¥ " +goodsBean.getGoods().getSalePrice());
				goodsTitleTv.setText(goodsBean.getGoods().getGoodsName());
				
				topRightBtn.setVisibility(View.VISIBLE);
				if(goodsBean.getGoods().getSnsStatus() == 0 || goodsBean.getGoods().getSnsStatus() == 2){
					topRightBtn.setText("下一步");
					skipBtn.setVisibility(View.VISIBLE);
				}else{
					topRightBtn.setText("发布");
					skipBtn.setVisibility(View.INVISIBLE);
				}
			}else{
				sv.setVisibility(View.GONE);
				frame.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				errText.setText(errMsg);
			}
			break;
		case FLAG_COMMIT:
			// The post2 broadcast is sent on both outcomes, with key_success 1 or 0. Success also
			// broadcasts an order-refresh action before closing.
			Intent postIntent = new Intent("com.MIRIVO.sph.action_post2");
			
			if(isSucc){
				sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_order"));
				postIntent.putExtra("key_success", 1);
				sendBroadcast(postIntent);
				finish();
			}else{
				postIntent.putExtra("key_success", 0);
				sendBroadcast(postIntent);
				SToast.showToast(errMsg, this);
			}
			break;
		}
		// Clearing after every response stops one request's outcome from being read by the next.
		isSucc = false;
		errMsg = null;
	}
	
	private void registPostReceiver(){
		// The null check keeps a second call from registering the same receiver twice.
		if(postReceiver == null){
			postReceiver = new PostReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_post");
			registerReceiver(postReceiver, filter);
		}
	}
	
	private void unregistPostReceiver(){
		if(postReceiver != null){
			unregisterReceiver(postReceiver);
		}
	}

	class PostReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && intent.getAction() != null && "com.MIRIVO.sph.action_post".equals(intent.getAction())){
				// A missing key_success defaults to 0, so it counts as not successful and triggers
				// a post without a loading dialog.
				if(intent.getIntExtra("key_success", 0) == 1){
					finish();
				}else{
					postData(false);
				}
			}
		}
		
	}

}

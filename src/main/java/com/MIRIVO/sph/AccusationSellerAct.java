/*
 * Screen for reporting a seller: it shows complaint reasons as radio buttons, a free-text box
 * capped at 200 characters and a grid of up to six pictures, then posts them to merchant/feedback.
 * Reasons are read from preferences as a '|'-joined string. When that string is empty, init()
 * first requests app/getConfig; onNetResult stores the joined reasons and sets isSucc, and
 * onNetComplete then either builds the radio list or shows the error frame. Both requests share
 * one NetControllerV171 and are told apart by FLAG_CONF and FLAG_COMMIT, with isSucc and errMsg
 * carrying each outcome from onNetResult to onNetComplete.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleasePicAdapterV260;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ConfigBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.ResizeLayout;

import java.io.Serializable;
import java.util.List;

public class AccusationSellerAct extends BaseTouchBackActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, OnNetResultListenerV170 {

	private ConfigBean configBean;
	private ImageButton backBtn;
	private ScrollView sv;
	private TextView titleTv;
	private LinearLayout dynamicScrollLayout;
	private RadioGroup resonLayout;
	private RadioButton[] resonCheckBtns;
	private Button topRightBtn;
	private EditText inputEt;
	private TextView inputCountTv;
	private NestGridView picGv;
	/**
	 * Side length of each picture cell in pixels, computed once in getLayoutWidHei from the screen
	 * width.
	 */
	private int ivWidth;
	
	private ReleasePicAdapterV260 adapter;
	private List<PicBean> imgList;
	/**
	 * These request codes reuse the numbers of FLAG_CONF and FLAG_COMMIT. The two pairs are
	 * compared only in separate callbacks (onActivityResult versus the network listener), so the
	 * values never meet.
	 */
	private final int FLAG_TAKE_PIC = 0x123;
	private final int FLAG_SCAN_PIC = 0x124;
	
	private final int FLAG_CONF = 0x123;
	private final int FLAG_COMMIT = 0x124;
	
	private NetControllerV171 mNetController;
	
	/**
	 * Set by onNetResult, then read and cleared by onNetComplete, so each request starts from
	 * false.
	 */
	private boolean isSucc;
	private String errMsg;
    private RelativeLayout frame;
    private TextView errText;
    private ImageView errImg;
    
    private final static int BIGGER = 1;
    private final static int SMALLER = 2;
    private final static int MSG_RESIZE = 1;
    /**
     * True after the trailing custom-reason button was clicked and false after any preset one.
     * While true, releaseAccusation sends no reason text and requires the detail text.
     */
    private boolean isMustInput = false;
    
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_accusation_seller);
	}

	@Override
	protected void findView() {
		dynamicScrollLayout = (LinearLayout) findViewById(R.id.act_accusation_dynamicScrollLayout);
		resonLayout = (RadioGroup) findViewById(R.id.act_accusation_resonLayout);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		sv = (ScrollView) findViewById(R.id.act_accusation_sv);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		topRightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
		topRightBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		inputEt = (EditText) findViewById(R.id.act_accusation_inputEt);
		inputCountTv = (TextView) findViewById(R.id.act_accusation_inputCountTv);
		picGv = (NestGridView) findViewById(R.id.act_accusation_picGv);
		frame=(RelativeLayout) findViewById(R.id.net_err);
		errText=(TextView) findViewById(R.id.net_err_textview);
		errImg=(ImageView) findViewById(R.id.net_err_imageView);
	}

	@Override
	protected void init() {
		// The form and the submit button stay hidden until the reason list exists, built either
		// just below from preferences or after the config request completes.
		sv.setVisibility(View.INVISIBLE);
		topRightBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(this);
		titleTv.setText("举报卖家原因");
		topRightBtn.setText("");
		topRightBtn.setTextColor(getResources().getColor(R.color.white));
		topRightBtn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
		RelativeLayout.LayoutParams topRightBtnLp = (RelativeLayout.LayoutParams) topRightBtn.getLayoutParams();
		topRightBtnLp.rightMargin = Util.dip2px(this, 18);
		topRightBtnLp.topMargin = Util.dip2px(this, 10);
		topRightBtnLp.bottomMargin = Util.dip2px(this, 10);
		topRightBtn.setPadding(Util.dip2px(this, 10), 0, Util.dip2px(this, 10), 0);
		topRightBtn.setLayoutParams(topRightBtnLp);
		topRightBtn.setOnClickListener(this);
		inputEt.addTextChangedListener(this);
		errImg.setOnClickListener(this);
		picGv.setOnItemClickListener(this);
		
		// Cached reasons skip the network. An empty value means app/getConfig is requested, and
		// initResonLayout then runs from onNetComplete.
		if (Util.isEmpty(PreferenceUtils.getComplainReason(this))) {
			requestNet();
		} else {
			
			initResonLayout();
		}
		
		ResizeLayout layout=(ResizeLayout) findViewById(R.id.act_accusation_rootView);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A height drop, for example from 1800 to 1100, posts SMALLER; an equal or greater
				// height posts BIGGER. The scrolling itself is done later by the handler, not
				// inside this callback.
				int change=BIGGER;
				if(h<oldh){
					change=SMALLER;
				}					
				Message msg=new Message();
				msg.what=MSG_RESIZE;
				msg.arg1=change;
				handler.sendMessage(msg);				
			}
		});
		// The adapter is created while imgList is still null. The list is filled later from
		// activity results.
		getLayoutWidHei();
		
	}
	
	private void requestNet(){
		ViewUtils.showLoadingDialog(this, true);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// Names and values travel as two arrays paired by position, so their orders must match.
		String[] params = mNetController.getStrArr("typeId");
		String[] values = mNetController.getStrArr("3");
		mNetController.requestNet(false, "app/getConfig", params, values, this, false, false, FLAG_CONF, null);
	}
	
	private void initResonLayout() {
		sv.setVisibility(View.VISIBLE);
		topRightBtn.setVisibility(View.VISIBLE);
		// The regex escape is needed because a bare | means alternation. A stored 'A|B' yields
		// three buttons: A, B and a trailing custom entry.
		String[] des = PreferenceUtils.getComplainReason(this).split("\\|");
		if(des != null && des.length > 0) {
			resonCheckBtns = new RadioButton[des.length + 1];
			for (int i = 0; i < des.length + 1; i++) {
				resonCheckBtns[i] = (RadioButton) LayoutInflater.from(this).inflate(R.layout.accusation_reson_item, null);
				// The loop index doubles as the view id, and button 0 starts out checked, so a
				// preset reason is selected by default.
				resonCheckBtns[i].setId(i);
				if(i == 0) {
					resonCheckBtns[i].setChecked(true);
				}
				
				// A 1px divider indented 20dp goes before every button except the first.
				if(i != 0){
    				View lineView = new View(this);
    				LinearLayout.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 1);
    				lp.leftMargin = Util.dip2px(this, 20);
    				lineView.setLayoutParams(lp);
    				lineView.setBackgroundResource(R.drawable.gray_line);
    				resonLayout.addView(lineView);
    			}
				
				// The extra last button gets empty text and turns isMustInput on. Every preset
				// button turns it off, so the flag follows the most recent click.
				if (i == des.length) {
					resonCheckBtns[i].setText("");
					resonCheckBtns[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isMustInput = true;
						}
					});
				} else {
					resonCheckBtns[i].setText(des[i]);
					resonCheckBtns[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isMustInput = false;
						}
					});
				}
				resonLayout.addView(resonCheckBtns[i]);
			}
			
		}
		 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending picture uploads and any outstanding request when the screen is destroyed.
		if (adapter != null) {
			adapter.shutdownUpload();
		}
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (null != s && !Util.isEmpty(s.toString())) {
			// Text over 200 characters is cut to its first 200 and re-entered. Clearing and
			// appending fire this listener again, and on that pass the length is exactly 200, so
			// this branch is skipped.
			if (s.toString().length() > 200) {
				s = s.subSequence(0, 200);
				inputEt.setText("");
				inputEt.append(s);
			}
			inputCountTv.setText(s.toString().length() + "/200");
		} else {
			inputCountTv.setText("0/200");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.net_err_imageView:
			requestNet();
			break;
		case R.id.top_bar_rightTextBtn:
			releaseAccusation();
			break;
		default:
			break;
		}
	}
	
	private void releaseAccusation() {
		StringBuffer sb = new StringBuffer();
		// Picture ids are joined with commas; for example, ids 7 and 9 give '7,9'. Any picture
		// without an id stops the submit with the pic_uploading toast.
		if (imgList != null && imgList.size() > 0) {
			for (int i = 0; i < imgList.size(); i++) {
				PicBean pBean = imgList.get(i);
				if (pBean != null && !Util.isEmpty(pBean.getPicId())) {
					if (i != 0) {
						sb.append(",");
					}
					sb.append(pBean.getPicId());
				} else {
					SToast.showToast(getResources().getString(R.string.pic_uploading), this);
					return;
				}
			}
		}
		
		String content = "";
		String detailContent = "";
		// With a preset reason, content is the checked button's text and the detail text is
		// optional. With the custom entry, content is empty and the detail text is required.
		if (!isMustInput) {
			for (int i = 0; i < resonCheckBtns.length; i++) {
	    		if(resonCheckBtns[i].isChecked()) {
	    			content = resonCheckBtns[i].getText().toString();
	    			if (!TextUtils.isEmpty(inputEt.getText())) {
	    				detailContent = inputEt.getText().toString();
	    			}
	    			break;
	    		}
			}
		} else {
			content = "";
			if (TextUtils.isEmpty(inputEt.getText())) {
				SToast.showToast("", this);
				return;
			} else {
				detailContent = inputEt.getText().toString();
			}
		}
		
		ViewUtils.showLoadingDialog(this, false);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// The four names pair by position with the reason text, the seller id from the launching
		// intent's key_seller_id extra, the detail text and the comma-joined picture ids.
		String[] params = mNetController.getStrArr("content", "reportUserId", "detailContent", "");
		String[] values = mNetController.getStrArr(content, getIntent().getStringExtra("key_seller_id"), detailContent, sb.toString());
		mNetController.requestNet(true, "merchant/feedback", params, values, this, false, false, FLAG_COMMIT, null);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from either screen replaces imgList with the KEY_IMGLIST extra and refreshes
		// the grid. A cancelled viewer clears the list instead.
		if (requestCode == FLAG_TAKE_PIC && resultCode == RESULT_OK && data != null) {
			imgList = (List<PicBean>) data.getSerializableExtra("KEY_IMGLIST");
			adapter.refresh(imgList);
		} else if (requestCode == FLAG_SCAN_PIC) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					imgList = (List<PicBean>) data.getSerializableExtra("KEY_IMGLIST");
					adapter.refresh(imgList);
				}
			} else if (resultCode == RESULT_CANCELED) {
				imgList.clear();
				adapter.refresh(imgList);
			}
		}
	}
	
	private void getLayoutWidHei() {
		if (ivWidth == 0) {
			// Four cells share the screen width left after 55dp. For example, if 55dp is 165px on
			// a 1080px-wide screen, (1080 - 165) / 4 = 228px.
			ivWidth = (Util.getwidth(this) - Util.dip2px(this, 55)) / 4;
		}
		adapter = new ReleasePicAdapterV260(imgList, ivWidth);
		adapter.setPicCount(6);
		picGv.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the last position while fewer than six pictures are held opens the chooser with
		// the allowed total. Any other tap opens the viewer at that position with editing enabled.
		if (adapter.getSize() < adapter.getPicCount() && position == adapter.getCount() - 1) {
			Intent picIntent = new Intent(this, ChoosePicAct.class);
			picIntent.putExtra("key_totalCount", adapter.getPicCount());
			if (imgList != null && imgList.size() > 0) {
				picIntent.putExtra("KEY_IMGLIST", (Serializable) imgList);
			}
			startActivityForResult(picIntent, FLAG_TAKE_PIC);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		} else {
			Intent scanPicIntent = new Intent(this, ScanPicAct.class);
			scanPicIntent.putExtra("KEY_IMGLIST", (Serializable) imgList);
			scanPicIntent.putExtra("position", position);
			scanPicIntent.putExtra("isEdit", true);
			startActivityForResult(scanPicIntent, FLAG_SCAN_PIC);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		}
	}

	@Override
	public void onLoadCache(Object object) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Only code 0 counts as success. Any other code stores the server message for
		// onNetComplete to show.
		if (baseBean.getCode() == 0) {
			switch (flag) {
			case FLAG_CONF:
				configBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ConfigBean.class);
				if (configBean != null && configBean.getComplainReason() != null) {
					String reasons = "";
					// Reasons are rejoined with '|' so that initResonLayout can split them back.
					// An empty reason list stores an empty string but still sets isSucc.
					for (String des : configBean.getComplainReason()) {
						if (!Util.isEmpty(reasons)) {
							reasons += "|";
						}
						reasons += des;
					}
					PreferenceUtils.setComplainReason(this, reasons);
					isSucc=true;
				}
				break;
			case FLAG_COMMIT:
				isSucc=true;

				break;
			}
		} else {
			isSucc=false;
			errMsg=baseBean.getMsg();
		}
		
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		// On config failure the error frame appears, and tapping its image retries requestNet
		// through onClick.
		switch (flag) {
		case FLAG_CONF:
			if(isSucc){
				sv.setVisibility(View.VISIBLE);
				topRightBtn.setVisibility(View.VISIBLE);
				frame.setVisibility(View.GONE);

				initResonLayout();
			}else{
				sv.setVisibility(View.GONE);
				frame.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				errText.setText(errMsg);
			}
			break;
		case FLAG_COMMIT:
			if(isSucc){
				SToast.showToast("", this);
				finish();
			}else{
				SToast.showToast(errMsg, this);
			}		
			break;
		}
		// Reset after every request so that a previous success or message does not carry over into
		// the next one.
		isSucc=false;
		errMsg=null;
	}
	
	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that builds the
	 * activity. Resize callbacks are handled here as a later message rather than inside the layout
	 * pass.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			
			switch (msg.what) {
			case MSG_RESIZE:
				int change=msg.arg1;
				// keep the input area visible when the soft keyboard shrinks the layout
				if(change!=BIGGER){
					sv.scrollTo(0, dynamicScrollLayout.getMeasuredHeight());
				}
				
				break;
			}
		}
	};
}

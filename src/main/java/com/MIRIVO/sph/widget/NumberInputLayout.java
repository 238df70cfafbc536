/*
 * Turns taps on ten digit buttons and a delete button, from an inflated keypad layout, into a
 * string of at most seven digits. Every change that onClick makes goes through input2Tv, which
 * reports the whole current string to the registered listener. clearStr and setStr replace the
 * string without notifying anyone.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.IInputListener;
import com.MIRIVO.sph.util.Util;

/**
 * 数字输入键盘
 */
public class NumberInputLayout  extends TableLayout implements View.OnClickListener{
	private Context context;
	private Button oneBtn,twoBtn,threeBtn;//一二三
	private Button fourBtn,fiveBtn,sixBtn;//四五六
	private Button sevenBtn,eightBtn,nineBtn;//七八九
	private Button zeroBtn;//零
	private ImageButton delBtn;//删除键
	/**
	 * The keys never give this a leading zero: the zero key clears it instead.
	 */
	private String inputStr = "";//记录输入的数据
	private IInputListener mInputListener;
	
	public NumberInputLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public NumberInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * Without a listener, keys still change inputStr but nothing is reported.
	 */
	public void setInputListener(IInputListener mInputListener){
		this.mInputListener = mInputListener;
	}
	
	/**
	 * 清空字符串数据
	 */
	public void clearStr(){
		inputStr = "";
	}
	/**
	 * 设置外部录入字符串数据
	 * @param str
	 */
	public void setStr(String str){
		// Later keys append to or delete from this value; no length check is made here.
		this.inputStr = str;
	}
	
	private void init(){
		LayoutInflater.from(context).inflate(R.layout.layout_number,
				this,true);
		oneBtn = (Button)findViewById(R.id.layout_number_1);
		twoBtn = (Button)findViewById(R.id.layout_number_2);
		threeBtn = (Button)findViewById(R.id.layout_number_3);
		fourBtn = (Button)findViewById(R.id.layout_number_4);
		fiveBtn = (Button)findViewById(R.id.layout_number_5);
		sixBtn = (Button)findViewById(R.id.layout_number_6);
		sevenBtn = (Button)findViewById(R.id.layout_number_7);
		eightBtn = (Button)findViewById(R.id.layout_number_8);
		nineBtn = (Button)findViewById(R.id.layout_number_9);
		zeroBtn = (Button)findViewById(R.id.layout_number_0);
		delBtn = (ImageButton)findViewById(R.id.layout_number_delBtn);
		oneBtn.setOnClickListener(this);
		twoBtn.setOnClickListener(this);
		threeBtn.setOnClickListener(this);
		fourBtn.setOnClickListener(this);
		fiveBtn.setOnClickListener(this);
		sixBtn.setOnClickListener(this);
		sevenBtn.setOnClickListener(this);
		eightBtn.setOnClickListener(this);
		nineBtn.setOnClickListener(this);
		zeroBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Once seven characters are held, every key except delete is ignored, e.g. 1234567 stays
		// as it is when 8 is tapped.
		if(v.getId() != R.id.layout_number_delBtn){//不是删除按钮
			if(inputStr.length() >= 7){
				return;
			}
		}
		switch (v.getId()) {
		case R.id.layout_number_1:
			inputStr = inputStr + "1";
			input2Tv();
			break;
		case R.id.layout_number_2:
			inputStr = inputStr + "2";
			input2Tv();
			break;
		case R.id.layout_number_3:
			inputStr = inputStr + "3";
			input2Tv();
			break;
		case R.id.layout_number_4:
			inputStr = inputStr + "4";
			input2Tv();
			break;
		case R.id.layout_number_5:
			inputStr = inputStr + "5";
			input2Tv();
			break;
		case R.id.layout_number_6:
			inputStr = inputStr + "6";
			input2Tv();
			break;
		case R.id.layout_number_7:
			inputStr = inputStr + "7";
			input2Tv();
			break;
		case R.id.layout_number_8:
			inputStr = inputStr + "8";
			input2Tv();
			break;
		case R.id.layout_number_9:
			inputStr = inputStr + "9";
			input2Tv();
			break;
		case R.id.layout_number_0:
			// Zero on an empty string, or on a lone 0 passed in through setStr, yields an empty
			// string and still reports it, so tapping 0 first reports empty text.
			if(!Util.isEmpty(inputStr) && !inputStr.equals("0")){//非空且不为0时追加0
				inputStr = inputStr + "0";
			}else{//空与0的情况输入0
				inputStr = "";
			}
			input2Tv();
			break;
		case R.id.layout_number_delBtn:
			// Delete on an empty string changes nothing and sends no report.
			if(!Util.isEmpty(inputStr)){
				inputStr = inputStr.substring(0, inputStr.length()-1);
				input2Tv();
			}
			break;
		default:
			break;
		}
	}
	
	private void input2Tv(){
		if(mInputListener != null){
			// Only a string set through setStr can exceed seven characters here; such a string is
			// not reported until deletes bring it down to seven.
			if(inputStr.length() > 7){//最多七位数
				return;
			}
			mInputListener.onInputChanged(inputStr);
		}
	}
}

/*
 * Compound row that inflates item_mine_fragment into itself. It exposes setters for a left icon, a
 * name, two right-side texts, an input field, a right icon, an update image and two bottom
 * dividers. Both constructors run init, so every setter can be used right after construction.
 * attrs go only to the LinearLayout constructor, so the row's content is set in code.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineFragmentItem extends LinearLayout {

	private ImageView leftIv;
	private TextView itemNameTv;
	private View bottomLineView,longBottomLineView;
	private ImageView updateIv;
	private TextView rightValueTv;
	private TextView rightValueTv2;
	private EditText rightValueEt;
	private ImageView rightIv;
	public MineFragmentItem(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		// Inflating with attachToRoot true puts the layout's views inside this LinearLayout, so
		// the lookups below find them.
		LayoutInflater.from(context).inflate(R.layout.item_mine_fragment,
				this, true);
		leftIv = (ImageView) findViewById(R.id.item_minefragment_img);
		itemNameTv = (TextView) findViewById(R.id.item_minefragment_text);
		bottomLineView = findViewById(R.id.item_minefragment_line);
		longBottomLineView = findViewById(R.id.item_mine_fragment_line);
		updateIv = (ImageView) findViewById(R.id.item_mine_fragment_update);
		rightValueTv = (TextView) findViewById(R.id.item_mine_fragment_rightTv);
		rightValueTv2 = (TextView) findViewById(R.id.item_mine_fragment_rightTv2);
		rightValueEt = (EditText) findViewById(R.id.item_mine_fragment_rightEt);
		rightIv = (ImageView)findViewById(R.id.item_mine_fragment_rightImg);
	}
	
	public TextView getItemNameTv(){
		return itemNameTv;
	}

	public MineFragmentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setUpdateImgVisibility(int visibility){
		updateIv.setVisibility(visibility);
	}
	public void setLongBottomLineVisibility(int visibility){
		longBottomLineView.setVisibility(visibility);
		// Every call hides the regular bottom line, whatever visibility is passed; call
		// setBottomLineVisibility afterwards to show it again.
		setBottomLineVisibility(GONE);
		
	}
	
	public void setLeftVisibility(int visibility){
		leftIv.setVisibility(visibility);
	}
	/**
	 * Lower-case setleftImg takes a drawable resource. setLeftImg(String) loads a URL through
	 * Universal Image Loader's singleton, which needs its global configuration set beforehand.
	 */
	public void setleftImg(int resId){
		leftIv.setImageResource(resId);
	}
	public void setLeftImg(String ImgUrl){
		
		ImageLoader.getInstance().displayImage(ImgUrl, leftIv);
	}
	
	public void setItemName(String itemName){
		itemNameTv.setText(itemName);
	}
	/**
	 * Takes a string resource id, not a number to display.
	 */
	public void setItemName(int StringId){
		itemNameTv.setText(StringId);
	}
	
	public void setBottomLineVisibility(int visibility){
		bottomLineView.setVisibility(visibility);
	}
	
	/**
	 * Size is in sp, so it follows the user's font scale.
	 */
	public void setRightValueTvSize(int spSize){
		rightValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
	}
	
	public void setRightValueTv2Size(int spSize){
		rightValueTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
	}
	
	/**
	 * Expects a color value, not a color resource id.
	 */
	public void setRightValuesTvColor(int color){
		rightValueTv.setTextColor(color);
	}
	public void setRightValuesTv2Color(int color){
		rightValueTv2.setTextColor(color);
	}
	public void setRightValueTvVisibility(int visibility){
		rightValueTv.setVisibility(visibility);
	}
	public void setRightValueTv2Visibility(int visibility){
		rightValueTv2.setVisibility(visibility);
	}
	
	public void setRightValueEtVisibility(int visibility){
		rightValueEt.setVisibility(visibility);
	}
	public void setRightValuesTvText(String txt){
		rightValueTv.setText(txt);
	}
	public TextView getRightValueTv(){
		return rightValueTv;
	}
	public void setRightValuesTv2Text(String txt){
		rightValueTv2.setText(txt);
	}
	
	
	
	public String getRightValuesTvText(){
		return rightValueTv.getText().toString();
	}
	public String getRightValuesTv2Text(){
		return rightValueTv2.getText().toString();
	}
	/**
	 * Returns "" when the input is hidden or gone, so only a visible field gives its current text.
	 */
	public String getRightValueEtText(){
		String input = "";
		if(rightValueEt.getVisibility() == View.VISIBLE){
			input = rightValueEt.getText()== null?"":rightValueEt.getText().toString();
		}
		return input;
	}
	public void setRightIvVisibility(int visibility){
		rightIv.setVisibility(visibility);
	}
}

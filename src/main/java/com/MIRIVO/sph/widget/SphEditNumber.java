/*
 * A counter control: a layout with minus and plus buttons around a number. This view handles both
 * clicks, keeps the count in num (starting at 1) and reports each change through IEditNumListener.
 * The minus side stops at 1 unless setIsNegative(true) was called. The plus side stops at maxNum,
 * where 0 means no limit.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.IEditNumListener;

public class SphEditNumber extends LinearLayout implements OnClickListener {

	private ImageButton delBtn;
	private ImageButton addBtn;
	private boolean isNegative;
	private TextView numTv;
	/**
	 * 0 means unlimited; the first plus click replaces it with Integer.MAX_VALUE.
	 */
	private int maxNum = 0;
	private int num = 1;
	private IEditNumListener editNumListenr;

	public void setIEditNumListener(IEditNumListener editNumListenr) {
		this.editNumListenr = editNumListenr;
	}
	public void setMaxNum(int maxNum){
		this.maxNum=maxNum;
	}
	public SphEditNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SphEditNumber(Context context) {
		this(context, null);
	}

	public SphEditNumber(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.white_release_editnum, this, true);
		delBtn = (ImageButton) findViewById(R.id.white_release_editnum_delete);
		addBtn = (ImageButton) findViewById(R.id.white_release_editnum_add);
		numTv = (TextView) findViewById(R.id.white_release_editnum_num);
		delBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.white_release_editnum_delete:
			// With isNegative true the count drops from 1 to 0 and below with no lower limit;
			// otherwise 1 is the floor, and a click at 1 changes nothing and fires no onDel.
			if (num <= 1 && isNegative) {
				num--;
				if (editNumListenr != null) {
					editNumListenr.onDel();
				}
			} else if (num > 1) {
				num--;
				if (editNumListenr != null) {
					editNumListenr.onDel();
				}
			}
			// The text is rewritten even when the count did not change.
			numTv.setText(num + "");
			break;
		case R.id.white_release_editnum_add:
			if(maxNum==0){
				maxNum=Integer.MAX_VALUE;
			}
			// Example: with maxNum 3 and num 3 the click is ignored, so the text stays and onAdd
			// is not called.
			if (num < maxNum) {
				num++;
				numTv.setText(num + "");
				if (editNumListenr != null) {
					editNumListenr.onAdd();
				}
			}
			break;
		}
	}

	public int getNum() {
		return num;
	}

	/**
	 * 设置有效数字
	 * @param num 输入
	 */
	public void setNum(int num) {
		// No limit check and no listener call here; the value is shown as given.
		this.num = num;
		numTv.setText(num + "");
	}

	public void setIsNegative(boolean isNegative) {
		this.isNegative = isNegative;
	}
}

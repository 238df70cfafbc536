/*
 * Drives the option list of one filter, in single- or multi-choice mode, with an optional last row
 * for a custom price range. In single mode, curSelPosition and the beans' sel flags track the
 * choice together, and changeSel updates both. In custom mode, getView binds the two edit fields
 * of the last row to that bean's label (minimum) and value (maximum). It also mirrors them into
 * minPrice and maxPrice, which checkCustomPrice then validates into a result bean with a flag
 * code. Focusing either price field selects the custom row and reports it through the click
 * listener.
 */
package com.MIRIVO.sph.adapter;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.listener.IOnClickListener;

import java.util.ArrayList;

public class FilterCateRightAdapter extends android.widget.BaseAdapter {
	/**
	 * Index of the chosen row in single mode. It stays -1 in multi mode, because the constructor
	 * returns early and the multi branch of changeSel never writes it.
	 */
	private int curSelPosition = -1;
	private ArrayList<FilterCellBean> data;
	private boolean isMulti;
	private boolean isCustom;
	private IOnClickListener iOnClickListener;
	/**
	 * minPrice and maxPrice mirror the custom row's label and value. They are written by the
	 * constructor, by getView when it binds the last row, and by the text watchers as the user
	 * types.
	 */
	private String maxPrice;
	private String minPrice;

	public FilterCateRightAdapter(ArrayList<FilterCellBean> data,
			boolean isCustom, boolean isMulti) {
		this.data = data;
		this.isCustom = isCustom;
		this.isMulti = isMulti;
		// Multi mode starts without a tracked index, and so does a null list.
		if (isMulti || data == null) {
			return;
		}
		// The first row with sel set becomes the choice. For example, if rows 0 and 2 are both
		// marked, row 0 wins and its label and value seed min and max.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isSel()) {
				curSelPosition = i;
				this.minPrice = data.get(i).getLabel();
				this.maxPrice = data.get(i).getValue();
				return;
			}
		}

	}

	public void setIOnClickListener(IOnClickListener iOnClickListener) {
		this.iOnClickListener = iOnClickListener;
	}

	/**
	 * 校验自定义价格区间，并返回封装好的结果，结果码由 flagCode 表示。
	 * 返回值：FilterCellBean -》封装好的结果，没有选中项时返回null
	 */
	public FilterCellBean checkCustomPrice() {
		if (this.curSelPosition < 0)
			return null;

		FilterCellBean fcBean = new FilterCellBean();

		// A chosen row other than the last means a preset row was picked, so code 7 is returned
		// with no label or value set.
		if (this.curSelPosition != this.data.size() - 1) {

			fcBean.setFlagCode(7);

			return fcBean;
		}

		if (this.minPrice == null || this.minPrice.equals("")) {
			fcBean.setFlagCode(1);
			return fcBean;
		}

		if (this.maxPrice == null || this.maxPrice.equals("")) {
			fcBean.setFlagCode(2);
			return fcBean;
		}

		// Integer.valueOf throws on text like "12a" or on a number beyond int range such as
		// "3000000000". Either lands in the empty catch and falls through to code 3.
		try {
			int iMinPrice = Integer.valueOf(this.minPrice);
			int iMaxPrice = Integer.valueOf(this.maxPrice);

			// For example, a min of "500" with a max of "200" gives code 4, and so do two equal
			// values.
			if (iMinPrice >= iMaxPrice) {
				fcBean.setFlagCode(4);
				return fcBean;
			}

			// Both ends must lie within 1..100000. "0" to "200" gives code 5, while "50" to "200"
			// gives code 6 with label, value and sel copied into the result.
			if (iMinPrice >= 1 && iMaxPrice <= 100000) {
				fcBean.setLabel(this.minPrice);
				fcBean.setValue(this.maxPrice);
				fcBean.setSel(true);

				fcBean.setFlagCode(6);
				return fcBean;

			} else {
				fcBean.setFlagCode(5);
				return fcBean;
			}

		} catch (Exception e) {
		}
		// 价格不是有效整数
		fcBean.setFlagCode(3);
		return fcBean;

	}

	/**
	 * Only the index is reset; the beans' sel flags stay as they are, so the next changeSel will
	 * not flip the old row.
	 */
	public void restoreCurSelPosition() {
		if (isMulti)
			return;
		
		 this.curSelPosition = -1;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public FilterCellBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Multi mode flips only the tapped row. Single mode clears the previous choice first, the same
	 * way the left adapter does.
	 */
	public void changeSel(int position) {
		if (isMulti) {
			data.get(position).setSel(!data.get(position).isSel());
		} else {
			if (curSelPosition >= 0) {
				data.get(curSelPosition).setSel(
						!data.get(curSelPosition).isSel());
			}
			data.get(position).setSel(!data.get(position).isSel());
			curSelPosition = position;
		}

		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.filter_cate_right_item, parent, false);
			holder = new ViewHolder();
			holder.firstLayout = (TableRow) convertView
					.findViewById(R.id.filter_cate_right_item_firstLayout);
			holder.firstTv = (TextView) convertView
					.findViewById(R.id.filter_cate_right_item_firstTv);
			holder.firstIv = (ImageView) convertView
					.findViewById(R.id.filter_cate_right_item_firstIv);
			holder.secondLayout = (LinearLayout) convertView
					.findViewById(R.id.filter_cate_right_item_secondLayout);
			holder.secondIv = (ImageView) convertView
					.findViewById(R.id.filter_cate_right_item_secondIv);

			holder.leftEt = (EditText) convertView
					.findViewById(R.id.filter_cate_right_item_minPriceEt);
			holder.rightEt = (EditText) convertView
					.findViewById(R.id.filter_cate_right_item_maxPriceEt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The previous binding's watchers are removed before setText. Otherwise filling a recycled
		// row's fields would fire the old watcher and write the text into the bean at the old
		// position.
		if (holder.leftWatcher != null) {
			holder.leftEt.removeTextChangedListener(holder.leftWatcher);
		}
		if (holder.rightWatcher != null) {
			holder.rightEt.removeTextChangedListener(holder.rightWatcher);
		}

		// With isCustom, the last row shows the price editor. Every other row shows a label with a
		// check icon.
		if (isCustom && position == data.size() - 1) {
			holder.firstLayout.setVisibility(View.GONE);
			holder.secondLayout.setVisibility(View.VISIBLE);

			// Binding the custom row overwrites the shared min and max fields with the values in
			// its bean.
			this.minPrice = this.getItem(position).getLabel();

			holder.leftEt.setText(this.minPrice);

			this.maxPrice = this.getItem(position).getValue();

			holder.rightEt.setText(this.maxPrice);

		} else {
			holder.firstLayout.setVisibility(View.VISIBLE);
			holder.secondLayout.setVisibility(View.GONE);
		}

		if (isCustom && (this.data.size() - 1) == position) {
			if (this.getItem(position).isSel()) {
				holder.secondIv.setVisibility(View.VISIBLE);
			} else {
				holder.secondIv.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.firstTv.setText(this.getItem(position).getLabel());

			if (this.getItem(position).isSel()) {
				holder.firstIv.setVisibility(View.VISIBLE);
				holder.firstTv.setTextColor(Color.parseColor("#fc655e"));
			} else {
				holder.firstTv.setTextColor(Color.parseColor("#666666"));
				holder.firstIv.setVisibility(View.INVISIBLE);
			}
		}
		final ViewHolder boundHolder = holder;
		// Focusing a field selects the custom row if it is not already chosen and reports it with
		// "0" and the position. Without a listener the row is not selected. Both fields are then
		// made focusable and the focused one requests focus again.
		holder.leftEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (curSelPosition != position) {
						if (iOnClickListener != null) {
							changeSel(position);
							iOnClickListener.onClick(boundHolder.firstIv, "0",
									position);
						}
					}
					boundHolder.rightEt.setFocusable(true);
					boundHolder.rightEt.setFocusableInTouchMode(true);

					boundHolder.leftEt.setFocusable(true);
					boundHolder.leftEt.setFocusableInTouchMode(true);
					boundHolder.leftEt.requestFocus();

				}

			}
		});
		
		// This watcher is added after setText, so binding does not trigger it. Each edit is copied
		// into the bean's label and into minPrice, and null text stores "" in the bean.
		holder.leftWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			
				if (s != null) {
					minPrice = s.toString();
					
					getItem(position).setLabel(minPrice);
				} else {
					
					getItem(position).setLabel("");
					minPrice = null;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		holder.leftEt.addTextChangedListener(holder.leftWatcher);

		holder.rightEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (curSelPosition != position) {
						if (iOnClickListener != null) {
							changeSel(position);
							iOnClickListener.onClick(boundHolder.firstIv, "0",
									position);
						}
					}
					boundHolder.leftEt.setFocusable(true);
					boundHolder.leftEt.setFocusableInTouchMode(true);

					boundHolder.rightEt.setFocusable(true);
					boundHolder.rightEt.setFocusableInTouchMode(true);
					boundHolder.rightEt.requestFocus();

				}

			}
		});
		
		// This mirrors the left watcher for the maximum, writing the bean's value and maxPrice.
		holder.rightWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s != null) {
					maxPrice = s.toString();
					
					getItem(position).setValue(maxPrice);
				} else {
					getItem(position).setValue("");
					maxPrice = null;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		holder.rightEt.addTextChangedListener(holder.rightWatcher);

		return convertView;
	}

	class ViewHolder {
		TableRow firstLayout;
		LinearLayout secondLayout;
		TextView firstTv;
		ImageView firstIv;
		ImageView secondIv;
		EditText leftEt;
		EditText rightEt;
		/**
		 * The watchers are kept in the holder so that the next binding of this recycled view can
		 * remove them.
		 */
		TextWatcher leftWatcher;
		TextWatcher rightWatcher;
	}
}

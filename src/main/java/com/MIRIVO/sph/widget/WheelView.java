package com.MIRIVO.sph.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.MIRIVO.sph.widget.wheel.ArrayWheelAdapter;

import java.util.List;

/**
 * List-backed picker over widget.wheel.WheelView: offset rows above and below the selection, and
 * the items read from the given list each time they are drawn.
 */
public class WheelView extends com.MIRIVO.sph.widget.wheel.WheelView {

	private List<String> items;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Rows shown above and below the selected one. */
	public void setOffset(int offset) {
		setVisibleItems(offset * 2 + 1);
	}

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
		this.items = items;
		setViewAdapter(new ArrayWheelAdapter<String>(getContext(), null) {
			@Override
			public int getItemsCount() {
				return WheelView.this.items == null ? 0 : WheelView.this.items.size();
			}

			@Override
			public CharSequence getItemText(int index) {
				String s = WheelView.this.items.get(index);
				return s == null ? "" : s;
			}
		});
	}

	public void setSeletion(int index) {
		setCurrentItem(index);
	}

	public int getSeletedIndex() {
		return getCurrentItem();
	}
}

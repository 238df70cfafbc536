/*
 * Turns an array into the item views a WheelView draws. getItemsCount and getItemText read the
 * array, and getItem builds or reuses a view and writes the item's text into the first TextView it
 * finds in that view.
 */
package com.MIRIVO.sph.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Gives a WheelView one item view per array element, showing the element's text. */
public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;
	/**
	 * 0 means no layout is set, and getItem then builds a plain centred TextView.
	 */
	private int itemResource;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/** Layout inflated for each item; its first TextView gets the item text. */
	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public int getItemsCount() {
		// A null array counts as having no items.
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		// The index must lie within the array; a null element gives no text.
		T item = items[index];
		return item == null ? "" : item.toString();
	}

	public View getItem(int index, View convertView) {
		// A view that is passed in is reused whatever its kind; a view is built only when none is
		// passed.
		View view = convertView;
		if (view == null) {
			if (itemResource != 0) {
				view = LayoutInflater.from(context).inflate(itemResource, null, false);
			} else {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tv.setTextColor(Color.BLACK);
				// 8 dp of padding above and below; at density 2 that is 16 px.
				int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
				tv.setPadding(0, pad, 0, pad);
				view = tv;
			}
		}
		TextView tv = findTextView(view);
		if (tv != null)
			tv.setText(getItemText(index));
		return view;
	}

	/**
	 * Searches depth first with children in order: the view itself, then each child's subtree. It
	 * returns null when there is no TextView, and getItem then leaves the view's text alone.
	 */
	private static TextView findTextView(View view) {
		if (view instanceof TextView)
			return (TextView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView tv = findTextView(group.getChildAt(i));
				if (tv != null)
					return tv;
			}
		}
		return null;
	}
}

/*
 * Shows a fixed chart of 18 shoe size rows, women's then men's, and returns the row the user taps
 * to the activity that started it. init reads the earlier chosen row index from the intent,
 * addData2List fills datalist and marks that row, and the inner adapter draws datalist with header
 * rows and size rows in separate layouts. onItemClick turns a tap into a result intent holding a
 * label built from value4 plus the row index, then finishes. The list must be filled before the
 * adapter is attached, since the adapter reports 18 rows and reads datalist by position.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.bean.ShoesSizeBean;

import java.util.ArrayList;
import java.util.List;

public class ShoesSizeAct extends BaseTouchBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageButton backBtn;
	private TextView titleTv;
	private ListView listView;

	private List<ShoesSizeBean> datalist;
	private SimpleAdapter adapter;

	// 选择位
	private int selectPosition;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_shoes_size);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		listView = (ListView) findViewById(R.id.act_shoes_size_listView);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void init() {
		// Default 0 is the women's header row, which addData2List treats as no selection, so a
		// launch without this extra marks nothing. onItemClick sends the same key back, so passing
		// it on the next launch marks that row.
		selectPosition = getIntent().getIntExtra("key_shoes_position", 0);

		datalist = new ArrayList<ShoesSizeBean>();
		adapter = new SimpleAdapter();

		addData2List();
		backBtn.setOnClickListener(this);
		titleTv.setText("选择尺码");

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		back();
	}

	/**
	 * Builds exactly 18 beans, indices 0 to 17, which getCount hard-codes and onItemClick relies
	 * on: 0 and 9 are header rows, 1 to 8 and 10 to 17 are size rows. Rows 1 and 17 set value3 to
	 * a single space.
	 */
	private void addData2List() {
		for (int i = 0; i < 18; i++) {
			ShoesSizeBean bean = new ShoesSizeBean();
			if (i == 0) {
				bean.setTitle(true);
				bean.setTitleName("女鞋");
			} else if (i == 9) {
				bean.setTitle(true);
				bean.setTitleName("男鞋");
			} else if (i == 1) {
				bean.setValue1("22");
				bean.setValue2("4");
				bean.setValue3(" ");
				bean.setValue4("34");
			} else if (i == 2) {
				bean.setValue1("22.5");
				bean.setValue2("5");
				bean.setValue3("2");
				bean.setValue4("35");
			} else if (i == 3) {
				bean.setValue1("23");
				bean.setValue2("5.5");
				bean.setValue3("3");
				bean.setValue4("36");
			} else if (i == 4) {
				bean.setValue1("23.5");
				bean.setValue2("6.5");
				bean.setValue3("4");
				bean.setValue4("37");
			} else if (i == 5) {
				bean.setValue1("24");
				bean.setValue2("7.5");
				bean.setValue3("5");
				bean.setValue4("38");
			} else if (i == 6) {
				bean.setValue1("24.5");
				bean.setValue2("8.5");
				bean.setValue3("6");
				bean.setValue4("39");
			} else if (i == 7) {
				bean.setValue1("25");
				bean.setValue2("9");
				bean.setValue3("7");
				bean.setValue4("40");
			} else if (i == 8) {
				bean.setValue1("25.5");
				bean.setValue2("10");
				bean.setValue3("8");
				bean.setValue4("41");
			} else if (i == 10) {
				bean.setValue1("24.5");
				bean.setValue2("7");
				bean.setValue3("6");
				bean.setValue4("40");
			} else if (i == 11) {
				bean.setValue1("25");
				bean.setValue2("7.5");
				bean.setValue3("6.5");
				bean.setValue4("40.5");
			} else if (i == 12) {
				bean.setValue1("25.5");
				bean.setValue2("8");
				bean.setValue3("7");
				bean.setValue4("41");
			} else if (i == 13) {
				bean.setValue1("26");
				bean.setValue2("8.5");
				bean.setValue3("7.5");
				bean.setValue4("42");
			} else if (i == 14) {
				bean.setValue1("26.5");
				bean.setValue2("9");
				bean.setValue3("8");
				bean.setValue4("42.5");
			} else if (i == 15) {
				bean.setValue1("27");
				bean.setValue2("9.5");
				bean.setValue3("8.5");
				bean.setValue4("43");
			} else if (i == 16) {
				bean.setValue1("27.5");
				bean.setValue2("10");
				bean.setValue3("9");
				bean.setValue4("44");
			} else if (i == 17) {
				bean.setValue1("28");
				bean.setValue2("10.5");
				bean.setValue3(" ");
				bean.setValue4("45");
			}

			datalist.add(bean);
		}
		// Marks the incoming row only when it is not 0; a value outside 0 to 17 makes get throw
		// IndexOutOfBoundsException, and 9 would flag the men's header bean, which getView never
		// draws as checked.
		if (selectPosition != 0) {
			datalist.get(selectPosition).setChecked(true);
		}
	}

	/**
	 * Taps on the two header rows, or on the row already selected, return without setting a
	 * result, so the activity stays open. Otherwise the tapped bean's checked flag is toggled and
	 * the list is redrawn before the result is sent.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0 || position == 9) {
			return;
		}
		if (selectPosition == position) {
			return;
		}

		if (datalist.get(position).isChecked()) {
			datalist.get(position).setChecked(false);
		} else {
			datalist.get(position).setChecked(true);
			selectPosition = position;
		}
		datalist.get(selectPosition).setChecked(false);
		adapter.notifyDataSetChanged();

		// The label uses 女鞋 for rows before 9 and 男鞋 after, then appends value4: row 5 returns "女鞋
		// (欧码) 38" with position 5, row 12 returns "男鞋 (欧码) 41" with 12.
		Intent intent = new Intent();
		intent.putExtra(
				"key_shoes_size",
				(position < 9 ? "女鞋 " : "男鞋 ") + "(欧码) "
						+ datalist.get(position).getValue4()
			);
		intent.putExtra("key_shoes_position", position);
		setResult(RESULT_OK, intent);

		finish();
	}

	private class SimpleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 18;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Header rows are type 1 and size rows type 2, so the ListView only hands getView a
		 * recycled view of the same kind; each type must stay below getViewTypeCount, which
		 * returns 3.
		 */
		@Override
		public int getItemViewType(int position) {
			return datalist.get(position).isTitle() ? 1 : 2;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		private View createViewByIsTitle(boolean isTitle) {
			return isTitle ? LayoutInflater.from(ShoesSizeAct.this).inflate(
					R.layout.item_size_shoes_title, null) : LayoutInflater
					.from(ShoesSizeAct.this).inflate(R.layout.item_size_shoes,
							null);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A holder is built only when no view is recycled; it caches the lookups once and
			// rides on the view's tag. Each branch below touches only the holder fields for its
			// own row kind.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = createViewByIsTitle(datalist.get(position)
						.isTitle());

				holder.checkImg = (ImageView) convertView
						.findViewById(R.id.item_size_shoes_checkImg);
				holder.tv1 = (TextView) convertView
						.findViewById(R.id.item_size_shoes_text1);
				holder.tv2 = (TextView) convertView
						.findViewById(R.id.item_size_shoes_text2);
				holder.tv3 = (TextView) convertView
						.findViewById(R.id.item_size_shoes_text3);
				holder.tv4 = (TextView) convertView
						.findViewById(R.id.item_size_shoes_text4);
				holder.tvLayout = (LinearLayout) convertView
						.findViewById(R.id.item_size_shoes_layout);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.item_size_shoes_titleTv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (datalist.get(position).isTitle()) {
				holder.titleTv.setText(datalist.get(position).getTitleName());
			} else {
				holder.tv1.setText(datalist.get(position).getValue1());
				holder.tv2.setText(datalist.get(position).getValue2());
				holder.tv3.setText(datalist.get(position).getValue3());
				holder.tv4.setText(datalist.get(position).getValue4());

				// Colours, background and icon are set in both checked and unchecked branches
				// because a recycled row keeps whatever the previous row set.
				if (datalist.get(position).isChecked()) {
					holder.tv1.setTextColor(getResources().getColor(R.color.b));
					holder.tv2.setTextColor(getResources().getColor(R.color.b));
					holder.tv3.setTextColor(getResources().getColor(R.color.b));
					holder.tv4.setTextColor(getResources().getColor(R.color.b));
				} else {
					holder.tv1.setTextColor(getResources().getColor(R.color.f));
					holder.tv2.setTextColor(getResources().getColor(R.color.f));
					holder.tv3.setTextColor(getResources().getColor(R.color.f));
					holder.tv4.setTextColor(getResources().getColor(R.color.f));
				}

				// Odd rows such as 1, 3 and 11 get colour c; even rows such as 2 and 10 are
				// transparent.
				if (position % 2 != 0) {
					holder.tvLayout.setBackgroundColor(getResources().getColor(
							R.color.c));
				} else {
					holder.tvLayout.setBackgroundColor(getResources().getColor(
							R.color.transparent));
				}

				if (datalist.get(position).isChecked()) {
					holder.checkImg.setImageResource(R.drawable.xuan);
				} else {
					holder.checkImg.setImageResource(R.drawable.icon_normal);
				}
			}

			return convertView;
		}

		class ViewHolder {
			public TextView tv1;
			public TextView tv2;
			public TextView tv3;
			public TextView tv4;
			public LinearLayout tvLayout;
			public TextView titleTv;
			public ImageView checkImg;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

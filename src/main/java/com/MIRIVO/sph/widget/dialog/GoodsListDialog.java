/*
 * Full-width bottom dialog showing goods in a horizontal list. Both click handlers are fixed at
 * construction: the cancel button uses the plain click listener and item taps go to the item
 * listener, so the caller decides what each does, including dismissing. refreshAdapter fills the
 * list, creating the adapter on the first call and reusing it afterwards.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.HorizontalGoodsListAdapter;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.widget.HorizontalListView;

import java.util.List;

public class GoodsListDialog extends Dialog {

	private Context context;
	private HorizontalListView horizontalListView;
	private View.OnClickListener clickListener;
	private android.widget.AdapterView.OnItemClickListener itemClickListener;
	private HorizontalGoodsListAdapter adapter;
	private Button cancelBtn;

	public GoodsListDialog(Context context, View.OnClickListener clickListener,
			android.widget.AdapterView.OnItemClickListener itemClickListener) {
		super(context, R.style.dialog);
		this.context = context;
		this.clickListener = clickListener;
		this.itemClickListener = itemClickListener;
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_goods_list);
		horizontalListView = (HorizontalListView) findViewById(R.id.dialog_goods_list_horizontalView);
		cancelBtn = (Button) findViewById(R.id.dialog_goods_list_cancelBtn);
		cancelBtn.setOnClickListener(clickListener);
		horizontalListView.setOnItemClickListener(itemClickListener);
	}

	public void refreshAdapter(List<GoodsInfoBean> data) {
		// The first call builds and attaches the adapter; later calls pass the new data to that
		// same adapter instead of replacing it.
		if (adapter == null) {
			adapter = new HorizontalGoodsListAdapter(context, data);
			horizontalListView.setAdapter(adapter);
		} else {
			adapter.refresh(data);
		}
	}

	@Override
	public void show() {
		super.show();
		// The window attributes are applied after super.show() on every showing, stretching the
		// dialog to full width at the bottom.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setWindowAnimations(R.style.anim_dialog);
		getWindow().setAttributes(lp);
	}
}

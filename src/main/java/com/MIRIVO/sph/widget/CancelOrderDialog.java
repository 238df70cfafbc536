/*
 * Dialog that lists cancel-order messages as stacked rows with confirm and cancel buttons. The
 * constructor inflates the layout and looks up the views. showDialog wires the buttons, builds one
 * row per string in dataList and then shows the dialog. Each row gets an icon by position and a
 * vertical connector line that is sized to its text after layout. The last row hides its line.
 */
package com.MIRIVO.sph.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.Util;

import java.util.List;

public class CancelOrderDialog extends Dialog {
	private Context context;
	private List<String> dataList;
	private LinearLayout msgLinear;
	private Button commitBtn;
	/**
	 * Attached to the confirm button; the cancel button only dismisses.
	 */
	private View.OnClickListener cancelListener;
	private Button cancelBtn;
	/**
	 * Row icons by position; rows after the third fall back to the first icon.
	 */
	private Integer[] imgs = {R.drawable.countermand_order_icon1,R.drawable.countermand_order_icon2,R.drawable.countermand_order_icon3};
	public CancelOrderDialog(Context context,View.OnClickListener cancelListener,List<String> dataList) {
		super(context, R.style.dialog);
		this.cancelListener = cancelListener;
		this.context = context;
		this.dataList = dataList;
		setContentView(R.layout.dialog_cancel_order);
		msgLinear = (LinearLayout) findViewById(R.id.dialog_cencel_order_linear);
		commitBtn = (Button) findViewById(R.id.dialog_cancel_order_sureBtn);
		cancelBtn = (Button) findViewById(R.id.dialog_cancel_order_cancelbtn);
	}
	public void showDialog(){
		// With a null listener the confirm button gets no handler from this method.
		if(cancelListener != null){
			commitBtn.setOnClickListener(cancelListener);
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Rows are rebuilt on each call, so msgLinear is cleared first.
		msgLinear.removeAllViews();
		// A null list shows the dialog with no rows.
		if(dataList != null){
			for (int i = 0; i < dataList.size(); i++) {
				View view = LayoutInflater.from(context).inflate(R.layout.cancel_order_dialog_msg, null);
				final ViewHolder holder = new ViewHolder();
				holder.img = (ImageView) view.findViewById(R.id.cancel_order_dialog_msg_img);
				holder.line = (ImageView) view.findViewById(R.id.cancel_order_dialog_msg_line);
				holder.msg = (TextView) view.findViewById(R.id.cancel_order_dialog_msg_text);
				if(imgs.length>i){
					holder.img.setImageResource(imgs[i]);
				}else{
					holder.img.setImageResource(R.drawable.countermand_order_icon1);
				}
				holder.msg.setText(dataList.get(i));
				// On Jelly Bean and above the line height follows the text; below that the line
				// keeps its layout size.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					ViewTreeObserver vto = holder.msg.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Removed first so the sizing runs once, after the text has a measured
							// height.
							holder.msg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					        		1, holder.msg.getMeasuredHeight());   
					        layoutParams.leftMargin = Util.dip2px(context, 26f);
					        layoutParams.addRule(RelativeLayout.BELOW, R.id.cancel_order_dialog_msg_img);
					        holder.line.setLayoutParams(layoutParams);
						}
					});
				}
				// The last row has nothing below it to connect to, so with a single item no line
				// shows.
				if(i == dataList.size()-1){
					holder.line.setVisibility(View.GONE);
				}
				msgLinear.addView(view);
			}
		}
		show();
	}
	/**
	 * Keeps one row's views together so the layout callback can reach them; a new holder is made
	 * for each row.
	 */
	class ViewHolder{
		ImageView img;
		ImageView line;
		TextView msg;
	}
}

/*
 * Popup showing a single image scaled to five-sevenths of the screen width, keeping its aspect
 * ratio. One constructor takes a file path used by showDialog, the other a drawable resource id
 * used by showDialog2. Each show method inflates the layout, decodes its image, sizes the view and
 * shows the dialog.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.Util;

public class HomeFloatDialog extends Dialog {
	private Context context;
	private ImageView img;
	private ImageButton backBtn;
	private String ImgUrl;
	private int imgResId;
	private Bitmap imgBitmap;
	private View.OnClickListener imgonClickListener;

	public void setImgOnclickListener(View.OnClickListener imgonClickListener) {
		this.imgonClickListener = imgonClickListener;
	}

	public HomeFloatDialog(Context ctx, String ImgUrl) {
		super(ctx, R.style.dialog);
		this.context = ctx;
		this.ImgUrl = ImgUrl;
	}
	public HomeFloatDialog(Context ctx,int imgResId) {
		super(ctx, R.style.dialog);
		this.context = ctx;
		this.imgResId = imgResId;
	}
	
	public void showDialog2() {
		setContentView(R.layout.dialog_homefloat);
		img=(ImageView) findViewById(R.id.dialog_homefloat_image);
		backBtn=(ImageButton) findViewById(R.id.dialog_homefloat_backBtn);
		backBtn.setImageResource(R.drawable.tab_tip_close_icon);
		imgBitmap = BitmapFactory.decodeResource(context.getResources(), imgResId);
		img.setImageBitmap(imgBitmap);
		// Width and height are computed in integer steps from left to right: a 1080-pixel screen
		// gives 1080 * 5 / 7 = 771, and a 600x800 bitmap gives 771 * 800 / 600 = 1028.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(Util.getwidth(context)*5/7, Util.getwidth(context)*5/7*imgBitmap.getHeight()/imgBitmap.getWidth());
		img.setLayoutParams(params);
		findViewById(R.id.dialog_homefloat_rootView).setBackgroundResource(R.drawable.btn_white_normal);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The resource popup closes with the close button or the back key, but not by tapping
		// outside.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);
		show();
	}

	public void showDialog() {
		setContentView(R.layout.dialog_homefloat);
		imgBitmap=BitmapFactory.decodeFile(ImgUrl);
		img=(ImageView) findViewById(R.id.dialog_homefloat_image);
		// The path is stored as the tag of both the image and the close button. Both views use the
		// same handler when one is set.
		img.setTag(ImgUrl);
		backBtn=(ImageButton) findViewById(R.id.dialog_homefloat_backBtn);
		backBtn.setTag(ImgUrl);
		img.setImageBitmap(imgBitmap);
		// If the file cannot be decoded, the dialog is not shown at all.
		if(imgBitmap!=null){
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(Util.getwidth(context)*5/7, Util.getwidth(context)*5/7*imgBitmap.getHeight()/imgBitmap.getWidth());
			img.setLayoutParams(params);
			if(imgonClickListener!=null){
				backBtn.setOnClickListener(imgonClickListener);
				img.setOnClickListener(imgonClickListener);
			}
			this.setCanceledOnTouchOutside(true);
			this.setCancelable(true);
			show();
		}
	}
}

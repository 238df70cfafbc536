/*
 * Shows the example photos in a full-width, centred dialog pager, with a counter that follows the
 * page. showDialog installs the layout, wires the pager and its page listener, picks the start
 * page and shows the window; the counter and adapter both take their size from EG_PIC_RESIDS.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;

/**
 * Release tips: the example photos (the same eg pictures the empty photo slots show) in a pager
 * with a "n/total" counter. The content is built by showDialog; later a plain show() reopens it
 * where it was left.
 */
public class ReleaseEgDialog extends Dialog implements View.OnClickListener {

	/**
	 * The page order and the "/total" count both come from this array; adding an entry adds a
	 * page.
	 */
	private static final int[] EG_PIC_RESIDS = { R.drawable.eg1, R.drawable.eg2, R.drawable.eg3,
			R.drawable.eg4, R.drawable.eg5, R.drawable.eg6, R.drawable.eg7, R.drawable.eg8,
			R.drawable.eg9, R.drawable.eg10, R.drawable.eg11, R.drawable.eg12, R.drawable.eg13,
			R.drawable.eg14, R.drawable.eg15, R.drawable.eg16, R.drawable.eg17, R.drawable.eg18,
			R.drawable.eg19, R.drawable.eg20 };

	private Window window = null;
	private ViewPager vp;
	private TextView indexTv;

	public ReleaseEgDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Opens at example number position (0-based); -1 or any position out of range opens at the
	 * first one.
	 */
	public void showDialog(int position) {
		// Each call installs a new layout, so the pager, listener and counter are built afresh
		// rather than stacked on old ones.
		setContentView(R.layout.dialog_release_eg);
		vp = (ViewPager) findViewById(R.id.dialog_release_eg_vp);
		indexTv = (TextView) findViewById(R.id.dialog_release_eg_indexTv);
		ImageButton closeBtn = (ImageButton) findViewById(R.id.dialog_release_eg_closeBtn);
		closeBtn.setOnClickListener(this);
		vp.setAdapter(new EgAdapter());
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				setIndex(pos);
			}
		});
		// Example: position 5 opens "6/20"; 20 or -1 opens "1/20".
		int start = position >= 0 && position < EG_PIC_RESIDS.length ? position : 0;
		vp.setCurrentItem(start, false);
		// Set directly because a new pager already on page 0 reports no page change, so the
		// listener would leave the counter empty.
		setIndex(start);
		windowDeploy();
		setCanceledOnTouchOutside(true);
		show();
	}

	private void setIndex(int pos) {
		// Shows the 1-based page, e.g. pos 0 as "1/20".
		indexTv.setText((pos + 1) + "/" + EG_PIC_RESIDS.length);
	}

	// 设置窗口显示
	public void windowDeploy() {
		window = getWindow();
		window.setWindowAnimations(R.style.dialogShareWindowAnim);
		// The transparent background lets the layout's own shape show instead of the default
		// dialog frame.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

	@Override
	public void onClick(View v) {
		// only the close button is registered
		dismiss();
	}

	private class EgAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return EG_PIC_RESIDS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so the page and its
			// key are the same object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(container.getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageResource(EG_PIC_RESIDS[position]);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages the pager drops are taken out of the container; each is rebuilt by
			// instantiateItem when needed again.
			container.removeView((View) object);
		}
	}
}

package com.MIRIVO.sph.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.widget.dialog.LoadingDialog;
import com.MIRIVO.sph.widget.dialog.ServicePriceDialog;

/**
 * View helpers shared by screens, adapters and dialogs: the loading dialog, the service fee
 * dialogs, like counts and the trade-in progress bar.
 */
public class ViewUtils {

	/** The one loading dialog on screen, and the context it was shown in. */
	private static LoadingDialog loadingDialog;
	private static Context loadingContext;

	/** Number of steps of the trade-in (old for new) progress. */
	private static final int OLD_FOR_NEW_STEPS = 5;
	private static final String STEP_TODO_COLOR = "#999999";

	/**
	 * Shows the loading dialog over context (an activity); cancelable lets the back key close it.
	 * A dialog already shown in the same activity is kept; one of another activity is closed first.
	 */
	public static void showLoadingDialog(Context context, boolean cancelable) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			if (loadingContext == context) {
				loadingDialog.setCancelable(cancelable);
				return;
			}
			dismissLoadingDialog(loadingContext);
		}
		loadingDialog = new LoadingDialog(context, R.style.dialog, R.layout.dialog_loading);
		loadingDialog.setContentView(R.layout.dialog_loading);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingContext = context;
		loadingDialog.show();
	}

	/** Closes the loading dialog if one is showing. */
	public static void dismissLoadingDialog(Context context) {
		LoadingDialog dialog = loadingDialog;
		loadingDialog = null;
		loadingContext = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its activity's window is already gone
			}
		}
	}

	/** Explains the service fee that the server counted for a sale price. */
	public static void showServicePriceDialog(Context context, String salesPrice, String servicePrice) {
		ServicePriceDialog dialog = new ServicePriceDialog(context);
		dialog.setSalesPrice(salesPrice);
		dialog.setServicePrice(servicePrice);
		dialog.show();
	}

	/**
	 * Service fee rules: the rule page at url in a dialog; without a url, the commission rate
	 * text from the preferences.
	 */
	public static void showServiceRuleDialog(Context context, String url) {
		final android.app.Dialog dialog = new android.app.Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_service_rule);
		WebView webView = (WebView) dialog.findViewById(R.id.dialog_service_rule_webView);
		TextView hintTv = (TextView) dialog.findViewById(R.id.dialog_service_rule_hintTv);
		ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.dialog_service_rule_closeBtn);
		if (Util.isEmpty(url)) {
			webView.setVisibility(View.GONE);
			String rate = PreferenceUtils.getCommissionStr(context);
			hintTv.setText(String.format("平台将根据您填写的售价收取%s服务费", Util.isEmpty(rate) ? "5%-10%" : rate));
			hintTv.setVisibility(View.VISIBLE);
		} else {
			hintTv.setVisibility(View.GONE);
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(url);
		}
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Height in px that the list needs to show all its rows (rows measured at the list's width,
	 * or the screen width before layout), dividers included.
	 */
	public static int getGoodsListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return 0;
		}
		int width = listView.getWidth() > 0 ? listView.getWidth() : Util.getwidth(listView.getContext());
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, heightSpec);
			total += item.getMeasuredHeight();
		}
		return total + listView.getDividerHeight() * (adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
	}

	/** Like count text: up to 9999 as is, above that in 万 with one decimal (12345 gives "1.2万"). */
	public static void handleGoodNum(TextView textView, int num) {
		if (textView == null) {
			return;
		}
		if (num < 0) {
			num = 0;
		}
		if (num < 10000) {
			textView.setText(String.valueOf(num));
		} else {
			textView.setText(String.format("%.1f万", num / 10000f).replace(".0万", "万"));
		}
	}

	/** A short beat (grow, then shrink back) on a like button. */
	public static void playHeartbeatAnimation(View view) {
		if (view == null) {
			return;
		}
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation grow = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		grow.setDuration(150);
		ScaleAnimation shrink = new ScaleAnimation(1f, 1f / 1.3f, 1f, 1f / 1.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		shrink.setStartOffset(150);
		shrink.setDuration(150);
		set.addAnimation(grow);
		set.addAnimation(shrink);
		view.startAnimation(set);
	}

	/**
	 * Trade-in progress in the included old_for_new_process_layout of containerView: steps up to
	 * and including currentStep (0-based) and the lines before them are selected, their texts in
	 * doneColor; later steps are not selected and grey.
	 */
	public static void useOldForNewProcessView(View containerView, int currentStep, String doneColor) {
		int[] stepIds = { R.id.old_for_new_process_layout_step1Tv, R.id.old_for_new_process_layout_step2Tv,
				R.id.old_for_new_process_layout_step3Tv, R.id.old_for_new_process_layout_step4Tv,
				R.id.old_for_new_process_layout_step5Tv };
		int[] lineIds = { R.id.old_for_new_process_layout_line1, R.id.old_for_new_process_layout_line2,
				R.id.old_for_new_process_layout_line3, R.id.old_for_new_process_layout_line4 };
		int done = Color.parseColor(doneColor);
		int todo = Color.parseColor(STEP_TODO_COLOR);
		for (int i = 0; i < OLD_FOR_NEW_STEPS; i++) {
			TextView stepTv = (TextView) containerView.findViewById(stepIds[i]);
			if (stepTv != null) {
				stepTv.setSelected(i <= currentStep);
				stepTv.setTextColor(i <= currentStep ? done : todo);
			}
			if (i < lineIds.length) {
				View line = containerView.findViewById(lineIds[i]);
				if (line != null) {
					line.setSelected(i < currentStep);
				}
			}
		}
	}
}

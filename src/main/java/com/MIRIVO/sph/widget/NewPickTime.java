/*
 * Shows a bottom-anchored, full-width dialog with two side-by-side scrolling lists, each sized to
 * three rows, where the row in the middle is the selection. Each scroll listener snaps its list to
 * a whole row when the scroll state changes. It takes the middle row as first visible position
 * plus one and copies that row's text into an overlay TextView; getCurrentItem joins the two
 * overlay texts. With correlation on, the left choice switches the right list between the caller's
 * list and a padded list of twelve months. The map constructor instead swaps in the right list
 * mapped to the chosen left item.
 */
package com.MIRIVO.sph.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.PickTimeAdapter;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All views live in the inner dialog field rather than in this Dialog's own window; show, hide and
 * dismiss below forward to that inner dialog.
 */
public class NewPickTime extends Dialog {
	/**
	 * The caller's right list, kept so correlated mode can put it back after months were shown.
	 */
	private List<String> rightList;
	/**
	 * Month names with a blank entry at each end, 14 entries in all, with real months at indexes 1
	 * to 12.
	 */
	private List<String> right12List;
	private Dialog dialog;
	private PickTimeAdapter leftadapter;
	private PickTimeAdapter rightadapter;
	public TextView titleTv;
	public Button cancel, ok;
	public ListView leftListView;
	public ListView rightListView;
	/**
	 * Number of rows each list is sized to show; with three rows the middle one is first visible
	 * position plus one.
	 */
	public final static int VISIBOLIT_COUNT = 3;
	private View topLine, bottomLine;
	private TextView leftmiddleText, rightmiddleText;
	/**
	 * Counts onScroll calls since the left list's last scroll-state change; the first call keeps
	 * the middle text visible and later ones hide it.
	 */
	private int leftFlag;// 容纳左边滑动事件数
	private int rightFlag;// 容纳右边滑动事件数
	/**
	 * Adapter index of the row under the middle overlay; index 0 is the row shown above it.
	 */
	private int leftposition = 1;//默认为1
	private int rightposition = 1;
	private boolean isCorrelation;//左边日历和右边日历是否需要关联 日历
	/**
	 * 添加左右两个列表
	 * 关联时左边选中第一项显示rightlist，否则右边显示12个月份
	 * @param context
	 * @param leftlist
	 * @param rightlist
	 * @param isCorrelation
	 */
	public NewPickTime(final Context context, final List<String> leftlist, final List<String> rightlist, boolean isCorrelation) {
		super(context);
		this.isCorrelation = isCorrelation;
		// Built as 1月 to 12月, then a blank is inserted at index 0 and another appended, so 1月 sits
		// at index 1 and 12月 at index 12, and every month can reach the middle row.
		right12List = new ArrayList<String>();
		for(int i=0;i<12;i++){
			right12List.add((i+1)+"月");
		}
		right12List.add(0, "");
		right12List.add("");
		// Everything is shown in this separately styled dialog, placed bottom-centre with the
		// animation style and no decor padding.
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.picktime_new);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.anim_dialog);
		window.getDecorView().setPadding(0, 0, 0, 0);
		titleTv = (TextView) dialog.findViewById(R.id.picktime_new_titleTv);
		cancel = (Button) dialog.findViewById(R.id.picktime_new_cancel);
		ok = (Button) dialog.findViewById(R.id.picktime_new_ok);
		leftListView = (ListView) dialog.findViewById(R.id.picktine_new_listView);
		rightListView = (ListView) dialog.findViewById(R.id.picktine_new_listView2);
		topLine = dialog.findViewById(R.id.picktime_new_line1);
		bottomLine = dialog.findViewById(R.id.picktime_new_line2);
		leftmiddleText = (TextView) dialog.findViewById(R.id.picktime_new_leftmiddle_text);
		rightmiddleText = (TextView) dialog.findViewById(R.id.picktime_new_rightmiddle_text);
		leftadapter = new PickTimeAdapter(context,leftlist);
		rightadapter = new PickTimeAdapter(context,rightlist);
		rightList = rightlist;
		leftListView.setAdapter(leftadapter);
		rightListView.setAdapter(rightadapter);
		leftposition = 1;
		// Starts the right selection at the second-to-last index, e.g. 3 for a five-entry list.
		rightposition = rightlist.size()-2;
		leftmiddleText.setText(leftadapter.getItem(leftposition).toString());
		// Without correlation the right overlay starts on index 1 even though rightposition holds
		// size-2; the first right scroll-state change replaces both.
		if(isCorrelation){
			rightmiddleText.setText(rightadapter.getItem(rightposition).toString());
		}else{
			rightmiddleText.setText(rightadapter.getItem(1).toString());
		}
		//去掉滚动到边缘发光和边缘阴影
		leftListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rightListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Util.setListViewHeightBasedOnChildren(leftListView, VISIBOLIT_COUNT);
		// Only the right list's returned value places the dividers: topLine sits height pixels
		// down and bottomLine twice that; the left list's value is not used.
		int height = Util.setListViewHeightBasedOnChildren(rightListView, VISIBOLIT_COUNT);
		RelativeLayout.LayoutParams topLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		topLineParams.setMargins(0, height, 0, 0);
		topLine.setLayoutParams(topLineParams);
		RelativeLayout.LayoutParams bottomLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		bottomLineParams.setMargins(0, 2*height, 0, 0);
		bottomLine.setLayoutParams(bottomLineParams);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		// Scrolls the right list to its last entry so that, in a three-row window at the end, the
		// middle row is index size-2 and matches rightposition.
		if(isCorrelation){
			rightListView.setSelection(rightadapter.getCount()-1);
		}
		leftListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on every state change, not only when scrolling stops; setSelection snaps to
				// a whole row, and e.g. first visible 4 gives leftposition 5.
				leftListView.setSelection(leftListView.getFirstVisiblePosition());
				leftposition = leftListView.getFirstVisiblePosition() + 1;
				leftFlag = 0;
				leftmiddleText.setVisibility(View.VISIBLE);
				leftmiddleText.setText(leftadapter.getItem(leftposition).toString());
				if(NewPickTime.this.isCorrelation){
					// Left index 1 restores the caller's list and clamps rightposition to its
					// size-2, e.g. 9 left over from the months becomes 3 for a five-entry list;
					// any other left row shows months, clamping to 12.
					if(leftposition <= 1){
						rightadapter.refresh(rightList);
						boolean flags = (rightList.size()-2>= rightposition ? false : true); 
						if(flags){
							rightposition = rightList.size()-2;
						}
						rightmiddleText.setText(rightadapter.getItem(rightposition).toString());
					}else{
						rightadapter.refresh(right12List);
						if(rightposition > right12List.size()-2){
							rightposition = right12List.size()-2;
						}
						rightmiddleText.setText(rightadapter.getItem(rightposition).toString());
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Also resets the other list's counter, so only the list being scrolled hides its
				// overlay.
				leftFlag++;
				rightFlag = 0;
				if(leftFlag != 1){
					leftmiddleText.setVisibility(View.INVISIBLE);
				}
			}
		});
		rightListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same snapping as the left list; a right change never alters the left side.
				rightListView.setSelection(rightListView.getFirstVisiblePosition());
				rightposition = rightListView.getFirstVisiblePosition() + 1;
				rightFlag = 0;
				rightmiddleText.setVisibility(View.VISIBLE);
				rightmiddleText.setText(rightadapter.getItem(rightposition).toString());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				rightFlag++;
				leftFlag = 0;
				if(rightFlag != 1){
					rightmiddleText.setVisibility(View.INVISIBLE);
				}
				
			}
		});
	}
	
	/**
	 * 添加左右列表，传入左边各项对应的右边列表
	 * @param context
	 * @param leftlist
	 * @param rightlist
	 * @param isCorrelation
	 * @param dateTimeMap
	 */
	public NewPickTime(final Context context, final List<String> leftlist, final List<String> rightlist, boolean isCorrelation, final Map<String, List<String>> dateTimeMap) {
		// Builds the same dialog and views as the first constructor; only the left list's scroll
		// handling differs, and isCorrelation is not read by these listeners.
		super(context);
		this.isCorrelation = isCorrelation;
		right12List = new ArrayList<String>();
		for(int i=0;i<12;i++){
			right12List.add((i+1)+"月");
		}
		right12List.add(0, "");
		right12List.add("");
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.picktime_new);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.anim_dialog);
		window.getDecorView().setPadding(0, 0, 0, 0);
		titleTv = (TextView) dialog.findViewById(R.id.picktime_new_titleTv);
		cancel = (Button) dialog.findViewById(R.id.picktime_new_cancel);
		ok = (Button) dialog.findViewById(R.id.picktime_new_ok);
		leftListView = (ListView) dialog.findViewById(R.id.picktine_new_listView);
		rightListView = (ListView) dialog.findViewById(R.id.picktine_new_listView2);
		topLine = dialog.findViewById(R.id.picktime_new_line1);
		bottomLine = dialog.findViewById(R.id.picktime_new_line2);
		leftmiddleText = (TextView) dialog.findViewById(R.id.picktime_new_leftmiddle_text);
		rightmiddleText = (TextView) dialog.findViewById(R.id.picktime_new_rightmiddle_text);
		leftadapter = new PickTimeAdapter(context,leftlist);
		rightadapter = new PickTimeAdapter(context,rightlist);
		rightList = rightlist;
		leftListView.setAdapter(leftadapter);
		rightListView.setAdapter(rightadapter);
		leftposition = 1;
		rightposition = rightlist.size()-2;
		leftmiddleText.setText(leftadapter.getItem(leftposition).toString());
		if(isCorrelation){
			rightmiddleText.setText(rightadapter.getItem(rightposition).toString());
		}else{
			rightmiddleText.setText(rightadapter.getItem(1).toString());
		}
		//去掉滚动到边缘发光和边缘阴影
		leftListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rightListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Util.setListViewHeightBasedOnChildren(leftListView, VISIBOLIT_COUNT);
		int height = Util.setListViewHeightBasedOnChildren(rightListView, VISIBOLIT_COUNT);
		RelativeLayout.LayoutParams topLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		topLineParams.setMargins(0, height, 0, 0);
		topLine.setLayoutParams(topLineParams);
		RelativeLayout.LayoutParams bottomLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		bottomLineParams.setMargins(0, 2*height, 0, 0);
		bottomLine.setLayoutParams(bottomLineParams);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		if(isCorrelation){
			rightListView.setSelection(rightadapter.getCount()-1);
		}
		leftListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				leftListView.setSelection(leftListView.getFirstVisiblePosition());
				leftposition = leftListView.getFirstVisiblePosition() + 1;
				leftFlag = 0;
				leftmiddleText.setVisibility(View.VISIBLE);
				leftmiddleText.setText(leftadapter.getItem(leftposition).toString());
				// When the map has an entry keyed by the chosen left text, that list becomes the
				// right adapter's data; otherwise the right adapter keeps what it had.
				if(dateTimeMap != null && dateTimeMap.containsKey(leftlist.get(leftposition))){//左边选中项有对应的右边列表
					rightadapter.refresh(dateTimeMap.get(leftlist.get(leftposition)));
				}
				// Every left change resets the right list to the top, so rightposition 1 is its
				// first middle row.
				rightListView.setSelection(0);//滑动到0位置
				rightposition = 1;
				// Reads index 1 straight from the mapped list; with no mapped entry it falls back
				// to the adapter's current index 1.
				if(rightadapter != null && dateTimeMap != null && dateTimeMap.containsKey(leftlist.get(leftposition))){//刷新右边显示
					rightmiddleText.setText(dateTimeMap.get(leftlist.get(leftposition)).get(1));//显示第二项
				}else{
					rightmiddleText.setText(rightadapter.getItem(rightposition).toString());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				leftFlag++;
				rightFlag = 0;
				if(leftFlag != 1){
					leftmiddleText.setVisibility(View.INVISIBLE);
				}
			}
		});
		rightListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				rightListView.setSelection(rightListView.getFirstVisiblePosition());
				rightposition = rightListView.getFirstVisiblePosition() + 1;
				rightFlag = 0;
				rightmiddleText.setVisibility(View.VISIBLE);
				rightmiddleText.setText(rightadapter.getItem(rightposition).toString());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				rightFlag++;
				leftFlag = 0;
				if(rightFlag != 1){
					rightmiddleText.setVisibility(View.INVISIBLE);
				}
				
			}
		});
	}

	@Override
	public void show() {
		// Shows only the inner dialog, which holds every view.
		dialog.show();
	}

	@Override
	public void dismiss() {
		// Dismisses this Dialog and then the inner one that is on screen.
		super.dismiss();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void hide() {
		super.hide();
		dialog.hide();
	}
	
	/**
	 * Joins the two overlay texts with nothing between them, e.g. the left text followed by 3月;
	 * the values come from the overlays, not the adapters.
	 */
	public String getCurrentItem(){
		return leftmiddleText.getText().toString()+rightmiddleText.getText().toString();
	}
	
}

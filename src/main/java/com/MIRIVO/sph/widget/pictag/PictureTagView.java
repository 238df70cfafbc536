package com.MIRIVO.sph.widget.pictag;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;

/**
 * A tag on a picture: a dot and a label. Direction Left puts the dot on the left (the tag points
 * to its left end), Right puts it on the right. PictureTagLayout creates and positions these.
 */
public class PictureTagView extends LinearLayout {

	public enum Direction {
		Left, Right
	}

	public enum Status {
		Normal, Edit
	}

	/** Size of the last laid-out tag, which PictureTagLayout uses to place and clamp new tags. */
	private static int viewWidth;
	private static int viewHeight;

	private final ImageView dotIv;
	private final TextView labelTv;
	private Direction direction;
	private String tagName;
	private String tagType;
	private String tagValue;

	public PictureTagView(Context context, Direction direction, String tagName) {
		this(context, direction, tagName, null, null);
	}

	public PictureTagView(Context context, Direction direction, String tagName, String tagType, String tagValue) {
		super(context);
		this.tagName = tagName;
		this.tagType = tagType;
		this.tagValue = tagValue;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		float density = getResources().getDisplayMetrics().density;

		dotIv = new ImageView(context);
		dotIv.setImageResource(R.drawable.picturetag_dot);

		labelTv = new TextView(context);
		labelTv.setText(tagName);
		labelTv.setSingleLine();
		labelTv.setTextColor(Color.WHITE);
		labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		labelTv.setGravity(Gravity.CENTER_VERTICAL);
		int padH = (int) (8 * density);
		int padV = (int) (3 * density);
		labelTv.setPadding(padH, padV, padH, padV);

		LayoutParams dotLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams labelLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelLp.leftMargin = labelLp.rightMargin = (int) (2 * density);
		addView(dotIv, dotLp);
		addView(labelTv, labelLp);
		setDirection(direction);
	}

	private void setDirection(Direction direction) {
		this.direction = direction;
		// the dot goes first for Left, last for Right
		removeView(dotIv);
		addView(dotIv, direction == Direction.Left ? 0 : 1);
		labelTv.setBackgroundResource(direction == Direction.Left
				? R.drawable.bg_picturetag_label_left : R.drawable.bg_picturetag_label_right);
	}

	/** Turns the tag to point the other way. */
	public void reverse() {
		setDirection(direction == Direction.Left ? Direction.Right : Direction.Left);
	}

	/** Edit shows the tag as selected; Normal as usual. */
	public void setStatus(Status status) {
		setSelected(status == Status.Edit);
	}

	public Direction getDirection() {
		return direction;
	}

	public String getTagName() {
		return tagName;
	}

	public String getTagType() {
		return tagType;
	}

	public String getTagValue() {
		return tagValue;
	}

	public static int getViewWidth() {
		return viewWidth;
	}

	public static int getViewHeight() {
		return viewHeight;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}
}

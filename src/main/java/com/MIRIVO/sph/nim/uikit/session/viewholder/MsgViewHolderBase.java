/*
 * Base for one chat message row. getView inflates the shared row layout and the subclass content
 * into its container once, and bind points the same views at a new message each time the row is
 * reused. getView must run before bind, because bind uses the row and container that getView
 * finds. Subclasses provide getContentResId, inflateContentView and bindContentView.
 */
package com.MIRIVO.sph.nim.uikit.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.MIRIVO.sph.R;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 会话列表中一条消息的ViewHolder。The row (R.layout.nim_message_item) puts the subclass's
 * content layout to the left for received messages and to the right for sent ones, on the bubble
 * background that leftBackground()/rightBackground() name (0 for none).
 */
public abstract class MsgViewHolderBase {
	protected Context context;
	protected IMMessage message;
	protected View view;
	private LinearLayout rowLayout;
	/**
	 * Holds the subclass content and carries the bubble background chosen per message.
	 */
	private FrameLayout contentContainer;

	/** 内容布局 */
	protected abstract int getContentResId();

	/** 内容布局加载后调用一次 */
	protected abstract void inflateContentView();

	/** 每次显示一条消息时调用，message已设置 */
	protected abstract void bindContentView();

	protected int leftBackground() {
		return R.drawable.nim_message_item_left_selector;
	}

	protected int rightBackground() {
		return R.drawable.nim_message_item_right_selector;
	}

	public View getView(Context context, ViewGroup parent) {
		this.context = context;
		// The row is inflated against parent without attaching, so the parent's layout params
		// apply while the ListView adds it itself.
		view = LayoutInflater.from(context).inflate(R.layout.nim_message_item, parent, false);
		rowLayout = (LinearLayout) view.findViewById(R.id.nim_message_item_rowLayout);
		contentContainer = (FrameLayout) view.findViewById(R.id.nim_message_item_contentContainer);
		// The content is attached into the container at once, so inflateContentView can find its
		// views through findView.
		LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
		// The holder is stored as the tag so the adapter can compare its class and reuse it for a
		// recycled row.
		view.setTag(this);
		inflateContentView();
		return view;
	}

	public void bind(IMMessage message) {
		this.message = message;
		// Gravity and background are set on every bind, since a reused row may last have shown a
		// message of the other direction.
		rowLayout.setGravity(isReceivedMessage() ? Gravity.LEFT : Gravity.RIGHT);
		contentContainer.setBackgroundResource(isReceivedMessage() ? leftBackground() : rightBackground());
		bindContentView();
	}

	protected boolean isReceivedMessage() {
		// Only MsgDirectionEnum.In counts as received; every other direction is laid out as sent.
		return message.getDirect() == MsgDirectionEnum.In;
	}

	protected View findView(int id) {
		return view.findViewById(id);
	}
}

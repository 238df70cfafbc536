/*
 * A one-to-one chat screen. init reads the peer account and optional extras, sets the title and
 * the product card, registers the incoming-message observer and loads the history. Every refresh
 * goes through loadMessages, which replaces the whole list with the latest messages from the SDK
 * and scrolls to the end; it runs after each send result and after each incoming message from this
 * peer. MessageAdapter picks a MsgViewHolderBase subclass for each message from its attachment,
 * falling back to TextViewHolder. The observer registered in init is unregistered in onDestroy.
 */
package com.MIRIVO.sph.nim.uikit.session.activity;

import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.BaseActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.ProductDetailBean;
import com.MIRIVO.sph.nim.extension.ProductCustomAttachment;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.nim.uikit.cache.NimUserInfoCache;
import com.MIRIVO.sph.nim.uikit.session.emoji.MoonUtil;
import com.MIRIVO.sph.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊界面。Extras: account (the peer, set by NimUIKit.startP2PSession), productDetailBean (a
 * goods card shown above the input, sent as a product message on its button), key_autoSendMsg
 * (a text sent once on opening), key_is_appraissers_msg (a text put into the input box).
 */
public class P2PMessageActivity extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_ACCOUNT = "account";
	/**
	 * Upper bound on the messages each loadMessages query asks for; older messages are not shown.
	 */
	private static final int MESSAGE_LIMIT = 100;

	private ImageButton backBtn;
	private TextView titleTv;
	private RelativeLayout productLayout;
	private ImageView productIv;
	private TextView productTitleTv, productPriceTv;
	private Button productSendBtn;
	private ListView listView;
	private EditText inputEt;
	private Button sendBtn;

	/**
	 * The peer's account, both the session id of every SDK call and the sender this screen filters
	 * on.
	 */
	private String sessionId;
	private ProductDetailBean productDetailBean;
	/**
	 * Rewritten as a whole by each loadMessages result; the adapter reads it directly.
	 */
	private final List<IMMessage> items = new ArrayList<IMMessage>();
	private MessageAdapter adapter;

	/** 收到对方的新消息时刷新列表 */
	private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
		@Override
		public void onEvent(List<IMMessage> messages) {
			// A batch can hold messages from several chats; one message from this peer is enough
			// to reload, and the loop stops there.
			for (IMMessage m : messages) {
				if (sessionId.equals(m.getFromAccount())) {
					loadMessages();
					// The message is shown at once, so its unread count is cleared while the
					// screen is open.
					NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, SessionTypeEnum.P2P);
					return;
				}
			}
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.nim_message_activity);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		productLayout = (RelativeLayout) findViewById(R.id.nim_message_activity_productLayout);
		productIv = (ImageView) findViewById(R.id.nim_message_activity_productIv);
		productTitleTv = (TextView) findViewById(R.id.nim_message_activity_productTitleTv);
		productPriceTv = (TextView) findViewById(R.id.nim_message_activity_productPriceTv);
		productSendBtn = (Button) findViewById(R.id.nim_message_activity_productSendBtn);
		listView = (ListView) findViewById(R.id.nim_message_activity_listView);
		inputEt = (EditText) findViewById(R.id.nim_message_activity_inputEt);
		sendBtn = (Button) findViewById(R.id.nim_message_activity_sendBtn);
		backBtn.setOnClickListener(this);
		productSendBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	@Override
	protected void init() {
		sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
		// Without a peer no query or send can be made, so the screen closes and the rest of init
		// is skipped.
		if (Util.isEmpty(sessionId)) {
			finish();
			return;
		}
		titleTv.setText(NimUserInfoCache.getInstance().getUserDisplayName(sessionId));

		// The card is shown only when a product was passed; it stays GONE otherwise, which also
		// hides its send button.
		productDetailBean = getIntent().getParcelableExtra("productDetailBean");
		if (productDetailBean != null) {
			productLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(productDetailBean.getProductThumbnail(), productIv);
			productTitleTv.setText(productDetailBean.getProductTitle());
			productPriceTv.setText(productDetailBean.getProductPrice());
		} else {
			productLayout.setVisibility(View.GONE);
		}
		String draft = getIntent().getStringExtra("key_is_appraissers_msg");
		if (!Util.isEmpty(draft)) {
			inputEt.setText(draft);
			// The caret is put after the draft so that typing continues it.
			inputEt.setSelection(draft.length());
		}

		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Registered after the adapter exists, because an event triggers loadMessages, which
		// notifies the adapter.
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
		loadMessages();

		// Only on the first creation, so a recreated screen does not send it again.
		String autoSendMsg = getIntent().getStringExtra("key_autoSendMsg");
		if (bundle == null && !Util.isEmpty(autoSendMsg)) {
			sendMessage(MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, autoSendMsg));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null when init finished the screen early; the unread count is cleared each time the
		// screen comes back to the front.
		if (sessionId != null) {
			NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, SessionTypeEnum.P2P);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so no later event reloads into a destroyed screen.
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.nim_message_activity_sendBtn:
			// Trimmed text that is empty sends nothing and keeps the input as typed.
			String text = inputEt.getText().toString().trim();
			if (Util.isEmpty(text)) {
				return;
			}
			// The input is cleared before the send result arrives; on failure only a toast is
			// shown, and the text is not restored.
			inputEt.setText("");
			sendMessage(MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, text));
			break;
		case R.id.nim_message_activity_productSendBtn:
			sendProduct();
			break;
		default:
			break;
		}
	}

	/** 发送商品卡片，发出后卡片收起 */
	private void sendProduct() {
		// The card is built from the bean that init stored; the button is reachable only while the
		// card is visible.
		ProductDetailBean bean = productDetailBean;
		ProductCustomAttachment attachment = new ProductCustomAttachment(bean.getProductFrom(), bean.getProductId(),
				bean.getProductThumbnail(), bean.getProductTitle(), bean.getProductPrice(), bean.getProductQuality(),
				bean.getProductStateId(), bean.getGoodsState());
		// A custom message carries the attachment both as JSON content and as the attachment
		// object.
		IMMessage message = new IMMessage(sessionId, NIMClient.getCurrentAccount(),
				MsgTypeEnum.custom, attachment.toJson(), attachment);
		sendMessage(message);
		// The card is hidden once the send starts, whatever its result.
		productLayout.setVisibility(View.GONE);
	}

	private void sendMessage(IMMessage message) {
		// The second argument false marks this as a first send rather than a resend.
		NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
			@Override
			public void onResult(int code, Void result, Throwable exception) {
				// 200 is the success code; any other value is reported, and the list is reloaded
				// in both cases so the message's state is shown.
				if (code != 200) {
					SToast.showToast("消息发送失败", P2PMessageActivity.this);
				}
				loadMessages();
			}
		});
	}

	private void loadMessages() {
		NIMClient.getService(MsgService.class).queryMessageList(sessionId, SessionTypeEnum.P2P, MESSAGE_LIMIT)
				.setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
					@Override
					public void onResult(int code, List<IMMessage> result, Throwable exception) {
						// A failed query leaves the current list as it was rather than clearing
						// it.
						if (code == 200 && result != null) {
							items.clear();
							items.addAll(result);
							adapter.notifyDataSetChanged();
							if (!items.isEmpty()) {
								// Scrolls to the last row, the newest message, after each reload.
								listView.setSelection(items.size() - 1);
							}
						}
					}
				});
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public IMMessage getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, as rows have no stable id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IMMessage message = getItem(position);
			// A null holder class from NimUIKit means no view type was registered for that
			// attachment, including plain text.
			Class<? extends MsgViewHolderBase> holderClass = NimUIKit.getMsgItemViewHolder(message.getAttachment());
			if (holderClass == null) {
				holderClass = TextViewHolder.class;
			}
			MsgViewHolderBase holder;
			// A recycled row is reused only when its tag holder is exactly the needed class;
			// otherwise a new row is inflated so a text row is never bound as another type.
			if (convertView != null && convertView.getTag() != null && convertView.getTag().getClass() == holderClass) {
				holder = (MsgViewHolderBase) convertView.getTag();
			} else {
				holder = newHolder(holderClass);
				convertView = holder.getView(P2PMessageActivity.this, parent);
			}
			holder.bind(message);
			return convertView;
		}

		private MsgViewHolderBase newHolder(Class<? extends MsgViewHolderBase> holderClass) {
			// TextViewHolder is a private nested class, so it is created directly rather than
			// through newInstance.
			if (holderClass == TextViewHolder.class) {
				return new TextViewHolder();
			}
			try {
				// Registered holder classes need a public no-argument constructor; a failure
				// becomes an IllegalStateException that ends getView.
				return holderClass.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + holderClass.getName(), e);
			}
		}
	}

	/** 文本消息（以及没有注册显示方式的自定义消息，显示其内容） */
	private static class TextViewHolder extends MsgViewHolderBase {
		private TextView contentTv;

		@Override
		protected int getContentResId() {
			return R.layout.nim_message_item_text;
		}

		@Override
		protected void inflateContentView() {
			contentTv = (TextView) findView(R.id.nim_message_item_text_contentTv);
		}

		@Override
		protected void bindContentView() {
			// The content string is shown as is; for a custom message without its own holder this
			// is its JSON content.
			MoonUtil.identifyFaceExpression(context, contentTv, message.getContent(), ImageSpan.ALIGN_BOTTOM);
		}
	}
}

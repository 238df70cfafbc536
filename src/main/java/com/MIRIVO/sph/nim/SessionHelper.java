/*
 * Registers with NimUIKit the view holder that draws product-card custom messages. Until init
 * runs, getMsgItemViewHolder returns null for a ProductCustomAttachment.
 */
package com.MIRIVO.sph.nim;

import com.MIRIVO.sph.nim.extension.ProductCustomAttachment;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.nim.uikit.session.viewholder.MsgViewHolderProduct;

/**
 * 会话界面的定制：注册自定义消息的显示方式
 */
public class SessionHelper {

	public static void init() {
		// 商品卡片消息
		NimUIKit.registerMsgItemViewHolder(ProductCustomAttachment.class, MsgViewHolderProduct.class);
	}
}

/*
 * Gives the longest edge allowed for thumbnail images: 0.515 of the screen width, truncated, so
 * 1080 px gives 556.
 */
package com.MIRIVO.sph.nim.uikit.session.viewholder;

import com.MIRIVO.sph.nim.uikit.common.util.sys.ScreenUtil;

/**
 * 缩略图类消息的基类：缩略图最长边不超过屏幕宽度的一半左右（SDK的thumbnailSize也用它）
 */
public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

	public static int getImageMaxEdge() {
		return (int) (0.515 * ScreenUtil.getScreenWidth());
	}
}

package com.MIRIVO.sph.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.widget.CircleImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Round avatar of a chat contact.
 */
public class HeadImageView extends CircleImageView {

	public HeadImageView(Context context) {
		super(context);
	}

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the avatar of the account: the one kept by the IM service, else the head image in
	 * the local user table. With neither, the view is cleared (rows are recycled).
	 */
	public void loadBuddyAvatar(String account) {
		String url = null;
		NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
		if (info != null) {
			url = info.getAvatar();
		}
		if (TextUtils.isEmpty(url)) {
			url = DbUtils.getUserHeadImgUrl(getContext(), account);
		}
		ImageLoader.getInstance().displayImage(url, this);
	}
}

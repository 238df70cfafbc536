/*
 * Holds one page of invited users in result together with share content. The nested ShareInfoBean
 * adds no fields and reuses the title, desc, link and picture of PayInfoBean.ShareInfoBean.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Page of invited users plus the invitation share info.
 */
public class InvitationInfoBean extends BaseDataBean {
	private static final long serialVersionUID = -3522869108548044336L;
	private ArrayList<InvitationBean> result;
	private ShareInfoBean shareInfo;

	public ArrayList<InvitationBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<InvitationBean> result) {
		this.result = result;
	}

	public ShareInfoBean getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ShareInfoBean shareInfo) {
		this.shareInfo = shareInfo;
	}

	/** Same fields as PayInfoBean.ShareInfoBean. */
	public static class ShareInfoBean extends PayInfoBean.ShareInfoBean {
		/**
		 * Equal to the parent class's value, but Java serialization checks each class's own UID,
		 * so changing one does not affect the other.
		 */
		private static final long serialVersionUID = -4320097078435864924L;
	}
}

// Stand-in for the UMeng feedback SDK's UserInfo (feedback service not available here).
// Holds the contact map the app fills in; it is never sent.
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {
	private Map<String, String> contact;

	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}
}

// Stand-in for the NetEase NIM SDK class MsgAttachment (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** Marker type of a message attachment; the app's custom attachments implement it. */
public interface MsgAttachment extends Serializable {
}

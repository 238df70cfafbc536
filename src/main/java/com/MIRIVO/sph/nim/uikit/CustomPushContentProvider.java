/*
 * Supplies, for each IM message, the push text and a map of extra payload fields.
 */
package com.MIRIVO.sph.nim.uikit;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * 推送内容文本
 */
public interface CustomPushContentProvider {

    String getPushContent(IMMessage message);

    Map<String, Object> getPushPayload(IMMessage message);
}

/*
 * Callbacks from the message UI to its host: sending messages, input panel expand and collapse
 * events, and whether long-click is allowed.
 */
package com.MIRIVO.sph.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 底层UI框架回调上层接口。
 */
public interface ModuleProxy {
    boolean sendMessage(IMMessage message);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();
}

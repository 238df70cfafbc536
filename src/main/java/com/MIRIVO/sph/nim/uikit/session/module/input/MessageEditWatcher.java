/*
 * Callback that receives the edited text and a start–end range after the text changes.
 */
package com.MIRIVO.sph.nim.uikit.session.module.input;

import android.text.Editable;

public interface MessageEditWatcher {
    void afterTextChanged(Editable s, int start, int end);
}

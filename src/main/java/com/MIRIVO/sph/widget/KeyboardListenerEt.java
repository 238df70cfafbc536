/*
 * EditText that reports the back key to a KeyboardListener before the input method handles it, so
 * the listener hears back even while the soft keyboard is open. onBack fires on key release only,
 * and the event is still passed on so normal back handling continues.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.MIRIVO.sph.listener.KeyboardListener;

public class KeyboardListenerEt extends EditText {
	private KeyboardListener kbListener;
	/**
	 * Null turns the callback off.
	 */
	public void setKeyboardListener(KeyboardListener kbListener){
		this.kbListener = kbListener;
	}
	public KeyboardListenerEt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public KeyboardListenerEt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public KeyboardListenerEt(Context context) {
		super(context);
	}
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && kbListener != null){
			kbListener.onBack();
		}
		return super.dispatchKeyEventPreIme(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}

}

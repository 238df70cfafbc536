/*
 * Shows a tag-picking dialog and forwards each user action to one IOnClickListener. The
 * constructor inflates the layout, then findView caches the views and init attaches this class as
 * their listener; init needs that order because it dereferences the cached fields. The three
 * category buttons report their own view with null text. The done button and the keyboard action
 * both report the EditText with its trimmed text. The position argument is always 0, and clear
 * empties the text field so the dialog can be reused.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.IOnClickListener;

public class AddTagDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private Button brandBtn, cateBtn, hotTagBtn,doneBtn;
    private EditText userDefinedEt;
    private IOnClickListener clickListener;

    public void setIOnClickListener(IOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public AddTagDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_add_tag);

        findView();
        init();
    }

    private void findView() {
        this.brandBtn = ((Button) findViewById(R.id.dialog_add_tag_brandBtn));
        this.cateBtn = ((Button) findViewById(R.id.dialog_add_tag_cateBtn));
        this.hotTagBtn = ((Button) findViewById(R.id.dialog_add_tag_hotTagBtn));
        this.userDefinedEt = ((EditText) findViewById(R.id.dialog_add_tag_user_definedEt));
        this.doneBtn = ((Button) findViewById(R.id.dialog_add_tag_doneBtn));
    }

    private void init() {
        this.brandBtn.setOnClickListener(this);
        this.cateBtn.setOnClickListener(this);
        this.hotTagBtn.setOnClickListener(this);
        this.userDefinedEt.setOnEditorActionListener(this);
        this.doneBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Done and the editor action send identical arguments, so the listener cannot tell them
        // apart; only the view passed separates done from the category buttons.
        if (v.getId() == R.id.dialog_add_tag_doneBtn) {
            if (this.clickListener != null) {
                this.clickListener.onClick(userDefinedEt, userDefinedEt.getText().toString().trim(), 0);
            }
        } else {
            if (clickListener != null) {
                this.clickListener.onClick(v, null, 0);
            }
        }
    }

    @Override
    public void show() {
        getWindow().setWindowAnimations(R.anim.anim_loading_enter);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT is copied into the height as well, so the window fills the screen in both
        // directions before super.show displays it.
        layoutParams.height = layoutParams.width;
        getWindow().setAttributes(layoutParams);
        super.show();
    }

    public void clear() {
        this.userDefinedEt.setText("");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (this.clickListener != null) {
            this.clickListener.onClick(userDefinedEt, userDefinedEt.getText().toString().trim(), 0);
        }
        return false;
    }

}

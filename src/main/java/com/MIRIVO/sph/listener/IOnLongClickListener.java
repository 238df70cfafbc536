/*
 * Long-click callback giving the pressed view and an int whichButton.
 */
package com.MIRIVO.sph.listener;

import android.view.View;

public interface IOnLongClickListener {

    public void onLongClick(View v, int whichButton);

}

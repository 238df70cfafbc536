/*
 * Touch callback giving the touched view plus int row and colum values.
 */
package com.MIRIVO.sph.listener;

import android.view.View;

public interface ITagLayoutTouchListener {

	public void ontouch(View v, int row, int colum);

}

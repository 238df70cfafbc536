/*
 * Click callback passing two int ids, parentId and typeId.
 */
package com.MIRIVO.sph.listener;

public interface ITypeClickListener {

    public void onClick(int parentId, int typeId);

}

package com.MIRIVO.sph.listener;

/**
 * Price callbacks for selected items, keyed by string id or bgId.
 */
public interface IPriceChangeListener {

	public void priceChanged(double price, int quantity, boolean selected, String id, boolean isEdit);

    public void priceChangedOnEditMode(String id,boolean price,int quantity,boolean canBgSelect);

    public void priceEdit(double price, double orginPrice, int quantity, String bgId, boolean activity, int teamPop);

}

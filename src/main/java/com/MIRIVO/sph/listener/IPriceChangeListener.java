package com.MIRIVO.sph.listener;

/**
 * Price callbacks for selected items, keyed by goods id or cart id.
 */
public interface IPriceChangeListener {

	public void priceChanged(double price, int position, boolean isSelected, String goodsId, boolean isUserSelect);

    public void priceChangedOnEditMode(String cartId,boolean isSelected,int position,boolean isUserSelect);

    public void priceEdit(double oldPrice, double newPrice, int num, String cartId, boolean isSelected, int position);

}

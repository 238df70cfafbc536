/*
 * Wraps the single AdvBean used as the cart list advert, with a getter and setter.
 */
package com.MIRIVO.sph.bean;

public class CartAdvBean {

    private AdvBean cartListAdv;

    public AdvBean getCartListAdv() {
        return cartListAdv;
    }

    public void setCartListAdv(AdvBean cartListAdv) {
        this.cartListAdv = cartListAdv;
    }
}

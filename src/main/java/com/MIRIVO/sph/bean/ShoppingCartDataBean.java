/*
 * Holds one shopping-cart entry as plain get/set state: the goods, the seller, a fee kept as text
 * and two independent selection flags. Nothing is computed or checked here; each getter returns
 * the stored value as set, so unset objects come back null, unset flags false and canReceiveBonus
 * 0.
 */
package com.MIRIVO.sph.bean;

public class ShoppingCartDataBean{
    private int canReceiveBonus;
    private String totalFee;//商家总计金额
    private GoodsInfoBean goods;//商品信息
    private UserInfoBean seller;//卖家信息
    /**
     * Kept apart from isSelected so the edit-mode choice and the normal selection can differ for
     * the same entry; setting one never changes the other.
     */
    private boolean isSelectedForEditMode;
    private boolean isSelected;//选中状态

    public int getCanReceiveBonus() {
        return canReceiveBonus;
    }

    public void setCanReceiveBonus(int canReceiveBonus) {
        this.canReceiveBonus = canReceiveBonus;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public boolean isSelectedForEditMode() {
        return isSelectedForEditMode;
    }

    public void setSelectedForEditMode(boolean selectedForEditMode) {
        isSelectedForEditMode = selectedForEditMode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public UserInfoBean getSeller() {
        return seller;
    }

    public void setSeller(UserInfoBean seller) {
        this.seller = seller;
    }

    public GoodsInfoBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsInfoBean goods) {
        this.goods = goods;
    }
}

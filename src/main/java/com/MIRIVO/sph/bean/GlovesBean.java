/*
 * Holds choices for a gloves request: an address object, a separate address id and an agreement
 * flag, plus a static BoxBean for a box type and a count.
 */
package com.MIRIVO.sph.bean;

public class GlovesBean {
    private AddressInfoBean addressInfoBean;
    private boolean isAgreecharge;
    /**
     * Kept apart from addressInfoBean; neither setter updates the other, so the two can disagree.
     */
    private String addressId;

    public AddressInfoBean getAddressInfoBean() {
        return addressInfoBean;
    }

    public void setAddressInfoBean(AddressInfoBean addressInfoBean) {
        this.addressInfoBean = addressInfoBean;
    }

    public boolean isAgreecharge() {
        return isAgreecharge;
    }

    public void setAgreecharge(boolean agreecharge) {
        // No this. is needed: the parameter is named agreecharge, so isAgreecharge refers to the
        // field, which defaults to false.
        isAgreecharge = agreecharge;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public static class BoxBean {
        private String BoxType;
        /**
         * BoxNumber starts at 0. The setters assign these capitalised fields directly, because the
         * lowercase parameters don't shadow them.
         */
        private int BoxNumber=0;

        public String getBoxType() {
            return BoxType;
        }

        public void setBoxType(String boxType) {
            BoxType = boxType;
        }

        public int getBoxNumber() {
            return BoxNumber;
        }

        public void setBoxNumber(int boxNumber) {
            BoxNumber = boxNumber;
        }
    }


}

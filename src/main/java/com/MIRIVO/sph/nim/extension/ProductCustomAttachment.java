/*
 * Carries a product card as a CustomAttachment of type Product (1). Eight string fields are set
 * either by the full constructor or by parseData from a JSON object. packData writes the same
 * eight keys back out, so the key names in both methods must stay identical for the data to
 * round-trip. Keys missing from incoming JSON leave their fields unchanged.
 */
package com.MIRIVO.sph.nim.extension;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCustomAttachment extends CustomAttachment {

    private static final long serialVersionUID = 761808426339091275L;

    private String productFrom;
    private String productId;
    private String productThumbnail;
    private String productTitle;
    private String productPrice;
    private String productQuality;
    private String productStateId;
    private String productGoodsState;

    public String getProductGoodsState() {
        return productGoodsState;
    }

    public String getProductFrom() {
        return productFrom;
    }

    public String getProductQuality() {
        return productQuality;
    }

    public String getProductTitle() {
        return productTitle;
    }
    /**
     * Leaves every field null until parseData fills it.
     */
    public ProductCustomAttachment() {
        super(CustomAttachmentType.Product);
    }

    public String getProductStateId() {
        return productStateId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductThumbnail() {
        return productThumbnail;
    }

    public String getProductPrice() {
        return productPrice;
    }

    /**
     * Stores each argument as given, nulls included.
     */
    public ProductCustomAttachment(String productFrom,String productId, String productThumbnail, String productTitle,
            String productPrice, String productQuality, String productStateId, String productGoodsState) {
        super(CustomAttachmentType.Product);
        this.productFrom = productFrom;
        this.productId = productId;
        this.productThumbnail = productThumbnail;
        this.productTitle = productTitle;
        this.productPrice = productPrice;
        this.productQuality = productQuality;
        this.productStateId = productStateId;
        this.productGoodsState = productGoodsState;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // Each key is read only when present, so a partial payload fills what it has and
            // leaves the other fields as they were.
            if (data.has("productId"))
                this.productId = data.getString("productId");
            if (data.has("productThumbnail"))
                this.productThumbnail = data.getString("productThumbnail");
            if (data.has("productTitle"))
                this.productTitle = data.getString("productTitle");
            if (data.has("productPrice"))
                this.productPrice = data.getString("productPrice");
            if (data.has("productQuality"))
                this.productQuality = data.getString("productQuality");
            if (data.has("productStateId"))
                this.productStateId = data.getString("productStateId");
            if (data.has("productFrom"))
                this.productFrom = data.getString("productFrom");
            if (data.has("productGoodsState"))
                this.productGoodsState = data.getString("productGoodsState");
        } catch (JSONException e) {
            // If one read throws, the remaining keys are skipped, but fields already set keep
            // their values.
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so null fields are left out of
            // the packed object.
            data.put("productFrom",this.productFrom);
            data.put("productId", productId);
            data.put("productThumbnail", productThumbnail);
            data.put("productTitle", productTitle);
            data.put("productPrice", productPrice);
            data.put("productQuality", productQuality);
            data.put("productStateId", productStateId);
            data.put("productGoodsState",productGoodsState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is returned even after an exception, holding whatever keys were put before
        // it.
        return data;
    }
}

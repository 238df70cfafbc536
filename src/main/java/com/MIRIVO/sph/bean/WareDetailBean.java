/*
 * Holds the parts of a goods detail page: activity ads, the goods record, a gallery list, content
 * blocks and an attribute wrapper. Three nested static classes model the smaller parts; Attrs
 * holds one GoodsAttention, whose three strings match the keys in the sample on the attrs field.
 * All getters return stored references with no null fallback.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * 商品详情信息
 */
public class WareDetailBean {
    private ArrayList<AdvBean> activityList;
    private YhDeatailGoodsBean goods;
    /**
     * Gallery items reuse the nested type from XzDetailBean rather than one declared here.
     */
    private ArrayList<XzDetailBean.GalleryBean> gallerys;
    private ArrayList<GoodsContent> goodsContent;
    /**
     * {
     "result": {
        "goodsAttention": {
            "attrCode": "GOODS_ATTENTION",
            "attrName": "any word",
            "attrValueName": "any word 2"
        }
     },
     "code": 0,
     "text": "success"
     }
     */
    private Attrs attrs;

    public ArrayList<AdvBean> getActivityList() {
        return activityList;
    }

    public void setActivityList(ArrayList<AdvBean> activityList) {
        this.activityList = activityList;
    }

    public YhDeatailGoodsBean getGoods() {
        return goods;
    }

    public void setGoods(YhDeatailGoodsBean goods) {
        this.goods = goods;
    }

    public ArrayList<XzDetailBean.GalleryBean> getGallerys() {
        return gallerys;
    }

    public void setGallerys(ArrayList<XzDetailBean.GalleryBean> gallerys) {
        this.gallerys = gallerys;
    }

    public ArrayList<GoodsContent> getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(ArrayList<GoodsContent> goodsContent) {
        this.goodsContent = goodsContent;
    }

    public Attrs getAttrs() {
        return attrs;
    }

    public void setAttrs(Attrs attrs) {
        this.attrs = attrs;
    }

    /**
     * One content block: a text and a typeId, where typeId is an int and reads 0 when unset; this
     * class does not interpret typeId.
     */
    public static class GoodsContent {
        private String content;
        private int typeId;
        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }
        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
    /**
     * A single-field wrapper so that attrs.goodsAttention follows the nesting shown in the sample
     * response.
     */
    public static class Attrs {
        private GoodsAttention goodsAttention;

        public GoodsAttention getGoodsAttention() {
            return goodsAttention;
        }

        public void setGoodsAttention(GoodsAttention goodsAttention) {
            this.goodsAttention = goodsAttention;
        }
    }

    /**
     * Three plain strings; in the sample, attrCode is GOODS_ATTENTION while attrName and
     * attrValueName hold the other two values.
     */
    public static class GoodsAttention {
        private String attrCode;
        private String attrName;
        private String attrValueName;

        public String getAttrValueName() {
            return attrValueName;
        }

        public void setAttrValueName(String attrValueName) {
            this.attrValueName = attrValueName;
        }

        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        public String getAttrCode() {
            return attrCode;
        }

        public void setAttrCode(String attrCode) {
            this.attrCode = attrCode;
        }
    }
}

/*
 * Integer codes for custom attachment kinds; ProductCustomAttachment uses Product, which is 1.
 */
package com.MIRIVO.sph.nim.extension;

/**
 * 自定义消息枚举
 */
public interface CustomAttachmentType {

    /**
     * 商品信息
     */
    int Product = 1;
    int SnapChat = 2;
    int Sticker = 3;
    int RTS = 4;
}

/*
 * Holds the QQ app ID as a compile-time String constant.
 */
package com.MIRIVO.sph.constant;

/**
 * 第三方库参数
 */
public class LibsConstant {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
}

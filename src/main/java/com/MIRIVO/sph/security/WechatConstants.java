/*
 * Declares an empty public class with no fields or methods.
 */
package com.MIRIVO.sph.security;

public class WechatConstants {
}

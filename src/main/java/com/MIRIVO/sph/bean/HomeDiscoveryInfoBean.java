/*
 * Declares an empty public class with no fields or methods.
 */
package com.MIRIVO.sph.bean;

public class HomeDiscoveryInfoBean {
}

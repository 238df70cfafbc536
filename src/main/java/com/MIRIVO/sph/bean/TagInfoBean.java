/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.MIRIVO.sph.bean;

public class TagInfoBean {
}

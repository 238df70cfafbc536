package com.MIRIVO.sph.bean;

/**
 * Item of MyReleaseBean.soldData. No screen reads its content yet.
 */
public class SoldBean {
}

/*
 * Orders PicBean items by createTime ascending, earliest first, comparing the values as longs.
 */
package com.MIRIVO.sph.util;

import com.MIRIVO.sph.bean.PicBean;

import java.util.Comparator;

public class PicBeanComparator implements Comparator<PicBean>{

	@Override
	public int compare(PicBean lhs, PicBean rhs) {

		return Long.valueOf(lhs.getCreateTime()).compareTo(Long.valueOf(rhs.getCreateTime()));//升序
	}

}

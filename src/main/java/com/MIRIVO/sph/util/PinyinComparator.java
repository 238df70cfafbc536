/*
 * Orders brands by sort letter. Equal letters tie, "@" goes before everything, "#" after
 * everything, and the rest use String.compareTo; for example "@" against "B" gives -1 and "#"
 * against "Z" gives 1.
 */
package com.MIRIVO.sph.util;

import com.MIRIVO.sph.bean.ChooseBrandBean;

import java.util.Comparator;

/**
 * 类  名 : PinyinComparator
 * 功  能 : comparator比较类，按照pinyin首字母排序
 */
public class PinyinComparator implements Comparator<ChooseBrandBean> {
	
	/**
	 * 排序
	 */
	@Override
	public int compare(ChooseBrandBean o1, ChooseBrandBean o2) {
		if (o1.getSortLetter().equals(o2.getSortLetter())) {
			return 0;
		} else if (o1.getSortLetter().equals("@")
				|| o2.getSortLetter().equals("#")) {
			return -1;
		} else if (o1.getSortLetter().equals("#")
				|| o2.getSortLetter().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetter().compareTo(o2.getSortLetter());
		}
	}
	
}

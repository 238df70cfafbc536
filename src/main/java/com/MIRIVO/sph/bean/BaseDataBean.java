package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Paging part of the list answers (pageIndex, totalPage, total); subclasses add their result list.
 */
public class BaseDataBean implements Serializable {
	private static final long	serialVersionUID	= -2815246135624617823L;
	private int					pageIndex;
	private int					totalPage;
	private int					total;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}

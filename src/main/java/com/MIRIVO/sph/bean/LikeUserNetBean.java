/*
 * Adds one list of LikeUserBean entries, held as result, on top of the fields BaseDataBean
 * provides.
 */
package com.MIRIVO.sph.bean;

import java.util.List;

public class LikeUserNetBean extends BaseDataBean {

	private static final long serialVersionUID = -4532383511378542900L;
	
	private List<LikeUserBean> result;

	public List<LikeUserBean> getResult() {
		return result;
	}

	public void setResult(List<LikeUserBean> result) {
		this.result = result;
	}
}

/*
 * Subclass of the goods record that only changes equality: two instances of this class are
 * compared by goodsId alone.
 */
package com.MIRIVO.sph.bean;

public class GoodsInfoBeanSon extends GoodsInfoBean{

	@Override
	public boolean equals(Object o) {
		if (o instanceof GoodsInfoBeanSon) {
			GoodsInfoBeanSon g = (GoodsInfoBeanSon) o;
			return this.goodsId != null && this.goodsId.equals(g.goodsId);
		} else {
			return super.equals(o);
		}
	}

	private static final long serialVersionUID = -2580279867415711331L;


	
}

/*
 * Holds one button label as a String, which is null until setBtnText is called.
 */
package com.MIRIVO.sph.bean;

public class SecondOrderListBtnBean
{
	private String btnText;

	public String getBtnText()
	{
		return btnText;
	}

	public void setBtnText(String btnText)
	{
		this.btnText = btnText;
	}

}

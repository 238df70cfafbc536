/*
 * Checked exception that carries only a message string.
 */
package com.MIRIVO.sph.reporterror;

public class HxChatException extends Exception {

	private static final long serialVersionUID = -1345402780098385643L;

	public HxChatException(String exception) {
		super(exception);
	}
}

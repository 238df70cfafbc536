/*
 * Checked exception holding just a message, passed to Exception.
 */
package com.MIRIVO.sph.reporterror;

public class HxLoginException extends Exception {

	private static final long serialVersionUID = 2076334503136292181L;

	public HxLoginException(String exception) {
		super(exception);
	}
}

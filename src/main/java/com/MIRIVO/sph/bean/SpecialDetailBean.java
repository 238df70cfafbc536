package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Base of the special topic items (ProductBean); the subclasses hold the data.
 */
public class SpecialDetailBean implements Serializable {
	private static final long serialVersionUID = 6203487155204137826L;
}

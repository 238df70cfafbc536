package com.MIRIVO.sph.bean;

/**
 * Area row (id, name) of the local area table.
 */
public class AddrBean {
	private String id;
	private String name;

	public AddrBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.protocol.ZMSerializable;

/**
 * Data base class
 */
public class ZMData extends ZMSerializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fields are final and set once here; the class exposes no setters.
	 */
	private final int id;
	private final String name;
	private final String desc;

	/**
	 * Creates a new data.
	 * @param id data unique ID
	 * @param name data name
	 * @param desc information description
	 */
	public ZMData(final int id, final String name, final String desc) {
		this.id = id;
		this.name = name;
		this.desc = desc;
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getDesc() {
		return desc;
	}
}

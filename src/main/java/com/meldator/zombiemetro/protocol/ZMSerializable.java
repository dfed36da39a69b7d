/*
 * Base class that gives its subclasses Java serialization with a fixed version id.
 */
package com.meldator.zombiemetro.protocol;

import java.io.Serializable;

abstract public class ZMSerializable implements Serializable {
	private static final long serialVersionUID = 1L;
}

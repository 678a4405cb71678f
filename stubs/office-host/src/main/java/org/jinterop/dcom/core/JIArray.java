package org.jinterop.dcom.core;

/**
 * Stand-in (stubs/office-host) for j-interop's JIArray: a COM array, here holding a Java array.
 */
public class JIArray {

	private final Object array;

	public JIArray(Object array) {
		this.array = array;
	}

	public Object getArrayInstance() {
		return array;
	}
}

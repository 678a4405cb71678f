package org.jinterop.dcom.core;

/**
 * Stand-in (stubs/office-host) for j-interop's JIVariant: a COM VARIANT, here holding the Java value (Boolean, Integer, Double,
 * JIString, a COM object, or null for an omitted optional parameter). JIVariant(Object) and
 * getObject are the host stand-in's way in and out.
 */
public class JIVariant {

	private static final JIVariant OPTIONAL = new JIVariant((Object) null);

	private final Object value;

	public JIVariant(Object value) {
		this.value = value;
	}

	public JIVariant(boolean value) {
		this(Boolean.valueOf(value));
	}

	public JIVariant(int value, boolean isByRef) {
		this(Integer.valueOf(value));
	}

	public static JIVariant OPTIONAL_PARAM() {
		return OPTIONAL;
	}

	public Object getObject() {
		return value;
	}

	public boolean getObjectAsBoolean() {
		return ((Boolean) value).booleanValue();
	}

	public int getObjectAsInt() {
		return ((Number) value).intValue();
	}

	public JIString getObjectAsString() {
		return value instanceof JIString ? (JIString) value : new JIString(String.valueOf(value));
	}

	public IJIComObject getObjectAsComObject() {
		return (IJIComObject) value;
	}
}

package org.jinterop.dcom.core;

/**
 * Stand-in (stubs/office-host) for j-interop's JIString: a COM string (BSTR), and the variant that passes it by reference.
 */
public class JIString {

	private final String string;

	public final JIVariant VariantByRef;

	public JIString(String string) {
		this.string = string;
		this.VariantByRef = new JIVariant(this);
	}

	public String getString() {
		return string;
	}
}

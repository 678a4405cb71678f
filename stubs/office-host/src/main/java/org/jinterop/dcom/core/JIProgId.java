package org.jinterop.dcom.core;

/**
 * Stand-in (stubs/office-host) for j-interop's JIProgId: the programmatic id of a COM class, e.g. "Word.Application".
 */
public class JIProgId {

	private final String progId;

	private JIProgId(String progId) {
		this.progId = progId;
	}

	public static JIProgId valueOf(String progId) {
		return new JIProgId(progId);
	}

	@Override
	public String toString() {
		return progId;
	}
}

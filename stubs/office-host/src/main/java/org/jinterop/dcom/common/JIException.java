package org.jinterop.dcom.common;

/**
 * Stand-in (stubs/office-host) for j-interop's JIException: a COM error as the Office host stand-in raises it. The message starts
 * with the HRESULT in brackets, e.g. "[0x80020009] ...", the form the callers look for.
 */
public class JIException extends Exception {

	public JIException(int hresult, String message) {
		super(String.format("[0x%08X] %s", hresult, message));
	}
}

package org.jinterop.dcom.common;

/**
 * Stand-in (stubs/office-host) for j-interop's JIDefaultAuthInfoImpl: domain, user and password
 * for the host's registry. The host stand-in asks for no sign-in, so nothing reads them.
 */
public final class JIDefaultAuthInfoImpl implements IJIAuthInfo {

	public JIDefaultAuthInfoImpl(String domain, String username, String password) {
	}
}

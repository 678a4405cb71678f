package org.jinterop.dcom.core;

/**
 * Stand-in (stubs/office-host) for j-interop's JISession: an authenticated session with the host. The stand-in host runs in
 * this JVM and asks for no sign-in, so a session holds nothing.
 */
public class JISession {

	public static JISession createSession(String domain, String username, String password) {
		return new JISession();
	}

	public static void destroySession(JISession session) {
	}
}

package org.jinterop.dcom.common;

import java.util.logging.Logger;

/**
 * Stand-in (stubs/office-host) for j-interop's JISystem: the library's logger and its auto-registration switch, which has
 * nothing to register when the host is answered in-process.
 */
public class JISystem {

	private static final Logger LOGGER = Logger.getLogger("org.jinterop");

	public static Logger getLogger() {
		return LOGGER;
	}

	public static void setAutoRegisteration(boolean enabled) {
	}
}

package org.jinterop.winreg;

/**
 * Stand-in (stubs/office-host) for j-interop's JIPolicyHandle: an open key of the host's
 * registry, here its path (e.g. "HKLM\System").
 */
public class JIPolicyHandle {

	public final String key;

	public JIPolicyHandle(String key) {
		this.key = key;
	}
}

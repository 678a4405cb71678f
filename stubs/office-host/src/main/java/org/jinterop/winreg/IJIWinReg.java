package org.jinterop.winreg;

import org.jinterop.dcom.common.JIException;

/**
 * Stand-in (stubs/office-host) for j-interop's IJIWinReg: the registry of the host (winreg), as
 * SambaStorage reads a share's local folder from it.
 */
public interface IJIWinReg {

	JIPolicyHandle winreg_OpenHKLM() throws JIException;

	JIPolicyHandle winreg_OpenKey(JIPolicyHandle parent, String key, int access) throws JIException;

	/**
	 * @return the value's type first, then its data (for a list of strings one byte array each)
	 */
	Object[] winreg_QueryValue(JIPolicyHandle key, String valueName, int bufferLength) throws JIException;

	void closeConnection() throws JIException;
}

package org.jinterop.dcom.core;

import org.jinterop.dcom.common.JIException;

/**
 * Stand-in (stubs/office-host) for j-interop's IJIComObject: a COM object on the host. The host's objects carry all their
 * interfaces, so queryInterface hands back the object itself.
 */
public interface IJIComObject {

	IJIComObject queryInterface(String iid) throws JIException;

	void release() throws JIException;
}

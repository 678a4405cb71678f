package org.jinterop.dcom.impls;

import org.jinterop.dcom.core.IJIComObject;

/**
 * Stand-in (stubs/office-host) for j-interop's JIObjectFactory: narrows a COM object to the interface it was queried for. The
 * host stand-in's objects implement their interfaces already.
 */
public class JIObjectFactory {

	public static IJIComObject narrowObject(IJIComObject comObject) {
		return comObject;
	}
}

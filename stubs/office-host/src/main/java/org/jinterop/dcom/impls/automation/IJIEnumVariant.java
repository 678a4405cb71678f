package org.jinterop.dcom.impls.automation;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;

/**
 * Stand-in (stubs/office-host) for j-interop's IJIEnumVariant: walks a collection; next(count) returns the JIArray of the next
 * (at most count) JIVariants first.
 */
public interface IJIEnumVariant extends IJIComObject {

	Object[] next(int count) throws JIException;
}

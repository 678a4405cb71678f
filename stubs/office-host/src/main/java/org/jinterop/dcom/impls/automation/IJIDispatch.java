package org.jinterop.dcom.impls.automation;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIVariant;

/**
 * Stand-in (stubs/office-host) for j-interop's IJIDispatch: late-bound calls by name (COM automation). Parameters are
 * JIVariants, JIStrings or boxed Java values; calls that return arrays put the result first.
 */
public interface IJIDispatch extends IJIComObject {

	int getIDsOfNames(String name) throws JIException;

	void put(int dispId, JIVariant value) throws JIException;

	void put(String name, JIVariant value) throws JIException;

	void put(String name, Object[] params) throws JIException;

	JIVariant get(String name) throws JIException;

	JIVariant[] get(String name, Object[] params) throws JIException;

	JIVariant callMethodA(String name) throws JIException;

	JIVariant[] callMethodA(String name, Object[] params) throws JIException;
}

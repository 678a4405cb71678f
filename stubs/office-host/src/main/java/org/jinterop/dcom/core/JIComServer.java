package org.jinterop.dcom.core;

import java.net.UnknownHostException;

import officehost.Host;

import org.jinterop.dcom.common.JIException;

/**
 * Stand-in (stubs/office-host) for j-interop's JIComServer: the COM server of one class on a host. The host stand-in is this
 * machine, so the address has to name it; createInstance starts the class there (officehost.Host).
 */
public class JIComServer {

	private final String progId;

	public JIComServer(JIProgId progId, String address, JISession session) throws JIException, UnknownHostException {
		Host.connect(address);
		this.progId = progId.toString();
	}

	public IJIComObject createInstance() throws JIException {
		return Host.createInstance(progId);
	}
}

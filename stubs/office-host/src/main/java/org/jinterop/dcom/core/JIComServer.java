package org.jinterop.dcom.core;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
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
		InetAddress host = InetAddress.getByName(address);
		try {
			if (!host.isLoopbackAddress() && NetworkInterface.getByInetAddress(host) == null) {
				throw new JIException(Host.RPC_S_SERVER_UNAVAILABLE, "The RPC server is unavailable: " + address + " is not this machine.");
			}
		} catch (SocketException e) {
			throw new UnknownHostException(e.getMessage());
		}
		this.progId = progId.toString();
	}

	public IJIComObject createInstance() throws JIException {
		return Host.createInstance(progId);
	}
}

package org.jinterop.winreg;

import java.net.UnknownHostException;

import officehost.Host;
import officehost.Registry;

import org.jinterop.dcom.common.IJIAuthInfo;
import org.jinterop.dcom.common.JIException;

/**
 * Stand-in (stubs/office-host) for j-interop's JIWinRegFactory: connects to the registry of a
 * host, which has to be this machine (officehost.Registry). The host asks for no sign-in.
 */
public class JIWinRegFactory {

	private static final JIWinRegFactory SINGLETON = new JIWinRegFactory();

	public static JIWinRegFactory getSingleTon() {
		return SINGLETON;
	}

	public IJIWinReg getWinreg(IJIAuthInfo authInfo, String address, boolean tcp) throws UnknownHostException, JIException {
		Host.connect(address);
		return new Registry();
	}
}

package officehost;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;

/**
 * Stand-in (stubs/office-host) for the Windows host that 004_office2any reaches over DCOM: the COM
 * classes it starts there (MS Word, MS Excel, the WMI locator), answered in this JVM, and its
 * registry (Registry). Started Office applications are processes in the host's Win32_Process list.
 */
public final class Host {

	/** HRESULTs the host answers with. */
	public static final int DISP_E_EXCEPTION = 0x80020009;
	public static final int DISP_E_UNKNOWNNAME = 0x80020006;
	public static final int RPC_S_SERVER_UNAVAILABLE = 0x800706BA;
	public static final int REGDB_E_CLASSNOTREG = 0x80040154;

	private Host() {
	}

	/**
	 * Checks that an address names this machine, the only host there is.
	 */
	public static void connect(String address) throws JIException, UnknownHostException {
		InetAddress host = InetAddress.getByName(address);
		try {
			if (!host.isLoopbackAddress() && NetworkInterface.getByInetAddress(host) == null) {
				throw new JIException(RPC_S_SERVER_UNAVAILABLE, "The RPC server is unavailable: " + address + " is not this machine.");
			}
		} catch (SocketException e) {
			throw new UnknownHostException(e.getMessage());
		}
	}

	public static IJIComObject createInstance(String progId) throws JIException {
		if ("Word.Application".equalsIgnoreCase(progId)) {
			return new OfficeApplication(new Win32Process("WINWORD.EXE"), true);
		}
		if ("Excel.Application".equalsIgnoreCase(progId)) {
			return new OfficeApplication(new Win32Process("EXCEL.EXE"), false);
		}
		if ("WbemScripting.SWbemLocator".equalsIgnoreCase(progId)) {
			return new Wmi();
		}
		throw new JIException(REGDB_E_CLASSNOTREG, "Class not registered: " + progId);
	}
}

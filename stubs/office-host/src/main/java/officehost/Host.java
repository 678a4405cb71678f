package officehost;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;

/**
 * Stand-in (stubs/office-host) for the Windows host that 004_office2any reaches over DCOM: the COM
 * classes it starts there (MS Word, MS Excel, the WMI locator), answered in this JVM. Started
 * Office applications are processes in the host's Win32_Process list.
 */
public final class Host {

	/** HRESULTs the host answers with. */
	public static final int DISP_E_EXCEPTION = 0x80020009;
	public static final int DISP_E_UNKNOWNNAME = 0x80020006;
	public static final int RPC_S_SERVER_UNAVAILABLE = 0x800706BA;
	public static final int REGDB_E_CLASSNOTREG = 0x80040154;

	private Host() {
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

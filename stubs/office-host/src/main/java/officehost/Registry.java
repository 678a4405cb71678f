package officehost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jinterop.dcom.common.JIException;
import org.jinterop.winreg.IJIWinReg;
import org.jinterop.winreg.JIPolicyHandle;

/**
 * Stand-in (stubs/office-host) for the registry of the Windows host (winreg): the key
 * HKLM\System\CurrentControlSet\Services\lanmanserver\Shares, whose value for a share is a list of
 * "key=value" strings with its local folder as "Path=...". The host's shares are those of the
 * local Samba server; the folder is read from its configuration with testparm.
 */
public class Registry implements IJIWinReg {

	public static final int ERROR_FILE_NOT_FOUND = 2;
	public static final int REG_MULTI_SZ = 7;
	private static final String SHARES = "HKLM\\System\\CurrentControlSet\\Services\\lanmanserver\\Shares";

	public JIPolicyHandle winreg_OpenHKLM() {
		return new JIPolicyHandle("HKLM");
	}

	public JIPolicyHandle winreg_OpenKey(JIPolicyHandle parent, String key, int access) throws JIException {
		String path = parent.key + "\\" + key;
		if (!SHARES.equalsIgnoreCase(path)) {
			throw new JIException(ERROR_FILE_NOT_FOUND, "No key " + path + " on this host.");
		}
		return new JIPolicyHandle(path);
	}

	public Object[] winreg_QueryValue(JIPolicyHandle key, String valueName, int bufferLength) throws JIException {
		String path = SHARES.equalsIgnoreCase(key.key) ? sharePath(valueName) : null;
		if (path == null) {
			throw new JIException(ERROR_FILE_NOT_FOUND, "No value " + valueName + " in " + key.key + ".");
		}
		return new Object[] { REG_MULTI_SZ, new byte[][] { ("Path=" + path).getBytes() } };
	}

	/**
	 * The folder of a share of the local Samba server, null for no such share.
	 */
	private static String sharePath(String share) throws JIException {
		try {
			Process testparm = new ProcessBuilder("testparm", "-s", "--parameter-name=path", "--section-name=" + share).start();
			String path = new BufferedReader(new InputStreamReader(testparm.getInputStream())).readLine();
			return testparm.waitFor() == 0 && path != null && !path.isEmpty() ? path : null;
		} catch (IOException e) {
			throw new JIException(Host.DISP_E_EXCEPTION, "testparm failed: " + e.getMessage());
		} catch (InterruptedException e) {
			throw new JIException(Host.DISP_E_EXCEPTION, "testparm interrupted");
		}
	}

	public void closeConnection() {
	}
}

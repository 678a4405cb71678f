package officehost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.jinterop.dcom.common.JIException;

/**
 * Stand-in (stubs/office-host) for a process on the Windows host, as WMI shows it (Win32_Process:
 * Name, ProcessId, Terminate). Each Office application the host starts is one; Quit or Terminate
 * ends it.
 */
public class Win32Process extends AutomationObject {

	private static final AtomicInteger LAST_PID = new AtomicInteger(1000);

	/** The host's running processes. */
	static final List<Win32Process> RUNNING = new CopyOnWriteArrayList<Win32Process>();

	private volatile boolean alive = true;

	Win32Process(String name) {
		super(null, "Name", name, "ProcessId", LAST_PID.addAndGet(4));
		RUNNING.add(this);
	}

	boolean isAlive() {
		return alive;
	}

	void end() {
		alive = false;
		RUNNING.remove(this);
	}

	@Override
	protected Object invoke(String name, Object[] args) throws JIException {
		if ("Terminate".equalsIgnoreCase(name)) {
			end();
			return 0;
		}
		return super.invoke(name, args);
	}

	@Override
	public String toString() {
		return properties.get("Name") + " PID=" + properties.get("ProcessId");
	}
}

package officehost;

import java.util.ArrayList;
import java.util.List;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.JIArray;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.automation.IJIEnumVariant;

/**
 * Stand-in (stubs/office-host) for WMI on the Windows host: the SWbemLocator, which
 * ConnectServer turns into the SWbemServices of the host, whose InstancesOf("Win32_Process")
 * lists the running processes.
 */
public class Wmi extends AutomationObject {

	public static final int WBEM_E_INVALID_CLASS = 0x80041010;

	Wmi() {
		super(null);
	}

	@Override
	protected Object invoke(String name, Object[] args) throws JIException {
		if ("ConnectServer".equalsIgnoreCase(name)) {
			return this;
		}
		if ("InstancesOf".equalsIgnoreCase(name)) {
			if (!"Win32_Process".equalsIgnoreCase((String) args[0])) {
				throw new JIException(WBEM_E_INVALID_CLASS, "Invalid class: " + args[0]);
			}
			return new ObjectSet(new ArrayList<Win32Process>(Win32Process.RUNNING));
		}
		return super.invoke(name, args);
	}

	/**
	 * SWbemObjectSet: Count and _NewEnum, a new enumerator over the same objects.
	 */
	static class ObjectSet extends AutomationObject implements IJIEnumVariant {

		private final List<Win32Process> objects;
		private int next = 0;

		ObjectSet(List<Win32Process> objects) {
			super(null, "Count", objects.size());
			this.objects = objects;
		}

		@Override
		protected Object invoke(String name, Object[] args) throws JIException {
			if ("_NewEnum".equals(name)) {
				return new ObjectSet(objects);
			}
			return super.invoke(name, args);
		}

		public synchronized Object[] next(int count) {
			List<JIVariant> batch = new ArrayList<JIVariant>();
			while (batch.size() < count && next < objects.size()) {
				batch.add(new JIVariant(objects.get(next++)));
			}
			return new Object[] { new JIArray(batch.toArray(new JIVariant[batch.size()])), batch.size() };
		}
	}
}

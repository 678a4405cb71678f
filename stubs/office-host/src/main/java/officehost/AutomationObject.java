package officehost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIString;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.automation.IJIDispatch;

/**
 * Stand-in (stubs/office-host): base of the host's automation (IDispatch) objects. Properties
 * live in a map (names ignore case, as in COM); subclasses answer their methods in invoke. Once
 * the process that owns the object has ended, every call fails as a call into a dead DCOM server
 * does.
 */
public class AutomationObject implements IJIDispatch {

	private static final List<String> DISP_IDS = new ArrayList<String>();

	protected final Win32Process process;
	protected final Map<String, Object> properties = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * @param process the owning process, null for objects of the host itself
	 * @param nameValues initial properties, name and value by turns
	 */
	public AutomationObject(Win32Process process, Object... nameValues) {
		this.process = process;
		for (int i = 0; i < nameValues.length; i += 2) {
			properties.put((String) nameValues[i], nameValues[i + 1]);
		}
	}

	/**
	 * Answers a method call or a property read; the arguments are plain Java values, null where
	 * omitted.
	 */
	protected Object invoke(String name, Object[] args) throws JIException {
		if (args.length == 0 && properties.containsKey(name)) {
			return properties.get(name);
		}
		throw new JIException(Host.DISP_E_UNKNOWNNAME, "Unknown name: " + name);
	}

	private Object[] arguments(Object[] params) throws JIException {
		if (process != null && !process.isAlive()) {
			throw new JIException(Host.RPC_S_SERVER_UNAVAILABLE, "The RPC server is unavailable (" + process + " has ended).");
		}
		Object[] args = new Object[params.length];
		for (int i = 0; i < params.length; i++) {
			Object value = params[i] instanceof JIVariant ? ((JIVariant) params[i]).getObject() : params[i];
			args[i] = value instanceof JIString ? ((JIString) value).getString() : value;
		}
		return args;
	}

	private static JIVariant variant(Object result) {
		return new JIVariant(result instanceof String ? new JIString((String) result) : result);
	}

	public int getIDsOfNames(String name) {
		synchronized (DISP_IDS) {
			if (!DISP_IDS.contains(name)) {
				DISP_IDS.add(name);
			}
			return DISP_IDS.indexOf(name);
		}
	}

	public void put(int dispId, JIVariant value) throws JIException {
		String name;
		synchronized (DISP_IDS) {
			name = DISP_IDS.get(dispId);
		}
		put(name, value);
	}

	public void put(String name, JIVariant value) throws JIException {
		put(name, new Object[] { value });
	}

	public void put(String name, Object[] params) throws JIException {
		Object[] args = arguments(params);
		properties.put(name, args.length == 1 ? args[0] : args);
	}

	public JIVariant get(String name) throws JIException {
		return variant(invoke(name, arguments(new Object[0])));
	}

	public JIVariant[] get(String name, Object[] params) throws JIException {
		return new JIVariant[] { variant(invoke(name, arguments(params))) };
	}

	public JIVariant callMethodA(String name) throws JIException {
		return get(name);
	}

	public JIVariant[] callMethodA(String name, Object[] params) throws JIException {
		return get(name, params);
	}

	public IJIComObject queryInterface(String iid) {
		return this;
	}

	public void release() {
	}
}

package de.ixmedor.saas.utils;

import de.ixmedor.saas.data.Action;
import de.ixmedor.saas.data.ActionList;
import de.ixmedor.saas.data.Document;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.data.Process;

/**
 * Finds the action of an order that is to be run now: the first Active action, looked up in the
 * order's own list, then in each process of the stack, first its own list, then its documents.
 */
public class ActionUtils {

	private Action firstAction = null;
	private Order parentOrder = null;
	/** the process holding the action, in its own list or in one of its documents */
	private Process parentProcess = null;
	/** the process whose own list holds the action */
	private Process foundProcess = null;
	private Document foundDocument = null;
	/** an action before the first one has the status Error */
	private boolean previousErrors = false;

	private ActionUtils() {
	}

	public static ActionUtils findFirstAction(Order order) {
		ActionUtils au = new ActionUtils();
		au.parentOrder = order;
		if (au.search(order.getActionList())) {
			return au;
		}
		if (order.getStack() != null && order.getStack().getProcessList() != null) {
			for (Process process : order.getStack().getProcessList().getProcess()) {
				au.parentProcess = process;
				if (au.search(process.getActionList())) {
					au.foundProcess = process;
					return au;
				}
				if (process.getDocumentList() != null) {
					for (Document document : process.getDocumentList().getDocument()) {
						if (au.search(document.getActionList())) {
							au.foundDocument = document;
							return au;
						}
					}
				}
			}
		}
		au.parentProcess = null;
		return au;
	}

	/**
	 * Stops at the first Active action of the list and notes an Error passed on the way.
	 */
	private boolean search(ActionList actionList) {
		if (actionList == null) {
			return false;
		}
		for (Action action : actionList.getAction()) {
			if (isActive(action)) {
				firstAction = action;
				return true;
			}
			if (ActionStatus.Error.value().equals(action.getStatus())) {
				previousErrors = true;
			}
		}
		return false;
	}

	public static boolean hasErrors(ActionUtils au) {
		return au.previousErrors;
	}

	public static boolean isActive(Action action) {
		return action != null && ActionStatus.Active.value().equals(action.getStatus());
	}

	public static boolean isDone(Action action) {
		return action != null && ActionStatus.Done.value().equals(action.getStatus());
	}

	public Action getFirstAction() {
		return firstAction;
	}

	public String getActionName() {
		return firstAction == null ? null : firstAction.getName();
	}

	public Order getParentOrder() {
		return parentOrder;
	}

	public Process getParentProcess() {
		return parentProcess;
	}

	public Process getFoundProcess() {
		return foundProcess;
	}

	public Document getFoundDocument() {
		return foundDocument;
	}
}

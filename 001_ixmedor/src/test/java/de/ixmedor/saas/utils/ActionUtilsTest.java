package de.ixmedor.saas.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.ixmedor.saas.data.Action;
import de.ixmedor.saas.data.ActionList;
import de.ixmedor.saas.data.Document;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.data.Process;
import de.ixmedor.saas.data.Stack;

import org.junit.Test;

public class ActionUtilsTest {

	private static Action action(String name, ActionStatus status) {
		Action action = new Action();
		action.setName(name);
		action.setStatus(status.value());
		return action;
	}

	private static ActionList actions(Action... actions) {
		ActionList list = new ActionList();
		list.getAction().addAll(java.util.Arrays.asList(actions));
		return list;
	}

	private final Order order = new Order();
	private final Process process = new Process();
	private final Document document = new Document();

	public ActionUtilsTest() {
		order.setActionList(actions(action("parse", ActionStatus.Done)));
		order.setStack(new Stack());
		order.getStack().setProcessList(new Stack.ProcessList());
		order.getStack().getProcessList().getProcess().add(new Process());
		order.getStack().getProcessList().getProcess().add(process);
		process.setDocumentList(new Process.DocumentList());
		process.getDocumentList().getDocument().add(document);
	}

	@Test
	public void findsTheFirstActiveActionInADocumentAfterAnError() {
		process.setActionList(actions(action("split", ActionStatus.Error)));
		Action ocr = action("ocr", ActionStatus.Active);
		document.setActionList(actions(action("tiff2pdf", ActionStatus.Done), ocr, action("archive",
				ActionStatus.Active)));

		ActionUtils au = ActionUtils.findFirstAction(order);
		assertSame(ocr, au.getFirstAction());
		assertSame(order, au.getParentOrder());
		assertSame(process, au.getParentProcess());
		assertSame(document, au.getFoundDocument());
		assertNull(au.getFoundProcess());
		assertTrue(ActionUtils.hasErrors(au));
	}

	@Test
	public void findsAProcessActionBeforeItsDocumentsAndNothingWhenAllAreDone() {
		Action split = action("split", ActionStatus.Active);
		process.setActionList(actions(split));
		document.setActionList(actions(action("ocr", ActionStatus.Error)));

		ActionUtils au = ActionUtils.findFirstAction(order);
		assertSame(split, au.getFirstAction());
		assertSame(process, au.getFoundProcess());
		assertNull(au.getFoundDocument());
		assertFalse(ActionUtils.hasErrors(au));

		split.setStatus(ActionStatus.Done.value());
		au = ActionUtils.findFirstAction(order);
		assertNull(au.getFirstAction());
		assertFalse(ActionUtils.isActive(au.getFirstAction()));
		assertFalse(ActionUtils.isDone(null));
	}
}

package de.ixmedor.saas.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import de.ixmedor.saas.data.Action;
import de.ixmedor.saas.data.ActionList;
import de.ixmedor.saas.data.Document;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.data.Process;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ScenarioBuilderTest {

	private final ScenarioBuilder builder = new ScenarioBuilder();

	@Test
	public void buildsTheActionListsOfOrderProcessAndDocumentFromTheScenarioList() throws Exception {
		Order order = new Order();
		ActionList orderActions = builder.buildActionList(order, "order");
		assertSame(orderActions, order.getActionList());
		assertEquals("save_order", orderActions.getAction().get(0).getName());

		Process process = new Process();
		builder.buildActionList(process, "office2pdf");
		List<Action> processActions = process.getActionList().getAction();
		assertEquals(2, processActions.size());
		assertEquals("office2pdf", processActions.get(0).getName());
		assertEquals(Arrays.asList("pdf"), processActions.get(0).getArgumentList().getArgument());

		Document document = new Document();
		builder.buildActionList(document, "tiff2pdf");
		List<Action> documentActions = document.getActionList().getAction();
		assertEquals(3, documentActions.size());
		Action thumbnail = documentActions.get(1);
		assertEquals("thumbnail", thumbnail.getName());
		assertEquals(Arrays.asList("82", "116"), thumbnail.getArgumentList().getArgument());
		assertEquals(2, thumbnail.getPriority());
		assertEquals("Active", thumbnail.getStatus());
		assertNull(documentActions.get(2).getArgumentList());
	}
}

package de.ixmedor.examples;

import de.ixmedor.jbi.helper.marshallers.FileParser;
import de.ixmedor.jbi.helper.marshallers.FileParserResult;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.scenario.ScenarioBuilder;

import java.io.File;
import java.nio.file.Files;

/**
 * The file poller's plug-in: the content of an index file is the order data, and the order gets
 * the actions of its orderScenario from scenario-list.xml.
 */
public class IndexFileParser extends FileParser {

	public FileParserResult parseFile(File dataFile, Order order) {
		FileParserResult result = new FileParserResult();
		try {
			result.setOrderData(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
			new ScenarioBuilder().buildActionList(order, getOrderScenario());
		} catch (Exception e) {
			result.setThrowable(e);
		}
		return result;
	}
}

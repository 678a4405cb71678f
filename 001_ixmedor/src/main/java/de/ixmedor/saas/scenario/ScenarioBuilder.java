/*
 * Fills an order, process or document with the actions of a named scenario. Each overload makes a
 * new ActionList, copies in the scenario's actions from the ScenarioList singleton, attaches the
 * list to the target and returns it. The first call may load the scenario file and throw
 * XMLParseException.
 */
package de.ixmedor.saas.scenario;

import de.ixmedor.saas.data.ActionList;
import de.ixmedor.saas.data.Document;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.exceptions.XMLParseException;

/**
 * 
 * This class encapsulate the creation of the sccenario from the XML to the
 * instace
 * 
 * 
 */

public class ScenarioBuilder {

	public ScenarioBuilder() {
	}

	public ActionList buildActionList(de.ixmedor.saas.data.Process process, String scenarioName)
			throws XMLParseException {

		ActionList retVal = new ActionList();
		ScenarioList scenList = ScenarioList.getInstance();
		Scenario scenario = scenList.getScenario(scenarioName);
		// Only the list is new; the Action objects are the scenario's own, so changing one changes
		// it for every later build.
		retVal.getAction().addAll(scenario.getActionList());
		process.setActionList(retVal);

		return retVal;
	}

	public ActionList buildActionList(Order order, String scenarioName)
			throws XMLParseException {

		ActionList retVal = new ActionList();
		ScenarioList scenList = ScenarioList.getInstance();
		Scenario scenario = scenList.getScenario(scenarioName);

		retVal.getAction().addAll(scenario.getActionList());
		order.setActionList(retVal);
		return retVal;
	}

	public ActionList buildActionList(Document document, String scenarioName)
			throws XMLParseException {

		ActionList retVal = new ActionList();
		ScenarioList scenList = ScenarioList.getInstance();
		Scenario scenario = scenList.getScenario(scenarioName);

		retVal.getAction().addAll(scenario.getActionList());

		document.setActionList(retVal);
		return retVal;
	}

}

/*
 * Reads the scenario definitions from the classpath resource scenario-list.xml once and keeps them
 * in a map keyed by scenario name for lookup. Each Scenario gets its index path, type and an
 * action list in file order. Each action entry is a name with optional parenthesised arguments
 * plus an integer priority. The parsing goes through the ScenarioParseable and ActionListParseable
 * readers from XMLParseableFactory, and an IOException while loading reaches callers as
 * XMLParseException.
 */
package de.ixmedor.saas.scenario;

import de.ixmedor.saas.data.Action;
import de.ixmedor.saas.exceptions.XMLParseException;
import de.ixmedor.saas.utils.ActionStatus;
import de.ixmedor.saas.xml.parsers.ActionListParseable;
import de.ixmedor.saas.xml.parsers.ScenarioParseable;
import de.ixmedor.saas.xml.parsers.impl.XMLParseableFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class contain the list of the scenario on the system It will be used for
 * automatic actionList creation
 * 
 * 
 */
public class ScenarioList {

	private static final String SCENARIO_CONFIG_NAME = "scenario-list.xml"; 

	/**
	 * Created lazily by the first getInstance and reused after that; if loading throws, it stays
	 * null and the next call loads again.
	 */
	private static ScenarioList scenListInstance = null;

	private Map<String, Scenario> scenarioMap = null;

	public static ScenarioList getInstance() throws XMLParseException {

		if (scenListInstance != null) {
			return scenListInstance;
		}

		scenListInstance = new ScenarioList();

		return scenListInstance;
	}

	/**
	 * Loads the scenarios from the configuration file
	 * 
	 * @throws XMLParseException
	 */
	private ScenarioList() throws XMLParseException {

		try {
			loadScenario();
		} catch (IOException ioEx) {
			throw new XMLParseException(ioEx.getMessage(), ioEx);
		}

	}

	/**
	 * 
	 * @param nameOfScenario
	 */
	public Scenario getScenario(String nameOfScenario) {
		// Returns null for a name not in the file.
		return scenarioMap.get(nameOfScenario);
	}

	/**
	 * load scenairo
	 * 
	 * @throws IOException
	 * @throws XMLParseException
	 */
	private void loadScenario() throws IOException, XMLParseException {
		scenarioMap = new Hashtable<String, Scenario>(5);
		
		InputStream sourceXml = null; 
		try {
			sourceXml = this.getClass().getClassLoader()
					.getResourceAsStream(SCENARIO_CONFIG_NAME);
			
			ScenarioParseable xmlParser = XMLParseableFactory
					.createScenarioXMLParseable(sourceXml);

			int scenarioListSize = xmlParser.getScenarioListSize();
			String scenarioName;
			Action action;
			ActionListParseable actionList;
			Scenario scenario;
			for (int i = 0; i < scenarioListSize; i++) {

				scenario = new Scenario();
				scenarioName = xmlParser.getScenarioNameAt(i);

				scenario.setIndexPath(xmlParser.getIndexPathAt(i));
				scenario.setType(xmlParser.getTypeAt(i));

				actionList = xmlParser.getActionListAt(i);
				for (int j = 0, actionListSize = actionList
						.getActionListSize(); j < actionListSize; j++) {

					action = createAction(actionList.getActionNameAt(j));

					// A priority that is not an integer throws NumberFormatException, which is not
					// caught and aborts the whole load.
					action.setPriority(Integer.parseInt(actionList
							.getActionPriorityAt(j)));

					scenario.getActionList().add(action);
				}
				// A repeated scenario name replaces the earlier entry.
				scenarioMap.put(scenarioName, scenario);
			}
		}

		finally {
			// Close failures are ignored so they never replace an exception from parsing.
			try {
				if (sourceXml != null) {
					sourceXml.close();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Splits an entry such as "copy(a, b)" into name "copy" and arguments "a" and "b", using
	 * comma, closing parenthesis and space as delimiters after the first '('. Without a '(' the
	 * trimmed text is the name and no argument list is set; "copy()" gets an empty list.
	 */
	private Action createAction(String actionName) {
		actionName = actionName.trim();

		int p = actionName.indexOf('(');
		Action action = new Action();
		action.setStatus(ActionStatus.Active.toString());
		action.setCreatedBy(this.getClass().getCanonicalName());
		action.setCreationDate(new Date().toString());

		if (p < 0) {
			action.setName(actionName);
		} else {

			action.setName(actionName.substring(0, p));

			StringTokenizer st = new StringTokenizer(actionName
					.substring(p + 1), ",) ");
			action.setArgumentList(new Action.ArgumentList());
			List<String> argList = action.getArgumentList().getArgument();
			while (st.hasMoreTokens()) {
				argList.add(st.nextToken());
			}
		}
		return action;
	}
}

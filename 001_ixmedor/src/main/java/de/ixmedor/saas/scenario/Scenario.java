package de.ixmedor.saas.scenario;

import de.ixmedor.saas.data.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * One scenario of scenario-list.xml: the actions, in order, that ScenarioBuilder gives an order,
 * a process or a document.
 */
public class Scenario {

	private String indexPath;

	private String type;

	private List<Action> actionList = new ArrayList<Action>();

	public void setIndexPath(String indexPath) {
		this.indexPath = indexPath;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Action> getActionList() {
		return actionList;
	}
}

package de.ixmedor.saas.xml.parsers;

/**
 * The scenarios of a scenario list, read by position.
 */
public interface ScenarioParseable {

	public int getScenarioListSize();

	public String getScenarioNameAt(int index);

	public String getIndexPathAt(int index);

	public String getTypeAt(int index);

	public ActionListParseable getActionListAt(int index);
}

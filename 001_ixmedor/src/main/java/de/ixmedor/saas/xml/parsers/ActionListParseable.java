package de.ixmedor.saas.xml.parsers;

/**
 * The actions of one scenario, read by position.
 */
public interface ActionListParseable {

	public int getActionListSize();

	/**
	 * The action as written, arguments included, e.g. "thumbnail(82, 116)".
	 */
	public String getActionNameAt(int index);

	public String getActionPriorityAt(int index);
}

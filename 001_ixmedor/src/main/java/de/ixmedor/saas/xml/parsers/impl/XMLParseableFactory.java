/*
 * Parses a scenario list XML once into a DOM and exposes its scenarios and their actions by index,
 * through two small views over DOM node lists. Every attribute lookup goes through one shared
 * helper, so all of them read a missing attribute the same way.
 */
package de.ixmedor.saas.xml.parsers.impl;

import de.ixmedor.saas.exceptions.XMLParseException;
import de.ixmedor.saas.xml.parsers.ActionListParseable;
import de.ixmedor.saas.xml.parsers.ScenarioParseable;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a scenario list:
 * 
 * <pre>
 * &lt;scenario-list&gt;
 *   &lt;scenario name="..." type="..." indexPath="..."&gt;
 *     &lt;action priority="1"&gt;name(arg, arg)&lt;/action&gt;
 *   &lt;/scenario&gt;
 * &lt;/scenario-list&gt;
 * </pre>
 * 
 * A missing attribute reads as null.
 */
public class XMLParseableFactory {

	public static ScenarioParseable createScenarioXMLParseable(InputStream source) throws XMLParseException {
		try {
			// getElementsByTagName finds scenario elements at any depth below the root, in
			// document order. Any parser or I/O failure, including a null stream, is wrapped in
			// XMLParseException.
			return new ScenarioList(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement().getElementsByTagName(
					"scenario"));
		} catch (Exception e) {
			throw new XMLParseException("Can't parse scenario list: " + e.getMessage(), e);
		}
	}

	private static String attribute(NodeList elements, int index, String name) {
		Element element = (Element) elements.item(index);
		// getAttribute alone would return an empty string for a missing attribute; hasAttribute
		// turns that into null. An index outside the list yields no element and throws
		// NullPointerException.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	private static class ScenarioList implements ScenarioParseable {

		private final NodeList scenarios;

		ScenarioList(NodeList scenarios) {
			this.scenarios = scenarios;
		}

		public int getScenarioListSize() {
			return scenarios.getLength();
		}

		public String getScenarioNameAt(int index) {
			return attribute(scenarios, index, "name");
		}

		public String getIndexPathAt(int index) {
			return attribute(scenarios, index, "indexPath");
		}

		public String getTypeAt(int index) {
			return attribute(scenarios, index, "type");
		}

		public ActionListParseable getActionListAt(int index) {
			// The action elements are searched only below this one scenario element, at any depth.
			return new ActionList(((Element) scenarios.item(index)).getElementsByTagName("action"));
		}
	}

	private static class ActionList implements ActionListParseable {

		private final NodeList actions;

		ActionList(NodeList actions) {
			this.actions = actions;
		}

		public int getActionListSize() {
			return actions.getLength();
		}

		public String getActionNameAt(int index) {
			// Returns the whole text of the element, untrimmed, so whitespace around the name
			// stays in it.
			return actions.item(index).getTextContent();
		}

		public String getActionPriorityAt(int index) {
			return attribute(actions, index, "priority");
		}
	}
}

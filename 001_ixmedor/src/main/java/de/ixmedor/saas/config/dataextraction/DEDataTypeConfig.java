package de.ixmedor.saas.config.dataextraction;

import java.util.List;

/**
 * Class for the description of search parameters.
 */
public class DEDataTypeConfig {

	/**
	 * Identifier of this data type. Nothing here checks that it is unique.
	 */
	private String id;

	/**
	 * Pattern of search parameters. There can be more than one pattern to
	 * search.
	 */
	private List<DEDataTypePatternConfig> patternConfigList;
	/**
	 * Weight of what is found.
	 */
	private float weight;
	/** Indicator for machine text search. */
	private boolean machineSearch;
	/** Indicator for hand written text search. */
	private boolean handwrittenSearch;
	/** Indicator for numeric text search. */
	private boolean numericSearch;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isNumericSearch() {
		return numericSearch;
	}

	public void setNumericSearch(boolean numericSearch) {
		this.numericSearch = numericSearch;
	}

	/**
	 * Null until set. The same list reference the caller passed in is returned.
	 */
	public List<DEDataTypePatternConfig> getPatternConfigList() {
		return patternConfigList;
	}

	public void setPatternConfigList(
			List<DEDataTypePatternConfig> patternConfigList) {
		this.patternConfigList = patternConfigList;
	}

	/**
	 * Weight defaults to 0.0. The three search flags default to false, so no kind of text is
	 * searched until one of them is enabled.
	 */
	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public boolean isMachineSearch() {
		return machineSearch;
	}

	public void setMachineSearch(boolean machineSearch) {
		this.machineSearch = machineSearch;
	}

	public boolean isHandwrittenSearch() {
		return handwrittenSearch;
	}

	public void setHandwrittenSearch(boolean handwrittenSearch) {
		this.handwrittenSearch = handwrittenSearch;
	}
}

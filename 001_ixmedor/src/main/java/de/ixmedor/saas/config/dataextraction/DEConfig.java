package de.ixmedor.saas.config.dataextraction;

import java.util.List;

/**
 * Configuration for the data extraction.
 */
public class DEConfig {

	/** Configuration of the data type for the key words. */
	private DEDataTypeConfig keyDataTypeConfig;

	/** List of other configurations for search types. */
	private List<DEDataTypeConfig> dataTypeConfigList;

	/**
	 * Maximum number of results of search that can be returned.
	 */
	private int maxResultsNumber;

	/**
	 * Returns the list reference as set, without copying. It is null until configured.
	 */
	public List<DEDataTypeConfig> getDataTypeConfigList() {
		return dataTypeConfigList;
	}

	public void setDataTypeConfigList(List<DEDataTypeConfig> dataTypeConfigList) {
		this.dataTypeConfigList = dataTypeConfigList;
	}

	public DEDataTypeConfig getKeyDataTypeConfig() {
		return keyDataTypeConfig;
	}

	public void setKeyDataTypeConfig(DEDataTypeConfig keyDataTypeConfig) {
		this.keyDataTypeConfig = keyDataTypeConfig;
	}

	/**
	 * Defaults to 0 when never set.
	 */
	public int getMaxResultsNumber() {
		return maxResultsNumber;
	}

	public void setMaxResultsNumber(int maxResultsNumber) {
		this.maxResultsNumber = maxResultsNumber;
	}
}

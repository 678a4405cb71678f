/*
 * Returns a map of string properties for each mandant, taken from a nested map and falling back to
 * a default map. Nothing is validated at initialization.
 */
package de.ixmedor.saas.config;

import java.util.Map;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

public class PropertiesMapConfig implements BeanNameAware, InitializingBean
{
	private String bean;
	
	private Map<String, Map<String, String>> patternsMap;
	
	private Map<String, String> defaultPatternMap;
	
	public void setBeanName(String bean)
	{
		this.bean = bean;
	}

	public void afterPropertiesSet() throws Exception
	{
	}

	/**
	 * The setter names differ from the field names, so configuration uses the properties
	 * "propertiesMap" and "defaultPropertyMap".
	 */
	public void setPropertiesMap(Map<String, Map<String, String>> patternsMap)
	{
		this.patternsMap = patternsMap;
	}

	public void setDefaultPropertyMap(Map<String, String> defaultPatternMap)
	{
		this.defaultPatternMap = defaultPatternMap;
	}

	/**
	 * With no nested map configured, every mandant gets the default. Otherwise a missing key gets
	 * the default: {"x"→M} yields M for "x" and the default for "y". The default itself is null if
	 * it was never set.
	 */
	public Map<String, String> getPropertyMap(String mandant)
	{
		if (patternsMap == null)
			return defaultPatternMap;
		Map<String, String> patternMap = patternsMap.get(mandant);
		return patternMap != null ? patternMap : defaultPatternMap;
	}
}

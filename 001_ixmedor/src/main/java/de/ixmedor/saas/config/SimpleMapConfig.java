/*
 * Looks up a value by mandant in an optional map and falls back to a default. getValue returns the
 * default when the map is unset or holds no non-null value for the key.
 */
package de.ixmedor.saas.config;

import java.util.Map;

public class SimpleMapConfig<K, V>
{
	V defaultValue = null;
	
	Map<K, V> mapConfig = null;
	
	public void setDefaultValue(V defautlValue)
	{
		this.defaultValue = defautlValue;
	}
	
	public void setMapConfig(Map<K, V> mapConfig)
	{
		this.mapConfig = mapConfig;
	}
	
	/**
	 * The key is always a String whatever K is, so a lookup only matches keys that equal that
	 * string.
	 */
	public V getValue(String mandant)
	{
		if (mapConfig != null && mapConfig.get(mandant) != null)
			return mapConfig.get(mandant);
		return defaultValue;
	}

	public Map<K, V> getMapConfig()
	{
		return mapConfig;
	}
}

/*
 * Wraps a map from key to ExportConfiguration. Initialization fails with InvalidParameterException
 * when no map was injected, while an empty map passes.
 */
package de.ixmedor.saas.config;

import java.security.InvalidParameterException;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

public class ExportMap implements InitializingBean
{

	private Map<String, ExportConfiguration> transferMap;

	public void afterPropertiesSet() throws InvalidParameterException
	{
		if (transferMap == null)
		{
			throw new InvalidParameterException("Export map is not initalized");
		}
	}

	public Map<String, ExportConfiguration> getTransferMap()
	{
		return transferMap;
	}

	public void setTransferMap(Map<String, ExportConfiguration> transferMap)
	{
		this.transferMap = transferMap;
	}
}

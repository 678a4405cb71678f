/*
 * Picks an ArchiveResolver for each mandant from a configured map, falling back to a default
 * resolver. afterPropertiesSet requires both the map and the default, so after successful
 * initialization a lookup does not hit a null map.
 */
package de.ixmedor.saas.config;

import de.ixmedor.saas.archiver.ArchiveResolver;

import java.util.Map;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

public class ArchiveConfig implements BeanNameAware, InitializingBean 
{
	private Map<String, ArchiveResolver> resolverMap = null;
	private ArchiveResolver defaultResolver = null;

	public void setResolverMap(Map<String, ArchiveResolver> resolverMap) 
	{
		this.resolverMap = resolverMap;
	}

	public void setDefaultResolver(ArchiveResolver resolver) 
	{
		this.defaultResolver = resolver;
	}

	/**
	 * A null mandant skips the map. An unknown mandant, or one mapped to null, also gets the
	 * default: a map {"a"→R1} gives R1 for "a" and the default for "b".
	 */
	public ArchiveResolver getArchiveResolver(String mandant) 
	{
		if (mandant == null)
			return defaultResolver;
		
		ArchiveResolver result = resolverMap.get(mandant);
		
		if (result == null)
			result = defaultResolver;
		
		return result;
	}
	
	public ArchiveResolver getDefaultResolver() 
	{
		return defaultResolver;
	}

	public void setBeanName(String name) 
	{
	}

	@Override
	public void afterPropertiesSet() throws Exception 
	{
		// Each missing property fails startup with its own message, and the map is checked first.
		if (resolverMap == null) 
			throw new IllegalStateException("Property <resolverMap> is not specified");
		if (defaultResolver == null)
			throw new IllegalStateException("Property <defaultResolver> is not specified");
	}
}

/*
 * Holds a list of input locations, a flag for subfolders and the Spring bean name.
 * afterPropertiesSet requires the list to be set but accepts an empty one.
 */
package de.ixmedor.saas.config;

import java.util.List;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

public class FileResolverConfig implements BeanNameAware, InitializingBean
{
	private String beanName = null;

	/*
	 * List of input URLs to be processed
	 */
	private List<InputLocation> inputList = null;

	/**
	 * Defaults to false when the property is not configured.
	 */
	private boolean processSubfolders = false;
	
	public void afterPropertiesSet() throws Exception
	{
		if (inputList == null)
			throw new IllegalArgumentException("URL list cannot be null.");
	}

	/**
	 * Spring supplies the bean name here, and getBeanName returns it.
	 */
	public void setBeanName(String name)
	{
		this.beanName = name;
	}

	public List<InputLocation> getInputList()
	{
		return inputList;
	}

	public void setInputList(List<InputLocation> inputList)
	{
		this.inputList = inputList;
	}

	public String getBeanName()
	{
		return beanName;
	}

	public boolean isProcessSubfolders()
	{
		return processSubfolders;
	}

	public void setProcessSubfolders(boolean processSubfolders)
	{
		this.processSubfolders = processSubfolders;
	}
}

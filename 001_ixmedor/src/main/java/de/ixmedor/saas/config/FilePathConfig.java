/*
 * Holds one required file path. afterPropertiesSet throws MissingPropertyException when filePath
 * was never set, so a bean that initialized has a non-null path unless setFilePath(null) is called
 * later.
 */
package de.ixmedor.saas.config;

import org.apache.servicemix.jbi.MissingPropertyException;
import org.springframework.beans.factory.InitializingBean;

public class FilePathConfig implements InitializingBean
{
    private String filePath = null;

	@Override
	public void afterPropertiesSet() throws Exception
	{
		if (filePath == null)
			throw new MissingPropertyException("'filePath' property must be set");
	}
	
	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
}

/*
 * Holds an export directory URL and a map of document types for one export. afterPropertiesSet
 * fails with IllegalArgumentException when the map is null or empty or when the URL is unset.
 */
package de.ixmedor.saas.config;

import java.util.Map;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

public class ExportConfiguration implements BeanNameAware, InitializingBean
{

	private String exportDirectoryURL;

	private Map<String, String> documentTypes;

	private String beanName;

	public Map<String, String> getDocumentTypes()
	{
		return documentTypes;
	}

	public void setDocumentTypes(Map<String, String> documentTypes)
	{
		this.documentTypes = documentTypes;
	}

	public String getExportDirectoryURL()
	{
		return exportDirectoryURL;
	}

	public void setExportDirectoryURL(String exportDirectoryURL)
	{
		this.exportDirectoryURL = exportDirectoryURL;
	}

	@Override
	public void afterPropertiesSet() throws Exception
	{
		// The map is checked before the URL, so a bean missing both reports only the empty type
		// map. A map that is present but empty fails the same way as a null one.
		if (documentTypes == null || documentTypes.size() == 0)
		{
			throw new IllegalArgumentException("Type map cannot be empty");
		}
		if (exportDirectoryURL == null)
		{
			throw new IllegalArgumentException(
					"ExportDirectoryURl must be set");
		}
	}

	public void setBeanName(String name)
	{
		beanName = name;
	}

}

/*
 * Gathers settings for a Solr-based service: a default Solr configuration, further configurations,
 * optimization timing, a Hibernate session factory, autocommit limits and an archive HTTP URL. It
 * only stores what is injected and checks nothing, so any reference may be null and the ints may
 * be zero.
 */
package de.ixmedor.saas.config;

import de.ixmedor.saas.db.hibernate.HibernateSessionFactory;

import java.util.List;

public class SOLRServiceConfig
{
	private SOLRConfig defaultSOLRConfig;

	private List<SOLRConfig> otherSOLRConfigList;

	/**
	 * The field and its accessors are spelled optimalizationConfig, so configuration must use that
	 * exact property name.
	 */
	private SOLROptimizationConfig optimalizationConfig;

	/**
	 * The bean property for this field is named sessionFactory, after its accessors, not after the
	 * field.
	 */
	private HibernateSessionFactory hibernateSessionFactory;

	/**
	 * Stays 0 unless set, and autocommitMaxSecs below works the same way.
	 */
	private int autocommitMaxDocs;

	private int autocommitMaxSecs;

	private String archiveHttpUrl;

	public int getAutocommitMaxDocs()
	{
		return autocommitMaxDocs;
	}

	public int getAutocommitMaxSecs()
	{
		return autocommitMaxSecs;
	}

	public SOLRConfig getDefaultSOLRConfig()
	{
		return defaultSOLRConfig;
	}

	public void setAutocommitMaxDocs(int autocommitMaxDocs)
	{
		this.autocommitMaxDocs = autocommitMaxDocs;
	}

	public void setAutocommitMaxSecs(int autocommitMaxSecs)
	{
		this.autocommitMaxSecs = autocommitMaxSecs;
	}

	public void setDefaultSOLRConfig(SOLRConfig defaultSOLRConfig)
	{
		this.defaultSOLRConfig = defaultSOLRConfig;
	}

	public SOLROptimizationConfig getOptimalizationConfig()
	{
		return optimalizationConfig;
	}

	public void setOptimalizationConfig(
			SOLROptimizationConfig optimalizationConfig)
	{
		this.optimalizationConfig = optimalizationConfig;
	}

	public HibernateSessionFactory getSessionFactory()
	{
		return hibernateSessionFactory;
	}

	public void setSessionFactory(
			HibernateSessionFactory hibernateSessionFactory)
	{
		this.hibernateSessionFactory = hibernateSessionFactory;
	}

	public String getArchiveHttpUrl()
	{
		return archiveHttpUrl;
	}

	public void setArchiveHttpUrl(String archiveHttpUrl)
	{
		this.archiveHttpUrl = archiveHttpUrl;
	}

	/**
	 * The list is handed out as stored, so changes a caller makes to it are seen by every other
	 * user of this bean.
	 */
	public List<SOLRConfig> getOtherSOLRConfigList()
	{
		return otherSOLRConfigList;
	}

	public void setOtherSOLRConfigList(List<SOLRConfig> otherSOLRConfigList)
	{
		this.otherSOLRConfigList = otherSOLRConfigList;
	}
}

/*
 * Holds a set of directory paths and an enabled flag for a Spring-managed bean, filling in each
 * unset path from a2wConfigPath. Spring fills the fields through the setters and then calls
 * afterPropertiesSet, which switches the bean off when a2wConfigPath was never given. Callers
 * should check isEnabled or isDisabled before using the paths. Each path getter returns its own
 * value when set and otherwise a path built from a2wConfigPath, so a2wConfigPath must be set
 * before those defaults are read.
 */
package de.ixmedor.saas.config;

import java.io.File;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

public class AFP2WEBConfig implements BeanNameAware, InitializingBean
{
	private String name;

	private BeanFactory beanFactory;

	/**
	 * Base directory for every derived default path below; if it is still null at initialization,
	 * the bean ends up disabled.
	 */
	private String a2wConfigPath = null;

	private String resourcePath;

	private String tempPath;

	private String extFontPath;

	private String iniPath;

	private String iniFileName = "afp2web.ini";

	private String cppath;

	private String mfmFontPath;

	private boolean enabled = true;

	public AFP2WEBConfig()
	{
	}

	public String getExtFontPath()
	{
		// With extFontPath unset and a2wConfigPath "/opt/cfg", this yields "/opt/cfg/extfont"
		// where the separator is '/'. If a2wConfigPath is also null, string concatenation gives
		// "null/extfont", not null.
		return (extFontPath == null ? a2wConfigPath + File.separatorChar
				+ "extfont" : extFontPath);
	}

	public void setExtFontPath(String extFontPath)
	{
		this.extFontPath = extFontPath;
	}

	public String getIniFileName()
	{
		return iniFileName;
	}

	public void setIniFileName(String iniFileName)
	{
		this.iniFileName = iniFileName;
	}

	public String getIniPath()
	{
		// Falls back to a2wConfigPath itself, so the result is null when neither value is set.
		return (iniPath == null ? a2wConfigPath : iniPath);
	}

	public void setIniPath(String iniPath)
	{
		this.iniPath = iniPath;
	}

	public String getResourcePath()
	{
		return (resourcePath == null ? a2wConfigPath : resourcePath);
	}

	public void setResourcePath(String resourcePath)
	{
		this.resourcePath = resourcePath;
	}

	public String getTempPath()
	{
		// The default is a "tmp" subdirectory of a2wConfigPath, for example "/opt/cfg/tmp".
		return tempPath == null ? a2wConfigPath + File.separatorChar + "tmp"
				: tempPath;
	}

	public void setTempPath(String tempPath)
	{
		this.tempPath = tempPath;
	}

	/**
	 * setName and setBeanName both write name. Spring calls setBeanName after injecting
	 * properties, so the bean name wins over a configured "name" property.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	public String getA2wConfigPath()
	{
		return a2wConfigPath;
	}

	public void setA2wConfigPath(String configPath)
	{
		a2wConfigPath = configPath;
	}

	public void setBeanName(String beanName)
	{
		this.name = beanName;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The only check is that a2wConfigPath is present, and a missing one disables the bean instead
	 * of failing startup.
	 */
	public void afterPropertiesSet()
	{
		if (a2wConfigPath == null)
			setDisabled(true);
	}

	public BeanFactory getBeanFactory()
	{
		return beanFactory;
	}

	public void setBeanFactory(BeanFactory beanFactory)
	{
		this.beanFactory = beanFactory;
	}

	public String getCppath()
	{
		// Uses the same "extfont" default as getExtFontPath and getMfmFontPath, so all three point
		// to the same directory unless set separately.
		return (cppath) == null ? a2wConfigPath + File.separatorChar + "extfont"
				: cppath;
	}

	public void setCppath(String cppath)
	{
		this.cppath = cppath;
	}

	public String getMfmFontPath()
	{
		return (mfmFontPath) == null ? a2wConfigPath + File.separatorChar
				+ "extfont" : mfmFontPath;
	}

	public void setMfmFontPath(String mfmFontPath)
	{
		this.mfmFontPath = mfmFontPath;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isDisabled()
	{
		return !enabled;
	}

	/**
	 * enabled and disabled are one field seen from two sides. setDisabled(true) is what
	 * afterPropertiesSet uses.
	 */
	public void setDisabled(boolean disabled)
	{
		this.enabled = !disabled;
	}
}

package de.ixmedor.saas.config;

import java.util.Map;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

/**
 * <br>
 * BEISPIEL <br>
 * <br>
 * &lt;bean id="QueueOrderSaverConfig" class=
 * "de.ixmedor.saas.config.OrderSaverConfig">
 * &lt;property name="type" value="file_gzipped"/>
 * &lt;property name="entries"> &lt;map> &lt;entry key="default"> &lt;bean
 * class="de.ixmedor.saas.config.OrderSaverEntry"> &lt;/bean>
 * &lt;/entry> &lt;entry key="oxseed-solo/pdfplayground/rulemailOrders"> &lt;ref
 * local="OrderSaverEntry1" /> &lt;/entry> &lt;/map> &lt;/property>
 * 
 * &lt;/bean>
 */
public class OrderSaverConfig implements BeanNameAware, InitializingBean
{
	/**
	 * Allowed values for type. setType does not check values against them.
	 */
	public static final String NONE = "none";

	public static final String DB = "db";

	public static final String FILE = "file";

	public static final String FILE_GZIPPED = "file_gzipped";

	public static final String EMAIL = "email";

	/**
	 * da man die orders in verschiedener art und weise speichern kann: also die
	 * orders in db oder im dateisystem zum prüfen speichern.
	 * 
	 * Anhand von diesem parameter wird es bestimmen wie die orders gespeichert
	 * werden.
	 */
	private String type;

	/**
	 * Die entries brauchen wir um wissen zu können, wie wir bei verschiedene
	 * OPs die orders speichern sollen
	 */
	private Map<String, OrderSaverEntry> entries;

	/**
	 * Default entry
	 */
	private OrderSaverEntry defaultEntry;

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Returned as set. A key named default gets no special treatment here and is separate from
	 * defaultEntry.
	 */
	public Map<String, OrderSaverEntry> getEntries()
	{
		return entries;
	}

	public void setEntries(Map<String, OrderSaverEntry> entries)
	{
		this.entries = entries;
	}

	/**
	 * Nothing is validated, so type, entries and defaultEntry may all be null at runtime.
	 */
	public void afterPropertiesSet() throws Exception
	{
	}

	public void setBeanName(String beanName)
	{
	}

	public OrderSaverEntry getDefaultEntry()
	{
		return defaultEntry;
	}

	public void setDefaultEntry(OrderSaverEntry defaultEntry)
	{
		this.defaultEntry = defaultEntry;
	}

}

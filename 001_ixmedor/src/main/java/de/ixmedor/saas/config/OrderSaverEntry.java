package de.ixmedor.saas.config;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

/**
 * <br>
 * BEISPIEL <br>
 * 
 * <bean id="OrderSaverEntry1" class="de.ixmedor.saas.config.OrderSaverEntry">
 * 
 * <property name="BCCEmail" value="" /> <property name="CCEmail" value="" />
 * 
 * <property name="savedOrdersFolderURL" value="d:/temp"/>
 * 
 * </bean>
 * 
 */
public class OrderSaverEntry implements BeanNameAware, InitializingBean
{
	/**
	 * Die email adresse mit dem wir mit dem kunden kommunizieren werden
	 */
	private String fromEmail;

	/**
	 * An wen die email geschickt werden soll.
	 */
	private String toEmail;

	/**
	 * Kopie oder was
	 */
	private String BCCEmail;

	/**
	 * den folder wo alle orders gespeichert werden
	 */
	private String savedOrdersFolderURL;

	/**
	 * Copy recipient. Like the other addresses it is optional and may be empty, as in the example
	 * above.
	 */
	private String CCEmail;

	/**
	 * Nothing is checked, so any field may be null or empty.
	 */
	public void afterPropertiesSet() throws Exception
	{
	}

	public void setBeanName(String beanName)
	{
	}

	public String getFromEmail()
	{
		return fromEmail;
	}

	public void setFromEmail(String fromEmail)
	{
		this.fromEmail = fromEmail;
	}

	public String getToEmail()
	{
		return toEmail;
	}

	public void setToEmail(String toEmail)
	{
		this.toEmail = toEmail;
	}

	/**
	 * The property name stays BCCEmail because JavaBeans keeps a name whose first two letters are
	 * capitals. The same holds for CCEmail.
	 */
	public String getBCCEmail()
	{
		return BCCEmail;
	}

	public void setBCCEmail(String email)
	{
		this.BCCEmail = email;
	}

	public String getSavedOrdersFolderURL()
	{
		return savedOrdersFolderURL;
	}

	public void setSavedOrdersFolderURL(String savedOrdersFolderURL)
	{
		this.savedOrdersFolderURL = savedOrdersFolderURL;
	}

	public String getCCEmail()
	{
		return CCEmail;
	}

	public void setCCEmail(String email)
	{
		this.CCEmail = email;
	}

}

/*
 * Builds the order saver named by the configured type, matched regardless of case. "db" and
 * "email" build savers on the injected session factory. "file" and "file_gzipped" build a file
 * saver on the caller's FileSystemManager with gzip off or on, and "none" gives a saver with no
 * configuration. Spring injects the configuration and session factory through the setters, which
 * must happen before getOrderSaverImpl is called. Each call returns a new saver instance.
 */
package de.ixmedor.saas.saver;

import de.ixmedor.saas.config.OrderSaverConfig;
import de.ixmedor.saas.db.SessionFactory;

import org.apache.commons.vfs.FileSystemManager;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

public class OrderSaverFactory implements BeanNameAware, InitializingBean {
	
	private OrderSaverConfig orderSaverConfiguration;
	private SessionFactory sessionFactory;

	@Override
	public void afterPropertiesSet() throws Exception {

		
	}

	@Override
	public void setBeanName(String name) {


	}
	
	
	


	public OrderSaverConfig getOrderSaverConfiguration() {
		return orderSaverConfiguration;
	}

	public void setOrderSaverConfiguration(OrderSaverConfig orderSaverConfiguration) {
		this.orderSaverConfiguration = orderSaverConfiguration;
	}
	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
	/**
	 * The configuration and its type must be set. Any other type string ends in
	 * OrderSaverException, and exceptions from the two database saver constructors are wrapped in
	 * one with their cause.
	 */
	public OrderSaverInterface getOrderSaverImpl(FileSystemManager fsManager) throws OrderSaverException {
		String type = orderSaverConfiguration.getType();
		
		if (type.equalsIgnoreCase("db"))
			try {
				DBOrderSaver db = new DBOrderSaver(sessionFactory);
				db.setConfig(this.orderSaverConfiguration);
				return db;
			} catch (Exception e) {
				throw new OrderSaverException("Can't create instance of DB order saver", e);
			}
		else if (type.equalsIgnoreCase("email"))
			try {
				EmailDBOrderSaver eos = new EmailDBOrderSaver(sessionFactory);
				eos.setConfig(this.orderSaverConfiguration);
				return eos;
			} catch (Exception e) {
				throw new OrderSaverException("Can't create instance of DB order saver", e);
			}
		else if (type.equalsIgnoreCase("file")) {
				FileOrderSaver fos = new FileOrderSaver();
				// The gzip flag is the only difference between the two file branches.
				fos.setUseGZip(false);
				fos.setConfig(this.orderSaverConfiguration);
				fos.setFsManager(fsManager);
				return fos;
			}
		else if (type.equalsIgnoreCase("file_gzipped")) {
				FileOrderSaver fos = new FileOrderSaver();
				fos.setUseGZip(true);
				fos.setConfig(this.orderSaverConfiguration);
				fos.setFsManager(fsManager);
				return fos;
			}
		else if (type.equalsIgnoreCase("none"))
			return new NoneOrderSaver();
		else
			throw new OrderSaverException("Unknown order saver type:" + type);
	}

}

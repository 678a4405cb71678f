/*
 * Looks up a TransferProtocolConfig by key string in a map and falls back to one default config.
 * Both the map and the default are supplied through setters, and the two Spring lifecycle
 * callbacks are empty.
 */
package de.ixmedor.saas.config;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

public class TransferMapConfig implements InitializingBean, BeanNameAware {
	
	private Map<String,TransferProtocolConfig> transferConfigMap = new HashMap<String,TransferProtocolConfig>();
	
	private TransferProtocolConfig defaultTransfer = null;

	public void setDefaultTransfer(TransferProtocolConfig defaultTransfer) {
		this.defaultTransfer = defaultTransfer;
	}

	public void setTransferConfigMap(
			Map<String, TransferProtocolConfig> transferConfigMap) {
		this.transferConfigMap = transferConfigMap;
	}
	
	/**
	 * Returns the default both for a null key and for a key with no entry. For example, an unknown
	 * key "x" yields defaultTransfer. The result is null only when no default was set.
	 */
	public TransferProtocolConfig getTransferConfig(String mandant){
		if(mandant == null){
			return this.defaultTransfer;
		}
		
		TransferProtocolConfig result = this.transferConfigMap.get(mandant);
		
		if(result == null){
			return this.defaultTransfer;
		}
		
		return result;		
	}

	public void afterPropertiesSet() throws Exception {
	}

	public void setBeanName(String beanName) {
	}

}

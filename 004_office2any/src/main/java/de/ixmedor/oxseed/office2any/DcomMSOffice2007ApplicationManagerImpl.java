/*
 * Supplies the DCOM connection settings to the generic application manager, so every converter it
 * creates talks to the same remote host with the same credentials. The base class runs the pool,
 * and this subclass only decides which converter type its init fills the pool with.
 */
package de.ixmedor.oxseed.office2any;

import de.ixmedor.oxseed.office2any.bean.RequestInfo;
import de.ixmedor.oxseed.office2any.blocking.BlockingCommandQueue;
import de.ixmedor.oxseed.office2any.blocking.ResultListener;

/**
 * MSOffice 2007 application manager.
 */
public class DcomMSOffice2007ApplicationManagerImpl extends MSOffice2007ApplicationManager{

	protected String host;
	protected String domain;
	protected String username;
	protected String password;
	
	public DcomMSOffice2007ApplicationManagerImpl(String applicationName, 
			             int corePoolSize, 
			             BlockingCommandQueue<RequestInfo> queueRequest,
			             ResultListener resultListener, 
			             String urlStorage,
			             String host, 
			             String domain,
			             String username,
			             String password){
		super(applicationName,
			  corePoolSize,
			  queueRequest,
			  resultListener,
			  urlStorage);
		this.host = host;
		this.domain = domain;
		this.username = username;
		this.password = password;
		
	}
	
	/**
	 * The base init calls this once per pool slot. The four connection fields are already set,
	 * because the constructor assigns them right after super returns and the caller runs init only
	 * after construction.
	 */
	@Override
	protected MSOffice2007Converter createConverterInstance(
			String id, String applicationName,
			BlockingCommandQueue<RequestInfo> queueRequest,
			ResultListener resultListener, String urlStorage) {
		return DcomMSOfficeFactory.createDcomMSOffice2007Converter(
				     id,
				     applicationName,
					 this.corePoolSize,
					 queueRequest,
					 resultListener,
					 urlStorage,
					 this.host,
					 this.domain,
					 this.username,
					 this.password);
	}

}

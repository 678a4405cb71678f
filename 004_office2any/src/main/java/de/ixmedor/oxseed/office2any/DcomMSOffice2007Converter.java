/*
 * Binds the generic converter to remote Office processes reached over DCOM. The base class calls
 * the three overridden hooks to get an application manager, a process manager and a storage share,
 * and each hook builds its object from the same host, domain and credentials. Checked exceptions
 * from those constructors are rewrapped as MSOffice2007ConverterException, so the base class sees
 * a single failure type.
 */
package de.ixmedor.oxseed.office2any;

import de.ixmedor.oxseed.office2any.bean.RequestInfo;
import de.ixmedor.oxseed.office2any.blocking.BlockingCommandQueue;
import de.ixmedor.oxseed.office2any.blocking.ResultListener;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007ConverterException;
import de.ixmedor.oxseed.office2any.exceptions.MSOfficeManagerException;
import de.ixmedor.oxseed.office2any.exceptions.ProcessManagerException;
import de.ixmedor.oxseed.office2any.exceptions.StorageException;
import de.ixmedor.oxseed.office2any.managers.DcomProcessManagerImpl;
import de.ixmedor.oxseed.office2any.managers.MSExcelDcomManager;
import de.ixmedor.oxseed.office2any.managers.MSOfficeManager;
import de.ixmedor.oxseed.office2any.managers.MSWordDcomManager;
import de.ixmedor.oxseed.office2any.managers.ProcessManager;
import de.ixmedor.oxseed.office2any.storage.Storage;
import de.ixmedor.oxseed.office2any.storage.StorageFactory;

import org.apache.log4j.Logger;

/**
 * MSOffice 2007 converter 
 */
public class DcomMSOffice2007Converter extends MSOffice2007Converter{

	private static Logger logger = Logger.getLogger(DcomMSOffice2007Converter.class);
	
	protected String host;
	protected String domain;
	protected String username;
	protected String password;
	
	
	public DcomMSOffice2007Converter(String id, 
							  String application, 
							  BlockingCommandQueue<RequestInfo> queueRequest, 
							  ResultListener resultListener, 
							  String urlStorage,
							  String host, 
							  String domain, 
							  String username, 
							  String password) {
		super(id,
			  application,
			  queueRequest,
			  resultListener,
			  urlStorage);
		this.host = host;
		this.domain = domain;
		this.username = username;
		this.password = password;
	}

	/**
	 * Chooses the manager by an exact, case-sensitive match on the executable name that the
	 * application manager passed down. Any other value, such as "winword.exe", gets an exception
	 * naming the unsupported application.
	 */
	@Override
	protected MSOfficeManager createMSOfficeManagerInstance(String application) throws MSOffice2007ConverterException {
		try{
			MSOfficeManager manager = null;
			if("WINWORD.EXE".equals(application)){
				manager = new MSWordDcomManager(this.host, this.domain, this.username, this.password);
			}else if("EXCEL.EXE".equals(application)){
				manager = new MSExcelDcomManager(this.host, this.domain, this.username, this.password);
			}else{
				throw new MSOffice2007ConverterException("Application "+application+" is not supported.");
			}
			return manager;
		}catch(MSOfficeManagerException mse){
			throw new MSOffice2007ConverterException(mse);
		}
	}

	/**
	 * A new process manager is built on every call, using the same remote host and account as the
	 * Office manager.
	 */
	@Override
	protected ProcessManager createProcessManagerInstance()  throws MSOffice2007ConverterException {
		try{
			return new DcomProcessManagerImpl(this.host, this.domain, this.username, this.password);
		}catch(ProcessManagerException pme){
			throw new MSOffice2007ConverterException(pme);
		}
	}

	/**
	 * Opens the storage at the URL held by the base class. The factory takes username, password
	 * and domain in that order, unlike this class's constructor, which takes domain before the
	 * user.
	 */
	@Override
	protected Storage getShareInstance() throws MSOffice2007ConverterException{
		try {
			return StorageFactory.getInstance(this.urlStorage,this.username,this.password,this.domain);
		} catch (StorageException e) {
			throw new MSOffice2007ConverterException(e);
		}
	}
	
}

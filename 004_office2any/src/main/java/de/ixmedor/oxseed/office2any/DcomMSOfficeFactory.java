/*
 * Builds and wires the DCOM object tree. The public methods create a transformer and run its init,
 * which asks the transformer for application managers, and those ask for converters; both requests
 * go through the protected methods here. Callers therefore receive a transformer whose Word and
 * Excel pools are already started, or an exception if a converter failed to start.
 */
package de.ixmedor.oxseed.office2any;

import de.ixmedor.oxseed.office2any.bean.RequestInfo;
import de.ixmedor.oxseed.office2any.blocking.BlockingCommandQueue;
import de.ixmedor.oxseed.office2any.blocking.ResultListener;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007TransformerException;

import java.util.Properties;

/**
 * Factory for MSOffice 2007 classes.
 */
public class DcomMSOfficeFactory{
	
	/**
	 * Reads settings by key. numberWordAppInPool and numberExcelAppInPool must parse as integers,
	 * otherwise Integer.parseInt throws NumberFormatException. dcomShare, dcomHost, dcomDomain,
	 * dcomUser and dcomPassword are passed through as read, and are null when absent.
	 */
	public static MSOffice2007Transformer createDcomMSOffice2007TransformerImpl(Properties prop) throws MSOffice2007TransformerException{
		String hpqString = prop.getProperty("horizontalPrintQuality");
		String vpqString = prop.getProperty("verticalPrintQuality");
		double hpq = 0D;
		double vpq = 0D;
		// Print qualities are taken only if both keys are present. With just one key set, both
		// stay 0, the same as the overload that passes 0D.
		if((null!=hpqString)&&(null!=vpqString)){
			hpq = Double.parseDouble(hpqString);
			vpq = Double.parseDouble(vpqString);
		}
		DcomMSOffice2007TransformerImpl transformer = 
			new DcomMSOffice2007TransformerImpl(
					Integer.parseInt(prop.getProperty("numberWordAppInPool")),
					Integer.parseInt(prop.getProperty("numberExcelAppInPool")),
					prop.getProperty("dcomShare"),
					prop.getProperty("dcomHost"),
					prop.getProperty("dcomDomain"),
					prop.getProperty("dcomUser"),
					prop.getProperty("dcomPassword"),
					hpq,
					vpq
					);
		transformer.init();
		return transformer;
	}
	
	
	/**
	 * Creates MSOffice 2007 transformer.
	 * @param numberWordAppInPool
	 * @param numberExcelAppInPool
	 * @param dcomShare
	 * @param dcomHost
	 * @param dcomDomain
	 * @param dcomUser
	 * @param dcomPassword
	 * @param horizontalPrintQuality
	 * @param verticalPrintQuality
	 * @return MSOffice2007Transformer
	 */
	public static MSOffice2007Transformer createDcomMSOffice2007TransformerImpl(
				int numberWordAppInPool,
				int numberExcelAppInPool,
				String dcomShare,
				String dcomHost,
				String dcomDomain,
				String dcomUser,
				String dcomPassword,
				double horizontalPrintQuality,
				double verticalPrintQuality) throws MSOffice2007TransformerException{
		DcomMSOffice2007TransformerImpl transformer = 
			new DcomMSOffice2007TransformerImpl(
					numberWordAppInPool,
					numberExcelAppInPool,
					dcomShare,
					dcomHost,
					dcomDomain,
					dcomUser,
					dcomPassword,
					horizontalPrintQuality,
					verticalPrintQuality);
		// init must run before the transformer is handed out, because it creates the result
		// listener and the manager map that transform relies on.
		transformer.init();
		return transformer;
	}
	
	public static MSOffice2007Transformer createDcomMSOffice2007TransformerImpl(
			int numberWordAppInPool,
			int numberExcelAppInPool,
			String dcomShare,
			String dcomHost,
			String dcomDomain,
			String dcomUser,
			String dcomPassword) throws MSOffice2007TransformerException{
		return createDcomMSOffice2007TransformerImpl(
				numberWordAppInPool,
				numberExcelAppInPool,
				dcomShare,
				dcomHost,
				dcomDomain,
				dcomUser,
				dcomPassword,
				0D,
				0D);
	}
	
	/**
	 * DcomMSOffice2007TransformerImpl calls this once per application, passing the queue it has
	 * just created. The manager is returned without being started, and the transformer's init then
	 * runs the manager's init.
	 */
	protected static MSOffice2007ApplicationManager createDcomMSOffice2007ApplicationManager(
		             String applicationName, 
		             int corePoolSize, 
		             BlockingCommandQueue<RequestInfo> queueRequest,
		             ResultListener resultListener, 
		             String urlStorage,
		             String host, 
		             String domain,
		             String username,
		             String password){
		return new DcomMSOffice2007ApplicationManagerImpl(
					applicationName,
					corePoolSize,
					queueRequest,
					resultListener,
					urlStorage,
					host,
					domain,
					username,
					password);
	}
	
	/**
	 * DcomMSOffice2007ApplicationManagerImpl calls this for each pool slot. The id, such as
	 * "EXCEL.EXE-2", names the converter within its pool.
	 */
	protected static MSOffice2007Converter createDcomMSOffice2007Converter (
			String id,
			String applicationName,
			int corePoolSize,
			BlockingCommandQueue<RequestInfo> queueRequest,
			ResultListener resultListener,
			String urlStorage, 
		    String host, 
		    String domain, 
		    String username, 
		    String password){
		return new DcomMSOffice2007Converter(id,
								  applicationName,
								  queueRequest,
								  resultListener,
								  urlStorage,
								  host,
								  domain,
								  username,
								  password);
	}	
}

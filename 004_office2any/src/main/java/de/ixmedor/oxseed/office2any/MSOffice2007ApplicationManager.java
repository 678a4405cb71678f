/*
 * Runs a pool of converters for one Office application, all sharing a single request queue and
 * result listener. init creates corePoolSize converters through the subclass hook, then
 * initialises and starts each one, while addTask only places a request on the shared queue.
 * Shutdown follows the caller's order of stopSignal, stop and releaseResources, each applied to
 * every converter in turn.
 */
package de.ixmedor.oxseed.office2any;

import de.ixmedor.oxseed.office2any.bean.RequestInfo;
import de.ixmedor.oxseed.office2any.blocking.BlockingCommandQueue;
import de.ixmedor.oxseed.office2any.blocking.ResultListener;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007ApplicationManagerException;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007ConverterException;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007TransformerException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class MSOffice2007ApplicationManager{

	public static Logger logger = Logger.getLogger(MSOffice2007ApplicationManager.class);
	protected String applicationName;
	protected int corePoolSize;
	protected ResultListener resultListener;
	protected String urlStorage;
	protected BlockingCommandQueue<RequestInfo> queueRequest;
	protected List<MSOffice2007Converter> converters;

	public MSOffice2007ApplicationManager(String applicationName, 
						   int corePoolSize, 
						   BlockingCommandQueue<RequestInfo> queueRequest,
						   ResultListener resultListener, 
						   String urlStorage){
		this.applicationName = applicationName;
		this.corePoolSize = corePoolSize;
		this.queueRequest = queueRequest;
		this.resultListener = resultListener;
		this.urlStorage = urlStorage;
	} 
	
	/**
	 * Converter ids are the application name, a dash and a 1-based index, so a pool of two gets
	 * "WINWORD.EXE-1" and "WINWORD.EXE-2"; with corePoolSize 0 the list stays empty. A converter
	 * is added to the list only after its init and start succeed, and a failing init ends the loop
	 * with an exception.
	 */
	public void init() throws MSOffice2007TransformerException{
		converters = new ArrayList<MSOffice2007Converter>();
		
		for(int i = 0; i < this.corePoolSize; i++){
			MSOffice2007Converter converter = createConverterInstance(
					                              this.applicationName+"-"+Integer.toString(i+1), 
					                              this.applicationName, 
					                              this.queueRequest, 
					                              this.resultListener, 
					                              this.urlStorage);
			try {
				converter.init();
			} catch (MSOffice2007ConverterException e1) {
				throw new MSOffice2007TransformerException("Error while create instance of MSOffice2007Converter", e1);
			}
			converter.start();
			converters.add(converter);
		}
	}

	public void addTask(RequestInfo requestInfo) {
		queueRequest.add(requestInfo);
	}
	
	/**
	 * Asks converters in pool order and stops at the first one that reports the id as running.
	 * Returns false when none does or when the pool is empty.
	 */
	public boolean interruptTask(String id){
		for(MSOffice2007Converter converter : converters){
			if(converter.interruptTaskIfRunning(id)){
				return true;
			}
		}
		return false;
	}
	
	public void stopSignal(){
		for(MSOffice2007Converter converter : converters){
			converter.stopSignal();
		}
	}
	
	/**
	 * A converter that fails to stop is logged and the loop goes on, so the remaining converters
	 * are still stopped.
	 */
	public void stop(){
		for(MSOffice2007Converter converter : converters){
			try {
				converter.stop();
			} catch (MSOffice2007ConverterException e) {
				logger.error("Error while stopping converter", e);
			}
		}
	}
	
	public void releaseResources() throws MSOffice2007ApplicationManagerException{
		MSOffice2007ConverterException error = null;
		for (MSOffice2007Converter converter : converters){
			// A failure is kept and thrown once all converters are released.
			try {
				converter.releaseResources();
			} catch (MSOffice2007ConverterException e) {
				// A later failure overwrites an earlier one, so only the last failure is wrapped
				// and thrown.
				error = e;
			}
		}
		if (error != null)
			throw new MSOffice2007ApplicationManagerException(error);
	}
	
	protected abstract MSOffice2007Converter createConverterInstance(
			String id, String applicationName,
			BlockingCommandQueue<RequestInfo> queueRequest,
			ResultListener resultListener, String urlStorage);
	
}

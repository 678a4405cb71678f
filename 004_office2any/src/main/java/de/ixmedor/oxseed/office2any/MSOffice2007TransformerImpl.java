/*
 * Accepts conversion requests, routes each one to the Word or Excel application manager and blocks
 * the caller until the matching result arrives or the wait times out. init creates a result
 * listener over the shared bounded result queue, then builds and starts the WINWORD.EXE manager
 * before the EXCEL.EXE one. Both managers keep that listener, so a result from any converter
 * reaches it. transform pairs each queued request with a blocking object registered under the same
 * id, and close walks both managers through signal, stop and release before refusing further
 * requests.
 */
package de.ixmedor.oxseed.office2any;

import de.ixmedor.oxseed.office2any.bean.RequestInfo;
import de.ixmedor.oxseed.office2any.bean.RequestInfoImpl;
import de.ixmedor.oxseed.office2any.bean.ResultInfo;
import de.ixmedor.oxseed.office2any.blocking.BlockingCommandQueue;
import de.ixmedor.oxseed.office2any.blocking.BlockingCommandQueueImpl;
import de.ixmedor.oxseed.office2any.blocking.BlockingObject;
import de.ixmedor.oxseed.office2any.blocking.BlockingObjectImpl;
import de.ixmedor.oxseed.office2any.blocking.ResultListener;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007ApplicationManagerException;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007TransformerException;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007UnsupportedFormatException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * MSOffice 2007 Transformer
 */
public abstract class MSOffice2007TransformerImpl implements MSOffice2007Transformer{

	private static Logger logger = Logger.getLogger(MSOffice2007TransformerImpl.class);

	/**
	 * Keyed by the executable names "WINWORD.EXE" and "EXCEL.EXE". transform looks up the manager
	 * using the name returned by validateRequestInfo.
	 */
	protected Map<String, MSOffice2007ApplicationManager> applicationManagers;
	protected int countWordApp;
	protected int countExcelApp;
	/**
	 * Created once in the constructor and bounded to DcomConstants.OUTPUT_QUEUE_MAX_SIZE entries;
	 * init wraps it in the result listener.
	 */
	protected BlockingCommandQueue<ResultInfo> queueResult;
	protected String urlStorage;
	protected ResultListener resultListener;
	/**
	 * Checked only at the start of transform, and set only at the end of close.
	 */
	protected boolean stateClosed = false;
	protected double horizontalPrintQuality = 0D;
	protected double verticalPrintQuality = 0D;
	
	protected abstract MSOffice2007ApplicationManager createApplicationManagerInstance(
			String application, int count) throws MSOffice2007TransformerException;
	
	/**
	 * Constructor for Transformator.
	 * @param countWordApp number of word application instances in the pool
	 */
	public MSOffice2007TransformerImpl(int countWordApp, int countExcelApp, String urlStorage, double horizontalPrintQuality,double verticalPrintQuality){
		this.countWordApp = countWordApp;
		this.countExcelApp = countExcelApp;
		this.urlStorage = urlStorage;
		this.horizontalPrintQuality = horizontalPrintQuality;
		this.verticalPrintQuality = verticalPrintQuality;
		queueResult =
			new BlockingCommandQueueImpl<ResultInfo>(DcomConstants.OUTPUT_QUEUE_MAX_SIZE);
	}
	
	protected  void init() throws MSOffice2007TransformerException{
		logger.info("msoffice-transformer starting...");

		// The listener must exist before the managers are created, because
		// createApplicationManagerInstance hands this field to each of them.
		resultListener = 
			new ResultListener(queueResult);
		applicationManagers = new HashMap<String, MSOffice2007ApplicationManager>();
		//=====================================================================
		MSOffice2007ApplicationManager wordManager = createApplicationManagerInstance(
				"WINWORD.EXE",
				this.countWordApp);
		// If the Word pool fails to start, the exception leaves init before the Excel manager is
		// created or put into the map.
		wordManager.init();
		applicationManagers.put("WINWORD.EXE", wordManager);
		logger.info("Word Application Manager ("+this.countWordApp+") started.");
		//=========================================================================
		MSOffice2007ApplicationManager excelManager = createApplicationManagerInstance(
				"EXCEL.EXE",
				this.countExcelApp);
		excelManager.init();
		applicationManagers.put("EXCEL.EXE", excelManager);
		logger.info("Excel Application Manager ("+this.countExcelApp+") started.");
		logger.info("msoffice-transformer started.");
	}
	
	/**
	 * Transformator implementation. 
	 * @param sourceDocument
	 * @param contentType
	 * @param outMimeType
	 * @param application
	 * @param conversionOptions
	 * @param timeOut
	 * @param password
	 * @return converted document data
	 * @throws MSOffice2007TransformerException
	 */
	public byte[] transform(
			InputStream sourceDocument,
			long contentType,
			long outMimeType,
 			String application,
 			long conversionOptions,
 			long timeOut,
 			String password) throws MSOffice2007TransformerException{
		if(this.stateClosed){
			throw new MSOffice2007TransformerException("Transformer is already closed!");
		}
		String id = generateId();
		RequestInfo requestInfo = new RequestInfoImpl();
		requestInfo.setId(id);
		requestInfo.setSource(sourceDocument);
		requestInfo.setContentType(contentType);
		requestInfo.setOutMimeType(outMimeType);
		requestInfo.setPassword(password);
		requestInfo.setHorizontalPrintQuality(this.horizontalPrintQuality);
		requestInfo.setVerticalPrintQuality(this.verticalPrintQuality);
		requestInfo.setConvertionOptions(conversionOptions);
		// May rewrite the conversion options stored in requestInfo, so it must run after
		// setConvertionOptions. It returns the application name used below as the map key.
		String app = validateRequestInfo(application, requestInfo);
		try{
			// Called only for its exception: an outMimeType with no known extension is rejected
			// before any work is queued, and the returned extension is not used here.
			MSOffice2007Shared.getExtensionByOutMimeType(outMimeType);
		}catch(MSOffice2007UnsupportedFormatException mse){
			throw new MSOffice2007TransformerException("Unknown outMimeType="+outMimeType,mse);
		}
		MSOffice2007ApplicationManager applicationManager = applicationManagers.get(app);
		if(applicationManager!=null){
			// The blocking object is registered under the request id before the task is queued, so
			// the listener already holds it when a converter posts the result for that id.
			BlockingObject<ResultInfo> blockingObject = new BlockingObjectImpl<ResultInfo>();
			blockingObject.setId(requestInfo.getId());
			this.resultListener.addForListening(blockingObject);
			logger.info("Add request to application manager. Request: "+requestInfo);
			applicationManager.addTask(requestInfo);
			ResultInfo resultInfo = null;
			try {
				// A null result means timeOut passed without an answer. The finally block
				// unregisters the object on every path, including interruption.
				resultInfo = blockingObject.getResult(timeOut);
			} catch (InterruptedException e) {
				throw new MSOffice2007TransformerException("Error while waiting for result", e);
			}finally{
				this.resultListener.removeFromListening(blockingObject);
			}
			if(resultInfo == null){
				throw new MSOffice2007TransformerException("Timeout (no result)");
			}else{
				if(resultInfo.getErrorMessage() != null){
					throw new MSOffice2007TransformerException("Error while transform action:"+resultInfo.getErrorMessage());
				}
				return resultInfo.getData();
			}
		}else{
			// Reached when the application name is not in the map after resolution, for example an
			// explicit name other than the two executable names.
			throw new MSOffice2007TransformerException("Could not find suitable application for given application, contentType and outMimeType.");
		}
	}

	public byte[] transform(
			InputStream sourceDocument,
			long contentType,
			long outMimeType,
 			String application,
 			long conversionOptions,
 			long timeOut) throws MSOffice2007TransformerException{
		// Same as the full overload with a null password, for documents that need none.
		return transform(sourceDocument,contentType,outMimeType,application,conversionOptions,timeOut,null);
	}
	
	protected abstract String generateId();
	
	protected void stopSignal() {
		Iterator<Map.Entry<String, MSOffice2007ApplicationManager>> i = applicationManagers.entrySet().iterator();
	while(i.hasNext()){
		MSOffice2007ApplicationManager applicationManager = i.next().getValue();
		applicationManager.stopSignal();
		}
	}

	protected void stop() {
		Iterator<Map.Entry<String, MSOffice2007ApplicationManager>> i = applicationManagers.entrySet().iterator();
		while(i.hasNext()){
			MSOffice2007ApplicationManager applicationManager = i.next().getValue();
			applicationManager.stop();
		}
	}

	/**
	 * A manager whose release fails is logged and the next one is still released, so one failing
	 * manager does not stop the other from being released.
	 */
	protected void releaseResources() {
		Iterator<Map.Entry<String, MSOffice2007ApplicationManager>> i = applicationManagers.entrySet().iterator();
		while(i.hasNext()){
			MSOffice2007ApplicationManager applicationManager = i.next().getValue();
			try {
				applicationManager.releaseResources();
			} catch (MSOffice2007ApplicationManagerException e) {
				logger.error("Error while releasing resources of applicationManager",e);
				continue;
			}
		}
	}
	

	public void close(){
		logger.info("msoffice-transformer is closing...");
		// Order: signal all managers, then stop them and the result listener, then release
		// resources. Requests are rejected only once stateClosed is set at the end.
		stopSignal();
		stop(); 
		resultListener.stopSignal();
		releaseResources();
		stateClosed = true;
		logger.info("msoffice-transformer closed.");
	}
	
	/**
	 * Only "APPLICATION_AUTO" is resolved; any other name is returned unchanged and the conversion
	 * options are written back as they were. In auto mode the content type nibbles are tested from
	 * the lowest upward. CONVERTON_OPTION_AUTO is replaced by CONVERTON_OPTION_NONE, except in the
	 * one branch that sets 45056L.
	 */
	protected String validateRequestInfo(String application, RequestInfo requestInfo) throws MSOffice2007UnsupportedFormatException{	
		String suitableApplication = application;
		long contentType = requestInfo.getContentType();
		long convertionOptions = requestInfo.getConvertionOptions();
		if("APPLICATION_AUTO".equals(suitableApplication)){
			// The lowest nibble wins: 0x0011 has bits in both the first and the second nibble and
			// still goes to WINWORD.EXE.
			if((contentType & (0x00F)) != 0){
				if(convertionOptions == CONVERTON_OPTION_AUTO){
					convertionOptions = CONVERTON_OPTION_NONE;
				}
				suitableApplication = "WINWORD.EXE";
			}else if((contentType & (0x00F0)) != 0){
				if(convertionOptions == CONVERTON_OPTION_AUTO){
					convertionOptions = CONVERTON_OPTION_NONE;
				}
				suitableApplication = "EXCEL.EXE";
			}else if((contentType & (0x0F00)) != 0){
				// The fourth nibble is tested only inside this branch. 0x1100 goes to EXCEL.EXE,
				// with options set to 45056L if they were auto, and 0x0100 goes to WINWORD.EXE.
				// 0x1000 on its own matches none of the tests and is rejected.
				if((contentType & (0xF000)) != 0){ //Was excel/inline
					if(convertionOptions == CONVERTON_OPTION_AUTO){
						convertionOptions = 45056L;
					}
					suitableApplication = "EXCEL.EXE";
				}else{
					if(convertionOptions == CONVERTON_OPTION_AUTO){
						convertionOptions = CONVERTON_OPTION_NONE;
					}
					suitableApplication = "WINWORD.EXE";
				}
			}else{
				// Also reached for a content type of 0.
				throw new MSOffice2007UnsupportedFormatException("Can not find suitalbe application for contentType="
						+contentType+".");
			}
		}
		requestInfo.setConvertionOptions(convertionOptions);
		logger.debug("Suitable application = " + suitableApplication + " for " + requestInfo);
		return suitableApplication;
	}

}

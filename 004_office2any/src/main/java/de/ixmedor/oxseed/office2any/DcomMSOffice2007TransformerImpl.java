/*
 * Completes the abstract transformer for DCOM by supplying one application manager per Office
 * application, each with its own bounded request queue, and by generating request ids.
 */
package de.ixmedor.oxseed.office2any;

import de.ixmedor.oxseed.office2any.bean.RequestInfo;
import de.ixmedor.oxseed.office2any.blocking.BlockingCommandQueue;
import de.ixmedor.oxseed.office2any.blocking.BlockingCommandQueueImpl;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007TransformerException;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * MSOffice 2007 Transformer
 */
public class DcomMSOffice2007TransformerImpl extends MSOffice2007TransformerImpl{
	
	private static Logger logger = Logger.getLogger(DcomMSOffice2007TransformerImpl.class);
	
	protected AtomicInteger idCounter = new AtomicInteger(0);
	protected String host;
	protected String domain;
	protected String username;
	protected String password;
	
	public DcomMSOffice2007TransformerImpl(int countWordApp, int countExcelApp, String urlStorage, 
			String host, String domain, String username, String password,double horizontalPrintQuality,double verticalPrintQuality){
		super(countWordApp, countExcelApp, urlStorage,horizontalPrintQuality,verticalPrintQuality);
		this.host = host;
		this.domain = domain;
		this.username = username;
		this.password = password;
	}
	
	/**
	 * The base init invokes this after it assigns resultListener, so every manager shares that
	 * listener; called any earlier, it would pass null. Each call makes a fresh queue holding up
	 * to DcomConstants.INPUT_QUEUE_MAX_SIZE requests, so Word and Excel requests never share a
	 * queue.
	 */
	@Override
	protected MSOffice2007ApplicationManager createApplicationManagerInstance(
			String application, int count) throws MSOffice2007TransformerException {
		BlockingCommandQueue<RequestInfo> queueRequest = new BlockingCommandQueueImpl<RequestInfo>(DcomConstants.INPUT_QUEUE_MAX_SIZE);
		return DcomMSOfficeFactory.createDcomMSOffice2007ApplicationManager(
				application,
				count,
				queueRequest,
				resultListener,
				urlStorage,
				this.host,
				this.domain,
				this.username,
				this.password);
	}
	
	/**
	 * Combines the millisecond clock with a per-instance atomic counter, so the third call gives
	 * the current millis followed by "_3". Calls within the same millisecond, even on different
	 * threads, still get distinct ids.
	 */
	@Override
	protected String generateId() {
		StringBuilder sb = new StringBuilder();
		sb.append(System.currentTimeMillis()).append('_').append(idCounter.incrementAndGet());
		return sb.toString();
	}
	
}

package de.ixmedor.oxseed.office2any;

import com.oxseed.common.utils.FileUtil;
import com.oxseed.common.utils.StreamUtil;
import com.oxseed.common.utils.ZipUtil;

import de.ixmedor.oxseed.office2any.bean.ProcessInfo;
import de.ixmedor.oxseed.office2any.bean.RequestInfo;
import de.ixmedor.oxseed.office2any.bean.ResultInfo;
import de.ixmedor.oxseed.office2any.bean.ResultInfoImpl;
import de.ixmedor.oxseed.office2any.blocking.BlockingCommandQueue;
import de.ixmedor.oxseed.office2any.blocking.ResultListener;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007ConverterException;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007RuntimeException;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007UnsupportedFormatException;
import de.ixmedor.oxseed.office2any.exceptions.MSOfficeManagerException;
import de.ixmedor.oxseed.office2any.exceptions.ProcessManagerException;
import de.ixmedor.oxseed.office2any.exceptions.StorageException;
import de.ixmedor.oxseed.office2any.managers.MSOfficeManager;
import de.ixmedor.oxseed.office2any.managers.ProcessManager;
import de.ixmedor.oxseed.office2any.storage.Storage;
import de.ixmedor.oxseed.office2any.storage.StorageFile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * <p>
 * Abstract class represent background thread, which converts file in
 * Microsoft Office application through DCOM.
 * To convert office document using this class developers should follow next steps:
 * </p>
 *
 * 1. Create instance of MSOffice2007Converter subclass
 *<code>
 *  public MSOffice2007Converter(String id, String application, BlockingCommandQueue queueRequest, ResultListener resultListener, String urlStorage)
 *</code>
 * The constructor launches the helper (daemon, called "timer" below) thread, which restarts
 * the converter when it is in error state.
 *
 * 2. Call init() method.
 * It creates the office manager and finds PID of newly started process (Word/Excel/PowerPoint).
 * <code>
 * public void init() throws MSOffice2007ConverterException;
 * </code>
 * 3. Call start() method.
 * Start of the working thread: it gets requests from request queue and sends results to the
 * result listener.
 <code>
 * public void start();
 </code>
 * <p>
 * The main work cycle does the following:
 *  1. takes queue object (an instance of RequestInfo) from the request queue; it is ignored
 *  if its result is no longer listened.
 *  2. creates and submits to <code><b>executorService</b></code> conversion task and waits for
 *  the result at most <code>DCOM_TIMEOUT_WORK_APP</code>.
 *  3. either:
 *  <ul>
 *  <li>result is returned, or</li>
 *  <li>conversion task throws an exception: an error result is returned, or</li>
 *  <li>timer is elapsed: an error result is returned, <code>currentFuture</code> is cancelled
 *   and converter gets into <code>STATE_ERROR_NOT_STOPPED</code> state, or</li>
 *  <li>task is cancelled from the outside (see interruptTaskIfRunning): converter gets into
 *   <code>STATE_ERROR_NOT_STOPPED</code> state.</li>
 *  </ul>
 * When the cycle ends, <code>STATE_STARTED</code> is changed to <code>STATE_INITED_NOT_STARTED</code>
 * and <code>STATE_ERROR_NOT_STOPPED</code> is changed to <code>STATE_ERROR</code>.
 * </p>
 *
 * The helper thread cycle (timer):
 * 1. waits the fixed delay <code>CONVERTER_DELAY_HELPER</code>
 * 2. if converter is active and state is <code>STATE_ERROR</code>, converter is restarted
 * 3. repeat steps 1 and 2 endlessly
 *
 * States
 * <dl>
 * <dt>STATE_NOT_INITED</dt><dd>converter created, but not inited (e.g. init() method was not called yet)</dd>
 * <dt>STATE_INITED_NOT_STARTED</dt><dd>converter is inited, but the main cycle is not running (start() method was not called yet)</dd>
 * <dt>STATE_STARTED</dt><dd>worker thread is started, does work</dd>
 * <dt>STATE_ERROR_NOT_STOPPED</dt><dd>error occurred, but the main cycle is still running</dd>
 * <dt>STATE_ERROR</dt><dd>something went wrong: restart needed</dd>
 * </dl>
 */
public abstract class MSOffice2007Converter
{
    public static final Logger logger=Logger.getLogger(MSOffice2007Converter.class);
    public static final int STATE_NOT_INITED = 0 ;
    public static final int STATE_INITED_NOT_STARTED = 1 ;
    public static final int STATE_STARTED = 2 ;
    public static final int STATE_ERROR = -1 ;
    public static final int STATE_ERROR_NOT_STOPPED = -2;
    /**
     * These are the signed int forms of the codes matched in getTypeOfException. 0x8001FFFF is
     * -2147483648 + 131071 = -2147352577, and 0x80020009 is -2147483648 + 131081 = -2147352567.
     * Integer.toHexString prints them back as "8001ffff" and "80020009".
     */
    private static final int	DCOM_EXCEPTION_TYPE_INTERNAL_ERROR = -2147352577;// "[0x8001FFFF] Catastrophic failure"
    private static final int	DCOM_EXCEPTION_FROM_SERVER = -2147352567;
    private static final int	DCOM_EXCEPTION_UNKNOWN = 1;
    private static final double	EPS = 1e-10;	    
	
	protected String application;
    protected BlockingCommandQueue<RequestInfo> queueRequest;
    protected ResultListener resultListener;
    protected String urlStorage;

    // states of converter (not threads)
    protected AtomicInteger workerState = new AtomicInteger( STATE_NOT_INITED ) ;
    /**
     * A single thread runs at most one conversion at a time. The main cycle waits for each result,
     * so tasks never queue up here.
     */
    protected ExecutorService executorService = Executors.newSingleThreadExecutor();
    protected String id;
    protected MSOfficeManager manager;
    /**
     * 0 means no office process is known. init() and cleanAfterError() depend on this.
     */
    protected int PID; // pid - converter process identifier

    protected Thread threadMainCycle;
    protected ScheduledThreadPoolExecutor helperExecutor;

    /**
     * This guards the currentFuture / currentId pair shared between the main cycle and
     * interruptTaskIfRunning.
     */
    protected Object currentLock = new Object();
    protected Future<ResultInfo> currentFuture;
    protected String currentId;

    public  MSOffice2007Converter( String identifier, String application, BlockingCommandQueue<RequestInfo> queue,
                                            ResultListener resultListener, String urlStorage)
    {
        this.id = identifier;
        this.application = application;
        this.queueRequest = queue;
        this.resultListener = resultListener;
        this.urlStorage = urlStorage;

        startDaemonManager();
    }

    // called from the constructor - starts a timer launched at fixed intervals
    protected void startDaemonManager()
    {
        ThreadFactory factory = new ThreadFactory()
        {
            public Thread newThread( Runnable r )
            {
                Thread thread = new Thread( r );
                // As a daemon thread, the timer does not keep the JVM alive.
                thread.setDaemon( true );
                return thread;
            }
        };
        helperExecutor = new ScheduledThreadPoolExecutor( 1, factory );
        Runnable task = new Runnable()
        {
            public void run()
            {
                logger.debug("[" +id+"]. !TIMER task.");
                // executorService is assigned by its field initializer before the constructor body
                // calls startDaemonManager(), so it is not null here.
                if ( !executorService.isShutdown() )
                {
                    if ( workerState.get() == STATE_ERROR )
                    {
                        try
                        {
                            restart();
                        }
                        catch ( MSOffice2007ConverterException e )
                        {
                        	logger.error("Fatal exception during restarting converter "+MSOffice2007Converter.this, e);
                            // back to STATE_ERROR, so the next run of the timer restarts again
                            workerState.compareAndSet( STATE_NOT_INITED, STATE_ERROR );
                        }
                    }
                }
            }
        };
        // The initial delay is 0, so the task first runs right after construction while the state
        // is still STATE_NOT_INITED. Because this is a ScheduledThreadPoolExecutor, a task that
        // throws is never run again; a failed restart therefore sets STATE_ERROR instead.
        helperExecutor.scheduleWithFixedDelay( task, 0, DcomConstants.CONVERTER_DELAY_HELPER, TimeUnit.MILLISECONDS );
    }

    protected abstract MSOfficeManager createMSOfficeManagerInstance(String application) throws MSOffice2007ConverterException;
    protected abstract ProcessManager createProcessManagerInstance() throws MSOffice2007ConverterException;

    // it kills the office process after an error
    // Required for restart
    protected void cleanAfterError() throws MSOffice2007ConverterException
    {
        // This does nothing except log when the state is not STATE_ERROR. The state becomes
        // STATE_NOT_INITED even when PID was 0 and nothing was killed.
        if ( workerState.get() != STATE_ERROR )
        {
            logger.warn("[" +id+"]. Before cleanAfterError, excepted state "+MSOffice2007Converter.getStateDescription(STATE_ERROR)+" but was "+
                    MSOffice2007Converter.getStateDescription(workerState.get()));
            return;
        }
        try
        {
            // if an error occurs, it requires clean up
            if ( PID != 0 )
            {
                ProcessManager pManager =  createProcessManagerInstance();
                pManager.killProcess( PID );
                pManager.close();
                PID = 0;
            }
            else
                logger.error( id+". Can not kill PID=0!");

            workerState.getAndSet(STATE_NOT_INITED);
        }
        catch ( ProcessManagerException e )
        {
            throw  new MSOffice2007ConverterException("Error while clean after error",e);
        }
    }

    // Method restart (call only timer helper). If non-working thread
    // (timer) will recognize, that state is STATE_ERROR, this method
    // is called to fix error
    protected void restart() throws MSOffice2007ConverterException
    {
        logger.debug("[" +id+"]. Restarting");
        if ( workerState.get() == STATE_ERROR )
        {
            // This must run before init(). It moves the state to STATE_NOT_INITED, which init()
            // requires. It also resets PID to 0, and init() needs PID at 0: it treats any second
            // match as "more than 1" process.
            cleanAfterError();

            init();
            startWorker();

            logger.debug("[" +id+"].Restarted");
        }
        else
        {
            logger.warn("[" +id+"] is not in ERROR state.");
        }
    }

    /**
     * Method for interrupt found task, which solve with id currentId. It can be called from outside, for example
     * if one of condition is exists:
     *  - Requesting object has been removed
     *  - Request object has been updated, but task can be completed with not correct result
     * If task was cancelled, the main cycle sets workerState to STATE_ERROR_NOT_STOPPED
     * @param id result id which needed to cancel
     * @return true if task with correct id was canceled
     */
    public boolean interruptTaskIfRunning(String id)
    {
        synchronized (currentLock)
        {
            // A null id never matches, so the method then returns false.
            if ( id!=null && id.equals( this.currentId ) )
            {
                // This is never null here: currentId is only non-null while currentFuture is set,
                // and both change under currentLock. A cancel makes the main cycle's get() throw
                // CancellationException, which leads to STATE_ERROR and a restart.
                currentFuture.cancel( true );
                return true;
            }
        }
        return false;
    }

    /**
     * One time starting the system
     * @throws MSOffice2007ConverterException in case of init errors
     */
    public void init() throws MSOffice2007ConverterException
    {
        // A wrong state raises the unchecked MSOffice2007RuntimeException, not the declared
        // checked exception.
        if (workerState.get() != STATE_NOT_INITED)
        {
            logger.warn("[" +id+"]. Before init, state excepted "+MSOffice2007Converter.getStateDescription(STATE_NOT_INITED)+" but was"+
                                                    MSOffice2007Converter.getStateDescription(workerState.get()));
            throw new MSOffice2007RuntimeException("Before init, converter should be not inited");
        }

        try
        {
        	try 
        	{
				// The delays before the first snapshot and after creating the manager give the new
				// process time to show up in the second list. An interrupt during a sleep is only
				// logged and init goes on.
				Thread.sleep(DcomConstants.DCOM_SYSTEM_DELAY);
			}
			catch (InterruptedException e) 
			{
				logger.error("Error while SYSTEM_DELAY "+this,e);
			}
            // before load go to the list of threads
            ProcessManager pManager = createProcessManagerInstance();
            List<ProcessInfo> threadsBefore = pManager.getAllThreads();

            // init
            manager = createMSOfficeManagerInstance(application);
            
            
            try 
            {
				Thread.sleep(DcomConstants.DCOM_SYSTEM_DELAY);
			}
			catch (InterruptedException e) 
			{
				logger.error("Error while SYSTEM_DELAY "+this,e);
			}            

            // then compare two lists of threads  to understand what program has added
            List<ProcessInfo> threadsAfter = pManager.getAllThreads();
            pManager.close();
            // The diff relies on ProcessInfo equality. Exactly one new process whose name equals
            // application, ignoring case, must appear. None gives "Not found", two give "more than
            // 1". Another process of the same name started at the same moment also causes a
            // failure.
            threadsAfter.removeAll(threadsBefore);
            logger.debug("count new Threads = "+threadsAfter.size());
            for (ProcessInfo threadInfo : threadsAfter)
            {
                logger.debug("New thread : " + threadInfo.toString());
                if (threadInfo.getName().equalsIgnoreCase(application))
                {
                    if (PID == 0)
                        PID = threadInfo.getPID();
                    else
                    {
                        logger.error("[" +id+"]. Found more than 1 "+application);
                        throw new MSOffice2007ConverterException("Found more than 1 "+application);
                    }
                }
            }
            if (PID == 0)
            {
                throw new MSOffice2007ConverterException("Not found new "+application);
            }
            logger.debug("[" +id+"]. PID="+PID);
            logger.info("[" +id+"]. PID="+PID+" started. ");

        }
        catch ( ProcessManagerException e )
        {
            throw new MSOffice2007ConverterException( e );
        }

        workerState.getAndSet(STATE_INITED_NOT_STARTED);
    }

    public void start()
    {
        startWorker();
    }

    // Starts the main cycle: takes requests from the queue, converts them
    // in handleQueueObject and passes the results to the result listener.
    protected void startWorker()
    {
        // Only an inited, not running converter may start. Otherwise the unchecked
        // MSOffice2007RuntimeException is thrown.
        if (workerState.get() != STATE_INITED_NOT_STARTED)
        {
            logger.warn("["+id+"]. Before start, state should be STATE_INITED_NOT_STARTED.");
            throw new MSOffice2007RuntimeException("Before start, converter should be inited!");
        }
        threadMainCycle = new Thread( new Runnable()
        {
            public void run()
            {
                while (true)
                {

                    // Exit is checked only here, at the top of each pass. After an error state is
                    // set, the current request still finishes and the loop ends on the next pass.
                    // A blocked take() is left only through an interrupt, which stop() sends.
                    if ( executorService.isShutdown() || workerState.get() != STATE_STARTED )
                        break;
                    try
                    {
                        final RequestInfo requestInfo = queueRequest.take();
                        logger.info( "DCOM instance=" + id + ", PID=" + PID + ". Taken requestObject " + requestInfo );

                        // Processing is no longer necessary
                        if ( !resultListener.isRequestListened(requestInfo.getId() )) {
                            logger.debug( "[" + id + "]. Processing of request id=" + requestInfo.getId() + " is no longer needed. Request is ignored." );
                            continue;
                        }

                        Callable<ResultInfo> worker = new Callable<ResultInfo>()
                        {
                            public ResultInfo call() throws Exception
                            {
                                return handleQueueObject( requestInfo );
                            }
                        };

                        ResultInfo info=null;
                        // Future and id are set together under the lock that
                        // interruptTaskIfRunning uses. So whenever currentId is non-null,
                        // currentFuture belongs to that same request.
                        synchronized ( currentLock )
                        {
                            currentFuture = executorService.submit( worker );
                            currentId = requestInfo.getId();
                        }
                        try
                        {
                            info = currentFuture.get( DcomConstants.DCOM_TIMEOUT_WORK_APP, TimeUnit.MILLISECONDS );
                            logger.debug( "[" + id + "]. get result id=" + info.getId() );

                        }
                        catch ( CancellationException e )
                        {
                            // task has been cancelled from the outside
                            logger.info( "Task id="
                                    + currentId
                                    + " has been cancelled" +
                                    ". DCOM instance=" + id + ", PID=" + PID + ". " );
                            // considered as an error
                            workerState.getAndSet( STATE_ERROR_NOT_STOPPED );
                        }
                        catch ( TimeoutException e )
                        {
                            logger.error( "DCOM server timeout exception occured. DCOM instance=" + id + ", PID=" + PID + ". ",e );
                            info = new ResultInfoImpl();
                            info.setId( requestInfo.getId() );

                            // Follows the cause chain to its root. If the root has no message, a
                            // fixed timeout message naming the instance and PID is used.
                            Throwable t = e;
                            while ( t != null && t.getCause() != null ) t = t.getCause();

                            if ( t != null && t.getMessage() != null )
                                info.setErrorMessage( t.getMessage() );
                            else
                                info.setErrorMessage( "DCOM server timeout occurred. " + "DCOM instance=" + id + ", PID=" + PID + " does not respond within specified time" );

                            // Interrupting the hung task plus the state change below stops the
                            // cycle after this request. No new task is then submitted behind a
                            // call that does not return. The timer later kills the process and
                            // restarts the converter.
                            currentFuture.cancel( true );

                            workerState.getAndSet( STATE_ERROR_NOT_STOPPED );
                        }
                        catch ( Exception e )
                        {
                            logger.error( "Exception while calculation of result. DCOM instance="
                                    + id + ", PID=" + PID + ". ",e );

                            info = new ResultInfoImpl();
                            info.setId( requestInfo.getId() );
                            // Submitted work fails with an ExecutionException, so the root cause's
                            // message is what ends up in the error result.
                            Throwable t = e;
                            while ( t.getCause() != null ) t=t.getCause();
                            info.setErrorMessage( t.getMessage() );
                            // If the task already finished with an exception, cancel has no
                            // effect.
                            currentFuture.cancel( true );

                        }
                        finally
                        {
                            if ( info != null )
                                resultListener.addResultToQueue( info );

                            // Both fields are cleared under the lock, so a late
                            // interruptTaskIfRunning call for this request finds no match and
                            // returns false.
                            synchronized ( currentLock )
                            {
                                currentId = null;
                                currentFuture = null;
                            }
                        }
                    }
                    catch ( RejectedExecutionException e )
                    {
                        // After executorService.shutdown() a submit is rejected. That case is
                        // expected and not logged, and the next pass ends the loop.
                        if ( !executorService.isShutdown() )
                            logger.error( "task submission rejected" ,e );
                    }
                    catch ( InterruptedException e )
                    {
                        logger.debug( "[" + id + "]. Main cycle (taking object from queue) is interrupted." );
                    }
                }
                logger.debug("["+id+"]. Current state before changing ="+workerState.get());

                // compareAndSet changes only the two states the cycle itself leaves behind.
                // STATE_ERROR_NOT_STOPPED becomes STATE_ERROR, which the timer acts on. A state
                // forced by stopSignal() stays as it is.
                workerState.compareAndSet( STATE_STARTED, STATE_INITED_NOT_STARTED );
                workerState.compareAndSet( STATE_ERROR_NOT_STOPPED, STATE_ERROR );
                logger.debug("["+id+"]. State after working thread dead="+workerState.get());
            }
        } );
        // The state must be STATE_STARTED before the thread runs. Otherwise the first check in the
        // cycle would see STATE_INITED_NOT_STARTED and the thread would exit at once.
        workerState.compareAndSet(STATE_INITED_NOT_STARTED , STATE_STARTED);
        threadMainCycle.start();
    }

    public void stopSignal()
    {
        // Anyway initialized
        workerState.getAndSet( STATE_INITED_NOT_STARTED );

        // Shutting down the helper first keeps the timer from restarting the converter while it is
        // being stopped.
        helperExecutor.shutdown();
        executorService.shutdown();
    }
    // Shuts down the helper and the executor, cancels the running task (then the
    // office process is killed) and interrupts the main cycle.
    // The office manager is closed in releaseResources().
    public void stop() throws MSOffice2007ConverterException
    {
        stopSignal();

        try
        {
            helperExecutor.awaitTermination( DcomConstants.CONVERTER_HELPER_WAIT_AFTER_SHUTDOWN, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            logger.error("Error while awaiting termonation helperExecutor", e);
        }

        // The running task is cancelled before waiting for the executor, so the wait is not spent
        // on a hung conversion. STATE_ERROR is then set because cleanAfterError() only acts in
        // that state. It kills the process and leaves STATE_NOT_INITED, in which case
        // releaseResources() only logs.
        boolean interruptCurrentTask = interruptTaskIfRunning( currentId );
        try
        {
            executorService.awaitTermination(DcomConstants.CONVERTER_WAIT_AFTER_SHUTDOWN, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
           logger.error("Error while awaiting termonation executorService", e);
        }
        if (interruptCurrentTask)
        {
            workerState.getAndSet(STATE_ERROR);
            cleanAfterError();
        }
        // This unblocks queueRequest.take(). The cycle then sees the shutdown executor or the
        // changed state and ends.
        if ( threadMainCycle != null )
        	threadMainCycle.interrupt();
        else
        	logger.warn("["+id+"] threadMainCycle is null.");
        logger.info("["+id+"] stopped.");
    }

    /**
     * This should be run after stop()
     * @throws MSOffice2007ConverterException
     */

    public void releaseResources() throws MSOffice2007ConverterException
    {
    	logger.debug("["+id+"] release resources.");
        try
        {
	        // The manager is closed only in STATE_INITED_NOT_STARTED, which is the state stop()
	        // leaves when no task had to be cancelled.
	        if ( workerState.get() == STATE_INITED_NOT_STARTED )
	        {
	            if ( manager != null )
	                manager.close();
	            else
	            	logger.warn("["+id+"] office manager is null.");
	            logger.info("["+id+"] office manager closed.");

	            workerState.getAndSet(STATE_NOT_INITED);
	        }
	        else
	            logger.warn("["+id+"] expected "+MSOffice2007Converter.getStateDescription(STATE_INITED_NOT_STARTED)+" but was "+
	            								MSOffice2007Converter.getStateDescription(workerState.get()));
        }
        catch (MSOfficeManagerException e)
        {
            throw new MSOffice2007ConverterException( e );
        }

    }

    // main processing - conversion of office document
    protected ResultInfo handleQueueObject(final RequestInfo requestObject) throws MSOffice2007ConverterException
    {
        BufferedInputStream rfis = null;
        ByteArrayOutputStream out = null;
        String remoteSourceFileName = null;
        String remoteSourceZipName = null;
        String remoteResultFileName = null;

        logger.info( "Processing requestObject "+requestObject );
        Storage share = null;

        ResultInfo result = null;

        // files to delete at the end of the conversion
        List<String> listFilesToDeleteOnStorage = new ArrayList<String>();
                
        try
        {
            long contentType = requestObject.getContentType();
            long outMimeType = requestObject.getOutMimeType();
            long convertionOptions = requestObject.getConvertionOptions();
            
            // flag of a zipped source document
            boolean isPackedZip = (contentType & MSOffice2007Constants.CONTENT_ZIP_ARCHIVE) != 0;
            
            String extension = MSOffice2007Shared.getExtensionByContentType(contentType);
            String outExtension = MSOffice2007Shared.getExtensionByOutMimeType(outMimeType);

            String password = requestObject.getPassword();
            // A null or empty password is replaced by a fixed non-empty one, so openFile always
            // gets a non-empty password.
            if ( password == null || password.length() < 1 )
                password = "some_password";

            StringBuilder fNameBuilder = new StringBuilder();
            // The name is "<millis>_<hash>". The hash of a random Double is an int and may be
            // negative, so the name may contain a '-'.
            fNameBuilder.append( System.currentTimeMillis() ).append('_').append( new Double( Math.random() ).hashCode() );
            String fName = fNameBuilder.toString();
            share = getShareInstance();

            // local storage to open working file after sending
            String localStoragePath=share.getLocalStoragePath();

            // 1. Obtaining of document to convert

            InputStream is = requestObject.getSource();
            if ( is == null )
                throw new MSOffice2007ConverterException( "Input stream of source document can not be null!" );
            
            if (!isPackedZip)
            {
	            remoteSourceFileName = fName + "." + extension;
	
	        	listFilesToDeleteOnStorage.add(remoteSourceFileName);
	
	            // 2. sending the file to the storage
	            share.sendDataToFile(is, remoteSourceFileName );
            }
            else
            {
            	File zipFile = File.createTempFile(fName, ".zip");
            	StreamUtil.writeToFile(is, zipFile, false);
            	
            	logger.debug("Temp file "+zipFile.getAbsolutePath()+" created.");            	
            	
            	// unpacking the zip-file into temp directory
            	File destinationFolder = new File(zipFile.getParentFile(), zipFile.getName()+"_unpacked");
            	destinationFolder.mkdirs();
            	try
            	{
            		ZipUtil.unpackZipArchive(zipFile, destinationFolder);
            	} catch (Exception e)
            	{
            		logger.error("Error while unpacking source file zip-archive", e);
            		throw new MSOffice2007ConverterException("Error while unpacking source file zip-archive", e);
            	}
            	
            	// sending directory to storage
            	String storageTempDirName = destinationFolder.getName()+"_"+System.currentTimeMillis()+"/";
            	share.sendFile(destinationFolder, storageTempDirName);
            	
            	remoteSourceZipName = storageTempDirName;
            	
            	listFilesToDeleteOnStorage.add(remoteSourceZipName);

            	// deleting local directory and zip-file
            	boolean deleted;
            	// Local temp copies are deleted once the folder is on storage. Failing to delete
            	// aborts the conversion, while the storage folder is still queued for removal.
            	deleted = FileUtil.deleteFile(destinationFolder,0);
            	if (!deleted) throw new MSOffice2007ConverterException("Temp folder "+destinationFolder.getAbsolutePath()+" not deleted!");
            	deleted = FileUtil.deleteFile(zipFile,0);
            	if (!deleted) throw new MSOffice2007ConverterException("Temp zip-file "+zipFile.getAbsolutePath()+" not deleted!");
            	
            	logger.debug("Temp files deleted of zip-archive deleted: "+zipFile.getAbsolutePath()+", "+destinationFolder.getAbsolutePath());
            	
            	// analyze of folder: exactly one file is expected
            	StorageFile sfile = share.getStorageFile(remoteSourceZipName);
            	logger.debug("Analise of "+sfile.getCanonicalPath()+"...");
            	String[] list = sfile.listStorageFileNames();
            	if (list == null || list.length == 0)
            	{
            		throw new MSOffice2007ConverterException("Zip archive "+zipFile.getAbsolutePath()+" does not contain any file. It is used standart java-tool for unpacking.");
            	}
            	// Only top-level names are listed and subdirectories are skipped. Exactly one file
            	// must remain, otherwise the conversion fails.
            	for (String fname : list)
            	{
            		String zippedFilePath = remoteSourceZipName+fname;
            		StorageFile curFile = share.getStorageFile(zippedFilePath);
            		if (curFile.isDirectory()) continue;
            		else
            		 {
            			 if (remoteSourceFileName != null) 
            				 throw new MSOffice2007ConverterException("Found more than 1 file in zip archive "+zipFile.getAbsolutePath());
            			 remoteSourceFileName = zippedFilePath;
            		 }
            	}
            	if (remoteSourceFileName == null)
            		throw new MSOffice2007ConverterException("Zip archive "+zipFile.getAbsolutePath()+" does not contain any file.");
            }//is packed zip
            
            // 3. opening file
            remoteResultFileName = remoteSourceFileName + "." + outExtension;

            // the list of objects to be removed at the end of the conversion
            listFilesToDeleteOnStorage.add(remoteResultFileName);
            // OPENING FILE - FROM STORAGE IN THE LOCAL STORAGE PATH
            logger.debug( "[" + id + "]. File to convert : " + remoteSourceFileName + " is sent." );
            manager.openFile( localStoragePath, remoteSourceFileName, password );


            // 3.5 setting print quality, if it is needed
            double horizontalPrintQuality = requestObject.getHorizontalPrintQuality();
            double verticalPrintQuality = requestObject.getVerticalPrintQuality();

            // Both qualities must be above EPS (1e-10). A value of zero or below on either one
            // means neither is set.
            if (horizontalPrintQuality>EPS&&verticalPrintQuality>EPS && manager.supportPrintQuality())
            {
            	manager.setHorizontalPrintQuality(horizontalPrintQuality);
            	logger.debug("["+id+"]. horisontalPrintQuality is set to "+horizontalPrintQuality);
            	manager.setVerticalPrintQuality(verticalPrintQuality);
            	logger.debug("["+id+"]. verticalPrintQuality is set to "+verticalPrintQuality);
            }


            // 4. SAVE FILE AS - SAVING FILE TO A LOCAL DIRECTORY (IN THE SAME
            //    WHERE IT WAS OPENED, OF COURSE)
            manager.saveAs( outMimeType, convertionOptions, localStoragePath, remoteResultFileName );

            // The document is closed in the application before the result file is fetched from
            // storage.
            manager.closeOpenedFile();

            // 5. GETTING THE CONVERTED FILE FROM STORAGE
            rfis = share.retrieveFile( remoteResultFileName , DcomConstants.DCOM_TIMEOUT_PRINT_FILE );

            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int i = 0;
            // read() returns -1 at the end of the stream. It cannot return 0 here because the
            // buffer is not empty.
            while ( ( i = rfis.read( buffer ) ) > 0 )
                out.write( buffer, 0, i );

            out.flush();
            byte[] docData = out.toByteArray();

            result = new ResultInfoImpl();
            result.setId( requestObject.getId() );
            result.setData( docData );
        }
        catch ( StorageException e )
        {
            throw new MSOffice2007ConverterException( "Error while conversion", e );
        }
        catch ( MSOfficeManagerException e )
        {
            int type = getTypeOfException( e ); // type of DCOM exception

            // 0x80020009 means the application raised an error but is still usable: only the open
            // file is closed and the state is kept. Any other type, or a failed close, marks
            // STATE_ERROR_NOT_STOPPED, which leads to killing and restarting the process. In every
            // case the exception is rethrown, so the main cycle sends an error result.
            if ( type == DCOM_EXCEPTION_FROM_SERVER )
            {
                try
                {
                    manager.closeOpenedFile();
                }
                catch ( MSOfficeManagerException e1 )
                {
                    logger.error("[" +id+"]. Error while trying closeOpenedFile. "+this, e1);
                    workerState.set( STATE_ERROR_NOT_STOPPED );
                    logger.error("[" +id+"]. State is set to "+MSOffice2007Converter.getStateDescription(workerState.get())+this, e1);
                }
            }
            else
            {
            	logger.error("[" +id+"]. Exception type="+Integer.toHexString(type) +" occured. "+this, e);
                workerState.set( STATE_ERROR_NOT_STOPPED );
            }
            throw new MSOffice2007ConverterException( "Error while conversion", e );
        }
        catch ( MSOffice2007UnsupportedFormatException e )
        {
            throw new MSOffice2007ConverterException( "Error while conversion", e );
        }
        catch ( IOException e )
        {
            throw new MSOffice2007ConverterException( "Error while conversion", e );
        }
        finally
        {
            // closing the streams
            if (rfis != null)
            {
                try
                {
                    rfis.close();
                }
                catch (IOException e)
                {
                    logger.error( e.getMessage(), e );
                }
            }
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    logger.error( e.getMessage(), e );
                }
            }
            // Deletion runs on its own thread and does not delay the result. That thread closes
            // share when it finishes; with nothing to delete it is closed here.
            if ( !listFilesToDeleteOnStorage.isEmpty())
            {
                // perform in a separate garbage collector so as not to break the flow
                new MSOffice2007ConverterGC( share, listFilesToDeleteOnStorage, DcomConstants.STORAGE_TIMEOUT_DELETE_FILE);
            }
            else if ( share != null )
                share.close();
        }
        return result;
    }

    /**
     * Storage used to exchange files with the office application
     * @return storage instance
     */
    protected abstract Storage getShareInstance() throws MSOffice2007ConverterException;

    /**
     * A simple file garbage collector - deletes all files in the list
     */
    protected static class MSOffice2007ConverterGC extends Thread
    {
        public static Logger logger=Logger.getLogger(MSOffice2007ConverterGC.class);
        
    	private Storage share;
        private List<String> filesToDelete;
        private long timeoutMillis;

        /**
         * The list is kept as passed and the thread starts immediately. The caller must not change
         * the list afterwards.
         */
        public MSOffice2007ConverterGC( Storage storage, List<String>filesToDelete , long timeoutMillis)
        {
            this.share = storage;
            this.filesToDelete = filesToDelete;
            this.timeoutMillis = timeoutMillis;
            start();
        }

        @Override
        public void run()
        {
            StringBuilder sb = new StringBuilder();
            for (String fileToDelete : filesToDelete) {
                sb.append(fileToDelete).append(":");
            }
            logger.debug( "Start GC " + sb.toString() );
            for (String fileToDelete : filesToDelete) {
                try {
                    // Only existing files are deleted. A failure is logged for that file and the
                    // loop goes on with the rest.
                    if ( share.fileExists( fileToDelete ) ) {
                        if (!share.deleteFile(fileToDelete, timeoutMillis)) {
                            // not deleted
                            logger.error(fileToDelete + " not deleted in " + timeoutMillis + " ms.");
                        } else {
                            logger.debug(fileToDelete + " deleted.");
                        }
                    }// file not exists
                    else logger.debug(fileToDelete + " not exists.");

                } catch (StorageException e) {
                    logger.error(e.getMessage(), e);
                }
            }
            // The storage is closed after all deletions, so the thread owns share until it ends.
            share.close();
        }
    }

    /**
     * Write all the properties of the object.
     * This method creates the toString for this class.
     *
     * @return a string representation of this object.
     */
    @Override
    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "MSOffice2007Converter ( "
                + super.toString() + TAB
                + "application = " + this.application + TAB
                + "queueRequest = " + this.queueRequest + TAB
                + "resultListener = " + this.resultListener + TAB
                + "urlStorage = " + this.urlStorage + TAB
                + "workerState = " + this.workerState + TAB
                + "executorService = " + this.executorService + TAB
                + "id = " + this.id + TAB
                + "manager = " + this.manager + TAB
                + "PID = " + this.PID + TAB
                + "thread = " + this.threadMainCycle + TAB
                + "helperExecutor = " + this.helperExecutor + TAB
                + "currentLock = " + this.currentLock + TAB
                + "currentFuture = " + this.currentFuture + TAB
                + "currentId = " + this.currentId + TAB
                + " )";

        return retValue;
    }

    public static String getStateDescription(int state)
    {
        String answer=null;
        switch (state)
        {
            case STATE_ERROR_NOT_STOPPED : answer = "STATE_ERROR_NOT_STOPPED";break;
            case STATE_ERROR : answer = "STATE_ERROR";break;
            case STATE_NOT_INITED : answer = "STATE_NOT_INITED";break;
            case STATE_INITED_NOT_STARTED : answer = "STATE_INITED_NOT_STARTED";break;
            case STATE_STARTED : answer = "STATE_STARTED";break;
            // Any value other than the five state constants is reported as "STATE_UNKNOWN".
            default : answer = "STATE_UNKNOWN";break;
        }
        return answer;
    }

    protected int getTypeOfException(Exception e)
    {
    	Throwable t=e;
    	
    	while (t.getCause()!=null) t=t.getCause();
    	
        String message = t.getMessage();
        if (message!=null && message.indexOf("[0x8001FFFF]")!=-1) // "[0x8001FFFF] Catastrophic failure"
             return DCOM_EXCEPTION_TYPE_INTERNAL_ERROR;
        
        if (message!=null && message.indexOf("[0x80020009]")!=-1)
        	return DCOM_EXCEPTION_FROM_SERVER;
        return DCOM_EXCEPTION_UNKNOWN;
    }
}

/*
 * Connects to a Windows host's WMI service over DCOM to list running processes, terminate them by
 * name or PID, and write new System event-log entries to the log4j logger. The constructor builds
 * the session, the locator and the SWbemServices dispatch. Every other method reads them from the
 * shared wbemServices_dispatch field, so construction must succeed before any other call. Each
 * process method runs a fresh Win32_Process query and walks the result with an enumerator one item
 * at a time. A daemon thread waits on event notifications until close interrupts it; close then
 * releases the locator objects and destroys the session.
 */
package de.ixmedor.oxseed.office2any.managers;

import de.ixmedor.oxseed.office2any.DcomConstants;
import de.ixmedor.oxseed.office2any.bean.ProcessInfo;
import de.ixmedor.oxseed.office2any.exceptions.ProcessManagerException;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.common.JISystem;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIArray;
import org.jinterop.dcom.core.JIComServer;
import org.jinterop.dcom.core.JIProgId;
import org.jinterop.dcom.core.JISession;
import org.jinterop.dcom.core.JIString;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.JIObjectFactory;
import org.jinterop.dcom.impls.automation.IJIDispatch;
import org.jinterop.dcom.impls.automation.IJIEnumVariant;

/**
 * Implementation of Process Manager by DCOM and WMI
 */
public class DcomProcessManagerImpl implements ProcessManager
{
    /**
     * The class logger
     */
    public static Logger logger = Logger.getLogger(DcomProcessManagerImpl.class);
    
    
    /**
     * Output pattern for event timestamps; setPattern changes it and re-applies it to formatOut so
     * the two stay in step.
     */
    private String pattern = "dd.MM.yyyy HH:mm:ss";
    /**
     * Matches the first 14 characters of a WMI datetime string, which the daemon cuts off before
     * parsing.
     */
    private String patternRead = "yyyyMMddHHmmss";
    private SimpleDateFormat formatOut = new SimpleDateFormat(pattern);
    private SimpleDateFormat formatRead = new SimpleDateFormat(patternRead);
    
    /**
     * COM objects for the locator; close releases comObject and dispatch, but not comStub or the
     * services dispatch.
     */
    private JIComServer comStub = null;
    private IJIComObject comObject = null;
    private IJIDispatch dispatch = null;
    private String address = null;
    
    /**
     * Created in the constructor and handed to JISession.destroySession in close.
     */
    protected JISession session = null;
    
    /**
     * Shared by all three process methods and by the daemon thread; it is only assigned once, in
     * the constructor.
     */
    private IJIDispatch wbemServices_dispatch = null;   //WBEM Object
    
    /**
     * Set only after the daemon thread starts; it stops a second thread from being created and
     * tells close whether there is a thread to interrupt. Nothing resets it.
     */
    private boolean isNotificatorDaemonRunning = false;
    private Thread daemon = null;
    
    /**
     * Steps run in a fixed order: session, locator server, delay, instance, interfaces, then
     * ConnectServer. Any JIException or UnknownHostException on the way is rethrown as
     * ProcessManagerException, leaving the object unusable.
     */
    public DcomProcessManagerImpl(String host, String domain, String username, String password) throws ProcessManagerException
    {
        try
        {
            address = host;
            JISystem.setAutoRegisteration(true);
            session = JISession.createSession(domain, username, password);
            // The locator is looked up by ProgId on the given host, using the session's
            // credentials.
            comStub = new JIComServer(JIProgId.valueOf("WbemScripting.SWbemLocator"), address, session);
            try
            {
                // Waits DcomConstants.DCOM_SYSTEM_DELAY milliseconds before creating the instance;
                // an interrupt is only logged and construction carries on.
                Thread.sleep(DcomConstants.DCOM_SYSTEM_DELAY);
            }
            catch (InterruptedException e)
            {
                logger.error(e.getMessage());
            }
            IJIComObject unknown = comStub.createInstance();
            comObject = unknown.queryInterface("76A6415B-CB41-11d1-8B02-00600806D9B6");
            // The second query yields the interface that is narrowed to IJIDispatch, so that
            // ConnectServer and later methods can be called by name.
            dispatch = (IJIDispatch) JIObjectFactory.narrowObject(comObject.queryInterface("00020400-0000-0000-c000-000000000046"));
            
            // ConnectServer below is passed the host as server name, five optional arguments,
            // security flags 0 and one more optional argument; its first result is the services
            // object kept for all later queries.
            System.gc();
            //. . .establish a WBEM connection to your Windows server . . .
            JIVariant results[] = dispatch.callMethodA("ConnectServer", new Object[] {
                    new JIString(address), JIVariant.OPTIONAL_PARAM(),
                    JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
                    new Integer(0), JIVariant.OPTIONAL_PARAM() });
            //--- Output of results[0] is a JIDispatch object (WMI object, e.g. SWbemServices)
            //. . . the results array holds a new WMI object!
            wbemServices_dispatch = (IJIDispatch) JIObjectFactory.narrowObject(results[0].getObjectAsComObject());
        }
        catch (JIException e)
        {
            throw new ProcessManagerException(e);
        }
        catch (UnknownHostException e)
        {
            throw new ProcessManagerException(e);
        }

    }

    /**
     * Returns one ProcessInfo with name and PID for each Win32_Process instance the enumerator
     * delivers. An empty process set gives an empty list, and JIExceptions are rethrown as
     * ProcessManagerException.
     */
    public List<ProcessInfo> getAllThreads() throws ProcessManagerException
    {
        try
        {
            List<ProcessInfo> list = new ArrayList<ProcessInfo>();
            // . . . InstancesOf will return you all running processes . . .
            JIVariant resultsVar[] = wbemServices_dispatch.callMethodA("InstancesOf", new Object[] { new JIString("Win32_Process"),
                    new Integer(0), JIVariant.OPTIONAL_PARAM() });
            // InstancesOf returns the object set as its first result.
            IJIDispatch wbemObjectSet_dispatch = (IJIDispatch) JIObjectFactory.narrowObject(resultsVar[0].getObjectAsComObject());

            // . . . Let's pull all the processes out of the WbemObject . . .
            JIVariant variant = wbemObjectSet_dispatch.get("_NewEnum");

            // The set's _NewEnum property gives the enumerator object, which is then narrowed to
            // IJIEnumVariant.
            IJIComObject enumObject = JIObjectFactory.narrowObject(variant.getObjectAsComObject());
            IJIEnumVariant enumVARIANT = (IJIEnumVariant) JIObjectFactory.narrowObject(enumObject
                    .queryInterface("00020404-0000-0000-C000-000000000046"));

            IJIDispatch wbemObject_dispatch;

            // The set's Count fixes how many times next(1) is called, so the loop makes one
            // enumerator step per counted process.
            variant = wbemObjectSet_dispatch.get("Count");
            int countProcesses = variant.getObjectAsInt();

            for (int i = 0; i < countProcesses; i++)
            {
                // next(1) asks for a single element, but the returned array is walked in full, so
                // every element received becomes an entry.
                Object[] values = enumVARIANT.next(1);
                JIArray array = (JIArray) values[0];
                Object[] arrayObj = (Object[]) array.getArrayInstance();
                for (int j = 0; j < arrayObj.length; j++)
                {
                    wbemObject_dispatch = (IJIDispatch) JIObjectFactory.narrowObject(((JIVariant) arrayObj[j]).getObjectAsComObject());
                    variant = wbemObject_dispatch.get("Name");          //Process Name
                    String name = variant.getObjectAsString().getString();
                    variant = wbemObject_dispatch.get("ProcessId");
                    int PID = variant.getObjectAsInt();
                    ProcessInfo pi = new ProcessInfo();
                    pi.setPID(PID);
                    pi.setName(name);
                    list.add(pi);
                }
            }
            return list;
        }
        catch (JIException e)
        {
            throw new ProcessManagerException(e);
        }
    }

    /**
     * Terminates every process whose upper-cased name is in the list, logging each outcome and a
     * summary. Entries must be upper case to match: for example, "winword.exe" running on the host
     * matches only the entry "WINWORD.EXE". An empty list terminates nothing but still logs the
     * summary.
     */
    public void killApplications(List<String> applications) throws ProcessManagerException
    {
        try
        {
            // . . . InstancesOf will return you all running processes . . .
            JIVariant resultsVar[] = wbemServices_dispatch.callMethodA("InstancesOf", new Object[] { new JIString("Win32_Process"),
                    new Integer(0), JIVariant.OPTIONAL_PARAM() });
            IJIDispatch wbemObjectSet_dispatch = (IJIDispatch) JIObjectFactory.narrowObject(resultsVar[0].getObjectAsComObject());

            // . . . Let's pull all the processes out of the WbemObject . . .
            JIVariant variant = wbemObjectSet_dispatch.get("_NewEnum");

            IJIComObject enumObject = JIObjectFactory.narrowObject(variant.getObjectAsComObject());
            IJIEnumVariant enumVARIANT = (IJIEnumVariant) JIObjectFactory.narrowObject(enumObject.queryInterface("00020404-0000-0000-C000-000000000046"));

            IJIDispatch wbemObject_dispatch;

            String name;
            variant = wbemObjectSet_dispatch.get("Count");
            int countProcesses = variant.getObjectAsInt();  //count all active processes
            // Counts the name matches; succesfulTerminated counts only those whose Terminate call
            // returned 0.
            int processesToTerminate = 0;
            int succesfulTerminated = 0;
            
            
            
            for (int i = 0; i < countProcesses; i++)        //cycle all active processes
            {
                Object[] values = enumVARIANT.next(1);
                JIArray array = (JIArray) values[0];
                Object[] arrayObj = (Object[]) array.getArrayInstance();
                for (int j = 0; j < arrayObj.length; j++)
                {
                    wbemObject_dispatch = (IJIDispatch) JIObjectFactory.narrowObject(((JIVariant) arrayObj[j]).getObjectAsComObject());
                    variant = wbemObject_dispatch.get("Name");          //get current process Name
                    name = variant.getObjectAsString().getString();
                    // contains uses equals, so the comparison is exact apart from the upper-casing
                    // of the process name.
                    if(applications.contains(name.toUpperCase()))       //if Name in list of process to terminate
                    {
                        processesToTerminate ++;
                        variant = wbemObject_dispatch.get("ProcessId");
                        int PID = variant.getObjectAsInt();
                        logger.debug("Call terminate : " + name + " PID=" + PID);
                        // Terminate returns an integer code, which the switch turns into a log
                        // text; codes not listed fall to "Unknown Result".
                        variant = wbemObject_dispatch.callMethodA("Terminate");
                        int result = variant.getObjectAsInt(); 
                        String st = null;
                        switch (result)
                        {
                        case 0:
                            st = "Successful Completion";
                            // Only code 0 counts towards the success total; all other codes are
                            // logged at info level but not counted.
                            succesfulTerminated ++;
                            break;
                        case 2:
                            st = "Access Denied";
                            break;
                        case 3:
                            st = "Insufficient Privilege";
                            break;
                        case 8:
                            st = "Unknown Failure";
                            break;
                        case 9:
                            st = "Path Not Found";
                            break;
                        case 21:
                            st = "Invalid Parameter";
                            break;
                        default:
                            st = "Unknown Result";
                            break;
                        }
                        logger.info("Terminate " + name + " PID=" + PID + " : " + st);
                    }
                }
            }
            // For example, "80/3/2" means 80 processes were enumerated, 3 matched a name, and 2 of
            // those returned code 0.
            logger.info("Processes/To Terminate/Successful : " + countProcesses + "/" + processesToTerminate + "/" + succesfulTerminated);
        }
        catch (JIException e)
        {
            throw new ProcessManagerException(e);
        }
    }

    
    /**
     * Terminates the first process whose PID equals PID2kill and returns the Terminate result
     * code. If no process matches, it logs an error and returns 0, the same value as a successful
     * termination, so callers cannot tell these two cases apart by the return value.
     */
    public int killProcess(int PID2kill) throws ProcessManagerException
    {
        try
        {
            // . . . InstancesOf will return you all running processes . . .
            JIVariant resultsVar[] = wbemServices_dispatch.callMethodA("InstancesOf", new Object[] { new JIString("Win32_Process"),
                    new Integer(0), JIVariant.OPTIONAL_PARAM() });
            IJIDispatch wbemObjectSet_dispatch = (IJIDispatch) JIObjectFactory.narrowObject(resultsVar[0].getObjectAsComObject());

            // . . . Let's pull all the processes out of the WbemObject . . .
            JIVariant variant = wbemObjectSet_dispatch.get("_NewEnum");

            IJIComObject enumObject = JIObjectFactory.narrowObject(variant.getObjectAsComObject());
            IJIEnumVariant enumVARIANT = (IJIEnumVariant) JIObjectFactory.narrowObject(enumObject.queryInterface("00020404-0000-0000-C000-000000000046"));

            IJIDispatch wbemObject_dispatch;

            String name;
            variant = wbemObjectSet_dispatch.get("Count");          //get count
            int countProcesses = variant.getObjectAsInt();  //count all active processes
            
            for (int i = 0; i < countProcesses; i++)        //cycle all active processes
            {
                Object[] values = enumVARIANT.next(1);
                JIArray array = (JIArray) values[0];
                Object[] arrayObj = (Object[]) array.getArrayInstance();
                for (int j = 0; j < arrayObj.length; j++)
                {
                    wbemObject_dispatch = (IJIDispatch) JIObjectFactory.narrowObject(((JIVariant) arrayObj[j]).getObjectAsComObject());
                    variant = wbemObject_dispatch.get("Name");          //get current process Name
                    name = variant.getObjectAsString().getString();
                    // Both Name and PID are read for every process, since the name is needed in
                    // the log line for a match.
                    variant = wbemObject_dispatch.get("ProcessId");
                    int PID = variant.getObjectAsInt();
                    if(PID == PID2kill)                                 //if current PID = PID to kill
                    {
                        logger.debug("Call terminate PID = " + PID);
                        variant = wbemObject_dispatch.callMethodA("Terminate");
                        int result = variant.getObjectAsInt(); 
                        String st = null;
                        switch (result)
                        {
                        case 0:
                            st = "Successful Completion";
                            break;
                        case 2:
                            st = "Access Denied";
                            break;
                        case 3:
                            st = "Insufficient Privilege";
                            break;
                        case 8:
                            st = "Unknown Failure";
                            break;
                        case 9:
                            st = "Path Not Found";
                            break;
                        case 21:
                            st = "Invalid Parameter";
                            break;
                        default:
                            st = "Unknown Result";
                            break;
                        }
                        // A non-zero code is logged as an error, but it is still returned without
                        // an exception.
                        if(result == 0)
                            logger.info("Terminate PID=" + PID + ". Name = " + name + " : " + st);
                        else
                            logger.error("Terminate PID=" + PID + ". Name = " + name + " : " + st);
                        // Returning here stops the scan, so at most one process is terminated per
                        // call.
                        return result;
                    }
                }
            }
            logger.error("Process PID = " + PID2kill + " not found");
            // Reached when the enumeration finishes without a PID match.
            return 0;
        }
        catch (JIException e)
        {
            throw new ProcessManagerException(e);
        }
    }

    
    /**
     * Create a daemon thread that logs new entries of the Windows System event log
     */
    public void createNotificatorDaemon() throws ProcessManagerException
    {
        // Makes repeated calls no-ops after the first thread has started.
        if(isNotificatorDaemonRunning)          //if daemon is running
            return;                             //return
        daemon = new Thread(new Runnable() 
        {
            public void run()
            {
                // isRun becomes true only if the notification query succeeds. If the query fails,
                // the error is logged, the loop is skipped and the thread ends.
                boolean isRun = false;
                JIVariant results[] = null;
                IJIDispatch wbemEventSource_dispatch = null;
                // The WQL query asks WMI to check every 10 seconds for newly created
                // Win32_NTLogEvent instances in the System log.
                try
                {
                    //... Execute an ExecNotificationQuery on your WBEM service to be signalled by the Windows 
                    //                    EventLog and Window process events (= building waiters) . . .

                    results = wbemServices_dispatch.callMethodA("ExecNotificationQuery", new Object[] {
                                    new JIString("SELECT * FROM __InstanceCreationEvent WITHIN 10 WHERE TargetInstance ISA 'Win32_NTLogEvent' AND TargetInstance.Logfile = 'System'"),
                                    JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM() });
                    // This variant array will hold a new JIDispatch object with which you can receive events!
                    wbemEventSource_dispatch = (IJIDispatch) JIObjectFactory.narrowObject(results[0].getObjectAsComObject());
                    isRun = true;
                }
                catch (JIException e1)
                {
                    logger.error(e1.getMessage(), e1);
                }

                JIVariant variant = null;
                String st = null;
                
                // Thread.interrupted is checked once per event and clears the flag; interrupting
                // the thread ends the loop at the next check.
                while(isRun && !Thread.interrupted())
                {
                    try 
                    {
                        StringBuilder sb = new StringBuilder();
                        // NextEvent blocks until an event arrives, so the interrupt check runs
                        // only between events.
                        variant = wbemEventSource_dispatch.callMethodA("NextEvent"); //the Automation method will wait 
                            // undefinitely if no messages are currently present
                        sb.append("SystemEvent. ");
                        IJIDispatch wbemObject_dispatch = (IJIDispatch) JIObjectFactory.narrowObject(variant.getObjectAsComObject());

                        // The event's TargetInstance is the new log entry, and all the following
                        // properties are read from it.
                        variant = wbemObject_dispatch.get("TargetInstance");
                        IJIDispatch logEvent_dispatch = (IJIDispatch) JIObjectFactory.narrowObject(variant.getObjectAsComObject());
                        variant = logEvent_dispatch.get("EventType");
                        // EventType is read as an unsigned value and cut to a byte. That byte
                        // selects both the description text and the log level below.
                        byte t = variant.getObjectAsUnsigned().getValue().byteValue();
                        String tString = getEventTypeDescription(t);
                        sb.append("EventType : ").append(tString);
                        

                        variant = logEvent_dispatch.get("TimeGenerated");
                        try
                        {
                            // Only the first 14 characters are parsed; the rest of the WMI
                            // datetime string is ignored. A ParseException just leaves out the
                            // TimeGenerated part of the line.
                            String timeGenerated = variant.getObjectAsString().getString().substring(0, 14);
                            Date date = formatRead.parse(timeGenerated);
                            sb.append(". TimeGenerated : ").append(formatOut.format(date));
                        }
                        catch (ParseException e)
                        {
                            logger.error(e.getMessage(), e);
                        }

                        variant = logEvent_dispatch.get("SourceName");
                        sb.append(". SourceName : ").append(variant.getObjectAsString().getString());
                        variant = logEvent_dispatch.get("User");
                        // If reading User throws IllegalStateException, the line gets "no data"
                        // instead, and the event is still logged.
                        try
                        {
                            String stemp = ". User : " + variant.getObjectAsString().getString();
                            sb.append(stemp);
                        }
                        catch(IllegalStateException e)
                        {
                            sb.append(". User : no data");
                        }
                        
                        variant = logEvent_dispatch.get("ComputerName");
                        sb.append(". ComputerName : ").append(variant.getObjectAsString().getString());
                        variant = logEvent_dispatch.get("Message");
                        String mes = variant.getObjectAsString().getString();
                        // For example, "Disk ok\r\n" (length 9) loses 2 characters and becomes
                        // "Disk ok", while text ending in a bare "\n" loses 1.
                        if(mes.endsWith("\n"))
                            mes = mes.substring(0,mes.length() - (mes.endsWith("\r\n") ? 2 : 1));
                        sb.append(". Message : ").append(mes);

                        String s = sb.toString();
                        // Types 1, 2 and 3 map to error, warn and info. Types 4, 5 and any other
                        // value go to debug.
                        switch (t)
                        {
                        case 1:
                            logger.error(s);
                            break;
                        case 2:
                            logger.warn(s);
                            break;
                        case 3:
                            logger.info(s);
                            break;
                        default:
                            logger.debug(s);
                            break;
                        }
                        
                    } 
                    catch (JIException e)
                    {
                        // Exceptions whose message contains this code are dropped silently and all
                        // others are logged; either way the loop keeps running.
                        if(e.getMessage().indexOf("[0x8001FFFF]") < 0)  //errors with code 0x8001FFFF are not logged
                            logger.error(e.getMessage(), e);
                    }
                }
            }
        });
        // As a daemon thread it does not keep the JVM running on its own.
        daemon.setDaemon(true);
        daemon.setName(daemon.getName() + "(NotificatorDaemon)");
        daemon.start();
        isNotificatorDaemonRunning = true;
        System.out.println("Daemon started");
    }

    /**
     * get the description of Windows log event  
     */
    protected static String getEventTypeDescription(byte t)
    {
        // Returns null for any type other than 1 to 5, so the event line then reads "EventType :
        // null".
        String tString = null;
        switch (t)
        {
        case 1:     //error
            tString = "Error";
            break;
        case 2:     //warning
            tString = "Warning";
            break;
        case 3:     //information
            tString = "Information";
            break;
        case 4:     //security success
            tString = "Security Audit Success";
            break;
        case 5:     //security failure
            tString = "Security Audit Failure";
            break;
        default:
            break;
        }
        return tString;
    }

    public String getPattern()
    {
        return pattern;
    }

    /**
     * Only the output format changes; formatRead keeps parsing the fixed WMI layout.
     */
    public void setPattern(String pattern)
    {
        this.pattern = pattern;
        formatOut.applyPattern(pattern);
    }

    
    /**
     * Interrupts the daemon first, then releases the COM objects. The finally block makes sure the
     * session is destroyed even if a release throws, and the JIException is then rethrown as
     * ProcessManagerException.
     */
    public void close() throws ProcessManagerException
    {
        try
        {
            if(isNotificatorDaemonRunning)
                daemon.interrupt();
            try
            {
                comObject.release();
                dispatch.release();
            }
            finally
            {
                JISession.destroySession(session);
            }
        }
        catch (JIException e)
        {
            throw new ProcessManagerException(e);
        }
        
    }

}

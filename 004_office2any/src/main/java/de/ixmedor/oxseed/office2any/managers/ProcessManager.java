package de.ixmedor.oxseed.office2any.managers;

import de.ixmedor.oxseed.office2any.bean.ProcessInfo;
import de.ixmedor.oxseed.office2any.exceptions.ProcessManagerException;

import java.util.List;

/**
 * Lists processes and kills them by id or by application name. Call close() to release the
 * implementation's resources once it is no longer needed.
 */
public interface ProcessManager {

	/**
	 * Kills specified process
	 * 
	 * @param processId
	 *            process to kill
	 * @return result of the kill operation
	 * @throws ProcessManagerException
	 */
	int killProcess(int processId) throws ProcessManagerException;

	/**
	 * Kill the remaining opened application
	 * 
	 * @param applicationNames
	 *            list of running process to kill
	 * @throws ProcessManagerException
	 */
	void killApplications(List<String> applicationNames) throws ProcessManagerException;
	
	/**
	 * List all threads
	 * 
	 * @return list of running thread
	 * @throws ProcessManagerException
	 */
	List<ProcessInfo> getAllThreads() throws ProcessManagerException;
	
	/**
	 * Release resources used by the object
	 * 
	 * @throws ProcessManagerException
	 */
	public void close() throws ProcessManagerException;
}

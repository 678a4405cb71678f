package de.ixmedor.oxseed.office2any;

/**
 * DCOM transformer constants
 */
public class DcomConstants {
	
	// Delay parameter which is required by system side effects
	public static long DCOM_SYSTEM_DELAY = 1000;
	
	// Timeout for print method (5 minute)
	public static long DCOM_TIMEOUT_PRINT_FILE = 300*1000; 

	// Timeout for deleting the temp file method(5 minute)
	public static long STORAGE_TIMEOUT_DELETE_FILE = 300*1000; 

	// Timeout for work with application (10 minutes)
	public static long DCOM_TIMEOUT_WORK_APP = 600*1000; 

	// Time to wait the service while shutdown is in convertion process  
	public static long CONVERTER_WAIT_AFTER_SHUTDOWN = 60*1000; 

	// Time to wait the service while shutdown is in process  
	public static long CONVERTER_HELPER_WAIT_AFTER_SHUTDOWN = 60*1000; 

	// Delay parameter which is required by system side effects
	public static long CONVERTER_DELAY_HELPER = 1000L;
	 
	/**
	 * Capacity of the request queue that each application manager creates for its converters.
	 */
	public static int INPUT_QUEUE_MAX_SIZE = 1000;

	/**
	 * Capacity of the single result queue shared by all application managers of one transformer.
	 */
	public static int OUTPUT_QUEUE_MAX_SIZE = 1000;
	
}

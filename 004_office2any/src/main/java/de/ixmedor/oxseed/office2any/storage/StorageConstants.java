package de.ixmedor.oxseed.office2any.storage;

/**
 * Shared polling interval. Timeouts in Storage are counted in steps of this value.
 */
public interface StorageConstants {

    /**
     * Default period of time in ms that the process waits between checks for files.
     */
    public static final long WAIT_PERIOD_DEFAULT = 500;

}

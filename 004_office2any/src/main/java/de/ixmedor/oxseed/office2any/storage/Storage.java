package de.ixmedor.oxseed.office2any.storage;

import de.ixmedor.oxseed.office2any.exceptions.StorageException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class that gets the in/output streams for the passed file URLs. Class IS NOT thread-safe.
 *
 */
public abstract class Storage implements StorageConstants {
    /**
     * Reference to log4j
     */
    public static final Logger log = Logger.getLogger(Storage.class);
    
    /**
     * Map of all open shares
     */
    protected static Map<String, Storage> openShares = new HashMap<String, Storage>();
    /**
     * Number of users of this share
     */
    protected int users = 0;
    /**
     * url String of this share
     */
    protected String url;
    /**
     * local share path (on remote filesystem)
     */
    protected String localSharePath;

    /**
     * The url with its password, if any, masked, for log texts.
     */
    static String maskPassword(String url) {
        return url.replaceFirst("(//[^:/@]*):[^/@]*@", "$1:*****@"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * increases count of user using this Samba share(needed for singelton pattern)
     */

    protected synchronized void addUser() {
        // Paired with close(). Each getInstance call runs this, whether the instance is new or
        // cached.
        this.users++;
        log.debug("Added new user to " + maskPassword(url) + ": " + users); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Closes connection to and within samba share, needed for singelton pattern.
     */
    public synchronized void close() {
        // The map entry is removed once the last user closes. The key is the same url string
        // getInstance stored, including any credentials SambaStorage added.
        if (--users < 1) {
            Object o = openShares.remove(url.toString());
            log.debug("remove url.toString(): " + (o != null)); //$NON-NLS-1$
        }
    }

    /**
     * Gets the content of a specific File on the samba share and returns it as BufferedInputStream. The timeout is used to wait for the
     * requested file to become available e.g. as it is created right before by an external process.
     * 
     * @param filePath
     *            File Path on Share
     * @param timeout
     *            How long should the program wait for the File to become available.
     * @return retrieved document
     * @throws StorageException
     *             if retrieve process failed
     */
    public BufferedInputStream retrieveFile(String filePath, long timeout) throws StorageException {
        // The caller owns the returned stream and must close it.
        InputStream in = waitAndGetInputStream(filePath, timeout);
        return new BufferedInputStream(in);
    }

    /**
     * Sends a file to the share. If the file is a Directory, the content of it is sent recursivly to the share.
     * 
     * @param file
     *            file to send to samba share
     * @param filePath
     *            save path of that file on samba share
     * @throws StorageException
     *             if sending fails
     */
    public void sendFile(File file, String filePath) throws StorageException {
        try {
            // A directory is created before its children are sent. Children are sent recursively
            // as filePath + "/" + name.
            if (!file.isDirectory()) {
                FileInputStream fis = new FileInputStream(file);
                this.sendDataToFile(fis, filePath);
                // sendDataToFile already closed fis through its buffered wrapper; closing it again
                // has no effect.
                fis.close();
            } else {
                this.getStorageFile(filePath).mkDirs();
                for (File file2send : file.listFiles()) {
                    this.sendFile(file2send, filePath + "/" + file2send.getName()); //$NON-NLS-1$
                }
            }
        } catch (IOException e) {
            throw new StorageException(e);
        }
    }

    /**
     * Sends data from a stream to a file on the samba share
     * 
     * @param is
     * @param filePath
     * @throws StorageException
     */
    public void sendDataToFile(InputStream is, String filePath) throws StorageException {
        // Copies in 4096-byte chunks. Both streams are closed here, including the one the caller
        // passed in, and the output is closed before the input.
        StorageFile to = null;
        OutputStream out = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(is);
            to = getStorageFile(filePath);
            log.debug("CALL send " + to.getCanonicalPath()); //$NON-NLS-1$

            out = to.getOutputStream();
            byte[] b = new byte[4096];
            int i = 0;
            while ((i = bis.read(b)) != -1) {
                out.write(b, 0, i);
            }
            log.debug("DONE send " + to.getCanonicalPath()); //$NON-NLS-1$
        } catch (IOException e) {
            throw new StorageException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                    out = null;
                } catch (IOException e) {
                    // An exception thrown while closing replaces any exception from the copy.
                    log.error("Error while closing stream. File:" + to.getCanonicalPath() + "ErrorMsg:" + e.getMessage()); //$NON-NLS-1$
                    throw new StorageException(e);
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                    bis = null;
                } catch (IOException e) {
                    throw new StorageException(e);
                }
            }
            to = null;
        }

    }

    /**
     * Check for existence of file
     * 
     * @param filename
     *            of the file to check
     * @return true if file exists otherwise false
     * @throws StorageException
     *             if the check fails
     */
    public boolean fileExists(String filename) throws StorageException {
        StorageFile f = getStorageFile(filename);

        return f.exists();
    }

    /**
     * Deletes a single file from the remote filesystem
     * 
     * @param filename
     * @param timoutMillis
     * @return true if deletion was successful
     * @throws StorageException
     */
    protected boolean deleteSingleFile(String filename, long timoutMillis) throws StorageException {
        StorageFile f = getStorageFile(filename);
        log.debug("CALL deleting " + f.getCanonicalPath()); //$NON-NLS-1$
        // There are timoutMillis / WAIT_PERIOD_DEFAULT + 1 attempts, 500 ms apart: 2000 gives five
        // tries over about 2.5 s, 0 gives one, and a negative value gives none. Delete errors are
        // swallowed and retried; only a confirmed absence counts as success.
        for (int i = 0; i <= timoutMillis; i += WAIT_PERIOD_DEFAULT) {
            try {
                f.delete();
                if (!f.exists()) {
                    log.debug("File " + f.getCanonicalPath() + " deleted."); //$NON-NLS-1$ //$NON-NLS-2$
                    return true;
                }
            } catch (StorageException e) {}
            try {
                Thread.sleep(WAIT_PERIOD_DEFAULT);
            } catch (InterruptedException e) {
                // An interrupt is logged and ends the retries; the flag is set again for the caller.
                log.error(e);
                Thread.currentThread().interrupt();
                break;
            }
        }
        return false;
    }

    /**
     * Deletes a file or directory (recursive) from the remote filesystem
     * 
     * @param filename
     * @param timoutMillis
     * @return true if deletion was successful
     * @throws StorageException
     */
    public boolean deleteFile(String filename, long timoutMillis) throws StorageException {
        StorageFile file = getStorageFile(filename);

        // Children are deleted first, each with its own full timeout, so the directory is empty
        // when its own delete runs.
        if (file.isDirectory()) {
            for(String name : file.listStorageFileNames()){
                deleteFile(filename + "/" + name + "/", timoutMillis); //$NON-NLS-1$
            }
        }
        return deleteSingleFile(filename, timoutMillis);
    }

    /**
     * Get InputStream of specific file. The timeoutMillis is used to wait for the requested file to become avilable e.g. as it is created right
     * before by an external process
     * 
     * @param filePath
     *            Path of File to get
     * @param timeoutMillis
     *            Timeout
     * @return InputStream from the requested File
     * @throws StorageException
     */
    public InputStream waitAndGetInputStream(String filePath, long timeoutMillis) throws StorageException {
        StorageFile from = getStorageFile(filePath);
        boolean bFileReadableTmp = false;
        InputStream inRetTmp = null;
        StorageException excepTmp = null;
        String sFilenameTmp = from.getCanonicalPath();
        int iCountTmp = 0;

        // Sleeps before every attempt, so even a file that already exists costs one wait period.
        // There are timeoutMillis / WAIT_PERIOD_DEFAULT + 1 attempts; 1000 gives three.
        for (int i = 0; i <= timeoutMillis; i += WAIT_PERIOD_DEFAULT) {
            iCountTmp += 1;

            try {
                Thread.sleep(WAIT_PERIOD_DEFAULT);
            } catch (InterruptedException e) {
                log.error(e);
                // An interrupt ends the polling early.
                excepTmp = new StorageException(e);
                break;
            }

            try {
                inRetTmp = from.getInputStream();
                bFileReadableTmp = true;
                log.info(sFilenameTmp + " file is readable. Number of FileRead checkings: " + iCountTmp); //$NON-NLS-1$
                break;
            } catch (StorageException ePar) {
                excepTmp = ePar;
                if (log.isDebugEnabled()) {
                    log.debug(sFilenameTmp + " file is not readable yet." + ePar.getMessage()); //$NON-NLS-1$
                }
            }
        }

        if (bFileReadableTmp) {
            return inRetTmp;
        } else {
            log.info(sFilenameTmp + " file is not readable. Number of FileRead checkings: " + iCountTmp); //$NON-NLS-1$
            // Rethrows the failure from the last attempt, or the interrupt that ended them.
            throw excepTmp;
        }
    }

    public abstract StorageFile getStorageFile(String filePath) throws StorageException;

    public abstract String getLocalStoragePath() throws StorageException;

    /**
     * This method returns a string which contains all global class data members including names and values of each data member<br>
     *
     * @see Object#toString()
     *
     * @return   String
     */
    @Override
    public String toString() {
        final String TAB = "    ";

        String retValue = "";

        retValue = "Storage ( " + super.toString() + TAB +
                "url = " + this.url + TAB +
                "users = " + this.users + TAB +
                "localSharePath = " + this.localSharePath + TAB +
                " )";

        return retValue;
    }

}

package de.ixmedor.oxseed.office2any.storage;

import de.ixmedor.oxseed.office2any.exceptions.StorageException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Class that gets the in/output streams for the passed file URLs. This uses
 * the net package of Java. Class is thread-safe.
 * 
 */
public class FileStorage extends Storage {

    /**
     * Static method to get a file share instance(singelton pattern)
     * 
     * @param url
     *            of file share
     * @return FileStorage instance
     * @throws MalformedURLException
     *             if url is not correct
     */
    public static synchronized Storage getInstance(String url) throws MalformedURLException {
        // Lookup and insert run under the class lock, so callers with the same url share one
        // instance. Every call counts a user, cached or new, so each must be matched by a close().
        Storage shareToReturn = null;
        if (openShares.containsKey(url)) {
            shareToReturn = openShares.get(url);
        } else {
            shareToReturn = new FileStorage(url);
            openShares.put(url, shareToReturn);
            if (log.isDebugEnabled()) {
                log.debug("FileShare(" + url + ") was created");
            }
        }
        shareToReturn.addUser();
        return shareToReturn;
    }

    /**
     * Creates FileStorage instance with url
     * 
     * @param url
     *            of share
     * @throws MalformedURLException
     *             if url is not correct
     */
    protected FileStorage(String url) throws MalformedURLException {
        this.url = url;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.ixmedor.oxseed.office2any.storage.Storage#getStorageFile(java.lang.String
     * )
     */
    @Override
    public StorageFile getStorageFile(String filePath) throws StorageException {
        try {
            // Exactly one slash is put between the share url and filePath, unless filePath starts
            // with one itself.
            String fileUrl = url;
            if (fileUrl.endsWith("/")) {
                fileUrl += filePath;
            } else {
                fileUrl += '/' + filePath;
            }
            return new FilesystemStorageFile(new URL(fileUrl).getFile());
        } catch (MalformedURLException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public String getLocalStoragePath() throws StorageException {
        try {
            String urlShare = new URL(url).getFile();
            // A relative path is resolved against the working directory.
            return new File(urlShare).getAbsolutePath();

        } catch (MalformedURLException e) {
            throw new StorageException(e);
        }
    }

}

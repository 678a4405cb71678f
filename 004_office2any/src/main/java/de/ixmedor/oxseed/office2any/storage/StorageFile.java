/*
 * Abstracts one file or directory so that Storage can read, write, list, create and delete it
 * through the same calls, locally or on an SMB share.
 */
package de.ixmedor.oxseed.office2any.storage;

import de.ixmedor.oxseed.office2any.exceptions.StorageException;

import java.io.InputStream;
import java.io.OutputStream;

public interface StorageFile {

    public boolean exists() throws StorageException;

    public boolean canRead() throws StorageException;

    public boolean isDirectory() throws StorageException;

    public void mkDirs() throws StorageException;

    public String[] listStorageFileNames() throws StorageException;

    public void delete() throws StorageException;

    public InputStream getInputStream() throws StorageException;

    /**
     * Storage.sendDataToFile writes through this stream and closes it itself.
     */
    public OutputStream getOutputStream()throws StorageException;

    public String getCanonicalPath()throws StorageException;
}

/*
 * Wraps a java.io.File so that Storage can reach a local file or directory through the StorageFile
 * calls. FileStorage builds it from the path part of a file URL. Checked I/O failures are rethrown
 * as StorageException, which Storage's retry loops catch to tell a failed attempt from a success.
 */
package de.ixmedor.oxseed.office2any.storage;

import de.ixmedor.oxseed.office2any.exceptions.StorageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilesystemStorageFile implements StorageFile {

    private File file;

    /**
     * Despite the parameter name, this is a filesystem path, not a URL. It is neither checked nor
     * opened here.
     */
    public FilesystemStorageFile(String url) {
        this.file = new File(url);
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#delete()
     */
    public void delete() {
        // The boolean result of File.delete is dropped. Storage.deleteSingleFile finds out whether
        // the delete worked by calling exists() afterwards.
        this.file.delete();
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#exists()
     */
    public boolean exists() {
        return this.file.exists();
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#getInputStream()
     */
    public InputStream getInputStream() throws StorageException {
        try {
            // A missing or unopenable file fails here. waitAndGetInputStream catches that failure
            // and tries again after a pause.
            return new FileInputStream(this.file);
        } catch (FileNotFoundException e) {
            throw new StorageException(e);
        }
    }

    public boolean canRead() throws StorageException {
        try {
            return file.canRead();
        } catch(Exception e) {
            throw new StorageException(e);
        }
    }
    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#getOutputStream()
     */
    public OutputStream getOutputStream() throws StorageException {
        try {
            // Creates the file, or truncates an existing one. The caller must close the stream.
            return new FileOutputStream(file);
        } catch (IOException e) {
            throw new StorageException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#getCanonicalPath()
     */
    public String getCanonicalPath() throws StorageException {
        try {
            return this.file.getCanonicalPath();
        } catch (IOException e) {
            throw new StorageException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#isDirectory()
     */
    public boolean isDirectory() throws StorageException {
        return this.file.isDirectory();
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#listStorageFileNames()
     */
    public String[] listStorageFileNames() throws StorageException {
        // File.list returns null when the path is not a readable directory. deleteFile only calls
        // this after isDirectory returned true.
        return this.file.list();
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#mkDirs()
     */
    public void mkDirs() throws StorageException {
        this.file.mkdirs();
    }

}

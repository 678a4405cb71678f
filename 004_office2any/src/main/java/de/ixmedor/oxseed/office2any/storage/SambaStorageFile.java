/*
 * Gives Storage the StorageFile calls for a file or directory on an SMB share by wrapping a jCIFS
 * SmbFile built from a full smb URL. SambaStorage creates one per getStorageFile call, joining the
 * share URL and the relative path, so any credentials in the share URL travel with it. Every jCIFS
 * checked exception is rethrown as StorageException, which lets Storage retry deletes and reads in
 * a loop.
 */
package de.ixmedor.oxseed.office2any.storage;

import de.ixmedor.oxseed.office2any.exceptions.StorageException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

public class SambaStorageFile implements StorageFile {

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#canRead()
     */
    public boolean canRead() throws StorageException {
        try {
            return file.canRead();
        } catch (SmbException e) {
            throw new StorageException(e);
        }
    }

    private SmbFile file;

    public SambaStorageFile(String url) throws StorageException {
        try {
            // A malformed URL is reported as StorageException, so callers such as
            // SambaStorage.getStorageFile deal with one exception type.
            this.file = new SmbFile(url);
        } catch (MalformedURLException e) {
            throw new StorageException(e);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#delete()
     */
    public void delete() throws StorageException {
        try {
            // Failures are wrapped here. Storage.deleteSingleFile swallows them and retries until
            // exists() returns false or the timeout passes.
            this.file.delete();
        } catch (SmbException e) {
            throw new StorageException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#exists()
     */
    public boolean exists() throws StorageException {
        try {
            // A server error becomes a StorageException instead of a false result, so callers must
            // handle both outcomes.
            return this.file.exists();
        } catch (SmbException e) {
            throw new StorageException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#getInputStream()
     */
    public InputStream getInputStream() throws StorageException {
        try {
            // Opening can fail with an SMB error, a bad URL or an unknown host. All three are
            // wrapped so that waitAndGetInputStream treats each of them as not readable yet and
            // tries again.
            return new SmbFileInputStream(this.file);
        } catch (SmbException e) {
            throw new StorageException(e);
        } catch (MalformedURLException e) {
            throw new StorageException(e);
        } catch (UnknownHostException e) {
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
            // The same three failures are wrapped as for reading. Storage.sendDataToFile copies
            // into this stream in 4096-byte chunks and closes it.
            return new SmbFileOutputStream(this.file);
        } catch (SmbException e) {
            throw new StorageException(e);
        } catch (MalformedURLException e) {
            throw new StorageException(e);
        } catch (UnknownHostException e) {
            throw new StorageException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#getCanonicalPath()
     */
    public String getCanonicalPath() throws StorageException {
        // Not wrapped, because SmbFile.getCanonicalPath declares no checked exception. The result
        // is an smb URL, not a local path, with its password masked for the log texts it goes into.
        return Storage.maskPassword(this.file.getCanonicalPath());
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#isDirectory()
     */
    public boolean isDirectory() throws StorageException {
        try {
            return this.file.isDirectory();
        } catch (SmbException e) {
            throw new StorageException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#listStorageFileNames()
     */
    public String[] listStorageFileNames() throws StorageException {
        try {
            // deleteFile appends each of these names to the directory path and recurses before
            // deleting the directory itself.
            return this.file.list();
        } catch (SmbException e) {
            throw new StorageException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.ixmedor.oxseed.office2any.storage.StorageFile#mkDirs()
     */
    public void mkDirs() throws StorageException {
        try {
            // Storage.sendFile calls this to create the target directory before copying its
            // contents into it.
            this.file.mkdirs();
        } catch (SmbException e) {
            throw new StorageException(e);
        }

    }
}

package de.ixmedor.saas.archiver;

import de.ixmedor.saas.logger.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.VFS;

public abstract class ArchiveResolver {

    private Log logger = null;
    protected FileSystemManager fsManager;

    protected ArchiveResolver() {
    	logger = (Log) LogFactory.getLog(this.getClass());
        try {
			// Takes the shared default VFS manager. The checked FileSystemException is rethrown
			// unchecked, so subclass constructors need no throws clause, but construction fails if
			// VFS cannot start.
			fsManager = VFS.getManager();
		} catch (FileSystemException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
    }
    
    protected Log getLog() {
    	return logger;
    }

    public abstract boolean save(String docID, String arsID, InputStream instream) throws ArchiveResolverException;

    public abstract InputStream load(String docID, String arsID) throws ArchiveResolverException;

    /**
     * returns the URI of the specified document
     * @param docID	  specifies the requested document entry
     * @param mandant specified the tenant
     * @return
     * @throws URISyntaxException
     * @throws IOException
     * @throws ArchiveResolverException
     */
    public abstract URI getArchiveURILocationAsURI(String docID, String mandant) throws URISyntaxException, IOException, ArchiveResolverException;

    /**
     * returns the URL of the specified document
     * @param docID		specifies the requested document entry
     * @param mandant 	specified the tenant
     */
    public abstract URL getArchiveURLLocation(String docID, String mandant)
            throws URISyntaxException, IOException, ArchiveResolverException;
  
    /**
     * Returns al available archive location URIs for one mandant.
     * @param mandant the mandant ID
     * @return Iterator for all found document URIs
     * @throws FileSystemException
     */
    public abstract Iterator<URI> getAllAvailableArchiveURILocations(String mandant) throws FileSystemException;
    
    /**
     * Copies all data from source stream to target stream.
     * @param source source stream
     * @param target target stream
     * @throws java.io.IOException
     */
    protected void copyStreams( InputStream source, OutputStream target ) throws IOException {
		int len = 0;
		// Copies in chunks of up to 16384 bytes.
		byte buffer[] = new byte[16384];
		// read returns -1 at end of stream, which ends the loop. Each chunk is flushed as soon as
		// it is written. Neither stream is closed here; the caller owns both.
		while ((len = source.read(buffer)) > 0) {
			target.write(buffer, 0, len);
			target.flush();
		}
	}
}

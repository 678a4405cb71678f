package de.ixmedor.saas.archiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.commons.vfs.FileName;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

/**
 * The SubFolderFileArchiever Class stores or reads document objects
 * based on a defined algorithm. The ID that is given is broken into
 * fragments and each fragment defines the next subfolder in the 
 * directory structure.
 * <p/>
 * The pattern describined by the \<subfolder-pattern\> xml-element shall look like:
 * </code>
 * 		<subfolder-pattern>
 *			{STARTCHAR, CHARCOUNT} / {STARTCHAR, CHARCOUNT} / {STARTCHAR, CHARCOUNT}
 *		<subfolder-pattern>
 * </code>               
 *                
 * <p/>
 * Example: <p/>
 * configuration: <p/>
 * 		<subfolder-pattern>{0, 3}/{3,1}</subfolder-pattern> <p/>
 * 		<target-uri>file://c:/tmp/archive</target-uri> <p/>
 * <p/>
 * ID =&gt; Location <p/>
 * 123456 =&gt;  file://c:/tmp/archive/123/4/123456   		*which is resolved to windows by file://localhost/tmp/archive/123/4/123456* <p/>
 * ai12b344 =&gt;  file://c:/tmp/archive/ai1/b/ai12b344		*which is resolved to windows by file://localhost/tmp/archive/ai1/b/ai12b344* <p/>
 * R12e2222 =&gt;  file://c:/tmp/archive/R12/e/R12e2222		*which is resolved to windows by file://localhost/tmp/archive/R12/e/R12e2222* <p/>
 * <p/>
 */
public class SubfolderFileArchiver extends ArchiveResolver {

	//------------------ constants ----------------------------//
	private static final String PATH_SEPARATOR_CHAR = "/";
	private static final String FRAGMENT_SEPARATOR_CHAR = ",";
	private static final String FRAGMENT_START_CHAR = "{";
	private static final String FRAGMENT_END_CHAR = "}";
	private static final String MANDANT_PATTERN = "$mandant";

	//------------------ class attributes ----------------------//
    /** Pattern of the target folder-structure */ 
    private String subfoldersPattern = null;
    /** the base file location */
    private String targetURI;

	//------------------ constructors and initializing ---------//
	public SubfolderFileArchiver() {
	}

	/**
	 * Returns the archive storage location, for a specified solvID and a specified mandant.
	 * @param solvID the document ID
	 * @param mandant the mandant ID
	 * @return the archive storage location
	 */
	public String getArchiveURILocation(String solvID, String mandant) {
		
		if ( mandant == null ) {
			// A null mandant removes the placeholder from the path.
			mandant = "";
		}
		
		StringBuffer path = new StringBuffer( targetURI );
		path.append( PATH_SEPARATOR_CHAR );
		path.append ( convertTargetFragment( solvID, subfoldersPattern ));
		// The placeholder is replaced before the ID is appended, so the replacement touches only
		// the base URI and the subfolder part.
		String result = path.toString();
		// replace mandant with real value, if exists
		result = result.replace(MANDANT_PATTERN, mandant);
		// combine all to a complete folder URI
		result += solvID;
		
		return result;
	}
	
	@Override
	public URI getArchiveURILocationAsURI( String solvID, String mandant )
		throws URISyntaxException, IOException, ArchiveResolverException {

		String archiveLocation = getArchiveURILocation( solvID, mandant );
		// Throws URISyntaxException if the mandant or ID contains characters not allowed in a URI,
		// such as spaces.
		return new URI( archiveLocation );
	}

	@Override
	public URL getArchiveURLLocation(String solvID, String mandant)
			throws URISyntaxException, IOException, ArchiveResolverException {

		URI archiveURI = getArchiveURILocationAsURI( solvID, mandant );
		// toURL needs an absolute URI, so targetURI must carry a scheme.
		return archiveURI.toURL();
	}
	
	@Override
	public Iterator<URI> getAllAvailableArchiveURILocations(String mandant) throws FileSystemException {
		if ( mandant == null ) {
			mandant = "";
		}
		// the same mandant check as checkArchiveLocation's, so the listing stays in the archive folder
		if ( mandant.indexOf( '/' ) >= 0 || mandant.indexOf( '\\' ) >= 0 || mandant.indexOf( '%' ) >= 0
				|| mandant.equals( "." ) || mandant.equals( ".." ) ) {
			throw new FileSystemException( "Invalid mandant: " + mandant );
		}
		// handle resolving base folder if pattern is corresponding mandant
		// Lists from the mandant's base folder without the subfolder pattern. The iterator then
		// walks every folder below it.
		String mandantFolderURI = targetURI.replace(MANDANT_PATTERN, mandant);
		FileObject fo = fsManager.resolveFile(mandantFolderURI);
		return new FolderIterator(fo);
	}

	//------------------ private methods  ---------------------//
	
	/**
	 * convert the TargetFragment using the Fragmentpattern
	 * @param strObjectIdPar
	 * @param strTargetFragmentPar
	 * @return
	 */
	private String convertTargetFragment( String strObjectIdPar, String strTargetFragmentPar ) {
	
		if ( strTargetFragmentPar == null ) {
			// no subfolders if no pattern is given; the caller appends the document name
			return "";
		}
	
		StringBuffer strbTargetFragment = new StringBuffer();
		// Token to separated the pattern string 
		// e.g. "{0,1}/{0,2}"
		StringTokenizer strTokenizerTmp = new StringTokenizer( strTargetFragmentPar, PATH_SEPARATOR_CHAR );
		// Each "/"-separated token becomes one folder followed by "/": "{0,3}/{3,1}" on "123456"
		// gives "123/4/". StringTokenizer skips empty tokens, so "//" acts like "/".
		while ( strTokenizerTmp.hasMoreElements() ) {
	
			strbTargetFragment.append( convertFragment(
					strObjectIdPar, strTokenizerTmp.nextToken() ) );
			strbTargetFragment.append( PATH_SEPARATOR_CHAR );
		}
		return strbTargetFragment.toString();
	}

	/**
	 * takes the pattern string and parses it. Splits it into start position
	 * and length to cut out the ObjectId fragment to create a part of the
	 * targetfolder.
	 * @param strObjectIdPar
	 * @param strTargetfragmentPar for example: "{0,1}"
	 * @return
	 */
	private String convertFragment( String strObjectIdPar, String strTargetfragmentPar ) {
		// The second number in "{start,count}" is a length, not an end index: "{3,1}" takes
		// substring(3, 4). The ID must be at least start+count characters long, or substring
		// throws.
		int iStartIndexTmp = 0;
		int iEndIndexTmp = 0;
		String strStartIndexTmp = null;
		String strEndIndexTmp = null;
		// calculate start position of index-number
		int iFragmentStart = strTargetfragmentPar.indexOf( FRAGMENT_START_CHAR ) + 1;
		// Only the first comma counts, so each token must hold exactly one pair.
		int iFragmentEnd = strTargetfragmentPar.indexOf( FRAGMENT_SEPARATOR_CHAR );
		// cut out index-number
		strStartIndexTmp =
			strTargetfragmentPar.substring( iFragmentStart, iFragmentEnd );
		// Integer.parseInt accepts no surrounding spaces, so "{0, 3}" throws
		// NumberFormatException; write "{0,3}".
		iStartIndexTmp = Integer.parseInt( strStartIndexTmp );
		
		// deteremine the ending
		strEndIndexTmp = strTargetfragmentPar.substring(
				strTargetfragmentPar.indexOf( FRAGMENT_SEPARATOR_CHAR ) + 1,
				strTargetfragmentPar.indexOf( FRAGMENT_END_CHAR ));
		iEndIndexTmp = Integer.parseInt( strEndIndexTmp );
		
		// return only the folder part
		// e.g. EdocId = "ABCDEFG"
		// Fragment = "{0,1}"
		// result will be "A"
		return strObjectIdPar.substring( iStartIndexTmp, iStartIndexTmp + iEndIndexTmp );

	}

	@Override
	public InputStream load(String solvID, String mandant)
			throws ArchiveResolverException {

		String fileURI = getArchiveURILocation( solvID, mandant );

		//check if it is local or by another VFS Provider
		try {
			// The location is checked before anything is opened. Locations starting with "file"
			// are read through java.io and need an absolute "file:" URI; all others go through
			// VFS.
			checkArchiveLocation( fileURI, mandant );
			if ( fileURI.startsWith("file" ) ) {
				return loadLocalFile( fileURI );
			}
			return loadFromFileObject( fileURI );
		} catch (IOException e) {
			throw new ArchiveResolverException( e.getMessage(), e );
		}catch (URISyntaxException e) {
			throw new ArchiveResolverException( e.getMessage(), e );
		}
	}

	/**
	 * Ensures that the document location lies inside the archive folder of the mandant.
	 * @param fileURI the document location
	 * @param mandant the mandant ID
	 * @throws IOException if the location is outside of the archive folder
	 */
	private void checkArchiveLocation( String fileURI, String mandant ) throws IOException {
		// The mandant is put into the base URI, so separators, "%" (which could encode them), "."
		// and ".." are rejected before any path is resolved.
		if ( mandant != null && ( mandant.indexOf( '/' ) >= 0 || mandant.indexOf( '\\' ) >= 0
				|| mandant.indexOf( '%' ) >= 0 || mandant.equals( "." ) || mandant.equals( ".." ) ) ) {
			throw new IOException( "Invalid mandant: " + mandant );
		}
		String baseURI = targetURI.replace( MANDANT_PATTERN, mandant == null ? "" : mandant );
		FileName baseName = fsManager.resolveFile( baseURI ).getName();
		FileName fileName = fsManager.resolveFile( fileURI ).getName();
		// Compares the names as resolved by VFS, which folds ".." segments. A location must lie
		// strictly below the mandant's base folder; the base folder itself fails.
		if ( !baseName.isDescendent( fileName ) ) {
			throw new IOException( "Document location outside of archive folder: " + fileURI );
		}
	}

	private InputStream loadFromFileObject( String fileURI )
			throws IOException {
		
		FileObject fObject = fsManager.resolveFile( fileURI );
		// Drops cached state so the content reflects the file as it is now. The caller must close
		// the returned stream.
		fObject.refresh();
		return ( fObject.getContent().getInputStream() );
	}

	private InputStream loadLocalFile( String fileURI ) throws IOException,
	URISyntaxException {
		return ( new BufferedInputStream( new FileInputStream( 
			new File( new URI( fileURI )))));
	}

	@Override
	public boolean save( String solvID, String mandant, InputStream instream )
	throws ArchiveResolverException {

		FileObject fObject = null;
		OutputStream target = null;
		String fileURI = getArchiveURILocation( solvID, mandant );

		//--- write the docuemtn from the instream to the specified file ---
		try{
			// Checked before an existing file is deleted or anything is written.
			checkArchiveLocation( fileURI, mandant );
			fObject = fsManager.resolveFile(fileURI);
			if( fObject.exists()) {
				getLog().warn("File already exists in repository: " + fileURI );
				// An existing document is replaced. The refresh keeps the FileObject from
				// reporting the deleted file as still present.
				fObject.delete();
				fObject.refresh();
			}
			// VFS creates the file and any missing parent folders, so the subfolder structure
			// appears on the first save.
			target = fObject.getContent().getOutputStream();
			copyStreams( instream, target );
			// closed here, so that a failure to write the rest of the document throws
			target.close();
			getLog().debug("File saved to location:" + fileURI );
			return true;

		} catch (IOException e) {
			throw new ArchiveResolverException(e);
		}finally {

			// Errors while closing here are ignored, so they cannot hide the exception already
			// thrown. instream is left open for the caller.
			try{
				if( target != null ) target.close();
				if( fObject != null ) fObject.close();
			}catch(Exception e) {/* by intent */}
		}
	}
	//-------------------- setters and getters ----------------//

    /**
     * @return the subfoldersPattern
     */
    public String getSubfoldersPattern() {
        return subfoldersPattern;
    }

    /**
     * @param subfoldersPattern the subfoldersPattern to set
     */
    public void setSubfoldersPattern( String subfoldersPattern ) {
        this.subfoldersPattern = subfoldersPattern;
    }

    /**
     * @return the targetURI
     */
    public String getTargetURI() {
        return targetURI;
    }

    /**
     * @param targetURI the targetURI to set
     */
    public void setTargetURI( String targetURI ) {
        this.targetURI = targetURI;
    }
    
    /**
     * Iterates over the URIs of all files in the root folder and
     * all of its subfolders.
     */
    public class FolderIterator implements Iterator<URI> {
        
        private List<FileObject> allFolderList;
        private int currentFolderIndex;
        private List<FileObject> iteratedFiles = new ArrayList<FileObject>();

        private FolderIterator(FileObject rootFileObject) throws FileSystemException {
            // The root is added after all its descendants, so the root's own files come last.
            allFolderList = getAllSubfolders(rootFileObject);
            if (rootFileObject.getType().equals(FileType.FOLDER)) {
                allFolderList.add(rootFileObject);
            }
            currentFolderIndex = 0;
        }

        private List<FileObject> getAllSubfolders(FileObject rootFileObject) throws FileSystemException {
            List<FileObject> returnList = new ArrayList<FileObject>();
            FileObject[] children = rootFileObject.getChildren();
            for (FileObject fileObject : children) {
                if (fileObject.getType().equals(FileType.FOLDER)) {
                    returnList.add(fileObject);
                }
            }
            children = null;
            // Iterates over a copy because returnList grows inside the loop. Adding to the list
            // being iterated would throw ConcurrentModificationException.
            List<FileObject> tmpList = new ArrayList<FileObject>(returnList);
            for (FileObject fileObject : tmpList) {
                // Direct subfolders come first, then each one's whole subtree in turn.
                returnList.addAll(getAllSubfolders(fileObject));
            }
            return returnList;
        }

        private void loadNextFolder() throws FileSystemException {
            // Moves through the folders in order until one holds files. Folders without files are
            // skipped, and the index only moves forward.
            while (allFolderList.size() > currentFolderIndex) {
                FileObject folder = allFolderList.get(currentFolderIndex++);
                for (FileObject fileObject : folder.getChildren()) {
                    if (fileObject.getType().equals(FileType.FILE)) {
                        iteratedFiles.add(fileObject);
                    }
                }
                if (!iteratedFiles.isEmpty()) {
                    break;
                }
            }
        }

        public boolean hasNext() {
            try {
                // Refills only when the buffer is empty, so repeated calls do not advance the
                // iteration.
                if (iteratedFiles.isEmpty()) {
                    loadNextFolder();
                }
                return !iteratedFiles.isEmpty();
            } catch (FileSystemException e) {
                // Iterator methods cannot throw checked exceptions, so VFS errors surface as
                // RuntimeException.
                throw new RuntimeException(e);
            }
        }

        public URI next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            try {
                // Files are returned in folder order, and within a folder in the order VFS lists
                // the children.
                return iteratedFiles.remove(0).getURL().toURI();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public void remove() {
            // DO NOTHING. is a readonly iterator
        }
    }
}

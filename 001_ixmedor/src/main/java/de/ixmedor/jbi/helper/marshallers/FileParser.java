package de.ixmedor.jbi.helper.marshallers;

import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.indexmapping.IndexInfoContainer;
import de.ixmedor.saas.indexmapping.IndexInfoFactory;
import de.ixmedor.saas.logger.Log;

import java.io.File;
import java.io.IOException;

import org.apache.commons.vfs.FileSystemManager;

/**
 * Abstract base for parsers. Scenario and default settings come from the constructor or the
 * setters. The working directory, file system manager and log are set only through their setters.
 */
public abstract class FileParser {

    /**
     * Same literal as the mandant placeholder used by SubfolderFileArchiver.
     */
    private final static String MANDANT_TOKEN = "$mandant";
    private String documentScenario = null;
    private String processScenario = null;
    private String orderScenario = null;
    private String defaultInputType = null;
    private String defaultFolder = null;
    private String processType = null;
    
    /**
     * Path to the working directory. This path will be also the base path to the
     * mandant folders.
     */
    private String workingDirectory = null;
    /**
     * Interface to the file system. You use this to access files and folders
     * inside the document directory.
     */
    private FileSystemManager fsManager = null;
    private Log logger = null;
    
    /**
     * Contains mapping informations about the transformed saas index file
     * and the properties of the transformed document
     */
    protected final IndexInfoContainer indexContainer = IndexInfoFactory.getIndexInfoContainer();

    /**
     * This is the default constructor
     */
    protected FileParser() {
    }
    
    /**
     * Creates a parser with all scenario and default settings given
     * as parameters.
     * @param documentScenario
     * @param processScenario
     * @param orderScenario
     * @param defaultInputType
     * @param defaultFolder
     */
    protected FileParser( String documentScenario, String processScenario, String orderScenario, 
            String defaultInputType, String defaultFolder) {
        this.documentScenario = documentScenario;
        this.processScenario = processScenario;
        this.orderScenario = orderScenario;
        this.defaultInputType = defaultInputType;
        this.defaultFolder = defaultFolder;
    }
    
    /**
     * Sets aabsolute path of the working directory.
     * @param workingPath path to working directory
     */
    public final void setWorkingDirectory( String workingPath ) {
        workingDirectory = workingPath;
    }
    
    /**
     * Gets the working directory for specified mandant. If directory folder does not exists
     * this folder will be created.
     * @param strMandant mandant
     * @return absolute path to working directory
     * @throws java.io.IOException
     */
    public final String getWorkingDirectory( String strMandant, String orderID ) throws IOException {
        String workingDir = null;
        StringBuffer fileSep = new StringBuffer().append( workingDirectory );
        // Adds a separator only when the configured path lacks one, so "/work" and "/work/" give
        // the same result. setWorkingDirectory must have been called first, because endsWith is
        // called on the field.
        if ( !workingDirectory.endsWith( "" + File.separatorChar)) {
            fileSep.append( File.separatorChar );
        }
        // A null or empty mandant or orderID skips that level. Example: "/work", "m1", "42" gives
        // "/work/m1/42/", and with both empty it gives "/work/".
        if ( strMandant != null && strMandant.length() > 0 ) {
            fileSep.append( strMandant );
            fileSep.append( File.separatorChar );
        }
        if ( orderID != null && orderID.length() > 0 ) {
            fileSep.append( orderID );
            fileSep.append( File.separatorChar );
        }
        workingDir = fileSep.toString();
        
        File f = new File( workingDir );
        if ( !f.exists() ) {
            // mkdirs also creates every missing parent, such as the mandant folder above the order
            // folder.
            f.mkdirs();
        }
        // The canonical form resolves "." and ".." and drops the trailing separator, so
        // "/work/m1/42/" is returned as "/work/m1/42".
        return f.getCanonicalPath();
    }    
    
    /**
     * Gets the working directory path.
     * @return path to working directory
     */
    public final String getWorkingDirectory() {
        return workingDirectory;
    }
    
    /**
     * Sets instance of the Apache VFS FileSystemManager.
     * @param fsMngr new instance of FileSystemManager
     */
    public final void setFsManager( FileSystemManager fsMngr ) {
        fsManager = fsMngr;
    }

    /**
     * Gets instance of FileSystemManager class.
     * @return instance of FileSystemManager
     */
    public final FileSystemManager getFsManager() {
        return fsManager;
    }
    
    /**
     * Gets informations about the index-file and generated document
     * @return IndexInfoContainer
     */
    public IndexInfoContainer getIndexInfoContainer() {
        return indexContainer;
    }
    
    /**
     * Sets logging instance. To log information about processing errors and occurrences.
     * @param logger logging instance
     */
    public final void setLog( Log logger ) {
        this.logger = logger;
    }

    /** 
     * Gets logging instance.
     * @return logging instance or <b>null</b> if no such instance exists.
     */
    public final Log getLog() {
        return logger;
    }
    
    /**
     * Kind of entrypoint of base class object. It represents here
     * the document route and triggers documents.
     * @param _dataFile file to be parsed
     * @param _order order the file belongs to
     * @return result holding the parsed order data or the error that occurred
     */
    public abstract FileParserResult parseFile(File _dataFile, Order _order);

    /**
     * @return the defaultFolder
     */
    public String getDefaultFolder() {
        return defaultFolder;
    }

    /**
     * @param defaultFolder the defaultFolder to set
     */
    public void setDefaultFolder(String defaultFolder) {
        this.defaultFolder = defaultFolder;
    }

    /**
     * @return the defaultInputType
     */
    public String getDefaultInputType() {
        return defaultInputType;
    }

    /**
     * @param defaultInputType the defaultInputType to set
     */
    public void setDefaultInputType(String defaultInputType) {
        this.defaultInputType = defaultInputType;
    }

    /**
     * @return the documentScenario
     */
    public String getDocumentScenario() {
        return documentScenario;
    }

    /**
     * @param documentScenario the documentScenario to set
     */
    public void setDocumentScenario(String documentScenario) {
        this.documentScenario = documentScenario;
    }

    /**
     * @return the orderScenario
     */
    public String getOrderScenario() {
        return orderScenario;
    }

    /**
     * @param orderScenario the orderScenario to set
     */
    public void setOrderScenario(String orderScenario) {
        this.orderScenario = orderScenario;
    }

    /**
     * @return the processScenario
     */
    public String getProcessScenario() {
        return processScenario;
    }

    /**
     * @param processScenario the processScenario to set
     */
    public void setProcessScenario(String processScenario) {
        this.processScenario = processScenario;
    }

    /**
     * @return the processType
     */
    public String getProcessType() {
        return processType;
    }

    /**
     * @param processType the processType to set
     */
    public void setProcessType(String processType) {
        this.processType = processType;
    }
    
    /**
     * Replaces the mandant placeholder in the given path with the mandant.
     * @param somePath path containing the mandant placeholder
     * @param mandant the mandant
     * @return path with the mandant filled in
     */
    protected String setMandantInPath(final String somePath, String mandant) {
        // String.replace is literal, not a regular expression, so the "$" needs no escaping and
        // every occurrence is replaced. mandant must not be null, since String.replace rejects a
        // null replacement.
        return (somePath.replace(MANDANT_TOKEN, mandant));
    }
}

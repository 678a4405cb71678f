package de.ixmedor.saas.archiver;

import de.ixmedor.saas.config.ArchiveConfig;

import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * The ArchiveResolverFactory reads the archive_resolver.xml
 * configuration file and returns the ArchiveResolver for a specified
 * mandant. It internally instantiates the configured ArchiveConfig
 */
public class ArchiveResolverFactory {
	
	/**
	 * Read from the classpath; the bean must have the id "archive-config".
	 */
	private static final String ARCHIVE_CONFIG_FILE = "archive_resolver.xml";
	private static ArchiveConfig archiveConfig;
    
    /**
     * this method loads the configuration with the complete ArchiveResolver configuration
     *
     */
    private static void loadArchiveResolver() {
        XmlBeanFactory bf = new XmlBeanFactory(
        	new ClassPathResource( ARCHIVE_CONFIG_FILE ));
		archiveConfig = (ArchiveConfig) bf.getBean("archive-config");
		// Any failure while loading leaves archiveConfig null, so the next getResolver call tries
		// loading again.
		if ( archiveConfig == null ) {
			throw new NullPointerException("ArchiveConfig file resource not found in classpath:" + ARCHIVE_CONFIG_FILE );
		}
    }

    /**
     * return the default ArchiveResolver
     * @return
     */
    public static ArchiveResolver getResolver() {
        // Locking on the class object makes concurrent first calls load the configuration only
        // once. Both getResolver variants share this lock.
        synchronized (ArchiveResolverFactory.class ) {
        	if ( archiveConfig == null ) loadArchiveResolver();
            return archiveConfig.getDefaultResolver();
        }
    }
    
    /**
     * @param mandant the tenant
     * @return the ArchiveResolver for that specific tenant
     */
    public static ArchiveResolver getResolver( String mandant ) {
        synchronized (ArchiveResolverFactory.class ) {
        	if ( archiveConfig == null ) loadArchiveResolver();
            return archiveConfig.getArchiveResolver( mandant );
        }
    }
}

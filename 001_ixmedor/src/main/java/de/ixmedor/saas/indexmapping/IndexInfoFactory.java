/*
 * Supplies a single shared IndexInfoContainer, loaded on first use from the Spring bean IndexInfo
 * in an XML file on the classpath.
 */
package de.ixmedor.saas.indexmapping;

import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

public class IndexInfoFactory {
    private static final String INDEX_CONFIG_FILE = "index_configuration.xml";
    /**
     * volatile makes the unlocked read see a fully built container once another thread has
     * published it.
     */
    private static volatile IndexInfoContainer container;

    public static IndexInfoContainer getIndexInfoContainer() {
        if (container != null) {
            // return instance if already initialized
            return container;
        }
        else {
            synchronized (IndexInfoFactory.class) {
                // Rechecked under the lock so only the first waiting thread loads; if loading
                // throws, container stays null and the next call retries.
                if (container == null) {
                    loadIndexInfoContainer();
                }
            }
            return container;
        }

    }

    private static void loadIndexInfoContainer() {
        XmlBeanFactory beanFactory = new XmlBeanFactory(new ClassPathResource(INDEX_CONFIG_FILE));
        container = (IndexInfoContainer) beanFactory.getBean("IndexInfo");
        if (container == null) {
            throw new RuntimeException(
                    ("IndexInfo file resource not found in classpath:" + INDEX_CONFIG_FILE));
        }
    }
}

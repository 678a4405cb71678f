/*
 * Writes each order as an XML file, optionally gzipped, into a folder chosen per mandant through a
 * Commons VFS file system manager. setConfig builds the mandant-to-folder map from the saver
 * configuration, and setFsManager supplies the manager; both must be called before saveOrder.
 * saveOrder never overwrites an existing file but picks the next free numbered name.
 */
package de.ixmedor.saas.saver;

import de.ixmedor.saas.config.OrderSaverConfig;
import de.ixmedor.saas.config.OrderSaverEntry;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.utils.NMRXMLSerializer;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.MessageExchangeFactory;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemManager;

public class FileOrderSaver implements OrderSaverInterface {

    private Map<String, String> destinations;
    private String defaultDestination;
    private FileSystemManager fsManager;
    /**
     * False unless setUseGZip(true) is called; decides between .xml.gz and .xml output.
     */
    private boolean useGZip;

    public FileOrderSaver() {
        useGZip = false;
    }

    public void saveOrder(String mandant, String orderId, String state, Order orderData, DeliveryChannel dc,
            MessageExchangeFactory mef) throws OrderSaverException {
        // Read outside the try, so calling saveOrder before setConfig throws NullPointerException
        // instead of OrderSaverException.
        String destURI = destinations.get(mandant);
        // A mandant missing from the map and one mapped to a null folder both fall back to the
        // default destination.
        if (destURI == null) {
            destURI = defaultDestination;
        }
        if (destURI == null) {
            throw new OrderSaverException("Can't find folder for mandant:" + mandant);
        }
        String outName = orderId + "_" + mandant + "_" + state;
        if (useGZip) {
            // save order to a compressed file
            try {
                FileObject fo = fsManager.resolveFile(destURI + "/" + outName + ".xml.gz");
                // Collision probing: if 42_acme_NEW.xml.gz exists, 42_acme_NEW_1.xml.gz is tried,
                // then _2 and so on, until a name is free.
                if (fo.exists()) {
                    int i = 1;
                    do {
                        fo.close();
                        fo = fsManager.resolveFile(destURI + "/" + outName + '_' + i + ".xml.gz");
                        i++;
                    } while (fo.exists());
                }
                OutputStream os = fo.getContent().getOutputStream();
                GZIPOutputStream gzipOS = new GZIPOutputStream(os);
                // Closing the gzip stream first writes its trailer; the VFS file object is closed
                // last to release it.
                try {
                    NMRXMLSerializer.writeObject(orderData, gzipOS);
                } finally {
                    gzipOS.close();
                    os.close();
                    fo.close();
                }
            } catch (Exception e) {
                throw new OrderSaverException("Can't save order to a file", e);
            }
        }
        else {
            // simple saving
            try {
                FileObject fo = fsManager.resolveFile(destURI + "/" + outName + ".xml");
                if (fo.exists()) {
                    int i = 1;
                    do {
                        fo.close();
                        fo = fsManager.resolveFile(destURI + "/" + outName + '_' + i + ".xml");
                        i++;
                    } while (fo.exists());
                }
                OutputStream os = fo.getContent().getOutputStream();
                try {
                    NMRXMLSerializer.writeObject(orderData, os);
                } finally {
                    os.close();
                    fo.close();
                }
            } catch (Exception e) {
                throw new OrderSaverException("Can't save order to a file", e);
            }
        }
    }

    public void setConfig(OrderSaverConfig config) {
        destinations = new HashMap<String, String>();
        // Rebuilds the map on every call, so mandants dropped from the config are no longer known.
        for (Map.Entry<String, OrderSaverEntry> e : config.getEntries().entrySet()) {
            destinations.put(e.getKey(), e.getValue().getSavedOrdersFolderURL());
        }
        // Only replaced when a default entry exists; otherwise any earlier default destination is
        // kept.
        if (config.getDefaultEntry() != null) {
            defaultDestination = config.getDefaultEntry().getSavedOrdersFolderURL();
        }
    }

    public FileSystemManager getFsManager() {
        return fsManager;
    }

    public void setFsManager(FileSystemManager fsManager) {
        this.fsManager = fsManager;
    }

    public boolean isUseGZip() {
        return useGZip;
    }

    public void setUseGZip(boolean useGZip) {
        this.useGZip = useGZip;
    }
}

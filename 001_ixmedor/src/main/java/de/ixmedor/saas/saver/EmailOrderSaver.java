/*
 * Sends an order as a zipped XML mail attachment through the message bus. saveOrder picks the
 * mandant's mail settings from the map set by setConfig, falling back to the default entry. It
 * then serializes and compresses the order and sends a one-way exchange whose message properties
 * carry the addresses, subject and text. setConfig must run first, since entries starts null and
 * the lookup would fail as an OrderSaverException.
 */
package de.ixmedor.saas.saver;

import com.sun.istack.ByteArrayDataSource;

import de.ixmedor.saas.config.OrderSaverConfig;
import de.ixmedor.saas.config.OrderSaverEntry;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.utils.NMRXMLSerializer;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.InOnly;
import javax.jbi.messaging.MessageExchangeFactory;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;
import javax.xml.namespace.QName;

public class EmailOrderSaver implements OrderSaverInterface {
    private Map<String, OrderSaverEntry> entries;
    private OrderSaverEntry defaultEntry;

    public void saveOrder(String mandant, String orderId, String state, Order orderData, DeliveryChannel dc,
            MessageExchangeFactory mef) throws OrderSaverException {
        try {
            OrderSaverEntry entry = entries.get(mandant);
            if (entry == null) {
                entry = defaultEntry;
            }
            if (entry == null) {
                // Thrown inside the try but passed on unchanged by the first catch, so it is not
                // wrapped again.
                throw new OrderSaverException("Can't find Email configuration for mandant:" + mandant);
            }
            // For order 42, mandant acme and state NEW the base name is 42_acme_NEW: the zip holds
            // 42_acme_NEW.xml, the attachment is 42_acme_NEW.zip and the subject is 42_acme_NEW.
            String fileName = orderId + "_" + mandant + "_" + state;
            byte[] compressedOrder = ZIPOrderData(fileName + ".xml", orderData);
            String subject = fileName;
            String textToSend = "Attachment:" + fileName;
            // An InOnly exchange is one-way, so no reply is awaited from the mail service.
            InOnly exchange = mef.createInOnlyExchange();
            exchange.setService(new QName("http://www.ixmedor.de/h2w/oxseed", "mail_sender_service"));
            NormalizedMessage message = exchange.createMessage();
            exchange.setInMessage(message);
            message.setProperty("org.apache.servicemix.email.to", entry.getToEmail());
            // CC and BCC are only set when configured; the to and from addresses are passed as
            // they are.
            if (entry.getBCCEmail() != null) {
                message.setProperty("org.apache.servicemix.email.bcc", entry.getBCCEmail());
            }
            if (entry.getCCEmail() != null) {
                message.setProperty("org.apache.servicemix.email.cc", entry.getCCEmail());
            }
            message.setProperty("org.apache.servicemix.email.from", entry.getFromEmail());
            message.setProperty("org.apache.servicemix.email.subject", subject);
            message.setProperty("org.apache.servicemix.email.text", textToSend);
            addAttachment(message, fileName + ".zip", compressedOrder);
            // JBI send is asynchronous: it returns once the exchange is handed to the bus, not
            // after the mail is delivered.
            dc.send(exchange);
        } catch (OrderSaverException e) {
            throw e;
        } catch (Exception e) {
            throw new OrderSaverException("Can't send order by email", e);
        }

    }

    public void setConfig(OrderSaverConfig config) {
        this.entries = config.getEntries();
        this.defaultEntry = config.getDefaultEntry();
    }

    /**
     * Static and config-free: serializes the whole order into memory, then writes it as the single
     * entry of a zip at best compression.
     */
    public static byte[] ZIPOrderData(String fileName, Order data) throws OrderSaverException {
        ByteArrayOutputStream outZipOS = new ByteArrayOutputStream();
        ZipOutputStream zipOS = new ZipOutputStream(outZipOS);
        zipOS.setLevel(Deflater.BEST_COMPRESSION);
        ByteArrayOutputStream dataBytes = new ByteArrayOutputStream();
        try {
            NMRXMLSerializer.writeObject(data, dataBytes);
            dataBytes.flush();
            ZipEntry compressedOrderFile = new ZipEntry(fileName);
            zipOS.putNextEntry(compressedOrderFile);
            zipOS.write(dataBytes.toByteArray());
            zipOS.closeEntry();
            zipOS.flush();
            // Closing the zip stream writes the archive's central directory; the bytes form a
            // complete zip only after this.
            zipOS.close();
            outZipOS.close();
        } catch (Exception e) {
            throw new OrderSaverException("Can't send order by email", e);
        }
        return outZipOS.toByteArray();
    }

    private void addAttachment(NormalizedMessage message, String fileName, byte[] zipFile) throws MessagingException {
        DataHandler dataHandler = new DataHandler(new ByteArrayDataSource(zipFile, "application/zip"));
        message.addAttachment(fileName, dataHandler);
    }
}

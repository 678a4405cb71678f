package de.ixmedor.saas.utils;

import de.ixmedor.saas.data.ObjectFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.Source;

import org.apache.servicemix.jbi.jaxp.StringSource;

/**
 * Writes the data model's root objects (Order, Container) as XML into the content of a
 * NormalizedMessage, a file or a stream, and reads them back from a message.
 */
public class NMRXMLSerializer {

	private static JAXBContext context;

	private static synchronized JAXBContext getContext() throws JAXBException {
		if (context == null) {
			context = JAXBContext.newInstance(ObjectFactory.class);
		}
		return context;
	}

	private static Marshaller createMarshaller() throws JAXBException {
		Marshaller marshaller = getContext().createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		return marshaller;
	}

	/**
	 * The content is set as a string source, so it can be read more than once.
	 */
	public static void writeObject(Object object, NormalizedMessage message) throws XMLSerializerException,
			IOException {
		try {
			StringWriter writer = new StringWriter();
			createMarshaller().marshal(object, writer);
			message.setContent(new StringSource(writer.toString()));
		} catch (JAXBException e) {
			throw new XMLSerializerException("Can't write object to message: " + e.getMessage(), e);
		} catch (MessagingException e) {
			throw new XMLSerializerException("Can't write object to message: " + e.getMessage(), e);
		}
	}

	public static void writeObject(Object object, File file) throws XMLSerializerException {
		try {
			createMarshaller().marshal(object, file);
		} catch (JAXBException e) {
			throw new XMLSerializerException("Can't write object to file " + file + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The stream is left open.
	 */
	public static void writeObject(Object object, OutputStream os) throws XMLSerializerException {
		try {
			createMarshaller().marshal(object, os);
		} catch (JAXBException e) {
			throw new XMLSerializerException("Can't write object to stream: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns the root object the content holds, whatever its class (an Order or a Container),
	 * or null for a message without content; the class names what the caller expects.
	 */
	public static Object readObject(Class<?> expected, NormalizedMessage message) throws XMLSerializerException,
			IOException {
		Source content = message.getContent();
		if (content == null) {
			return null;
		}
		try {
			return getContext().createUnmarshaller().unmarshal(content);
		} catch (JAXBException e) {
			throw new XMLSerializerException("Can't read " + expected.getSimpleName() + " from message: "
					+ e.getMessage(), e);
		}
	}
}

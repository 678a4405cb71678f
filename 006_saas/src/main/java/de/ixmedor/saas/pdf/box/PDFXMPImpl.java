package de.ixmedor.saas.pdf.box;

import de.ixmedor.saas.pdf.PDFThumbnail;
import de.ixmedor.saas.pdf.PDFXMP;
import de.ixmedor.saas.pdf.PDFXMPException;
import de.ixmedor.saas.pdf.PDFXMPOrderData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jempbox.xmp.XMPMetadata;
import org.jempbox.xmp.XMPSchema;
import org.jempbox.xmp.XMPSchemaBasic;
import org.jempbox.xmp.XMPSchemaDublinCore;
import org.jempbox.xmp.XMPSchemaPDF;
import org.jempbox.xmp.pdfa.XMPMetadataPDFA;
import org.jempbox.xmp.pdfa.XMPSchemaPDFAId;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.common.PDMetadata;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * XMP metadata of a PDF document, held as jempbox XMPMetadata: Dublin Core, XMP basic and Adobe
 * PDF schema, PDF/A identification, and two own schemas, one for the order data and the
 * thumbnail, one for the index data (a bag of values for each index name).
 */
class PDFXMPImpl implements PDFXMP {

	private static final String DOCUMENT_PREFIX = "ixdoc";
	private static final String DOCUMENT_NAMESPACE = "http://www.ixmedor.de/saas/xmp/document/";
	private static final String INDEX_PREFIX = "ixindex";
	private static final String INDEX_NAMESPACE = "http://www.ixmedor.de/saas/xmp/index/";

	private final XMPMetadata metadata;

	/**
	 * Reads the metadata stream of a document catalog.
	 */
	PDFXMPImpl(final PDMetadata pdMetadata) throws PDFXMPException {
		try {
			this.metadata = load(pdMetadata.createInputStream());
		} catch (IOException e) {
			throw new PDFXMPException(e);
		}
	}

	/**
	 * Reads an XMP packet.
	 */
	PDFXMPImpl(final byte[] sourceMetadata) throws PDFXMPException {
		this.metadata = load(new ByteArrayInputStream(sourceMetadata));
	}

	private PDFXMPImpl(final XMPMetadata metadata) {
		this.metadata = metadata;
	}

	private static XMPMetadata load(final InputStream xmp) throws PDFXMPException {
		try {
			return XMPMetadataPDFA.load(new InputSource(xmp));
		} catch (IOException e) {
			throw new PDFXMPException("Couldn't read XMP metadata", e);
		}
	}

	/**
	 * The base XMP of a PDF/A-1b document: PDF/A part 1, conformance B, create and modify date now.
	 */
	static PDFXMP createBasePDFXMPCompliantWithPDFA() throws PDFXMPException {
		try {
			final XMPMetadataPDFA metadata = new XMPMetadataPDFA();
			final XMPSchemaPDFAId pdfaId = metadata.addPDFAIdSchema();
			pdfaId.setPart(Integer.valueOf(1));
			pdfaId.setConformance("B");
			final PDFXMPImpl pdfXMP = new PDFXMPImpl(metadata);
			final Date now = new Date();
			pdfXMP.setCreateDate(now);
			pdfXMP.setModifyDate(now);
			return pdfXMP;
		} catch (IOException e) {
			throw new PDFXMPException(e);
		}
	}

	/**
	 * Stores this XMP as the metadata stream of the document catalog.
	 */
	void saveToPDDocument(final PDDocument document) throws PDFXMPException {
		try {
			final PDMetadata pdMetadata = new PDMetadata(document, new ByteArrayInputStream(metadata.asByteArray()), false);
			document.getDocumentCatalog().setMetadata(pdMetadata);
		} catch (Exception e) {
			throw new PDFXMPException("Couldn't save XMP metadata", e);
		}
	}

	public void setOrderData(final PDFXMPOrderData orderData) throws PDFXMPException {
		final XMPSchema schema = ownSchema(DOCUMENT_PREFIX, DOCUMENT_NAMESPACE, true);
		schema.setTextProperty(DOCUMENT_PREFIX + ":OrderID", orderData.getOrderID());
		schema.setTextProperty(DOCUMENT_PREFIX + ":StackID", orderData.getStackID());
		schema.setTextProperty(DOCUMENT_PREFIX + ":ProcessID", orderData.getProcessID());
		schema.setTextProperty(DOCUMENT_PREFIX + ":DocumentID", orderData.getDocumentID());
	}

	public PDFXMPOrderData getOrderData() throws PDFXMPException {
		final XMPSchema schema = ownSchema(DOCUMENT_PREFIX, DOCUMENT_NAMESPACE, false);
		if (schema == null) {
			return null;
		}
		return new PDFXMPOrderData(schema.getTextProperty(DOCUMENT_PREFIX + ":OrderID"),
				schema.getTextProperty(DOCUMENT_PREFIX + ":StackID"),
				schema.getTextProperty(DOCUMENT_PREFIX + ":ProcessID"),
				schema.getTextProperty(DOCUMENT_PREFIX + ":DocumentID"));
	}

	/**
	 * Adds each value to the bag of its index name.
	 */
	public void setIndexData(final Properties indexData) throws PDFXMPException {
		final XMPSchema schema = ownSchema(INDEX_PREFIX, INDEX_NAMESPACE, true);
		for (String name : indexData.stringPropertyNames()) {
			schema.addBagValue(INDEX_PREFIX + ":" + name, indexData.getProperty(name));
		}
	}

	@SuppressWarnings("unchecked")
	public Map<String, List<String>> getIndexData() throws PDFXMPException {
		final XMPSchema schema = ownSchema(INDEX_PREFIX, INDEX_NAMESPACE, false);
		if (schema == null) {
			return null;
		}
		final Map<String, List<String>> indexData = new LinkedHashMap<String, List<String>>();
		for (Node node = schema.getElement().getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				final String name = node.getNodeName();
				indexData.put(name.substring(name.indexOf(':') + 1), new ArrayList<String>(schema.getBagList(name)));
			}
		}
		return indexData.isEmpty() ? null : indexData;
	}

	public boolean hasIndexData() throws PDFXMPException {
		return getIndexData() != null;
	}

	public boolean hasThumbnail() throws PDFXMPException {
		final XMPSchema schema = ownSchema(DOCUMENT_PREFIX, DOCUMENT_NAMESPACE, false);
		return schema != null && schema.getTextProperty(DOCUMENT_PREFIX + ":ThumbnailImage") != null;
	}

	public void setThumbnail(final PDFThumbnail thumbnail) throws PDFXMPException {
		final XMPSchema schema = ownSchema(DOCUMENT_PREFIX, DOCUMENT_NAMESPACE, true);
		schema.setTextProperty(DOCUMENT_PREFIX + ":ThumbnailFormat", thumbnail.getFormat().name());
		schema.setIntegerProperty(DOCUMENT_PREFIX + ":ThumbnailWidth", Integer.valueOf(thumbnail.getWidth()));
		schema.setIntegerProperty(DOCUMENT_PREFIX + ":ThumbnailHeight", Integer.valueOf(thumbnail.getHeight()));
		schema.setTextProperty(DOCUMENT_PREFIX + ":ThumbnailImage", Base64.getEncoder().encodeToString(thumbnail.getImageData()));
	}

	public PDFThumbnail getThumbnail() throws PDFXMPException {
		if (!hasThumbnail()) {
			return null;
		}
		final XMPSchema schema = ownSchema(DOCUMENT_PREFIX, DOCUMENT_NAMESPACE, false);
		return new PDFThumbnail(schema.getIntegerProperty(DOCUMENT_PREFIX + ":ThumbnailWidth").intValue(),
				schema.getIntegerProperty(DOCUMENT_PREFIX + ":ThumbnailHeight").intValue(),
				Base64.getMimeDecoder().decode(schema.getTextProperty(DOCUMENT_PREFIX + ":ThumbnailImage")),
				PDFThumbnail.PDFThumbnailFormat.valueOf(schema.getTextProperty(DOCUMENT_PREFIX + ":ThumbnailFormat")));
	}

	public void setTitle(final String title) throws PDFXMPException {
		dublinCore(true).setTitle(title);
	}

	public String getTitle() throws PDFXMPException {
		final XMPSchemaDublinCore dublinCore = dublinCore(false);
		return dublinCore == null ? null : dublinCore.getTitle();
	}

	/**
	 * The author is the one entry of dc:creator.
	 */
	public void setAuthor(final String author) throws PDFXMPException {
		final XMPSchemaDublinCore dublinCore = dublinCore(true);
		final List<?> creators = dublinCore.getCreators();
		if (creators != null) {
			for (Object creator : new ArrayList<Object>(creators)) {
				dublinCore.removeCreator((String) creator);
			}
		}
		if (author != null) {
			dublinCore.addCreator(author);
		}
	}

	public String getAuthor() throws PDFXMPException {
		final XMPSchemaDublinCore dublinCore = dublinCore(false);
		final List<?> creators = dublinCore == null ? null : dublinCore.getCreators();
		return creators == null || creators.isEmpty() ? null : (String) creators.get(0);
	}

	public void setSubject(final String subject) throws PDFXMPException {
		dublinCore(true).setDescription(subject);
	}

	public String getSubject() throws PDFXMPException {
		final XMPSchemaDublinCore dublinCore = dublinCore(false);
		return dublinCore == null ? null : dublinCore.getDescription();
	}

	public void setKeywords(final String keywords) throws PDFXMPException {
		pdf(true).setKeywords(keywords);
	}

	public String getKeywords() throws PDFXMPException {
		final XMPSchemaPDF pdf = pdf(false);
		return pdf == null ? null : pdf.getKeywords();
	}

	/**
	 * jempbox writes a text property as an attribute and leaves a value stored as an element in
	 * place, so the old value is removed first (as for the producer).
	 */
	public void setCreatorTool(final String creatorTool) throws PDFXMPException {
		basic(true).setCreatorTool(null);
		basic(true).setCreatorTool(creatorTool);
	}

	public String getCreatorTool() throws PDFXMPException {
		final XMPSchemaBasic basic = basic(false);
		return basic == null ? null : basic.getCreatorTool();
	}

	public void setProducer(final String producer) throws PDFXMPException {
		pdf(true).setProducer(null);
		pdf(true).setProducer(producer);
	}

	public String getProducer() throws PDFXMPException {
		final XMPSchemaPDF pdf = pdf(false);
		return pdf == null ? null : pdf.getProducer();
	}

	public void setCreateDate(final Date createdate) throws PDFXMPException {
		basic(true).setCreateDate(toCalendar(createdate));
	}

	public Date getCreateDate() throws PDFXMPException {
		try {
			final XMPSchemaBasic basic = basic(false);
			return basic == null ? null : toDate(basic.getCreateDate());
		} catch (IOException e) {
			throw new PDFXMPException(e);
		}
	}

	public void setModifyDate(final Date modify) throws PDFXMPException {
		basic(true).setModifyDate(toCalendar(modify));
	}

	public Date getModifyDate() throws PDFXMPException {
		try {
			final XMPSchemaBasic basic = basic(false);
			return basic == null ? null : toDate(basic.getModifyDate());
		} catch (IOException e) {
			throw new PDFXMPException(e);
		}
	}

	private static Calendar toCalendar(final Date date) {
		if (date == null) {
			return null;
		}
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	private static Date toDate(final Calendar calendar) {
		return calendar == null ? null : calendar.getTime();
	}

	private XMPSchemaDublinCore dublinCore(final boolean create) throws PDFXMPException {
		try {
			final XMPSchemaDublinCore schema = metadata.getDublinCoreSchema();
			return schema == null && create ? metadata.addDublinCoreSchema() : schema;
		} catch (IOException e) {
			throw new PDFXMPException(e);
		}
	}

	private XMPSchemaBasic basic(final boolean create) throws PDFXMPException {
		try {
			final XMPSchemaBasic schema = metadata.getBasicSchema();
			return schema == null && create ? metadata.addBasicSchema() : schema;
		} catch (IOException e) {
			throw new PDFXMPException(e);
		}
	}

	private XMPSchemaPDF pdf(final boolean create) throws PDFXMPException {
		try {
			final XMPSchemaPDF schema = metadata.getPDFSchema();
			return schema == null && create ? metadata.addPDFSchema() : schema;
		} catch (IOException e) {
			throw new PDFXMPException(e);
		}
	}

	/**
	 * Finds an own schema by the namespace bound to its prefix, or adds it when create is set.
	 */
	private XMPSchema ownSchema(final String prefix, final String namespace, final boolean create) throws PDFXMPException {
		try {
			for (Object schema : metadata.getSchemas()) {
				if (namespace.equals(((XMPSchema) schema).getElement().getAttribute("xmlns:" + prefix))) {
					return (XMPSchema) schema;
				}
			}
		} catch (IOException e) {
			throw new PDFXMPException(e);
		}
		if (!create) {
			return null;
		}
		final XMPSchema schema = new XMPSchema(metadata, prefix, namespace);
		metadata.addSchema(schema);
		return schema;
	}
}

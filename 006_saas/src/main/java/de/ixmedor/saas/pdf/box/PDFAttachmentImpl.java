package de.ixmedor.saas.pdf.box;

import de.ixmedor.saas.pdf.PDFAttachment;
import de.ixmedor.saas.tiff.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;

/**
 * A file to embed in a PDFDocument (filled through the setters), or one read back from the
 * embedded files of a document.
 */
public class PDFAttachmentImpl implements PDFAttachment {

	private String fileName;
	private String type;
	private String description;
	private Date creationDate = new Date();
	private byte[] document;
	private InputStream inputStream;

	public PDFAttachmentImpl() {
		super();
	}

	/**
	 * Reads an embedded file of a document.
	 * 
	 * @param description
	 *            the name of the entry in the embedded files tree
	 * @param fileSpecification
	 *            the file specification of the entry
	 * @throws IOException
	 */
	public PDFAttachmentImpl(String description, PDComplexFileSpecification fileSpecification) throws IOException {
		this.description = description;
		this.fileName = fileSpecification.getFile();
		final PDEmbeddedFile embeddedFile = fileSpecification.getEmbeddedFile();
		this.type = embeddedFile.getSubtype();
		final Calendar created = embeddedFile.getCreationDate();
		this.creationDate = created == null ? null : created.getTime();
		final byte[] content = StreamUtil.readStream(embeddedFile.createInputStream());
		// pdfbox may read the line end before "endstream" into the stream; Size is the file's length
		final int size = embeddedFile.getSize();
		setDocument(size >= 0 && size < content.length ? Arrays.copyOf(content, size) : content);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String filename) {
		this.fileName = filename;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public int getSize() {
		return document == null ? 0 : document.length;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public byte[] getDocument() {
		return document;
	}

	/**
	 * Also sets the input stream to the given bytes, so the attachment can be embedded.
	 */
	public void setDocument(byte[] document) {
		this.document = document;
		this.inputStream = document == null ? null : new ByteArrayInputStream(document);
	}

}

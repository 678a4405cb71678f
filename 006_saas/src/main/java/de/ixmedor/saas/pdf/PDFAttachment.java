/*
 * Describes a file to embed in a PDF: its name, subtype, description, size and content as a stream
 * or bytes, as read by PDFDocument.addAttachment.
 */
package de.ixmedor.saas.pdf;

import java.io.InputStream;
import java.util.Date;

/**
 * PDFAttachment defines an PDF file for embedding
 */
public interface PDFAttachment {
    public String getFileName();

    public void setFileName(String filename);

    public String getType();

    public void setType(String type);

    /**
     * addAttachment keys the embedded-files tree by this description, not the file name, so an
     * equal description replaces the earlier entry.
     */
    public String getDescription();

    public void setDescription(String description);

    public Date getCreationDate();

    public int getSize();

    public InputStream getInputStream();

    public void setInputStream(InputStream inputStream);

    public byte[] getDocument();

    public void setDocument(byte[] document);
}

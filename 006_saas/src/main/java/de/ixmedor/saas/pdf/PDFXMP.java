package de.ixmedor.saas.pdf;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * PDFXMP interface. Interface for Container Object for the XMP - Metadata of an
 * PDF Document.
 * 
 * @see PDFDocument
 */
public interface PDFXMP {
    /**
     * Store Order information in the XMP Data of the PDF Document with given
     * PDFXMPOrderData
     * 
     * @see PDFXMPOrderData
     * @param orderData
     *            OrderData to store
     * @throws PDFXMPException
     */
    public void setOrderData(PDFXMPOrderData orderData) throws PDFXMPException;

    /**
     * @return OrderData stored in this Document
     * @see PDFXMPOrderData
     * @throws PDFXMPException
     */
    public PDFXMPOrderData getOrderData() throws PDFXMPException;

    /**
     * Add indexing Data to this PDFDocument with given look up data
     * 
     * @param indexData
     *            {@link Properties} with index data
     * @throws PDFXMPException
     */
    public void setIndexData(Properties indexData) throws PDFXMPException;

    /**
     * @return Map &lt;String, List&lt;String&gt;&gt; of stored index data in
     *         this Xmp or <code>null</code> if no mapping is available
     * @throws PDFXMPException
     */
    public Map<String, List<String>> getIndexData() throws PDFXMPException;

    /**
     * Does this Document contain looked up indexing Data in the Xmp
     * 
     * @throws PDFXMPException
     * @return true, if index data are available in the Xmp
     */
    public boolean hasIndexData() throws PDFXMPException;

    /**
     * Has this document a stored Thumbnail? NOTE: This method only indicates if
     * a thumbnail is available, but not if a thumbail is allowed. Whether the
     * storage of thumbnail to a target platform is allowed depends on the target
     * system.
     * 
     * @see PDFThumbnail
     * @throws PDFXMPException
     * @return <code>true</code> if a thumbnail is stored in the XMP-Data or
     *         <code>false</code> otherwise
     * @see PDFThumbnail
     */
    public boolean hasThumbnail() throws PDFXMPException;

    /**
     * Set the given PDFThumbnail to this Document. NOTE: This method stores the
     * thumbnail in all cases and will not be adjusted to target platform.
     * 
     * @param thumbnail
     * @throws PDFXMPException
     * @see PDFThumbnail
     */
    public void setThumbnail(PDFThumbnail thumbnail) throws PDFXMPException;

    /**
     * Return the thumbnail image (if available). NOTE: This method returns the
     * thumbnail if available without any restrictions. Whether a thumbnail is
     * allowed depends on the target system.
     * 
     * @return the PDFThumbnail extracted from the XMP data of this document
     * @throws PDFXMPException
     */
    public PDFThumbnail getThumbnail() throws PDFXMPException;

    /**
     * set the dc:title data
     * 
     * @param title
     *            value of dc:title
     * @throws PDFXMPException
     */
    public void setTitle(String title) throws PDFXMPException;

    /**
     * @return String dc:title
     * @throws PDFXMPException
     */
    public String getTitle() throws PDFXMPException;

    /**
     * set the dc:creator data
     * 
     * @param author
     *            value of dc:creator
     * @throws PDFXMPException
     */
    public void setAuthor(String author) throws PDFXMPException;

    /**
     * @return String dc:creator
     * @throws PDFXMPException
     */
    public String getAuthor() throws PDFXMPException;

    /**
     * set the dc:description data
     * 
     * @param subject
     *            value of dc:description
     * @throws PDFXMPException
     */
    public void setSubject(String subject) throws PDFXMPException;

    /**
     * @return dc:description
     * @throws PDFXMPException
     */
    public String getSubject() throws PDFXMPException;

    /**
     * set the pdf:Keywords data
     * 
     * @param keywords
     *            value of pdf:Keywords
     * @throws PDFXMPException
     */
    public void setKeywords(String keywords) throws PDFXMPException;

    /**
     * @return String pdf:Keywords
     * @throws PDFXMPException
     */
    public String getKeywords() throws PDFXMPException;

    /**
     * set the xmp:CreatorTool data
     * 
     * @param creatorTool
     *            value of xmp:CreatorTool
     * @throws PDFXMPException
     */
    public void setCreatorTool(String creatorTool) throws PDFXMPException;

    /**
     * @return String xmp:CreatorTool
     * @throws PDFXMPException
     */
    public String getCreatorTool() throws PDFXMPException;

    /**
     * set the pdf:Producer data
     * 
     * @param producer
     *            value of pdf:Producer
     * @throws PDFXMPException
     */
    public void setProducer(String producer) throws PDFXMPException;

    /**
     * @return String pdf:Producer
     * @throws PDFXMPException
     */
    public String getProducer() throws PDFXMPException;

    /**
     * set the xmp:CreateDate data
     * 
     * @param createdate
     *            value of xmp:CreateDate
     * @throws PDFXMPException
     */
    public void setCreateDate(Date createdate) throws PDFXMPException;

    /**
     * @return Date xmp:CreateDate
     * @throws PDFXMPException
     */
    public Date getCreateDate() throws PDFXMPException;

    /**
     * set the xmp:ModifyDate data
     * 
     * @param modify
     *            value of xmp:ModifyDate
     * @throws PDFXMPException
     */
    public void setModifyDate(Date modify) throws PDFXMPException;

    /**
     * @return Date xmp:ModifyDate
     * @throws PDFXMPException
     */
    public Date getModifyDate() throws PDFXMPException;
}

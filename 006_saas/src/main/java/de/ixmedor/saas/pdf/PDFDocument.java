package de.ixmedor.saas.pdf;

import de.ixmedor.saas.Tiff2PdfVersion;
import de.ixmedor.saas.data.Document;
import de.ixmedor.saas.pdf.box.PDFAttachmentImpl;
import de.ixmedor.saas.pdf.box.PDFFactory;
import de.ixmedor.saas.tiff.TiffReaderException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.pdfbox.cos.COSDocument;
import org.pdfbox.exceptions.COSVisitorException;
import org.pdfbox.io.RandomAccess;
import org.pdfbox.pdfparser.PDFParser;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDDocumentInformation;
import org.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;

/**
 * 
 * The PDFDocument enables reading, writing and creating PDF files. Additional
 * PDF specific functionality can be accessed from the PDFDocument such as
 * information stored in the XMP packet etc.
 * 
 * The PDF-Document is optimized to work with Tiff Images. That's mean that
 * Tiff-Images using the PDFDocument can be transformed to an PDF- File with OCR
 * Text layer.
 * 
 * Each Tiff Image has his own Pdf- Page with an image layer and an transparent
 * text layer in Adobe Standard Font.
 * 
 * There are two normal use cases for PDFDocuments :
 * 
 * 1) Usage as text PDF.
 * 
 * In this case the PDF- Document acts like a normal PDF- Document and can be
 * loaded, modified and stored as normal.
 * 
 * 2) Usage as mixed or pure tiff image document.
 * 
 * In this case the PDF- Document have one or more TiffImages.
 * 
 * The third internal usage is the generation from TiffImages and a PDF Page
 * Template.
 * 
 * 
 * @see PDFPage
 */
public abstract class PDFDocument extends PDDocument {
    protected PDFDocument() throws IOException {
        super();
    }

    /**
     * Wraps an already parsed COS document; load() obtains instances of the concrete subclass
     * through PDFFactory.
     */
    protected PDFDocument(COSDocument doc) {
        super(doc);
    }

    /**
     * @return number of pdf-pages
     */
    public abstract int getNumberOfPDFPages();

    /**
     * @param pos
     * @return PDFPage with page.position = pos
     */
    public abstract PDFPage getPDFPageAt(int pos);

    /**
     * 
     * Create an simple Document without any pdf specific information.
     * 
     * @see Document
     * @return Document a simple Document
     */
    public abstract Document getSimpleDocument() throws IOException;

    /**
     * Add an Tiff Image to this Pdf Document. This method transform the given
     * TiffImage to jpg format during adding to this document.
     * 
     * @param stream
     * @throws IOException
     * @throws TiffReaderException
     * @return true - if operation was successful
     */
    public abstract boolean addTiffImage(InputStream stream) throws IOException, TiffReaderException;

    public abstract boolean addJPGImage(InputStream stream) throws IOException, TiffReaderException;

    /**
     * Get The XMP Data of this PDF Document
     * 
     * @throws PDFXMPException
     * @see PDFXMP
     * @return XMP Data of this document
     */
    public abstract PDFXMP getPDFXMP() throws PDFXMPException;

    /**
     * Create PDFA conform XMP Data an insert it into this document. Attention
     * ! an existing XMP Data will be overwritten !
     * 
     * 
     * @throws PDFXMPException
     * @see PDFXMP
     * @return XMP Data of this document
     */
    public abstract PDFXMP createPDFACompliantPDFXMP() throws PDFXMPException;

    /**
     * Set the XMP Data of this document
     * 
     * @param xmp
     * @throws PDFXMPException
     */
    public abstract void setPDFXMP(PDFXMP xmp) throws PDFXMPException;

    /**
     * Set the PDFA Output Intent of this PDFDocument. Create the OutputIntents
     * with PDFContext. Attention by an existing PDFA- OutputIntent of this
     * document they will be overwritten.
     * 
     * @param outputIntents
     *            PDFOutputIntents to be inserted in document
     * @throws PDFOutputIntentsException
     * @see PDFContext
     */
    public abstract void setOutputIntents(PDFOutputIntents outputIntents) throws PDFOutputIntentsException;

    /**
     * load a PDF Document from a URL
     * 
     * @param url
     * @return PDFDocument
     * @throws IOException
     */
    public static PDFDocument load(URL url) throws IOException {
        // The stream opened here is handed on and is not closed in this method.
        return load(url.openStream());
    }

    /**
     * load a PDF Document from a URL with a defined scratch file. Use this
     * method to avoid out of memory problems.
     * 
     * @param url
     * @param scratchFile
     * @return PDFDocument
     * @throws IOException
     */
    public static PDFDocument load(URL url, RandomAccess scratchFile) throws IOException {
        return load(url.openStream(), scratchFile);
    }

    /**
     * load a PDF Document from a pdf file of the given fileName
     * 
     * @param fileName
     * @return PDFDocument
     * @throws IOException
     */
    public static PDFDocument load(String fileName) throws IOException {
        // The FileInputStream is created here and handed on; this method does not close it.
        return load(new FileInputStream(fileName));
    }

    /**
     * load a PDF Document from a pdf file of the given fileName with a defined
     * scratch file. Use this method to avoid out of memory problems.
     * 
     * @param fileName
     * @param scratchFile
     * @return
     * @throws IOException
     */
    public static PDFDocument load(String fileName, RandomAccess scratchFile) throws IOException {
        return load(new FileInputStream(fileName), scratchFile);
    }

    /**
     * load a PDF Document from a file
     * 
     * @param file
     * @return
     * @throws IOException
     */
    public static PDFDocument load(File file) throws IOException {
        return load(new FileInputStream(file));
    }

    /**
     * load a PDF Document from a file with a defined scratch file. Use this
     * method to avoid out of memory problems.
     * 
     * @param file
     * @param scratchFile
     * @return
     * @throws IOException
     */
    public static PDFDocument load(File file, RandomAccess scratchFile) throws IOException {
        return load(new FileInputStream(file), scratchFile);
    }

    /**
     * load a Pdf Document from an InputStream
     * 
     * @param stream
     * @return PDFDocument
     * @throws IOException
     */
    public static PDFDocument load(InputStream stream) throws IOException {
        // Passes null as the scratch file, so parsing uses none.
        return load(stream, null);
    }

    /**
     * load a Pdf Document from an InputStream with a defined scratch file. Use
     * this method to avoid out of memory problems
     * 
     * @param stream
     * @param scratchFile
     * @return
     * @throws IOException
     */
    public static PDFDocument load(InputStream stream, RandomAccess scratchFile) throws IOException {
        PDFParser parser = new PDFParser(new BufferedInputStream(stream), scratchFile);
        parser.parse();
        // The factory chooses the concrete PDFDocument for the parsed COS document; the parser
        // itself is not kept.
        return PDFFactory.getInstance().getPDFDocument(parser.getDocument());
    }

    /**
     * @return Author information from the Document Information Dictionary.
     */
    public String getAuthor() {
        return getDocumentInformation().getAuthor();
    }

    /**
     * @return Keywords information from the Document Information Dictionary.
     */
    public String getKeywords() {
        return getDocumentInformation().getKeywords();
    }

    /**
     * @return Modification date from the Document Information Dictionary.
     * @throws IOException
     */
    public Calendar getModificationDate() throws IOException {
        return getDocumentInformation().getModificationDate();
    }

    /**
     * @return Subject information from the Document Information Dictionary.
     */
    public String getSubject() {
        return getDocumentInformation().getSubject();
    }

    /**
     * @return Title information from the Document Information Dictionary.
     */
    public String getTitle() {
        return getDocumentInformation().getTitle();
    }

    /**
     * @return Trapped information from the Document Information Dictionary.
     */
    public String getTrapped() {
        return getDocumentInformation().getTrapped();
    }

    /**
     * Set the "Author" value in the Document Information Dictionary.
     * 
     * @param author
     *            New value for Author.
     */
    public void setAuthor(String author) {
        getDocumentInformation().setAuthor(author);
    }

    /**
     * Set the Keywords value in the Document Information Dictionary.
     * 
     * @param keywords
     *            New value for Keywords.
     */
    public void setKeywords(String keywords) {
        getDocumentInformation().setKeywords(keywords);
    }

    /**
     * Set the ModificationDate value in the Document Information Dictionary.
     * This value is stored in a Calendar form, however it is represented as a
     * string in the PDF.
     * 
     * @param modificationDate
     *            New value for ModificationDate.
     */
    public void setModificationDate(Calendar modificationDate) {
        getDocumentInformation().setModificationDate(modificationDate);
    }

    /**
     * Set the Subject value in the Document Information Dictionary.
     * 
     * @param subject
     *            New value for Subject.
     */
    public void setSubject(String subject) {
        getDocumentInformation().setSubject(subject);
    }

    /**
     * Set the Title value in the Document Information Dictionary.
     * 
     * @param title
     *            New value for Title.
     */
    public void setTitle(String title) {
        getDocumentInformation().setTitle(title);
    }

    /**
     * Set the Trapped value in the Document Information Dictionary.
     * 
     * @param trapped
     *            The new trapped value.
     */
    public void setTrapped(String trapped) {
        getDocumentInformation().setTrapped(trapped);
    }

    /**
     * Fills only info entries that are still null, so values set by the caller or loaded from the
     * file are kept. The defaults are set on the document's information dictionary before writing.
     */
    @Override
    public void save(OutputStream outputStream) throws IOException, COSVisitorException {
        PDDocumentInformation info = getDocumentInformation();

        if (info.getAuthor() == null) {
            // Author and producer default to the same fixed string.
            info.setAuthor("Oxseed");
        }

        if (info.getProducer() == null) {
            info.setProducer("Oxseed");
        }

        if (info.getCreator() == null) {
            info.setCreator(Tiff2PdfVersion.getVersion());
        }

        if (info.getCreationDate() == null) {
            // Set only when missing, so the first save without a creation date fixes it and later
            // saves keep it.
            info.setCreationDate(Calendar.getInstance(Locale.getDefault()));
        }
        super.save(outputStream);
    }

    /**
     * @see PDDocument#save(String)
     */
    public void save(String fileName) throws IOException, COSVisitorException {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(fileName);
            bos = new BufferedOutputStream(fos);
            save(bos);
        } finally {
            // Closing the buffered stream flushes it and also closes fos; the second close has
            // nothing left to do.
            try {
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Add the given PDFAttachment as embedded file to the document. By an
     * existing attachment with same name, the old attachment will be
     * overwritten.
     * 
     * @param att
     *            the attachment to embed in this document
     * @throws PDFException
     */
    public void addAttachment(PDFAttachment att) throws PDFException {
        try {

            PDComplexFileSpecification fs = new PDComplexFileSpecification();
            fs.setFile(att.getFileName());

            InputStream is = att.getInputStream();

            // The attachment's stream is read when the embedded file is built, so it must be open
            // and positioned at the start.
            PDEmbeddedFile ef = new PDEmbeddedFile(this, is);
            ef.setSubtype(att.getType());
            ef.setSize(att.getSize());
            // The creation date is always the current time; att.getCreationDate() is not used.
            ef.setCreationDate(new GregorianCalendar());

            fs.setEmbeddedFile(ef);

            PDDocumentNameDictionary dict = getDocumentCatalog().getNames();

            // Without a names dictionary, a new one is created holding a tree with only this entry
            // and attached to the catalog.
            if (dict == null) {

                Map<String, PDComplexFileSpecification> map = new HashMap<String, PDComplexFileSpecification>();
                map.put(att.getDescription(), fs);

                PDEmbeddedFilesNameTreeNode efTree = new PDEmbeddedFilesNameTreeNode();
                efTree.setNames(map);

                dict = new PDDocumentNameDictionary(this.getDocumentCatalog());

                dict.setEmbeddedFiles(efTree);
                this.getDocumentCatalog().setNames(dict);

            } else {

                PDEmbeddedFilesNameTreeNode efTree = dict.getEmbeddedFiles();
                // the names dictionary may exist without an embedded files tree
                if (efTree == null) {
                    efTree = new PDEmbeddedFilesNameTreeNode();
                    dict.setEmbeddedFiles(efTree);
                }

                // Existing entries are copied into a fresh map so the new entry can be added and
                // the whole set written back with setNames.
                Map<String, PDComplexFileSpecification> map = new HashMap<String, PDComplexFileSpecification>();
                Map<String, PDComplexFileSpecification> existing = efTree.getNames();
                if (existing != null) {
                    map.putAll(existing);
                }

                map.put(att.getDescription(), fs);
                efTree.setNames(map);

            }

        } catch (IOException io) {
            // IOException is wrapped so callers only handle PDFException.
            throw new PDFException(io);
        }
    }

    /**
     * Get the embedded PDFAttachments of this document
     * 
     * @return List of embedded PDFAttachments or null if no attachment exists
     * @throws PDFException
     */
    public List<PDFAttachment> getAttachments() throws PDFException {
        List<PDFAttachment> l = null;

        try {
            PDDocumentNameDictionary dict = this.getDocumentCatalog().getNames();

            if (dict == null) {
                return null;
            }

            l = new ArrayList<PDFAttachment>();

            PDEmbeddedFilesNameTreeNode tree = dict.getEmbeddedFiles();
            if (tree == null) {
                return l;
            }
            Map<String, PDComplexFileSpecification> m = tree.getNames();

            if (m == null || m.isEmpty()) {
                return l;
            }

            Iterator<String> it = m.keySet().iterator();

            while (it.hasNext()) {
                String key = it.next();
                PDComplexFileSpecification pc = m.get(key);

                l.add(new PDFAttachmentImpl(key, pc));

            }

            return l;

        } catch (Exception e) {
            throw new PDFException(e);
        }
    }
}

/*
 * Implements PDFDocument on top of a PDFBox PDDocument. It builds pages from TIFF images, embedded
 * as CCITT images or, when the TIFF reader reports an error, converted to JPEG pages, and from
 * JPEG images, with each page sized to its image. It caches a simple Document view of the pages
 * that is rebuilt after pages are added. It reads and writes XMP metadata, mirroring the main
 * fields into the document information dictionary, and writes a PDF/A output intent into the
 * catalog. A catalog subclass and a page-node subclass make getAllPages return PDFPageImpl objects
 * numbered by their position.
 */
package de.ixmedor.saas.pdf.box;

import de.ixmedor.saas.data.Document;
import de.ixmedor.saas.pdf.PDFDocument;
import de.ixmedor.saas.pdf.PDFOutputIntents;
import de.ixmedor.saas.pdf.PDFOutputIntentsException;
import de.ixmedor.saas.pdf.PDFPage;
import de.ixmedor.saas.pdf.PDFXMP;
import de.ixmedor.saas.pdf.PDFXMPException;
import de.ixmedor.saas.pdf.converter.Tiff2PdfUtil;
import de.ixmedor.saas.tiff.Tiff2JpgConverter;
import de.ixmedor.saas.tiff.TiffImage;
import de.ixmedor.saas.tiff.TiffImageEnumeration;
import de.ixmedor.saas.tiff.TiffReader;
import de.ixmedor.saas.tiff.TiffReaderException;
import de.ixmedor.saas.tiff.reader.TiffReaderFactory;
import de.ixmedor.saas.tiff.util.StreamUtil;
import de.ixmedor.saas.utils.DataObjectFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.pdfbox.cos.COSArray;
import org.pdfbox.cos.COSBase;
import org.pdfbox.cos.COSDictionary;
import org.pdfbox.cos.COSDocument;
import org.pdfbox.cos.COSName;
import org.pdfbox.cos.COSStream;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDDocumentCatalog;
import org.pdfbox.pdmodel.PDDocumentInformation;
import org.pdfbox.pdmodel.PDPageNode;
import org.pdfbox.pdmodel.common.COSArrayList;
import org.pdfbox.pdmodel.common.PDMetadata;
import org.pdfbox.pdmodel.common.PDRectangle;
import org.pdfbox.pdmodel.common.PDStream;
import org.pdfbox.pdmodel.edit.PDPageContentStream;
import org.pdfbox.pdmodel.graphics.xobject.PDJpeg;
import org.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;

class PDFDocumentImpl extends PDFDocument {
	
	/**
	 * Marks simpleDocument as current. addTiffImage and addJPGImage clear it after adding pages so
	 * the view is rebuilt.
	 */
	private boolean simpleDocumentFlag = false;
	/**
	 * Cached result of getSimpleDocument; it is valid only while simpleDocumentFlag is true.
	 */
	private Document simpleDocument = null;
	/**
	 * Built lazily by getDocumentCatalog and then reused, so every page lookup goes through the
	 * overridden getPages.
	 */
	private PDDocumentCatalog documentCatalog = null;
	
	PDFDocumentImpl() throws IOException {
		super();			
	}

	/**
	 * 
	 * @param cosDocument
	 */
	PDFDocumentImpl(COSDocument cosDocument) {
		super(cosDocument);
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.ixmedor.saas.pdf.PDFDocument#getPDFPageAt(int)
	 */
	@Override
	public PDFPage getPDFPageAt(final int index) {		
		// The index is 0-based into the flattened page list. The list is rebuilt on every call,
		// and the cast holds because the overridden page node wraps each leaf page as a
		// PDFPageImpl.
		return (PDFPage)getDocumentCatalog().getAllPages().get(index);
	}

	/*
	 * (non-Javadoc)
	 * @see de.ixmedor.saas.pdf.PDFDocument#getNumberOfPDFPages()
	 */
	@Override
	public int getNumberOfPDFPages() {
		return getDocumentCatalog().getAllPages().size();
	}

	/*
	 * (non-Javadoc)
	 * @see de.ixmedor.saas.pdf.PDFDocument#getSimpleDocument()
	 */
	@Override
	public Document getSimpleDocument() throws IOException {
		
		// Each rebuild also creates a new id through generateKey, so the id changes whenever pages
		// have been added since the last call.
		if(!simpleDocumentFlag) {
					
			final Document.PageList pageList = DataObjectFactory.getSaasObjectFactory().createDocumentPageList();
		
			for(final PDFPage page : (List<PDFPage>) getDocumentCatalog().getAllPages() ) {					
				pageList.getPage().add(page.getSimplePage());					
			}

			simpleDocument = new Document();
			simpleDocument.setPageList(pageList);
			simpleDocument.setId(generateKey());
			simpleDocumentFlag = true;
		}
        
        return simpleDocument;
	}

	/*
	 * (non-Javadoc)
	 * @see de.ixmedor.saas.pdf.PDFDocument#addTiffImage(java.io.InputStream)
	 */
	@Override
	public boolean addTiffImage(final InputStream tiffInputStream) throws IOException, TiffReaderException {
		
        // The same reader instance is shared by every caller of the factory.
        final TiffReader tiffReader = TiffReaderFactory.getSingletonInstance();
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayInputStream bais = null;
		
        try {
			// The TIFF is buffered because it may be read twice: once by the TIFF reader and again
			// by the JPEG fallback converter.
			baos.write(StreamUtil.readStream(tiffInputStream));
			baos.flush();
			
			bais = new ByteArrayInputStream(baos.toByteArray());
			final TiffImageEnumeration imageEnumeration = tiffReader.getTiffImageEnumeraction(bais);
			
			if(imageEnumeration.isError()) {				
				
				// fall back to converting the TIFF into JPG pages
				final Tiff2JpgConverter jpgConv = new Tiff2JpgConverter();
				List<ByteArrayOutputStream> jpgList = null;	
				
				try {
					// Each converted JPEG is added as its own page through addJPGImage, in the
					// order the converter returns them.
					jpgList = jpgConv.getJpeg(baos.toByteArray());
					for(final ByteArrayOutputStream jpgStream : jpgList) {
						ByteArrayInputStream jpgInput = null;
						try {
							jpgInput = new ByteArrayInputStream(jpgStream.toByteArray());
							this.addJPGImage(jpgInput);
						}
						finally {
							if(jpgInput != null) jpgInput.close();
						}
					}					
				}
				finally {
					if(jpgList != null) {
						for(final ByteArrayOutputStream jpgStream : jpgList) {
							jpgStream.close();
						}
					}
				}				
						
			} else {
				while(imageEnumeration.hasMoreElements()) {
							        	
		        	// The new page's number is the current page count plus one, so numbering is
		        	// 1-based and matches the positions that getAllKids assigns when pages are
		        	// read back.
		        	final PDFPage page = new PDFPageImpl(getNumberOfPDFPages()+1);
		        		        		        	
		        	// convert TiffImage to PDStream
		        	final TiffImage tiffImage = imageEnumeration.nextElement();
					// The TIFF data is turned into a PDStream first because createPDCCITTImage
					// builds the image object from that stream.
					final PDStream stream = Tiff2PdfUtil.getTiffPDStream(tiffImage, this );			
					
					// create PDF Image from TiffImage
					final PDXObjectImage imageObject = Tiff2PdfUtil.createPDCCITTImage(stream, tiffImage );
					
					// merge PDImage into PDPage					
					// Create a content stream for the page
					PDPageContentStream contentStream = null;
					try {
						contentStream = new PDPageContentStream( this, page);
				
				        final PDFPageImageFormat pdfFormat = PDFPageImageFormat.newPDFPageImageFormat(0, 0, PDFPageImageFormat.FIT_TO_IMAGE, imageObject );
				        
				        // The media box uses the TIFF's original width and height directly as page
				        // units, and the image is drawn at that same size so it fills the page.
				        page.setMediaBox(new PDRectangle(tiffImage.getOriginalWidth(), tiffImage.getOriginalHeight() ));				        
					    contentStream.drawImage( imageObject, pdfFormat.getX(), pdfFormat.getY(), (int) tiffImage.getOriginalWidth(), (int)tiffImage.getOriginalHeight() );					    
					    
    					addPage( page );
				        
					}
					catch(Exception e) {
						e.printStackTrace();
						simpleDocumentFlag = false;
						return false;
					}
					finally {
					    // Make sure that the content stream is closed:
					    if (contentStream != null)
					    {
					        contentStream.close();
					    }										
					}
				}
			}
		}
		finally {
			try {				
				if(bais != null) bais.close();
				baos.close();
			} catch(IOException ex) {}
		}
	
		// Marks the cached view as stale after pages were added; getSimpleDocument rebuilds it on
		// its next call.
		simpleDocumentFlag = false;
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see de.ixmedor.saas.pdf.PDFDocument#addJPGImage(java.io.InputStream)
	 */
	@Override
	public boolean addJPGImage(final InputStream jpgInputStream) throws IOException, TiffReaderException {
		
    	// Uses the same 1-based numbering as addTiffImage, taken from the current page count.
    	final PDFPage page = new PDFPageImpl(getNumberOfPDFPages()+1);
    	
    	final PDXObjectImage ximage = new PDJpeg(this, jpgInputStream);
    	
    	// FIT_TO_IMAGE takes its width and height from the image, and the media box is set to that
    	// size, so drawing at (0,0) covers the whole page.
    	final PDFPageImageFormat format = PDFPageImageFormat.newPDFPageImageFormat(0, 0, PDFPageImageFormat.FIT_TO_IMAGE, ximage);
        		
		page.setMediaBox(new PDRectangle(format.getWidth(), format.getHeight() ));
		
		// Create a content stream for the page
		PDPageContentStream stream = null;
	    try
	    {
	        stream = new PDPageContentStream( this, page);
	        
		    stream.drawImage( ximage, format.getX(), format.getY(), format.getWidth(), format.getHeight() );
	    }
	    finally
	    {	        
	        if (stream != null) stream.close();
	    }
	    // The page is added only after its content stream has been closed; an exception while
	    // building the page leaves the document unchanged.
	    addPage( page );
		simpleDocumentFlag = false;
				
		return true;
	}
	
	/**
	 * Generates a new unique (timestamp)-Key.
	 * @return A unique Key as String.
	 */
	protected final String generateKey()
	{
	    // Concatenates a random non-negative long with the current milliseconds and no separator;
	    // for example, 42 and 1000 give "421000".
	    long lid = (long) (Math.random() * Long.MAX_VALUE);
	    return lid + "" + System.currentTimeMillis();
	}	
	
	/**
	 * Returns null when the catalog has no metadata stream. Otherwise it copies the stream byte by
	 * byte and decodes it with the platform's default charset.
	 */
	public String getXMPMetaDataAsString() throws IOException {				
		
		final PDDocumentCatalog docCatalog = getDocumentCatalog();
		final PDMetadata pdMeta = docCatalog.getMetadata();
		
		if(pdMeta == null) {
			return null;
		} 
		
		final InputStream xmlIS = pdMeta.createInputStream();
		final ByteArrayOutputStream bis = new ByteArrayOutputStream();
		int i = 0;
		while((i = xmlIS.read()) >= 0) {
			bis.write(i);
		}
		
		return new String(bis.toByteArray());
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.ixmedor.saas.pdf.PDFDocument#getPDFXMP()
	 */
	@Override
	public PDFXMP getPDFXMP() throws PDFXMPException {
		
		final PDDocumentCatalog docCatalog = getDocumentCatalog();
		final PDMetadata pdMeta = docCatalog.getMetadata();				
		
		if(pdMeta != null ) {			
			return new PDFXMPImpl(pdMeta);
		} else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see de.ixmedor.saas.pdf.PDFDocument#setPDFXMP(de.ixmedor.saas.pdf.PDFXMP)
	 */
	@Override
	public void setPDFXMP(final PDFXMP pdfXMP) throws PDFXMPException {
		
		((PDFXMPImpl)pdfXMP).saveToPDDocument(this);		
		
		// set the fields in the DocumentInformation

		final PDDocumentInformation pdDocumentInformation = getDocumentInformation();
		// The XMP has already been written into the document by the PDFXMPImpl cast above, so a
		// PDFXMP from another implementation fails there. The same values are then copied into the
		// information dictionary so that both places agree.
		pdDocumentInformation.setTitle(pdfXMP.getTitle());
		pdDocumentInformation.setAuthor(pdfXMP.getAuthor());		
		pdDocumentInformation.setCreator(pdfXMP.getCreatorTool());
		pdDocumentInformation.setKeywords(pdfXMP.getKeywords());
		pdDocumentInformation.setProducer(pdfXMP.getProducer());
		pdDocumentInformation.setSubject(pdfXMP.getSubject());
		
		final Date cd = pdfXMP.getCreateDate();
		// The creation date is set only when the XMP has one; otherwise any existing entry stays
		// as it is.
		if(cd != null ) {
			final Calendar createDate = Calendar.getInstance();
			createDate.setTime(cd);
			pdDocumentInformation.setCreationDate(createDate);
		}		
	}

	/*
	 * (non-Javadoc)
	 * @see de.ixmedor.saas.pdf.PDFDocument#setOutputIntents(de.ixmedor.saas.pdf.PDFOutputIntents)
	 */
	@Override
	public void setOutputIntents(final PDFOutputIntents outputIntents) throws PDFOutputIntentsException {
		
		try {

			final COSName OUTPUTINTENTS = COSName.getPDFName("OutputIntents");
		
			final COSDictionary outputIntentDict = new COSDictionary();

	        outputIntentDict.setItem(
	            COSName.TYPE,
	            COSName.getPDFName("OutputIntent"));
	  	        	    
        	// S and OutputConditionIdentifier are taken from the caller;
        	// PDFOutputIntentsFactory.createPDACompliantIO supplies GTS_PDFA1 and the sRGB
        	// condition.
        	outputIntentDict.setItem(COSName.getPDFName("S"), COSName.getPDFName(outputIntents.getS()));
	        outputIntentDict.setString(COSName.getPDFName("OutputConditionIdentifier"),outputIntents.getOutputConditionIdentifier());
	    	        
			final PDStream pdStream = new PDStream(this);
	        final COSStream dic = pdStream.getStream();
        
			// N gives the number of colour components of the ICC profile stream.
			dic.setInt( "N", 3 );
			dic.setItem( COSName.FILTER, COSName.FLATE_DECODE);
	    
			byte[] destOutputProfile = outputIntents.getDestOutputProfile();
			// Without a profile, the intent dictionary gets no DestOutputProfile entry.
			if(destOutputProfile != null) {
	    	
				// The profile bytes are written in raw form through createUnfilteredStream, and
				// FlateDecode is the filter declared for the stored stream.
				final OutputStream os = dic.createUnfilteredStream();
				final ByteArrayInputStream bais = new ByteArrayInputStream(destOutputProfile);						
	   
				byte [] buffer = new byte [1024];
	   
				int len = 0;
	   
				while ((len = bais.read(buffer)) != -1)
	        		os.write (buffer, 0, len);
	    	   
	    	os.close();
	    	
	    	outputIntentDict.setItem(COSName.getPDFName("DestOutputProfile"), dic);
			}
	
	    	destOutputProfile = null;
	    
			final COSDictionary cosDictionary = getDocumentCatalog().getCOSDictionary();
			final COSArray outputIntentsArray = new COSArray(); 
			outputIntentsArray.add(outputIntentDict);

			// A new one-element array replaces any OutputIntents entry already in the catalog, so
			// calling this again keeps only the last intent.
			cosDictionary.setItem(OUTPUTINTENTS, outputIntentsArray);
		}
		catch(IOException ex) {
			throw new PDFOutputIntentsException(ex);
		}				
	}	
	
	/*
	 * (non-Javadoc)
	 * @see de.ixmedor.saas.pdf.PDFDocument#createPDFACompliantPDFXMP()
	 */
	@Override
	public PDFXMP createPDFACompliantPDFXMP() throws PDFXMPException {
		return PDFXMPImpl.createBasePDFXMPCompliantWithPDFA();
	}

	/* (non-Javadoc)
	 * @see de.ixmedor.saas.pdf.PDFDocument#getDocumentCatalog()
	 */
	@Override
	public PDDocumentCatalog getDocumentCatalog() {
		
		if(documentCatalog == null ) {
			final COSDictionary trailer = getDocument().getTrailer();
	        // The document must have a Root dictionary. If it is missing,
	        // a catalog without a root dictionary is created instead.
	        final COSDictionary infoDic = (COSDictionary)trailer.getDictionaryObject( COSName.ROOT );
	        // Without a Root dictionary in the trailer, a catalog is created from the document
	        // alone.
	        if( infoDic == null )
	        {
	        	documentCatalog = new PDFDocumentCatalog(this);
	        }
	        else
	        {
	        	documentCatalog = new PDFDocumentCatalog(this, infoDic );
	        }
		}
		
		return documentCatalog;
	}

	/**
	 * Overrides getPages so that PDFBox's page traversal goes through PDFPageNode. A new node is
	 * created over the catalog's Pages dictionary on every call.
	 */
	private class PDFDocumentCatalog extends PDDocumentCatalog {

		public PDFDocumentCatalog(PDDocument doc, COSDictionary rootDictionary) {
			super(doc, rootDictionary);			
		}

		public PDFDocumentCatalog(PDDocument doc) {
			super(doc);			
		}
		
		public PDPageNode getPages() {
			return new PDFPageNode((COSDictionary)getCOSDictionary().getDictionaryObject( COSName.PAGES ));
		}		
	}

	/**
	 * Walks the page tree itself so that leaf pages are wrapped as PDFPageImpl with a
	 * position-based number, instead of as plain PDPage objects.
	 */
	private static class PDFPageNode extends PDPageNode {

		public PDFPageNode( COSDictionary root ) {
			super(root);
		}
		
		/**
		 * Default constructor.
		 */
		public PDFPageNode()
		{
			super();
		}
		
        /**
         * Returns only the direct children, with intermediate nodes as PDPageNode. The
         * COSArrayList is backed by both the result list and the underlying kids array.
         */
        public List getKids()
        {
        	final List actuals = new ArrayList();
        	final COSArray kids = getAllKids(actuals, getDictionary(), false);
        	return new COSArrayList( actuals, kids);
        }
		
        /**
         * Flattens the whole tree, so the result holds only pages, in document order.
         */
        public void getAllKids( final List result )
		{
			getAllKids( result,getDictionary(), true );
		}
		
		/**
		 * This method will take a list of pages and extract all of the actual
		 * PDPage objects.
		 * 
		 * @param result This is the results list to add to.
		 * @param page The parent dictionary.
		 * @param recurse Flag indicating whether to recurse through all children.  If this
		 *  is false then the list will contain PDPageNode objects and not PDPage objects.
		 * @return The kids array of the parent dictionary.
		 */
		private static COSArray getAllKids( final List result, final COSDictionary page, final boolean recurse)
		{
	    	// Entries in the kids array that are not dictionaries are skipped and add nothing to
	    	// the result.
	    	final COSArray kids = (COSArray)page.getDictionaryObject( COSName.KIDS );
			for( int i=0; i<kids.size(); i++ )
			{
				final COSBase obj = kids.getObject( i );
				if( obj instanceof COSDictionary )
				{
					final COSDictionary kid = (COSDictionary)obj;
					if( COSName.PAGE.equals( kid.getDictionaryObject( COSName.TYPE )) )
					{
						// Numbered 1-based by position in result, which is the whole document's page
						// order when the tree is flattened, as new pages are numbered.
						result.add( PDFPageImpl.createPDFPage(result.size()+1, kid) );
					}
					else 
					{
						if( recurse )
						{
							getAllKids( result, kid, recurse );
						}
						else
						{
							// In non-recursive mode an intermediate node is added as a plain
							// PDPageNode, and it still counts toward result.size() when later
							// siblings are numbered.
							result.add( new PDPageNode( kid ) );
						}
					}
				}
			}
			return kids;
		}
	}	

}

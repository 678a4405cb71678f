/*
 * Implements a PDF page that classifies its content, returns its CCITT image as bilevel data, and
 * builds a simple Page model with recognition flags and a segmentation taken from extracted text.
 * The content type, the extracted text and the Page model are each computed on first request and
 * cached behind a boolean flag. getSimplePage depends on getPDFText, and both depend on the
 * content type found by checkContentType. Two helpers scale an image into a bounding box and
 * encode it as a JPEG thumbnail.
 */
package de.ixmedor.saas.pdf.box;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import de.ixmedor.bilevelimaging.BilevelImageData;
import de.ixmedor.bilevelimaging.BilevelImageDataIO;
import de.ixmedor.saas.data.Page;
import de.ixmedor.saas.data.Recognition;
import de.ixmedor.saas.data.Segmentation;
import de.ixmedor.saas.pdf.PDFContentType;
import de.ixmedor.saas.pdf.PDFPage;
import de.ixmedor.saas.pdf.PDFText;
import de.ixmedor.saas.pdf.PDFThumbnail;
import de.ixmedor.saas.pdf.PDFThumbnailException;
import de.ixmedor.saas.pdf.text.TextExtractorFactory;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pdfbox.cos.COSDictionary;
import org.pdfbox.cos.COSStream;
import org.pdfbox.pdmodel.PDResources;
import org.pdfbox.pdmodel.graphics.xobject.PDCcitt;
import org.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;
import org.pdfbox.util.PDFOperator;

class PDFPageImpl extends PDFPage {

	/**
	 * The flags are kept separate from the values so that a null result, such as null text from
	 * the extractor, is not computed again on every call.
	 */
	private boolean contentTypeFlag = false;

	private PDFContentType contentType = null;

	private boolean simplePageFlag = false;

	private boolean pdfTextFlag = false;

	private Page simplePage = null;

	private PDFText pdfText = null;

	public static PDFPage createPDFPage(int pageNumber) {
		return new PDFPageImpl(pageNumber);
	}

	public static PDFPage createPDFPage() {
		return new PDFPageImpl();
	}

	public static PDFPage createPDFPage(int pageNumber, COSDictionary dict) {
		return new PDFPageImpl(pageNumber, dict);
	}

	public static PDFPage createPDFPage(COSDictionary dict) {
		return new PDFPageImpl(dict);
	}

	
	protected PDFPageImpl() {
		super();
	}

	protected PDFPageImpl(COSDictionary pageDic) {
		super(pageDic);
	}

	protected PDFPageImpl(int pageNumber, COSDictionary pageDic) {
		super(pageNumber, pageDic);
	}

	protected PDFPageImpl(int pageNumber) {
		super(pageNumber);
	}

	/**
	 * Changes only the inherited number; a Page already built by getSimplePage keeps the pageID it
	 * was created with.
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	@SuppressWarnings("unchecked")
	private PDFThumbnail createJPGThumbnailFromPDJpeg(int maxWidth,
			int maxHeight, InputStream imageDataIS) throws PDFThumbnailException {
		try {
			JPEGImageDecoder jpgImageDecoder = JPEGCodec
					.createJPEGDecoder(imageDataIS);
			BufferedImage jpgBufferedImage = jpgImageDecoder
					.decodeAsBufferedImage();
			int orgWidth = jpgBufferedImage.getWidth();
			int orgHeight = jpgBufferedImage.getHeight();
			
			// Fits the image into maxWidth x maxHeight while keeping its ratio, trying the
			// width-based scale first and the height-based one if the height overflows. Example:
			// 1000 x 2000 into 200 x 200 gives scale 0.2 and height 400 > 200, so the scale
			// becomes 0.1 and the thumbnail is 100 x 200.
			double scale = ((double)maxWidth)/((double)orgWidth);
			if(orgHeight*scale>maxHeight){
				scale = ((double)maxHeight)/((double)orgHeight);
			}
			
			int newWidth = (int)Math.round(scale*orgWidth);
			int newHeight = (int)Math.round(scale*orgHeight);

			// Drawing into a TYPE_INT_RGB buffer does the resize, and the result has no alpha
			// channel before JPEG encoding.
			BufferedImage resizedJPGImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
			resizedJPGImage.createGraphics().drawImage(jpgBufferedImage, 0, 0, newWidth, newHeight, null);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			JPEGImageEncoder jpgEncoder = JPEGCodec.createJPEGEncoder(baos); 
			
			jpgEncoder.encode(resizedJPGImage);

			return new PDFThumbnail(newWidth,
					newHeight, baos.toByteArray(), PDFThumbnail.PDFThumbnailFormat.JPG);
		} catch (ImageFormatException e) {
			// Format errors and stream errors both surface as PDFThumbnailException, with the
			// cause kept.
			throw new PDFThumbnailException("Couldn't get image from PDF page",
					e);
		} catch (IOException e) {
			throw new PDFThumbnailException("Couldn't get image from PDF page",
					e);
		}
	}

	private static PDFThumbnail createJPGThumbnailFromImage(int maxWidth,
			int maxHeight, Image image) throws PDFThumbnailException {
		try {
			// Uses the same fit-into-box scaling as createJPGThumbnailFromPDJpeg, but starts from
			// an already decoded AWT image.
			int orgWidth = image.getWidth(null);
			int orgHeight = image.getHeight(null);
			
			double scale = ((double)maxWidth)/((double)orgWidth);
			if(orgHeight*scale>maxHeight){
				scale = ((double)maxHeight)/((double)orgHeight);
			}
			
			int newWidth = (int)Math.round(scale*orgWidth);
			int newHeight = (int)Math.round(scale*orgHeight);

			BufferedImage resizedJPGImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
			resizedJPGImage.createGraphics().drawImage(image, 0, 0, newWidth, newHeight, null);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			JPEGImageEncoder jpgEncoder = JPEGCodec.createJPEGEncoder(baos); 
			
			jpgEncoder.encode(resizedJPGImage);

			return new PDFThumbnail(newWidth,
					newHeight, baos.toByteArray(), PDFThumbnail.PDFThumbnailFormat.JPG);
		} catch (ImageFormatException e) {
			throw new PDFThumbnailException("Couldn't get image from PDF page",
					e);
		} catch (IOException e) {
			throw new PDFThumbnailException("Couldn't get image from PDF page",
					e);
		}
	}


	

	@Override
	public BilevelImageData getBilevelImageData() throws IOException {
		// Resources may be inherited from the page tree; a blank page may have none at all.
		PDResources resources = findResources();
		Map images = resources == null ? new HashMap() : resources.getImages();
		PDXObjectImage objectImage = null;
		
		// Stops at the first CCITT image. Without one, objectImage ends as the last image visited,
		// so null is returned when the page has no CCITT image.
		for(Object temp:images.keySet()){
			objectImage = (PDXObjectImage) images.get(temp);
			if(objectImage instanceof PDCcitt)
				break;
		}
			
		if(!(objectImage instanceof PDCcitt))
			return null;
		
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		BilevelImageData bid = null;
		BilevelImageData tmpbid = null;
		try{
			baos = new ByteArrayOutputStream();
			// The CCITT image is written to memory and read back as TIFF to get its pixels. The
			// resolution comes from the image's DecodeParms, 300 per axis when a key is absent.
			objectImage.write2OutputStream(baos);
			is = new ByteArrayInputStream(baos.toByteArray());
			tmpbid = BilevelImageDataIO.loadFromTiff(is);
			COSDictionary options = objectImage.getCOSStream();
			options = (COSDictionary)options.getDictionaryObject("DecodeParms");
			float xres = options.getFloat("XRes", 300f);
			float yres = options.getFloat("YRes", 300f);
			bid = new BilevelImageData(tmpbid.getImageData(), tmpbid.getWidth(), tmpbid.getHeight(), xres, yres);
		}catch (IOException e) {
			// IOExceptions pass through unchanged. The finally block still closes both streams,
			// ignores errors from closing, and drops the temporary image before asking for garbage
			// collection.
			throw e;
		}finally{
			try{
				if(is!=null)
					is.close();
				if(baos!=null)
					baos.close();
				
				tmpbid = null;
				System.gc();
			}catch(IOException e){
				
			}
		}
		
		return bid;

	}

	@Override
	public Page getSimplePage() throws IOException {
		if (simplePageFlag == false) {
			PDFText pdfText = getPDFText();
			simplePage = new Page();
			Recognition recognition = new Recognition();
			
			// The three recognition flags are all true for pages with a text layer (TextPdf or
			// TiffTextMixed) and all false for TiffImage pages.
			boolean rsv = this.getContentType().equals(PDFContentType.TiffTextMixed) || this.getContentType().equals(PDFContentType.TextPdf);
			recognition.setRecognized(rsv);
			recognition.setSegmented(rsv);
			recognition.setVerified(rsv);
			simplePage.setRecognition(recognition);
			
			simplePage.setPageID(pageNumber);

			// getPDFText returns null for TiffImage pages, so those pages get no segmentation.
			if (pdfText != null) {
				Segmentation simpleSegmentation = pdfText.getSimpleSegmentation();
				recognition.setSegmentation(simpleSegmentation);
			}
			
			simplePageFlag = true;
		}

		return simplePage;
	}

	@Override
	public PDFText getPDFText() throws IOException {
		// This is checked before the cache, so TiffImage pages never reach the extractor and get
		// null on every call.
		if (this.getContentType().equals(PDFContentType.TiffImage)) {
			return null;
		}
		if (pdfTextFlag == false) {
			pdfText = TextExtractorFactory.getSingletonInstance().getPDFText(
					this);
			pdfTextFlag = true;
		}

		return pdfText;
	}

	@Override
	public PDFContentType getContentType() throws IOException {
		checkContentType();
		return contentType;
	}

	@SuppressWarnings("unchecked")
	private void checkContentType() throws IOException {
		if(contentTypeFlag)
			return;
		// tiffImage ends true only when exactly one CCITT image is found, because a second one
		// resets it and ends the loop. Example: images {CCITT, JPEG} give TiffImage; {CCITT,
		// CCITT} give TextPdf.
		boolean tiffImage = false;
		// Resources may be inherited from the page tree; a blank page may have none at all.
		PDResources resources = findResources();
		Map images = resources == null ? new HashMap() : resources.getImages();
		PDXObjectImage objectImage = null;
		
		for(Object temp:images.keySet()){
			objectImage = (PDXObjectImage) images.get(temp);
			if(objectImage instanceof PDCcitt){
				if(tiffImage)
				{
					tiffImage = false;
					break;
				}
				tiffImage = true;
			}
			
		}

		if (tiffImage)
			contentType = PDFContentType.TiffImage;
		else
			contentType = PDFContentType.TextPdf;

		// A blank page may have no content stream at all.
		COSStream stream = this.getContents() == null ? null : this.getContents().getStream();
		List tokens = stream == null ? null : stream.getStreamTokens();

		// A text object (BT) in the content stream means a text layer; the operators that draw
		// the image alone do not. Pages without a single CCITT image are text pages.
		if (tokens != null && tokens.contains(PDFOperator.getOperator("BT"))) {
			// Resulting cases: one CCITT image with BT gives TiffTextMixed, one without BT gives
			// TiffImage, and anything else gives TextPdf.
			if (tiffImage)
				contentType = PDFContentType.TiffTextMixed;
			else 
				contentType = PDFContentType.TextPdf;
		}
		
		// Set only after a full pass, so an IOException thrown above leaves the type to be
		// computed again on the next call.
		contentTypeFlag = true;
	}

}

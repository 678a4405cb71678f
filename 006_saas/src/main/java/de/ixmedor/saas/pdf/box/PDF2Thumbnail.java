/*
 * Renders one page of a PDF into a JPEG thumbnail that fits within a fixed width and height.
 * createPDFThumbnail reads the whole input stream into memory and opens it with the JPedal
 * PdfDecoder. It then renders the requested page to a BufferedImage and hands that image to
 * createJPGThumbnailFromImage. That method scales the image, keeping its aspect ratio, with JAI's
 * SubsampleAverage operation and encodes the result as a JPEG at quality 0.8. Library and I/O
 * failures are rethrown as PDFThumbnailException.
 */
package de.ixmedor.saas.pdf.box;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codecimpl.JPEGImageEncoder;

import de.ixmedor.saas.pdf.PDFThumbnail;
import de.ixmedor.saas.pdf.PDFThumbnailException;

import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;

public class PDF2Thumbnail {

	/**
	 * Bounds fixed at construction and passed to createJPGThumbnailFromImage on every call; the
	 * instance holds no other state.
	 */
	private int maxWidth = 0;
	private int maxHeight = 0;
	
	public static PDF2Thumbnail getInstance(final int maxWidth, final int maxHeight ) {
		return new PDF2Thumbnail(maxWidth, maxHeight);
	}

	/**
	 * @param maxWidth
	 * @param maxHeight	 
	 */
	protected PDF2Thumbnail(int maxWidth, int maxHeight) {
		super();
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}	
	
	/**
	 * 
	 * @param pdfIS
	 * @param page count from 0
	 * @throws PDFThumbnailException
	 */
	public PDFThumbnail createPDFThumbnail(InputStream pdfIS, int page ) throws PDFThumbnailException {
				
		// Declared outside the try so that the finally block can close it even when opening or
		// rendering fails.
		PdfDecoder decoder = null;		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			
			// Buffers the whole PDF because openPdfArray takes a byte array rather than a stream.
			byte buff[] = new byte[2048];
			int len = -1;
			while((len = pdfIS.read(buff)) != -1) {
				baos.write(buff, 0, len);				
			}
			
			baos.flush();
			decoder = new PdfDecoder(true);		
			decoder.openPdfArray(baos.toByteArray());		
			if(!decoder.isFileViewable()) {
				throw new PDFThumbnailException("Couldn't create thumbnail - pdf is not viewable");
			}		
			
	        // The caller's page is counted from 0, but the decoder's page is counted from 1, so
	        // page 0 renders decoder page 1.
	        return createJPGThumbnailFromImage(maxWidth, maxHeight, decoder.getPageAsImage(page+1));
	        		
		} catch(PdfException pdfEx) {
			throw new PDFThumbnailException(pdfEx);
		} catch(IOException ioEx) {
			throw new PDFThumbnailException(ioEx);
		}			  
		finally {
			// Runs on success and on failure; an IOException while closing is ignored so that it
			// cannot hide the result or the original exception.
			try {
                if (baos != null) baos.close();
                if (decoder != null) decoder.closePdfFile();
			}  
            catch (final IOException io) {}			
		}
		
	}
	
	/**
	 * Creates a thumbnail of the first page.
	 * @param pdfIS
	 * @throws PDFThumbnailException
	 */
	public PDFThumbnail createPDFThumbnail(InputStream pdfIS) throws PDFThumbnailException {
		return createPDFThumbnail(pdfIS, 0);
	}	
	
	/**
	 * 
	 * @param maxWidth
	 * @param maxHeight
	 * @param image
	 * @throws PDFThumbnailException
	 */
	public static PDFThumbnail createJPGThumbnailFromImage(final int maxWidth, final int maxHeight, final BufferedImage image ) throws PDFThumbnailException {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try {
			
	        // we calculate the scale factor
	        double scale = 0.6f;
	        
	        int smoothWidth  = image.getWidth();			
            int smoothHeight = image.getHeight();
			
            // Scales to fit the width first and falls back to fitting the height if the height
            // would still be too large. For example, a 1000x2000 image with bounds 200x200 gives
            // 200/1000 = 0.2, but 2000*0.2 = 400 exceeds 200, so the scale becomes 200/2000 = 0.1
            // and the output is 100x200.
            scale = (float) maxWidth / smoothWidth;
                                                           
            if ((smoothHeight * scale) > maxHeight) {
                scale = (float) maxHeight / smoothHeight;
            }					         
            
            ParameterBlock pb = new ParameterBlock();
            pb.addSource(image);
            // The same factor is added for x and y, so the aspect ratio is preserved.
            pb.add(scale);
            pb.add(scale);
                    	        		        
	        RenderedOp op = JAI.create("SubsampleAverage", pb);
	        
	        // Setup compression
	        JPEGEncodeParam jpgEncodeParam = new JPEGEncodeParam();
	        jpgEncodeParam.setQuality(0.8f); 
	        
    	    JPEGImageEncoder jpgImageEncoder = new JPEGImageEncoder(baos, jpgEncodeParam);
    	    jpgImageEncoder.encode(op);
    	    
            baos.flush();

            // The thumbnail records the requested bounds, not the dimensions of the scaled image.
            return new PDFThumbnail(maxWidth, maxHeight, baos.toByteArray(), PDFThumbnail.PDFThumbnailFormat.JPG);
    	        		
		} catch (ImageFormatException ex) {
			throw new PDFThumbnailException("Couldn't get image from PDF page", ex);											
        } 
		catch (IOException ex) {
        	throw new PDFThumbnailException("Couldn't get image from PDF page", ex);								        	
        } finally {
            try {
            	baos.close();
            }  
            catch (final IOException io) {}
        }				
	}
	
   
    private static final byte clampByte(final int i) {
        if (i > 255) {
            return (byte) 255;
        }
        else if (i < 0) {
            return (byte) 0;
        }
        return (byte) i;
    }					
}

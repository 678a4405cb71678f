/*
 * Converts every page of an in-memory TIFF into its own JPEG and returns them as byte streams in
 * page order. Each page is decoded with JAI's TIFF decoder, and its pixels and properties go into
 * a BufferedImage with the page's color model. JAI's JPEG encoder then writes that image into a
 * fresh ByteArrayOutputStream. The seekable wrapper is closed in the finally block, on success and
 * failure alike.
 */
package de.ixmedor.saas.tiff;

import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;
import com.sun.media.jai.codecimpl.JPEGImageEncoder;
import com.sun.media.jai.codecimpl.TIFFImage;
import com.sun.media.jai.codecimpl.TIFFImageDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import sun.awt.image.BytePackedRaster;

public class Tiff2JpgConverter {
	
	
	
	public List<ByteArrayOutputStream> getJpeg(byte[] tiffImage) throws IOException {
		SeekableStream jaiStream = null;
		List<ByteArrayOutputStream> resultImageList = new ArrayList<ByteArrayOutputStream>();
		ByteArrayInputStream sourceImage = new ByteArrayInputStream(tiffImage); 
		try {
			
			// The true flag lets the wrapper seek backwards by caching, which the TIFF decoder
			// needs in order to jump between directories.
			jaiStream = SeekableStream.wrapInputStream(sourceImage, true);
			
			TIFFImageDecoder imageDecoder = new TIFFImageDecoder(jaiStream, new TIFFDecodeParam());
			// A TIFF with no pages yields an empty list.
			for (int i = 0; i < imageDecoder.getNumPages(); i++) {
				TIFFImage tiffPage = (TIFFImage) imageDecoder.decodeAsRenderedImage(i);
				
				ColorModel colorModel = tiffPage.getColorModel();
				Raster rasterImage = tiffPage.getData();
	
	
				WritableRaster rasterImageCopy = null;
				
				if (rasterImage instanceof WritableRaster || 
					rasterImage instanceof BytePackedRaster ) {
					rasterImageCopy = (WritableRaster) rasterImage;
					rasterImageCopy = tiffPage.copyData(rasterImageCopy);
				}
				
				
				// BufferedImage takes its properties as a Hashtable, so each named page property
				// is copied into one.
				Hashtable<String, Object> properties = new Hashtable<String, Object>();
				for (String name:tiffPage.getPropertyNames()) {
					properties.put(name, tiffPage.getProperty(name));
				}
				
	
				ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
				
				JPEGEncodeParam mainParam = null;
				JPEGImageEncoder encoder = new JPEGImageEncoder(jpegStream, mainParam);
				BufferedImage decodedImage = new BufferedImage(colorModel, rasterImageCopy, true, properties);
				
				decodedImage.setData(rasterImage);
				mainParam 
			    = new JPEGEncodeParam();
			
				// The encoder is constructed with a null parameter set and receives a default
				// JPEGEncodeParam just before encoding.
				encoder.setParam( mainParam );
				encoder.encode(decodedImage);
				jpegStream.flush();
				resultImageList.add(jpegStream);
			
			}
			
			
			return resultImageList;
		}
		finally {
			if (jaiStream != null) jaiStream.close();		
		}		
	}
}

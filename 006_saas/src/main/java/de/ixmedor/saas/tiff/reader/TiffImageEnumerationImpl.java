package de.ixmedor.saas.tiff.reader;

import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;
import com.sun.media.jai.codec.TIFFDirectory;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;
import com.sun.media.jai.codecimpl.TIFFImage;
import com.sun.media.jai.codecimpl.TIFFImageDecoder;
import com.sun.media.jai.codecimpl.TIFFImageEncoder;

import de.ixmedor.saas.tiff.TiffImage;
import de.ixmedor.saas.tiff.TiffImageEnumeration;
import de.ixmedor.saas.tiff.TiffReaderException;
import de.ixmedor.saas.tiff.util.StreamUtil;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import sun.awt.image.BytePackedRaster;

/**
 * This class gets as input the InputStream of some tiff image and returns
 * the all images in the tiff image.
 */
class TiffImageEnumerationImpl implements TiffImageEnumeration {
	
	//current IFD of the tiff file
	private IFD currentIFD = null;
	
	//All TiffStream in case of JAI decoding
	private List<TiffStream> tiffStreamList = new ArrayList<TiffStream>();
	//...and current TiffStream
	private int currentTiffStreamIndex = 0;	
	
	//..state variable
	private boolean processCurrentIFD = true;
	
	//Error flag while JAI converting
	private boolean jaiConvertError = false;
	
	TiffImageEnumerationImpl(InputStream inputStream) throws IOException, TiffReaderException {
		// The whole input is held as bytes because it may be parsed twice: first by TiffStream,
		// then again by JAI through a ByteArrayInputStream.
		byte[] imageData = StreamUtil.readStream(inputStream);
		
		//Initialized the first single image...
		TiffStream tiffStream = new TiffStream(imageData);
		//...read metadata
		boolean readSuccessed = tiffStream.read();
		
		// If the plain parser cannot read the layout, the JAI path re-encodes every page.
		if ( !readSuccessed ) {			
			//Checking TIFF image with compression, tiles or strips with JAI ...
			ByteArrayInputStream bais = null;
			try {
				bais = new ByteArrayInputStream(imageData);
				
				//clean-up single stream ...
				tiffStream.clear();
				// The header and IFD from the failed attempt are dropped, so only the converted
				// streams are used from here on.
				tiffStream = null;
				
				//No way to get some data, use JAI to convert image to CCITT group 4 ...
				JaiConverterResult convertionResult = TiffJaiConverter.convertImage(bais);
				if ( convertionResult.isSuccess() ) {
					// Only the first converted stream is parsed now; later ones are parsed lazily
					// in nextElement().
					tiffStreamList = convertionResult.getResultStream();
					
					//..reconize new image data structure
					readSuccessed = tiffStreamList.get(currentTiffStreamIndex).read();
					
					if ( !readSuccessed ) {
						throw new TiffReaderException("Exception while reading tiff image. Compression, tile or strips");
					}
				} else {
					// On conversion failure currentIFD stays null and tiffStreamList is empty, so
					// isError() must be checked before enumerating.
					jaiConvertError = true;
					return;
				}
			} finally {
				if ( bais != null ) {
					bais.close();
				}
			}
			
		} else {
			tiffStreamList.add(tiffStream);
		}
		
		//Initialized the single IFD
		this.currentIFD = tiffStreamList.get(currentTiffStreamIndex).firstIFD;
	}
	
	public boolean isError() {
		return jaiConvertError;
	}

	/**
	 * True while a stream remains at or after currentTiffStreamIndex, or while the current IFD has
	 * not been returned yet.
	 */
	public boolean hasMoreElements() {
		return currentTiffStreamIndex < tiffStreamList.size() || processCurrentIFD;
	}

	/**
	 * processCurrentIFD true means currentIFD is the next page to return. When it is false and the
	 * IFD chain has ended, the page comes from the first IFD of the stream at
	 * currentTiffStreamIndex, which the previous call already advanced to.
	 */
	public TiffImage nextElement() {
		try {
			TiffImageImpl tiffImage = null;
			
			//Checking what we should do in this step
			
			if ( !processCurrentIFD && !currentIFD.hasNextOffset() ) {
				//.. take care of next single tiff image 
				if ( currentTiffStreamIndex < tiffStreamList.size() ) {
					
					//.. read metadata
					if ( !tiffStreamList.get(currentTiffStreamIndex).read() ) {
						throw new RuntimeException("Error while reading next image file directory from tiff image");
					}
					currentIFD = tiffStreamList.get(currentTiffStreamIndex).firstIFD;
					
					// ... create the image..
					tiffImage = new TiffImageImpl(
							tiffStreamList.get(currentTiffStreamIndex).tiffHeader,
							currentIFD
							);
					
					//... prepare next step
					processCurrentIFD = currentIFD.hasNextOffset();
					// A stream whose first IFD has no successor is finished, so the index moves on
					// now.
					if ( !processCurrentIFD ) {
						currentTiffStreamIndex++;
					}
				}				
			} else {
				//.. take care of current single tiff image
				
				// ... create the image..
				tiffImage = new TiffImageImpl(
						tiffStreamList.get(currentTiffStreamIndex).tiffHeader,
						currentIFD
						);
				
				// Multi-page streams are walked by following each IFD's next-offset link within
				// the same buffer.
				if ( currentIFD.hasNextOffset() ) {
					//...get next tiff file image
					currentIFD = currentIFD.getNextIFD(tiffStreamList.get(currentTiffStreamIndex));
					processCurrentIFD = true;
					
				} else {
					//current TiffStream has no further image
					//just mark the flag that next step should go with the next single tiff stream
					processCurrentIFD = false;
					// Advancing here lets the next call start on the following stream.
					currentTiffStreamIndex++;
				}
			}

			// Checked after either branch, so a null IFD is reported on this call.
			if ( currentIFD == null ) {
				throw new RuntimeException("next ifd is null cannot read from tiff image");
			}			
			
			return tiffImage;
		} catch (TiffReaderException e) {
			// Checked exceptions are wrapped because nextElement() declares none.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void reset() {
		currentIFD = tiffStreamList.get(0).firstIFD;
		currentTiffStreamIndex = 0;
	}

	@Override
	protected void finalize() throws Throwable {
		tiffStreamList.clear();
		tiffStreamList = null;
		super.finalize();
	}
	
	/**
	 * Helper class with the main aim is to convert TIFF image immediately via JAI.
	 * As a result of the convertion every page becomes a CCITT group 4 compressed
	 * single image.
	 * Process structure is:
	 * 	a. read TIFF image using JAI
	 *  b. read all available images from the tiff image
	 *  c. store every single image in the separate TIFF stream structure - 
	 *     every TIFF stream structure can be easily read/processed by PDFBox.
	 *     All TIFF stream structures are contained in the JaiConvertResult
	 */
	static class TiffJaiConverter {
		private final static byte[] RGB = new byte[] {(byte) 0xff, (byte) 0x00};
		
		private static TiffJaiConverter instance = null;
		
		private static TiffJaiConverter getInstance() {
			if (instance == null ) {
				instance = new TiffJaiConverter();
			}
			return instance;
		}
		
		private TiffJaiConverter() {			
		}
		
		/**
		 * synchronized also guards the lazy creation in getInstance() and runs only one JAI
		 * conversion at a time.
		 */
		public synchronized static JaiConverterResult convertImage(InputStream source) throws IOException, TiffReaderException {
			TiffJaiConverter converter = TiffJaiConverter.getInstance();
			return converter.convert(source);
		}
		
		/**
		 * see convertImage(InputStream)
		 * @param sourceImage
		 * @return
		 */
		protected JaiConverterResult convert(InputStream sourceImage) throws IOException {
			// Decodes every page, keeps its properties and resolution tags, and re-encodes it as a
			// separate tiled CCITT group 4 TIFF. An IOException is rethrown; any other failure
			// yields an empty result with success set to false.
			SeekableStream jaiStream = null;
			JaiConverterResult converterResult = new JaiConverterResult();
			try {
				// true lets JAI seek backwards in the wrapped stream, which reading TIFF directory
				// offsets needs.
				jaiStream = SeekableStream.wrapInputStream(sourceImage, true);
				
				TIFFImageDecoder imageDecoder = new TIFFImageDecoder(jaiStream, new TIFFDecodeParam());
				for ( int i=0; i<imageDecoder.getNumPages(); ++i) {
					TIFFImage imagetmp = (TIFFImage) imageDecoder.decodeAsRenderedImage(i);
					ColorModel cm = imagetmp.getColorModel();
					Raster rasterImage = imagetmp.getData();
					
					WritableRaster rasterImageCopy = null;
					
					if ( rasterImage instanceof WritableRaster || rasterImage instanceof BytePackedRaster) {
						rasterImageCopy = (WritableRaster) rasterImage;
						rasterImageCopy = imagetmp.copyData(rasterImageCopy);
					}
					
					//*************************
					//Copy properties
					//
					Hashtable<String, Object> properties = new Hashtable<String, Object>();
					// The decoded page's TIFF directory is the source of the resolution tags
					// copied below.
					TIFFDirectory tiffDirectory = (TIFFDirectory) imagetmp.getProperty("tiff_directory");
					for (String name : imagetmp.getPropertyNames()) {
						properties.put(name, imagetmp.getProperty(name));
					}
					
					//copy tags (X resolution, Y resolution, resolution unit)
					List<TIFFField> tiffFieldList = new ArrayList<TIFFField>();
					TIFFField[] tiffFields = null;
					// Tags 282, 283 and 296 are X resolution, Y resolution and resolution unit, so
					// every re-encoded page carries all three.
					TIFFField xfield = tiffDirectory.getField(282);
					TIFFField yfield = tiffDirectory.getField(283);
					TIFFField resField = tiffDirectory.getField(296);
					// A missing resolution is derived from the pixel size, assuming a 612 by 792
					// point page.
					if ( yfield == null ) {
						yfield = getDefaultYRes(tiffDirectory);
					}
					if ( xfield == null ) {
						xfield = getDefaultXRes(tiffDirectory);
					}
					tiffFieldList.add(xfield);
					tiffFieldList.add(yfield);
					if ( resField == null ) {
						resField = getDefaultResUnit();
					}
					tiffFieldList.add(resField);
					tiffFields = tiffFieldList.toArray(new TIFFField[tiffFieldList.size()]);
					
					//## END extract metadata
					
					//OutputStream temp
					ByteArrayOutputStream baostmp = new ByteArrayOutputStream();
					// The encoder is built without parameters; they are attached with setParam()
					// before encode().
					TIFFEncodeParam mainParam = null;
					TIFFImageEncoder encoder = new TIFFImageEncoder(baostmp, mainParam);
					
					// setData() then copies the decoded raster into the new image.
					BufferedImage decodedImage = new BufferedImage(cm, rasterImageCopy, true, properties);
					decodedImage.setData(rasterImage);
					
					mainParam = new TIFFEncodeParam();
					if ( tiffFields != null && tiffFields.length > 0 ) {	
						mainParam.setExtraFields(tiffFields);
					}
					//CCITT group 4 compression
					mainParam.setCompression(4);
					mainParam.setWriteTiled(true);
					mainParam.setT4Encode2D(false);
					
					encoder.setParam(mainParam);
					encoder.encode(decodedImage);
					
					baostmp.flush();
					
					//store the already converted image
					converterResult.getResultStream().add(new TiffStream(baostmp.toByteArray()));
					baostmp.close();
				}				
			} catch (IOException e) {
				throw e;
			} catch (Throwable e) {
				// Pages converted so far are discarded, so callers never get a partial page list.
				converterResult.getResultStream().clear();
				converterResult.setSuccess(false);
				
				System.err.println(e.getMessage());
				e.printStackTrace();
			} finally {
				if ( jaiStream != null ) {
					jaiStream.close();
				}
			}
			
			return converterResult;
		}
		
		/**
		 * derives an X resolution from the image width field of the tiffDirectory,
		 * assuming a page width of 612 points at 72 per inch
		 * @param tDir 
		 * @return
		 */
		private TIFFField getDefaultXRes(TIFFDirectory tDir) {
			// Tag 256 is the image width in pixels.
			float width = tDir.getFieldAsFloat(256);
			// Truncated to int. Example: 1700 pixels gives 1700 / 612 * 72 = 200 per inch.
			int xRes = (int)((width / 612) * 72);
			return new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, new long[][]{{xRes,1}});
		}
		
		/**
		 * derives a Y resolution from the image length field of the tiffDirectory,
		 * assuming a page height of 792 points at 72 per inch
		 * @param tDir 
		 * @return
		 */
		private TIFFField getDefaultYRes(TIFFDirectory tDir) {
			// Tag 257 is the image length in pixels.
			long height = tDir.getFieldAsLong(257);
			// Multiplying before the long division keeps precision. Example: 2200 * 72 / 792 =
			// 200; 1000 gives 90, not 90.9.
			long yRes = height * 72 / 792;
			return new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, new long[][]{{yRes,1}});
		}
		
		/**
		 * create a new resolution unit TIFFField with the value 2
		 * @return
		 */
		private TIFFField getDefaultResUnit() {
			// Type 3 is the TIFF SHORT type; unit 2 is inch, matching the 72-per-inch defaults
			// above.
			return new TIFFField(296, 3, 1, new char[]{0x2});
		}
	}
	
	/**
	 * Help class just to represent convertion result of the TIFF image
	 */
	static class JaiConverterResult {
		/**
		 * Starts empty and successful; convert() fills it page by page and clears it only on
		 * failure.
		 */
		private List<TiffStream> resultStream = new ArrayList<TiffStream>();
		private boolean success = true;
		
		public JaiConverterResult() {			
		}
		
		public JaiConverterResult(List<TiffStream> resultStream, boolean success) {
			this.resultStream = resultStream;
			this.success = success;
		}
		
		/**
		 * Result stream will be a list of CCITT group 4 compressed, tiled images
		 * @return
		 */
		public List<TiffStream> getResultStream() {
			return resultStream;
		}
		
		public boolean isSuccess() {
			return success;
		}
		
		public void setSuccess(boolean success) {
			this.success = success;
		}
	}
	
}

/*
 * Builds two lookup tables when the class loads, one from input content-type codes to extensions
 * and one from output codes to extensions, and converts both ways between codes and extensions.
 * Alias entries add the bit 0x10000000 so a second extension (htm, tif) gets its own map key. The
 * masks used on lookup strip that bit, so both extensions yield the same code, while reverse
 * lookup returns the primary extension. A value with no table entry raises
 * MSOffice2007UnsupportedFormatException.
 */
package de.ixmedor.oxseed.office2any;

import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007UnsupportedFormatException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MSOffice2007Shared implements MSOffice2007Constants{
	/**
	 * 0x002 | 0x10000000 = 0x10000002, a separate key for "tif" that the 0x0F and 0xFF masks
	 * reduce back to 0x2.
	 */
	protected static long OUT_MIME_TIF_IMAGE = OUT_MIME_TIFF_IMAGE | 0x10000000;
	protected static long CONTENT_TYPE_HTM_DEFAULT = CONTENT_TYPE_HTML_DEFAULT | 0x10000000;

	protected static Map<Long,String> contentTypesMap;
	static{
		// Codes are held as decimal strings here and parsed back into Long keys in the loop below.
		String [][] contentTypes = new String[][]{
				{""+CONTENT_TYPE_WORD_DOCUMENT,"doc"},
				{""+CONTENT_TYPE_WORD_2007_DOCUMENT,"docx"},
				{""+CONTENT_TYPE_EXCEL_DOCUMENT,"xls"},	
				{""+CONTENT_TYPE_EXCEL_2007_DOCUMENT,"xlsx"},	
				{""+CONTENT_TYPE_RTF_DOCUMENT,"rtf"},
				{""+CONTENT_TYPE_TEXT_DOCUMENT,"txt"},

				{""+CONTENT_TYPE_HTML_DEFAULT,"html"},	
				{""+CONTENT_TYPE_HTM_DEFAULT,"htm"},
				{""+CONTENT_TYPE_MHT_DEFAULT,"mht"}
		};
		contentTypesMap = new HashMap<Long, String>();
		for(int i=0;i<contentTypes.length;i++)
			contentTypesMap.put(Long.parseLong(contentTypes[i][0]), contentTypes[i][1]);
	}
	protected static Map<Long,String> outMimeTypesMap;
	static{
		String [][] outMimeTypes = new String[][]{
				{""+OUT_MIME_PDF_DOCUMENT,"pdf"},
				{""+OUT_MIME_TIFF_IMAGE,"tiff"},
				{""+OUT_MIME_TIF_IMAGE,"tif"}
		};
		outMimeTypesMap = new HashMap<Long, String>();
		for(int i=0;i<outMimeTypes.length;i++)
			outMimeTypesMap.put(Long.parseLong(outMimeTypes[i][0]), outMimeTypes[i][1]);
	}
	
	/**
	 * Static;
	 * Get content type by document extension(doc, xls etc)
	 * @return content type - number showing type of a given data(doc, xls etc)
	 */
	public static long getContentTypeByExtension(String extension) throws MSOffice2007UnsupportedFormatException{	
		for (Iterator<Map.Entry<Long, String>> i = contentTypesMap.entrySet().iterator(); i.hasNext();) {
	        Map.Entry<Long, String> entry = i.next();
	        // The match ignores case, and a null extension never matches, so it ends in the
	        // exception. The 0xFFFF mask turns the htm key 0x10000100 into 0x100, the html code.
	        if (entry.getValue().equalsIgnoreCase(extension))
	            return entry.getKey()&0xFFFFL;
	    }
		throw new MSOffice2007UnsupportedFormatException(extension+" is unknown type");
	}
	
	/**
	 * Static;
	 * Get document extension(doc,xls etc) by it's content type
	 * @return document extension
	 */
	public static String getExtensionByContentType(long contentType)throws MSOffice2007UnsupportedFormatException{
		// With 0xFFF, codes of 0x1000 and above (table data, zip) reduce to 0 and fail, while
		// 0x10000100 reduces to 0x100 and gives "html".
		long contentTypeClean = contentType&0xFFFL;//very long value(for example 0xfffffff00002) set to short(0x2)
		String extension = contentTypesMap.get(contentTypeClean);
		if(extension!=null)
			return extension;
		throw new MSOffice2007UnsupportedFormatException("ContentType="+contentTypeClean+"("+contentType+") is unknown");
	}	
	
	/**
	 * Static;
	 * Get out MIME type by output(pdf, tiff) extension
	 * @return out MIME type
	 */
	public static long getOutMimeTypeByExtension(String extension) throws MSOffice2007UnsupportedFormatException{
		for (Iterator<Map.Entry<Long, String>> i = outMimeTypesMap.entrySet().iterator(); i.hasNext();) {
	        Map.Entry<Long, String> entry = i.next();
	        // The 0x0F mask maps both tiff (0x2) and tif (0x10000002) to 0x2.
	        if (entry.getValue().equalsIgnoreCase(extension))
	            return entry.getKey() & 0x0FL;
	    }
		throw new MSOffice2007UnsupportedFormatException(extension+" is unknown outMimeType");
	}
	
	/**
	 * Static;
	 * Get output extension(pdf, tiff) by out MIME type
	 * @return output extension
	 */
	public static String getExtensionByOutMimeType(long outMimeType) throws MSOffice2007UnsupportedFormatException{
		// 0x10000002 becomes 0x2, so the reverse lookup returns "tiff", never "tif".
		long outMimeTypeClean = outMimeType&0xFFL;
		String extension = outMimeTypesMap.get(outMimeTypeClean);
		if(extension!=null)
			return extension;	
		throw new MSOffice2007UnsupportedFormatException("OutMimeType="+outMimeTypeClean+"("+outMimeType+") is unknown");	
	}
}

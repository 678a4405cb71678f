/*
 * Numeric codes for input content types, output formats and conversion options, executable names
 * for the application argument, and a no-limit timeout, all passed to transform calls. The groups
 * reuse values: 0x001 is both a Word input and a PDF output, and 0x1000 is both table data and
 * portrait. Which argument a code is passed in decides its meaning.
 */
package de.ixmedor.oxseed.office2any;

/**
 * This class holds frequently used constants
 */
public interface MSOffice2007Constants {
	public static final long CONTENT_TYPE_WORD_DOCUMENT = 0x001;
	public static final long CONTENT_TYPE_WORD_2007_DOCUMENT = 0x002;
	public static final long CONTENT_TYPE_EXCEL_DOCUMENT = 0x010;
	public static final long CONTENT_TYPE_EXCEL_2007_DOCUMENT = 0x020;
	public static final long CONTENT_TYPE_RTF_DOCUMENT = 0x003;
	public static final long CONTENT_TYPE_TEXT_DOCUMENT = 0x004;
	public static final long CONTENT_TYPE_HTML_DEFAULT = 0x100;
	public static final long CONTENT_TYPE_MHT_DEFAULT = 0x200;
	public static final long CONTENT_TABLE_DATA = 0x1000;
	public static final long CONTENT_ZIP_ARCHIVE = 0x10000;

	public static final long OUT_MIME_PDF_DOCUMENT = 0x001;
	public static final long OUT_MIME_TIFF_IMAGE = 0x002;
	
	/**
	 * Landscape 0x3000 contains the portrait bit 0x1000, so a test of option & 0x1000 is true for
	 * both.
	 */
	public static final long CONVERTON_OPTION_ORIENTATION_LANDSCAPE = 0x3000;
	public static final long CONVERTON_OPTION_ORIENTATION_PORTRAIT = 0x1000;
	public static final long CONVERTON_OPTION_AUTOBOX = 0x8000;
	public static final long CONVERTON_OPTION_NONE = 0x0;
	public static final long CONVERTON_OPTION_AUTO = 0x1;
	
	public static final String APPLICATION_WORD = "WINWORD.EXE";
	public static final String APPLICATION_EXCEL = "EXCEL.EXE";
	public static final String APPLICATION_AUTO = "APPLICATION_AUTO";
	
	public static final long TIMEOUT_UNBOUDED = Long.MAX_VALUE;
}

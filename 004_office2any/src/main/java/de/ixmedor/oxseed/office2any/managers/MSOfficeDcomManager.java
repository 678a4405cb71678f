package de.ixmedor.oxseed.office2any.managers;

import de.ixmedor.oxseed.office2any.MSOffice2007Constants;
import de.ixmedor.oxseed.office2any.exceptions.MSOfficeManagerException;

import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIComServer;
import org.jinterop.dcom.core.JISession;
import org.jinterop.dcom.impls.automation.IJIDispatch;

/**
 * Holds the DCOM state shared by the Office managers. document is null whenever no file is open.
 */
public abstract class MSOfficeDcomManager implements MSOfficeManager {

	/**
	 * JInterop stuff
	 */
	protected JIComServer comStub = null;
	protected IJIDispatch dispatch = null;
	protected IJIComObject unknown = null;
	protected JISession session = null;
	protected IJIDispatch document = null;

	/**
	 * Current opened document 
	 */
	protected String fileName = null;

	/**
	 * Initialize and start COM server
	 * @throws MSOfficeManagerException
	 */
	protected abstract void start() throws MSOfficeManagerException;

	/**
	 * 
	 * @param folder - is the path to the input document
	 * @param inputFileName - is the name of the input document
	 * @param password - password to open document 
	 * @throws MSOfficeManagerException
	 */
	public void openFile(String folder, String inputFileName, String password) throws MSOfficeManagerException {
		// The parts are joined with a backslash because the path is resolved on the Windows host.
		// A folder that already ends in a backslash gives a doubled separator.
		openFile(folder + "\\" + inputFileName, password);
	}

	protected abstract void openFile(String inputFilePath, String password) throws MSOfficeManagerException;

	/**
	 * 
	 * @param outMimeType - the MIME type of target file 
	 * @param conversionOptions - conversion option depends from MIME type. 
	 * @param outputFileFolder is path output document
	 * @param outputFileName the name of the output document
	 * @throws MSOfficeManagerException
	 */
	public void saveAs(long outMimeType, long conversionOptions, String outputFileFolder, String outputFileName) throws MSOfficeManagerException {

		// Either bit in 0x3000 forces landscape. Portrait is never set explicitly here.
		final String outputFilePath = outputFileFolder + "\\" + outputFileName;

		// landscape option bits
		if ((conversionOptions & MSOffice2007Constants.CONVERTON_OPTION_ORIENTATION_LANDSCAPE) != 0) setLandscape(true);

		// auto box option bit
		if ((conversionOptions & MSOffice2007Constants.CONVERTON_OPTION_AUTOBOX) != 0) autoboxDataInWidth();

		// 1 = PDF, 2 = TIFF
		if ((outMimeType & MSOffice2007Constants.OUT_MIME_PDF_DOCUMENT) != 0) {
			// Landscape and autobox are applied before the save. If bits 1 and 2 are both set, as
			// in 3, only the PDF is written.
			saveAsPdf(outputFilePath);
		} else if ((outMimeType & MSOffice2007Constants.OUT_MIME_TIFF_IMAGE) != 0) {
			saveAsTif(outputFilePath);
		} else {
			// For example, a value of 4 is reported as "0x4". The exception is unchecked.
			final String type = "0x" + Long.toHexString(outMimeType).toUpperCase();
			throw new IllegalArgumentException("Unsupported convertion output type: " + type);
		}
	}

	/**
	 * Closes office document, but holds the Office thread
	 * @throws MSOfficeManagerException
	 */
	public abstract void closeOpenedFile() throws MSOfficeManagerException;

	public abstract void close() throws MSOfficeManagerException;

	protected abstract void saveAsPdf(String outputFilePath) throws MSOfficeManagerException;

	protected abstract void saveAsTif(String outputFilePath) throws MSOfficeManagerException;

	/**
	 * 
	 * @param isLandscape
	 * @throws MSOfficeManagerException
	 */
	protected abstract void setLandscape(boolean isLandscape) throws MSOfficeManagerException;

	/**
	 * Autobox data in width
	 * @throws MSOfficeManagerException
	 */
	protected abstract void autoboxDataInWidth() throws MSOfficeManagerException;
}

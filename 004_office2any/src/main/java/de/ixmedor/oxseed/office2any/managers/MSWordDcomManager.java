/*
 * Drives Microsoft Word remotely over DCOM to open one document at a time read-only, optionally
 * switch its page orientation, write it out through SaveAs or PrintOut, and close it. The
 * constructor opens a session and COM server stub and calls start, which launches Word, turns off
 * alerts and records the initial AllowPixelUnits option. openFile sets the inherited document and
 * fileName state that setLandscape, the save methods and closeOpenedFile rely on. openFile forces
 * AllowPixelUnits to true, and closeOpenedFile puts back the value recorded in start. close quits
 * Word and destroys the session.
 */
package de.ixmedor.oxseed.office2any.managers;

import de.ixmedor.oxseed.office2any.DcomConstants;
import de.ixmedor.oxseed.office2any.exceptions.MSOfficeManagerException;

import java.net.UnknownHostException;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.JIComServer;
import org.jinterop.dcom.core.JIProgId;
import org.jinterop.dcom.core.JISession;
import org.jinterop.dcom.core.JIString;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.JIObjectFactory;
import org.jinterop.dcom.impls.automation.IJIDispatch;

public class MSWordDcomManager extends MSOfficeDcomManager {
	/**
	 * Public and static, so every instance and outside code write to the same logger.
	 */
	public static Logger logger = Logger.getLogger(MSWordDcomManager.class);
	// default Word application parameter AllowPixelUnit
	private boolean bAllowPixelUnitsDefValue = true;

	/**
	 * The session and stub must exist before start runs, since start creates its instance from
	 * comStub; both connection failures are wrapped in MSOfficeManagerException, so start is
	 * reached only when they succeed.
	 */
	public MSWordDcomManager(String host, String domain, String user, String password) throws MSOfficeManagerException {
		try {
			session = JISession.createSession(domain, user, password);
			comStub = new JIComServer(JIProgId.valueOf("Word.Application"), host, session);

		} catch (JIException e) {
			throw new MSOfficeManagerException(e);
		} catch (UnknownHostException e) {
			throw new MSOfficeManagerException(e);
		}
		start();
	}

	/**
	 * Order matters here: alerts are switched off before any document is opened, and the
	 * AllowPixelUnits default is read before openFile overrides it.
	 */
	@Override
	protected void start() throws MSOfficeManagerException {
		try {
			// gives some time to the remote DCOM to launch..
			try {
				Thread.sleep(DcomConstants.DCOM_SYSTEM_DELAY);
			} catch (InterruptedException ie) {
				// An interrupted wait is only logged; startup carries on and tries to create the
				// instance anyway.
				logger.error(ie.getMessage(), ie);
			}
			unknown = comStub.createInstance();
			// The new COM object is queried for an automation interface and narrowed to
			// IJIDispatch, which every later get, put and callMethodA on Word goes through.
			dispatch = (IJIDispatch) JIObjectFactory
					.narrowObject(unknown.queryInterface("00020400-0000-0000-c000-000000000046"));
			// Disable Alerts(dialogs). e.g password could be incorrect
			int dispId = dispatch.getIDsOfNames("DisplayAlerts");
			JIVariant variant = new JIVariant(Boolean.FALSE);
			dispatch.put(dispId, variant);
			// Get default value of AllowPixelUnits parameter
			JIVariant optionsVariantTmp = dispatch.get("Options");
			IJIDispatch optionsTmp = (IJIDispatch) JIObjectFactory
					.narrowObject(optionsVariantTmp.getObjectAsComObject());
			JIVariant allowPixelUnitsTmp = optionsTmp.get("AllowPixelUnits");
			// Replaces the field's initial true with Word's real setting, so closeOpenedFile
			// restores what Word had rather than a guess.
			bAllowPixelUnitsDefValue = allowPixelUnitsTmp.getObjectAsBoolean();
			logger.debug("DOC : Default value of AllowPixelUnits property:" + bAllowPixelUnitsDefValue);
			// The extra round trips of logAppProperties are made only when debug logging is on.
			if (logger.isDebugEnabled()) {
				logAppProperties();
			}

			logger.debug("DOC : Application started.");
		} catch (JIException e) {
			throw new MSOfficeManagerException(e);
		}
	}

	/**
	 * Arguments to Documents.Open are positional, so each gap is filled with OPTIONAL_PARAM: the
	 * path is first, the read-only flag third and the password fifth, in sixteen slots in all.
	 */
	@Override
	public void openFile(String fileName, String password) throws MSOfficeManagerException {
		try {
			logger.debug("DOC: CALL open file : " + fileName + ".");
			JIVariant documentsVariant = dispatch.get("Documents");
			IJIDispatch documents = (IJIDispatch) JIObjectFactory
					.narrowObject(documentsVariant.getObjectAsComObject());

			JIString filePath = new JIString(fileName);
			JIVariant readOnly = new JIVariant(Boolean.TRUE);
			JIString passwordVariant = new JIString(password);
			JIVariant[] openResults = documents.callMethodA("open",
					new Object[] { filePath.VariantByRef, JIVariant.OPTIONAL_PARAM(), readOnly,
							JIVariant.OPTIONAL_PARAM(), passwordVariant, JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM() });
			// The first element of the call's results holds the opened document's COM object.
			document = (IJIDispatch) JIObjectFactory.narrowObject(openResults[0].getObjectAsComObject());
			// On a null document the method only logs an error and returns without throwing;
			// fileName keeps its previous value, so later calls still see the old state.
			if (document != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("DOC: File " + fileName + " opened.");
				}
				// fileName is stored only once a document is in hand; setLandscape uses it as its
				// first sign that a document is open.
				this.fileName = fileName;
				document.callMethodA("Activate");
				logger.debug("DOC: File " + fileName + " is activated");
				// Pixel units are switched on for as long as the document stays open;
				// closeOpenedFile switches them back.
				setAllowPixelUnitsProperty(true);
			} else {
				logger.error("DOC: File " + fileName + " not opened.");
			}

		} catch (JIException e) {
			throw new MSOfficeManagerException(e);
		}

	}

	/**
	 * Needs a document opened by openFile; with no fileName or no document it logs a warning and
	 * returns without changing anything.
	 */
	@Override
	public void setLandscape(boolean landscape) throws MSOfficeManagerException {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("DOC: CALL SetLandscape=" + landscape + ".");
			}
			if (fileName == null || fileName.isEmpty()) {
				logger.warn("DOC: No one opened document");
				return;
			}
			if (document == null) {
				logger.warn("DOC: No one assigned document to " + fileName);
				return;
			}
			JIVariant variant = document.get("PageSetup");
			IJIDispatch pageSetup = (IJIDispatch) JIObjectFactory.narrowObject(variant.getObjectAsComObject());
			// The flag maps to the Orientation value: true gives 1 and false gives 0, so
			// setLandscape(true) writes 1 to PageSetup.Orientation.
			int orientation = 0;
			if (landscape) {
				orientation = 1;
			}

			pageSetup.put("Orientation", new Object[] { new Integer(orientation) });
			logger.debug("DOC: SetLandscape=" + landscape + " done for file " + fileName);
		} catch (JIException e) {
			throw new MSOfficeManagerException(e);
		}
	}

	/**
	 * Uses the document set by openFile without checking it, so it must run after a successful
	 * open and before closeOpenedFile.
	 */
	@Override
	protected void saveAsPdf(String outputFileName) throws MSOfficeManagerException {
		try {
			Long time = System.currentTimeMillis();
			if (logger.isDebugEnabled()) {
				logger.debug("DOC: CALL save " + outputFileName + ".");
			}
			JIString fileSave = new JIString(outputFileName);
			// The output path goes by reference in the first slot and the constant 17 in the
			// second; the remaining fourteen slots are left optional.
			document.callMethodA("SaveAs",
					new Object[] { fileSave.VariantByRef, new Integer(17), JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM() });
			// The elapsed time is the difference of two millisecond readings, for example 1500 and
			// 4200 give 2700 ms in the debug line.
			Long time2 = System.currentTimeMillis();
			if (logger.isDebugEnabled()) {
				logger.debug("DOC: File " + outputFileName + " saved. Time (ms)=" + (time2 - time));
			}
		} catch (JIException e) {
			throw new MSOfficeManagerException(e);
		}
	}

	/**
	 * Like saveAsPdf, this needs an open document; the output file is produced by PrintOut with
	 * its print-to-file flag set instead of by SaveAs.
	 */
	@Override
	protected void saveAsTif(String outputFileName) throws MSOfficeManagerException {
		try {
			Long time = System.currentTimeMillis();
			if (logger.isDebugEnabled()) {
				logger.debug("DOC: CALL save " + outputFileName + ".");
			}
			JIString fileSave = new JIString(outputFileName);
			// PrintOut: OutputFileName fourth, PrintToFile eleventh
			document.callMethodA("PrintOut",
					new Object[] { JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
							fileSave.VariantByRef, JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM(), new JIVariant(Boolean.TRUE), JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM() });
			Long time2 = System.currentTimeMillis();
			// Unlike saveAsPdf this debug line is not guarded, so the message string is built even
			// when debug logging is off.
			logger.debug("DOC: File " + outputFileName + " sended on printer. Time (ms)=" + (time2 - time));
		} catch (JIException e) {
			throw new MSOfficeManagerException(e);
		}
	}

	/**
	 * Ends the whole Word instance, not just the current document; an open document is dropped
	 * without saving because of the Quit argument.
	 */
	@Override
	public void close() throws MSOfficeManagerException {
		try {
			logger.debug("CALL Quit Word");
			// The session is destroyed even if Quit throws; the exception then propagates.
			try {
				// 0 = wdDoNotSaveChanges
				dispatch.callMethodA("Quit", new Object[] { new JIVariant(0, false), JIVariant.OPTIONAL_PARAM(),
						JIVariant.OPTIONAL_PARAM() });
			} finally {
				JISession.destroySession(session);
			}
			logger.debug("Session destroyed.");
		} catch (JIException e) {
			throw new MSOfficeManagerException(e);
		}
	}
	
	
	/**
	 * Restores the AllowPixelUnits value read in start before closing, so Word's setting is back
	 * to its initial state even when no document is open.
	 */
	@Override
	public void closeOpenedFile() throws MSOfficeManagerException {
		try {
			logger.debug("DOC: CALL Close Document Word " + fileName);
			setAllowPixelUnitsProperty(bAllowPixelUnitsDefValue);
			if (document != null) {
				// 0 = wdDoNotSaveChanges
				document.callMethodA("Close",
						new Object[] { new Integer(0), JIVariant.OPTIONAL_PARAM(),
								JIVariant.OPTIONAL_PARAM() });
				logger.debug("DOC: Document " + fileName + " closed.");
				// Clearing both fields puts the manager back in the no-document state, which
				// setLandscape and a second closeOpenedFile call detect.
				document = null;
				fileName = null;
			} else {
				logger.debug("DOC: closeOpenedFile() : No one opened document.");
			}

		} catch (JIException e) {
			throw new MSOfficeManagerException(e);
		}

	}

	/**
	 * Word has no equivalent of this operation, so any call fails at once with
	 * UnsupportedOperationException.
	 */
	@Override
	protected void autoboxDataInWidth() {
		throw new UnsupportedOperationException("Word does not support autobox.");
	}

	/**
	 * Returns false so callers can tell that the two print quality setters below will throw.
	 */
	public boolean supportPrintQuality() {
		return false;
	}

	/**
	 * Always throws UnsupportedOperationException; the argument is ignored.
	 */
	public void setHorizontalPrintQuality(double horizontalPrintQuality) {
		throw new UnsupportedOperationException("Word does not support autobox.");
	}

	/**
	 * Always throws UnsupportedOperationException; the argument is ignored.
	 */
	public void setVerticalPrintQuality(double verticalPrintQuality) {
		throw new UnsupportedOperationException("Word does not support autobox.");
	}
	
	/**
	 * Set property AllowPixelUnits of word application
	 * @param bValuePar property value true/false
	 * @throws MSOfficeManagerException
	 */
	private void setAllowPixelUnitsProperty(boolean bValuePar) throws MSOfficeManagerException {
		try {
			// Guards against use before start has set dispatch; openFile and closeOpenedFile both
			// reach this method.
			if (dispatch == null) {
				throw new MSOfficeManagerException("Word application dispatch handle is null");
			}
			// The Options object is fetched again on each call rather than cached, so the put
			// always targets the live application options.
			JIVariant variant = dispatch.get("Options");
			if (variant == null) {
				throw new MSOfficeManagerException("Error while getting Word application options object handle");
			}
			IJIDispatch options = (IJIDispatch) JIObjectFactory.narrowObject(variant.getObjectAsComObject());
			// A failed get or put is a JIException and is wrapped in MSOfficeManagerException like
			// the other calls here.
			options.put("AllowPixelUnits", new JIVariant(bValuePar));
			logger.debug("AllowPixelUnits property set to " + bValuePar);
		} catch (JIException e) {
			throw new MSOfficeManagerException(e);
		}
	}

	/**
	 * Log Word application parameters
	 * @throws MSOfficeManagerException
	 */
	private void logAppProperties() throws MSOfficeManagerException {
		// Each option is fetched and converted one by one, so a missing property or a wrong type
		// stops the logging at that point with an exception.
		try {
			logger.debug("Application Properties:");
			logger.debug("***********************");
			
			// application option parameters
			JIVariant variant = dispatch.get("Options");
			IJIDispatch options = (IJIDispatch) JIObjectFactory.narrowObject(variant.getObjectAsComObject());
			
			JIVariant allowPixelUnits = options.get("AllowPixelUnits");
			boolean bAllowPixelUnits = allowPixelUnits.getObjectAsBoolean();
			logger.debug("AllowPixelUnits:" + bAllowPixelUnits);

			JIVariant measurementUnit = options.get("MeasurementUnit");
			int iMeasurementUnit = measurementUnit.getObjectAsInt();
			logger.debug("MeasurementUnit:" + iMeasurementUnit);

			JIVariant mapPaperSize = options.get("MapPaperSize");
			boolean bMapPaperSize = mapPaperSize.getObjectAsBoolean();
			logger.debug("MapPaperSize:" + bMapPaperSize);

			JIVariant optimizeForWord97byDefault = options.get("OptimizeForWord97byDefault");
			boolean boptimizeForWord97byDefault = optimizeForWord97byDefault.getObjectAsBoolean();
			logger.debug("OptimizeForWord97byDefault:" + boptimizeForWord97byDefault);

			JIVariant pagination = options.get("Pagination");
			boolean bPagination = pagination.getObjectAsBoolean();
			logger.debug("pagination:" + bPagination);

			JIVariant precisePositioning = options.get("PrecisePositioning");
			boolean bPrecisePositioning = precisePositioning.getObjectAsBoolean();
			logger.debug("PrecisePositioning:" + bPrecisePositioning);

			JIVariant printBackground = options.get("PrintBackground");
			boolean bPrintBackground = printBackground.getObjectAsBoolean();
			logger.debug("PrintBackground:" + bPrintBackground);

			JIVariant printBackgrounds = options.get("PrintBackgrounds");
			boolean bPrintBackgrounds = printBackgrounds.getObjectAsBoolean();
			logger.debug("PrintBackgrounds:" + bPrintBackgrounds);

			JIVariant updateFieldsAtPrint = options.get("UpdateFieldsAtPrint");
			boolean bUpdateFieldsAtPrint = updateFieldsAtPrint.getObjectAsBoolean();
			logger.debug("UpdateFieldsAtPrint:" + bUpdateFieldsAtPrint);

			JIVariant useCharacterUnit = options.get("UseCharacterUnit");
			boolean bUseCharacterUnit = useCharacterUnit.getObjectAsBoolean();
			logger.debug("UseCharacterUnit:" + bUseCharacterUnit);
			
			// document parameters with web options
			if (document != null) {
				JIVariant defVariant = document.get("WebOptions");
				IJIDispatch defWebOptions = (IJIDispatch) JIObjectFactory.narrowObject(defVariant.getObjectAsComObject());

				JIVariant relyOnCSS = defWebOptions.get("RelyOnCSS");
				boolean bRelyOnCSS = relyOnCSS.getObjectAsBoolean();
				logger.debug("RelyOnCSS:" + bRelyOnCSS);

			}						
			
		} catch (JIException e) {
			throw new MSOfficeManagerException(e);
		}
	}	
}

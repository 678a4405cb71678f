/*
 * Converts Office documents to PDF or TIFF through a DCOM-backed transformer, with JSON input and
 * output. start reads a small JSON argument that names a JSON configuration file and fills
 * defaults into its DCOM properties. It then optionally kills running Word and Excel processes on
 * the DCOM host and builds the transformer; stop closes it. Requests arrive as a JSON string, a
 * byte array or a stream, and each form is handed down to the stream overload, which validates
 * parameters, picks the content type, calls the transformer and, for PDF output, may rewrite the
 * Producer and Creator metadata. The config, the transformer and the initialization flag are
 * instance state written by start and stop and read on each request, so start must succeed before
 * any process call.
 */
package de.ixmedor.office2any;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import de.ixmedor.oxseed.office2any.DcomMSOfficeFactory;
import de.ixmedor.oxseed.office2any.MSOffice2007Constants;
import de.ixmedor.oxseed.office2any.MSOffice2007Shared;
import de.ixmedor.oxseed.office2any.MSOffice2007Transformer;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007TransformerException;
import de.ixmedor.oxseed.office2any.managers.DcomProcessManagerImpl;
import de.ixmedor.oxseed.office2any.managers.ProcessManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JISystem;

import static de.ixmedor.office2any.MSOfficeWrapperConstants.*;

/**
 * @brief Wrapper class for Office2007Transformer. Reads the JSON configuration with the DCOM settings,
 * starts the transformer and converts office documents (passed as JSON, byte array or stream)
 * to pdf or tif.
 */
public class MSOfficeTransformerWrapper {

	private static String VERSION = "2.0.0.1";
	private static Logger logger = Logger.getLogger(MSOfficeTransformerWrapper.class);

	/**
	 * Parsed and validated by start, then read on each request for the DCOM timeout, the PDF
	 * metadata and the crash switch.
	 */
	private Config config = null;
	/**
	 * Set only after start completes without error and cleared by stop. The stream overload
	 * rejects requests while it is false, and start returns early while it is true.
	 */
	private boolean	bInitialized = false;
	/**
	 * Once true it stays true, even across stop and a later start, so the kill of old Word and
	 * Excel processes runs at most once per wrapper object.
	 */
	private boolean bOldKilled = false;
	/**
	 * Created by initTransformer during start, and closed and set to null by stop.
	 */
	private MSOffice2007Transformer office2007Transformer;
	/**
	 * Captured once when the class loads, so a later change of the log4j level does not switch
	 * process between its debug and info log lines.
	 */
	private static boolean	bLogDebugEnabled = logger.isDebugEnabled();

	public MSOfficeTransformerWrapper() {
	}

	/**
	 * A second call while initialized returns without rereading the configuration. The three steps
	 * must run in this order, because validateConfiguration fills the DCOM defaults that
	 * initTransformer hands to the factory. Any failure is logged with its stack trace and
	 * rethrown wrapped, leaving bInitialized false so start may be retried.
	 */
	public synchronized void start (String sConfigFilenamePar) throws MSOfficeTransformerWrapperException, MSOffice2007TransformerException {
		if (bInitialized)
			return;		

		logger.info("Starting MSOffice Transformer Wrapper.");
		
		try {

			config = parseConfiguration(sConfigFilenamePar);
			validateConfiguration(config);
			initTransformer();

		} catch (Exception ePar) {
			ByteArrayOutputStream	osErrTmp = new ByteArrayOutputStream();
			ePar.printStackTrace(new PrintStream(osErrTmp));
			logger.error("Exception occurred while initializing MSOfficeTransformerWrapper. " + ePar.getMessage() + ", StackTrace:" + osErrTmp.toString() );
			throw new MSOfficeTransformerWrapperException("Exception occurred while initializing MSOfficeTransformerWrapper. " + ePar.getMessage(), ePar);
		}		

		bInitialized = true;

        // The runtime name has the form pid@host on common JVMs, so the part before '@' is logged
        // as the process id, for example 4242 from "4242@server". This step runs after
        // bInitialized is already set.
        RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
        String jvmName = runtimeBean.getName();
		logger.info("MSOffice Transformer Wrapper started. JVM Process id:" + Long.valueOf(jvmName.split("@")[0]) + ", Config:" + config.toString());
	}
	
	/**
	 * Returns the version as a JSON string literal, quotes included, so callers can parse it like
	 * the other JSON replies.
	 */
	public String getVersion() {
		
		Gson gson = new Gson();
		
		return gson.toJson(VERSION);
	}
	
	/**
	 * Expects an object with an inputBuffer array of byte values and optional sourceUserPWD,
	 * sourceOwnerPWD, inputType, outputType and crash strings, e.g.
	 * {"inputBuffer":[80,75,3,4],"inputType":"docx","outputType":"pdf"}. The converted bytes come
	 * back as a JSON array of numbers. Optional keys that are absent stay null and are rejected or
	 * resolved further down. Every failure is logged and rethrown as one wrapped exception naming
	 * the types and buffer length known so far.
	 */
	public String process (String sInputPar) throws MSOfficeTransformerWrapperException {

		byte[] byBufferTmp = null;
		Gson gsonTmp = null; 
		JsonParser jsonParserTmp = null;
		byte[] byRetTmp = null;
		String sSourceUserPwdTmp = null;
		String sSourceOwnerPwdTmp = null;
		String sInputTypeTmp = null;
		String sOutputTypeTmp = null;
		long timeBeginTmp = 0;

		try {
			
			if (sInputPar == null)
				throw new MSOfficeTransformerWrapperException("Input JSON String parameter passed to office converter process method is null");
			
			if (sInputPar.length() <= 0)
				throw new MSOfficeTransformerWrapperException("Input JSON String parameter passed to office converter process method is empty");
			
			if (bLogDebugEnabled) 
				logger.debug("Started processing Office2Any request. Input JSON String:" + sInputPar);
			else
				logger.info("Started processing Office2Any request. ");

			// Start of the span reported in the final log line, which covers both JSON handling
			// and conversion.
			timeBeginTmp = System.currentTimeMillis();
			
			jsonParserTmp = new JsonParser();
			JsonElement jsonElementTmp = jsonParserTmp.parse(sInputPar);
			
			if (jsonElementTmp == null)
				throw new MSOfficeTransformerWrapperException("Input JSON String parameter passed to office converter process method is not a JSON string");
			
			if (!jsonElementTmp.isJsonObject())
				throw new MSOfficeTransformerWrapperException("Input JSON String parameter passed to office converter process method is not a JSON object");
			
			JsonObject jsonArgsTmp= jsonElementTmp.getAsJsonObject();
			
			if (jsonArgsTmp == null)
				throw new MSOfficeTransformerWrapperException("Error on parsing JSON Input parameter passed to office converter process method");
			
			jsonElementTmp = jsonArgsTmp.get("inputBuffer");

			if (jsonElementTmp == null)
				throw new MSOfficeTransformerWrapperException("JSON Input string passed to office converter process method, does not contain \"inputBuffer \" parameter.");
			
			if (!jsonElementTmp.isJsonArray())
				throw new MSOfficeTransformerWrapperException("\"inputBuffer \" parameter in JSON Input string passed to office converter process method, is not an array.");
			
			gsonTmp = new Gson();
			
			JsonArray arrayTmp = jsonElementTmp.getAsJsonArray();

			// Gson turns each array element into one byte of the document; a non-numeric element
			// makes this conversion fail, which ends in the wrapped exception below.
			byBufferTmp = gsonTmp.fromJson(arrayTmp, byte[].class);
			
			jsonElementTmp = jsonArgsTmp.get("sourceUserPWD");
			if (jsonElementTmp != null)
				sSourceUserPwdTmp = jsonElementTmp.getAsString();
			
			jsonElementTmp = jsonArgsTmp.get("sourceOwnerPWD");
			if (jsonElementTmp != null)
				sSourceOwnerPwdTmp = jsonElementTmp.getAsString();
			
			jsonElementTmp = jsonArgsTmp.get("inputType");
			if (jsonElementTmp != null)
				sInputTypeTmp = jsonElementTmp.getAsString();
			
			jsonElementTmp = jsonArgsTmp.get("outputType");
			if (jsonElementTmp != null)
				sOutputTypeTmp = jsonElementTmp.getAsString();
			
			// Test switch: the JVM exits with status -1 only when the configuration enables
			// CrashOnRequest and the request sends crash as on or yes in any letter case.
			// Otherwise the key is ignored.
			jsonElementTmp = jsonArgsTmp.get("crash");
			if (jsonElementTmp != null) {
				String sCrashTmp = jsonElementTmp.getAsString();
				if (config.isCrashOnRequestAllowed() && sCrashTmp != null && (sCrashTmp.equalsIgnoreCase("on") || sCrashTmp.equalsIgnoreCase("yes")) ) {
					logger.info("Office2Any service crashed intentionally for testing crash case scenario.");
					System.exit(-1);
				}
			}

			// Delegates to the byte-array overload, which rejects a null or empty buffer before
			// the stream overload checks initialization, types and passwords.
			byRetTmp = process(byBufferTmp, sSourceUserPwdTmp, sSourceOwnerPwdTmp, sInputTypeTmp, sOutputTypeTmp);

		} catch (Exception ePar) {

			ByteArrayOutputStream osErrTmp = null;
			osErrTmp = new ByteArrayOutputStream();
			ePar.printStackTrace(new PrintStream(osErrTmp));

			logger.error("Exception occurred on converting office document " + (sInputTypeTmp == null ? "" : " of " + sInputTypeTmp + " type ") + (sOutputTypeTmp== null ? "" : " to " + sOutputTypeTmp + ".") + (byBufferTmp == null ? "" : " Input Buffer Length: " + byBufferTmp.length + ",") + " " + ePar.getMessage() + ", StackTrace:" + osErrTmp.toString() );
			throw new MSOfficeTransformerWrapperException("Exception occurred on converting office document " + (sInputTypeTmp == null ? "" : " of " + sInputTypeTmp + " type") + (sOutputTypeTmp== null ? "" : " to " + sOutputTypeTmp + ".") + (byBufferTmp == null ? "" : " Input Buffer Length: " + byBufferTmp.length + ",") + " " + ePar.getMessage(), ePar);
		}

		// Reached only on success, so gsonTmp has been created; the byte array is serialized back
		// as a JSON number array.
		String sRetTmp = gsonTmp.toJson(byRetTmp);
		long timeEndTmp = System.currentTimeMillis();

		// Whole seconds by integer division, so a 1999 ms request logs 1 sec and a faster one logs
		// 0.
		logger.info("Finished processing Office2Any request. Input Buffer Length:" + (byBufferTmp == null ? 0 : byBufferTmp.length) + ", InputType:" + (sInputTypeTmp == null ? "" : sInputTypeTmp) + ", Output Buffer Length:" + (byRetTmp == null ? 0 : byRetTmp.length) + ", OutputType:" + (sOutputTypeTmp == null ? "" : sOutputTypeTmp) + ", TimeTaken: " + ((timeEndTmp - timeBeginTmp) / 1000) + " sec(s).") ;
		
		return sRetTmp;
	}
 
	/**
	 * @param[in] byArrInputDataPar Input Data to be processed.
	 * @param[in] sUserPwdPar Protection password if source document is protected.
	 * @param[in] sOwnerPwdPar Authorization password if source document is protected.
	 * @param[in] sInputTypePar Type of input source (doc, xls ...) 
	 * @param[in] sOutputTypePar Type of output desired (pdf, tif)
	 * 
	 * @return Converted output data as single byte array.
	 * @throws MSOfficeTransformerWrapperException
	 */
	public byte[] process (byte[] byArrInputDataPar, String sUserPwdPar, String sOwnerPwdPar, String sInputTypePar, String sOutputTypePar) throws MSOfficeTransformerWrapperException {

		if (byArrInputDataPar == null || byArrInputDataPar.length <= 0)
			throw new MSOfficeTransformerWrapperException("Parameter Input Byte Array is null or empty.");

		// A ByteArrayInputStream reports its full remaining length from available(), so a
		// non-empty array passes the stream overload's size check.
		ByteArrayInputStream baisTmp = new ByteArrayInputStream(byArrInputDataPar);
		
		return process(baisTmp, sUserPwdPar, sOwnerPwdPar, sInputTypePar, sOutputTypePar);
	}

	/**
	 * @param[in] isSourcePar InputStream of source data to be processed.
	 * @param[in] sUserPwdPar Protection password if source document is protected.
	 * @param[in] sOwnerPwdPar Authorization password if source document is protected.
	 * @param[in] sInputTypePar Type of input source (doc, xls ...) 
	 * @param[in] sOutputTypePar Type of output desired (pdf, tif, tiff)
	 * 
	 * @return Converted output data as single byte array.
	 * @throws MSOfficeTransformerWrapperException
	 */
	public byte[] process (InputStream isSourcePar, String sUserPwdPar, String sOwnerPwdPar, String sInputTypePar, String sOutputTypePar) throws MSOfficeTransformerWrapperException {

		InputStream	inputStreamTmp = null; 
		byte[]	byArrConvertedTmp = null;
		int	iInputLenTmp = 0;
		
		try {
			// Checked first so that no request reaches the transformer, which is null before start
			// and after stop.
			if (!bInitialized)
				throw new MSOfficeTransformerWrapperException("MSOfifceTransformerWrapper not initialized.");

			// The size check relies on available(), so a stream that holds data but reports zero
			// available bytes is rejected. The same estimate is later logged as the input length.
			if (isSourcePar == null || isSourcePar.available() <= 0)
				throw new MSOfficeTransformerWrapperException("Parameter InputStream is null or stream data size is zero.");

	
			if (sInputTypePar == null || sInputTypePar.length() <= 0)
				throw new MSOfficeTransformerWrapperException("Parameter InputType is null or empty.");
			
			if (sOutputTypePar == null || sOutputTypePar.length() <= 0)
				throw new MSOfficeTransformerWrapperException("Parameter OutputType is null or empty.");
			
			// Compared case-insensitively; tif and tiff are both passed on unchanged to
			// getOutMimeTypeByExtension.
			if (!sOutputTypePar.equalsIgnoreCase("pdf") && !sOutputTypePar.equalsIgnoreCase("tif") && !sOutputTypePar.equalsIgnoreCase("tiff"))
				throw new MSOfficeTransformerWrapperException("Invalid value for OutputType parameter. OutputType can be pdf or tif or tiff. Given Value:" + sOutputTypePar);
			
			iInputLenTmp = isSourcePar.available();
			
			String sSourceTmp = sInputTypePar;

			// Aliases are normalized to the extensions the dispatch below understands: word
			// becomes doc, excel becomes xls, excel2007 becomes xlsx, and htm or html become html.
			// Any other value, such as rtf or docx, passes through unchanged and is matched
			// case-insensitively.
			if (sSourceTmp.equalsIgnoreCase("word"))
				sSourceTmp = "doc";
			else if (sSourceTmp.equalsIgnoreCase("excel"))
				sSourceTmp = "xls";
			else if (sSourceTmp.equalsIgnoreCase("excel2007"))
				sSourceTmp = "xlsx";
			else if (sSourceTmp.equalsIgnoreCase("htm") || sSourceTmp.equalsIgnoreCase("html"))
				sSourceTmp = "html";

			String sPwdTmp = null; 
			
			// Only one password reaches the transformer: the user password when present, otherwise
			// the owner password, which may itself be null. With user null and owner "abc", "abc"
			// is sent; with user "" and owner "abc", "" is sent, because only null triggers the
			// fallback.
			if ( sUserPwdPar != null) {
				sPwdTmp = sUserPwdPar;
			} else {
				sPwdTmp = sOwnerPwdPar;
			}
			
			// Passwords are masked; the log only shows whether one was chosen.
			logger.info("Office2Any request parameters: InputDataLen:" + iInputLenTmp + ", IntputType:" + sInputTypePar + ", InputPassword:" + (sPwdTmp == null ? "null" : "*****") + ", OutputType:" + sOutputTypePar );

			// Because of this wrapping, the finally block closes the buffer, and closing a
			// BufferedInputStream also closes the caller's stream.
			inputStreamTmp = new BufferedInputStream(isSourcePar);
			
			Properties propertiesTmp = config.getDcomProperties();
			// After a successful start this parse cannot meet a missing or non-numeric timeout,
			// because validateConfiguration has already replaced such a value with the default.
			int iRequestTimeoutTmp = Integer.parseInt(propertiesTmp.getProperty(DCOM_TIMEOUT_PROPERTY_KEY));
			
			
			// Word-type sources and the html alias share one call whose content type comes from
			// the normalized extension. The spreadsheet branch below makes the same call, so these
			// two branches differ only in which inputs they accept.
			if (sSourceTmp.equalsIgnoreCase("doc") || sSourceTmp.equalsIgnoreCase("rtf") || sSourceTmp.equalsIgnoreCase("docx") || sSourceTmp.equalsIgnoreCase("html") ) {
				
				byArrConvertedTmp = office2007Transformer.transform(inputStreamTmp, MSOffice2007Shared.getContentTypeByExtension(sSourceTmp), MSOffice2007Shared.getOutMimeTypeByExtension(sOutputTypePar), MSOffice2007Constants.APPLICATION_AUTO, MSOffice2007Constants.CONVERTON_OPTION_AUTO, iRequestTimeoutTmp, sPwdTmp);
				
			} else if (sSourceTmp.equalsIgnoreCase("htmlt") ) {
				
				// content type code for html text input
				byArrConvertedTmp = office2007Transformer.transform(inputStreamTmp, 4352L, MSOffice2007Shared.getOutMimeTypeByExtension(sOutputTypePar), MSOffice2007Constants.APPLICATION_AUTO, MSOffice2007Constants.CONVERTON_OPTION_AUTO, iRequestTimeoutTmp, sPwdTmp);

			} else if (sSourceTmp.equalsIgnoreCase("xls") || sSourceTmp.equalsIgnoreCase("xlsx") ) {

				byArrConvertedTmp = office2007Transformer.transform(inputStreamTmp, MSOffice2007Shared.getContentTypeByExtension(sSourceTmp), MSOffice2007Shared.getOutMimeTypeByExtension(sOutputTypePar), MSOffice2007Constants.APPLICATION_AUTO, MSOffice2007Constants.CONVERTON_OPTION_AUTO, iRequestTimeoutTmp, sPwdTmp);

			} else if (sSourceTmp.equalsIgnoreCase("htmlz") ) {
			
				// content type code for zipped html input
				byArrConvertedTmp = office2007Transformer.transform(inputStreamTmp, 65792L, MSOffice2007Shared.getOutMimeTypeByExtension(sOutputTypePar), MSOffice2007Constants.APPLICATION_AUTO, MSOffice2007Constants.CONVERTON_OPTION_AUTO, iRequestTimeoutTmp, sPwdTmp);
			
			} else {
				
				// Types with no branch, such as pptx, end here; the message shows the normalized
				// value.
				throw new MSOfficeTransformerWrapperException("Invalid input type:" + sSourceTmp);
			}

			// An empty result counts as a failure, so a caller is not handed a zero-length
			// document.
			if (byArrConvertedTmp == null || byArrConvertedTmp.length <= 0 )
				throw new MSOfficeTransformerWrapperException("Output document from MSOffice converter is null or empty");

			if (sOutputTypePar.equalsIgnoreCase("pdf")) {
				
				// The PDF is rewritten only when Producer or Creator, or both, are configured.
				// TIFF output, and PDF output without either setting, is returned exactly as the
				// transformer produced it.
				if (config.getPdfProducer() != null || config.getPdfCreator() != null) {
					if (bLogDebugEnabled) logger.debug("Started setting PDF properties(Producer, Creator) in output pdf document ...");
					
					// The null owner password opens the generated PDF without a password; the
					// stamper then writes a full copy into the in-memory stream.
					PdfReader tmpDoc = new PdfReader(byArrConvertedTmp, null);
					
				    ByteArrayOutputStream encOut = new ByteArrayOutputStream();
				    PdfStamper stamper = new PdfStamper(tmpDoc, encOut);
	
				    // Both keys are put even when only one is configured, so the other goes in
				    // with a null value.
				    HashMap<String, String> info = new HashMap<String, String>();
				    info.put("Producer", config.getPdfProducer());
				    info.put("Creator", config.getPdfCreator());
				    stamper.setMoreInfo(info);
	
				    // Closing the stamper is what writes the finished document into encOut, so the
				    // bytes are read only after it.
				    stamper.close();
				    byArrConvertedTmp = encOut.toByteArray();
	
				    if (bLogDebugEnabled) logger.debug("Finished setting PDF properties(Producer, Creator) in output pdf document."); 
				}
			}
		} catch (Exception ePar ) {
			ByteArrayOutputStream	osErrTmp = new ByteArrayOutputStream();
			ePar.printStackTrace(new PrintStream(osErrTmp));
			
			// OpenPassword shows only whether a user password was passed, and the input length is
			// the available() estimate taken before conversion.
			logger.error("Exception occurred on transforming office document.InputDataLen:" + iInputLenTmp + ", IntputType:" + sInputTypePar + ", OpenPassword:" + (sUserPwdPar == null ? "null" : "*****") + ", OutputType:" + sOutputTypePar + ". " + ePar.getMessage() + ", StackTrace:" + osErrTmp.toString() );
			throw new MSOfficeTransformerWrapperException("Exception occurred on transforming office document.InputDataLen:" + iInputLenTmp + ", IntputType:" + sInputTypePar + ", OpenPassword:" + (sUserPwdPar == null ? "null" : "*****") + ", OutputType:" + sOutputTypePar + ". " + ePar.getMessage(), ePar);
		} finally {
			// Runs on success and failure. inputStreamTmp is still null when validation failed
			// before the wrapping step, and in that case the caller's stream stays open.
			try {
				if (inputStreamTmp != null)
					inputStreamTmp.close();
			} catch (IOException e) {
				logger.error("Error occurred while closing Buffered Input Stream created for passed input streamed parameter. " + e.getMessage(), e);
			}
		}
		
		return byArrConvertedTmp;
	}

	/**
	 * Counterpart of start: closes and drops the transformer and clears bInitialized so start can
	 * run again; does nothing when not started. If close throws, the flag stays true and the
	 * exception is rethrown wrapped.
	 */
	public synchronized void stop () throws MSOfficeTransformerWrapperException {

		if (!bInitialized)
			return;
		
		try {
			if (office2007Transformer != null) {
				office2007Transformer.close();
				office2007Transformer = null;
			}
		 } catch (Exception ePar) {
			ByteArrayOutputStream	osErrTmp = new ByteArrayOutputStream();
			ePar.printStackTrace(new PrintStream(osErrTmp));
			logger.error("Exception occurred on stopping MSOfficeTransformerWrapper. " + ePar.getMessage() + ", StackTrace:" + osErrTmp.toString() );
			throw new MSOfficeTransformerWrapperException("Exception occurred on stopping MSOfficeTransformerWrapper.  " + ePar.getMessage(), ePar); 
		}

		bInitialized = false;
		logger.info("MSOffice Transformer Wrapper Stopped.");
	}

	/**
	 * 	Init the MSOffice2007Transformer with the used properties
	 * 
	 * @throws MSOffice2007TransformerException
	 */
	private void initTransformer() throws MSOffice2007TransformerException {

		// Kill the running word/excel processes first, if configured
		killOldApps();
		
		// Built from the DCOM properties after validateConfiguration has filled in their defaults,
		// so the factory receives the timeout, the pool sizes and the print qualities.
		office2007Transformer = DcomMSOfficeFactory.createDcomMSOffice2007TransformerImpl(config.getDcomProperties());
	}
	/*
	 * 
	 * Kill all winword.exe and excel.exe processes on the DCOM host, once, if configured.
	 */
	private void killOldApps(  ) throws MSOffice2007TransformerException{

		// Silences the java.util.logging output of the j-Interop library; this runs on every call,
		// even when no processes are killed.
		JISystem.getLogger().setLevel(Level.OFF); 
		
		// Skipped when the configuration does not ask for it or when a kill already succeeded for
		// this wrapper. bOldKilled is set only after a kill without exceptions, so after a failure
		// the kill is tried again on the next start.
		if (config.isKillWordsExcelsAtStartup() && !bOldKilled) {
			
			Properties propTmp	= config.getDcomProperties();

			try {
				logger.info("Killing word and excel tasks");
				List<String> applicationsTmp = Arrays.asList(MSOffice2007Constants.APPLICATION_WORD, MSOffice2007Constants.APPLICATION_EXCEL);
				
				// Connects with the host, domain, user and password entries of the DCOM map;
				// entries that are missing are passed as null.
				ProcessManager processManagerTmp = new DcomProcessManagerImpl(
						propTmp.getProperty("dcomHost")
						, propTmp.getProperty("dcomDomain")
						, propTmp.getProperty("dcomUser")
						, propTmp.getProperty("dcomPassword")
				);
				
				try {
					processManagerTmp.killApplications(applicationsTmp);
				} finally {
					// The process manager is closed even when killing fails, before the outer
					// catch converts the error.
					processManagerTmp.close();
				}

			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				// Rethrown as the transformer's exception type, which start wraps again, so
				// startup stops before the transformer is created.
				throw new MSOffice2007TransformerException("Office applications could not be killed successfully. " + e.getMessage());
			}
			
			bOldKilled = true;
		}
	}
	
	/**
	 * Reads in two steps: the argument is a JSON object whose confFile entry names a JSON file,
	 * and that file is parsed into a map whose top-level keys are matched case-insensitively. Only
	 * string values count for the PDF creator, PDF producer and CrashOnRequest keys, and only an
	 * object counts for the DCOM key; anything else is logged as a warning and ignored. Every
	 * failure becomes the wrapper exception with the filename prefixed.
	 */
	private Config parseConfiguration(String sConfigPar) throws MSOfficeTransformerWrapperException {

		Config	configTmp = null;
		Map<String, Object> mapJSONTmp = null;
		FileReader	readerTmp = null;
		String	sConfigFilenameTmp = "";
		
		try {
			
			if (sConfigPar == null)
				throw new MSOfficeTransformerWrapperException("Configuration parameter passed as JSON String to start method is null");
			
			if (sConfigPar.length() <= 0)
				throw new MSOfficeTransformerWrapperException("Configuration parameter passed as JSON String to start method is empty");
			
			Gson gsonTmp = new Gson();
			
			mapJSONTmp = gsonTmp.fromJson(sConfigPar, Map.class);

			// A missing confFile leaves the name null, and the FileReader constructor then throws;
			// that error is reported through the generic catch.
			sConfigFilenameTmp = (String)mapJSONTmp.get("confFile");
			
			readerTmp = new FileReader(sConfigFilenameTmp);
			BufferedReader bufreaderTmp = new BufferedReader(readerTmp);
		
			mapJSONTmp = gsonTmp.fromJson(bufreaderTmp, Map.class);
			
			String sKeyTmp = null;
			Object objValueTmp = null;
			Map.Entry entryTmp = null;
			Iterator iterTmp = mapJSONTmp.entrySet().iterator();
			
			configTmp = new Config();
			configTmp.setFilename(sConfigFilenameTmp);
			
			while (iterTmp.hasNext() ) {
				entryTmp = (Map.Entry) iterTmp.next();
				sKeyTmp = (String)entryTmp.getKey();
				objValueTmp = entryTmp.getValue();

				if (sKeyTmp.equalsIgnoreCase(PDF_CREATOR_KEY) && objValueTmp instanceof String) {
					
					configTmp.setPdfCreator((String)objValueTmp);
					
				} else if (sKeyTmp.equalsIgnoreCase(PDF_PRODUCER_KEY) && objValueTmp instanceof String) {
					
					configTmp.setPdfProducer((String)objValueTmp);
					
				} else if (sKeyTmp.equalsIgnoreCase("CrashOnRequest") && objValueTmp instanceof String) {

					// The switch is on for on or yes in any letter case and off for every other
					// string.
					configTmp.setCrashOnRequestAllowed(((String)objValueTmp).equalsIgnoreCase("on") || ((String)objValueTmp).equalsIgnoreCase("yes"));
					
				} else if (sKeyTmp.equalsIgnoreCase(DCOM_KEY) && objValueTmp instanceof Map ) {
					// The DCOM object is copied into a fresh Properties. Gson yields non-string
					// JSON values such as numbers as non-String objects, and
					// Properties.getProperty returns null for those.
					Map<String, String> mapDCOMTmp = (Map<String, String> ) objValueTmp;
					Properties propertiesTmp = new Properties();

					propertiesTmp.putAll(mapDCOMTmp);
					configTmp.setDcomProperties(propertiesTmp);

				} else {
					logger.warn("Invalid key or invalid value for key. Key: " + sKeyTmp );
				}
			}

			// Without a DCOM section there is nothing to build the transformer from, so parsing
			// fails here rather than in validateConfiguration.
			if (configTmp.getDcomProperties() == null)
				throw new MSOfficeTransformerWrapperException("DCOM propertie not found in configuration file. Filename:" + sConfigFilenameTmp);

		} catch (FileNotFoundException fnfePar) {
			
			throw new MSOfficeTransformerWrapperException("FileNotFoundException. Filename:" + sConfigFilenameTmp + ", " + fnfePar.getMessage());

		} catch (IOException ioePar) {
			
			throw new MSOfficeTransformerWrapperException("IOException. Filename:" + sConfigFilenameTmp + ", " + ioePar.getMessage());
		
		} catch (Exception ePar) {
			
			throw new MSOfficeTransformerWrapperException("Filename:" + sConfigFilenameTmp + ", " + ePar.getMessage());

		} finally {
			// Closing the FileReader also releases the BufferedReader built on it. A close failure
			// is only logged, so it cannot replace the outcome of the parse.
			try {
				if (readerTmp != null)
					readerTmp.close();
			} catch (IOException e) {
				logger.warn("Error occurred while closing configuration file. Filename:" + sConfigFilenameTmp + ", " + e.getMessage());
			}
		}
		

		return configTmp;
	}
	
	/**
	 * Applies one rule to five DCOM settings: the timeout, the Word and Excel pool sizes, and the
	 * horizontal and vertical print quality. A value that is missing, not an integer or not
	 * positive is replaced by its default constant, written back into the shared Properties as a
	 * string so that later parseInt calls succeed. For example, a timeout of "-5" parses to -5 and
	 * is replaced; "abc" throws NumberFormatException, leaves 0 and is replaced; "30000" stays.
	 */
	private void validateConfiguration(Config configPar) throws MSOfficeTransformerWrapperException {
		
		int	iTmp = 0;
		
		if (configPar == null)
			throw new MSOfficeTransformerWrapperException("MSOfficeTransformerWrapper configuration object is null");
		
		Properties propertiesTmp = configPar.getDcomProperties();
		
		if (propertiesTmp == null)
			throw new MSOfficeTransformerWrapperException("DCOM properties not found in configuration file. Filename:" + configPar.getFilename());
		
		if (!propertiesTmp.containsKey(DCOM_TIMEOUT_PROPERTY_KEY)) {
			logger.debug("DCOM:{ timeout } is not set. Using default value of 50000");
		} else {
			try {
				iTmp = Integer.parseInt( propertiesTmp.getProperty(DCOM_TIMEOUT_PROPERTY_KEY));
			} catch (NumberFormatException e) {
				logger.warn("DCOM:{ timeout } is not integer. Using default value of 50000");
			}
		}

		if (iTmp <= 0)
			propertiesTmp.setProperty(DCOM_TIMEOUT_PROPERTY_KEY, String.valueOf(DEFAULT_REQ_TIME_OUT));
		
		// Reset between settings so that the value parsed for one setting never decides whether
		// the next one is defaulted.
		iTmp = 0;
		
		if (!propertiesTmp.containsKey(DCOM_WORD_COUNT_KEY)) {
			logger.debug("DCOM: {numberWordAppInPool } is not set. Using default value of 4");
		} else {
			try {
				iTmp = Integer.parseInt( propertiesTmp.getProperty(DCOM_WORD_COUNT_KEY));
			} catch (NumberFormatException e) {
				logger.warn("DCOM: {numberWordAppInPool } is not integer. Using default value of 4");
			}
		}
		
		if (iTmp <= 0)
			propertiesTmp.setProperty(DCOM_WORD_COUNT_KEY, String.valueOf(DEFAULT_WORD_APP_COUNT));

		iTmp = 0;
		
		if (!propertiesTmp.containsKey(DCOM_EXCEL_COUNT_KEY)) {
			logger.debug("DCOM:{ numberExcelAppInPool } is not set. Using default value of 4");
		} else {
			try {
				iTmp = Integer.parseInt( propertiesTmp.getProperty(DCOM_EXCEL_COUNT_KEY));
			} catch (NumberFormatException e) {
				logger.warn("DCOM:{ numberExcelAppInPool } is not integer. Using default value of 4");
			}
		}

		if (iTmp <= 0)
			propertiesTmp.setProperty(DCOM_EXCEL_COUNT_KEY, String.valueOf(DEFAULT_EXCEL_APP_COUNT));

		iTmp = 0;

		if (!propertiesTmp.containsKey(DCOM_H_QTY_KEY)) {
			logger.debug("DCOM:{ horizontalPrintQuality } is not set. Using default value of 300");
		} else {
			try {
				iTmp = Integer.parseInt( propertiesTmp.getProperty(DCOM_H_QTY_KEY));
			} catch (NumberFormatException e) {
				logger.warn("DCOM:{ horizontalPrintQuality } is not integer. Using default value of 300");
			}
		}

		if (iTmp <= 0)
			propertiesTmp.setProperty(DCOM_H_QTY_KEY, String.valueOf(DEFAULT_H_PRT_QTY));

		iTmp = 0;

		if (!propertiesTmp.containsKey(DCOM_V_QTY_KEY)) {
			logger.debug("DCOM:{ verticalPrintQuality } is not set. Using default value of 300");
		} else {
			try {
				iTmp = Integer.parseInt(propertiesTmp.getProperty(DCOM_V_QTY_KEY));
			} catch (NumberFormatException e) {
				logger.warn("DCOM:{ verticalPrintQuality } is not integer. Using default value of 300");
			}
		}

		if (iTmp <= 0)
			propertiesTmp.setProperty(DCOM_V_QTY_KEY, String.valueOf(DEFAULT_V_PRT_QTY));

		// Reads the field rather than the parameter; start assigns the field before calling this
		// method, so both refer to the same object here.
		logger.debug("Config:" + config.toString());
	}
}

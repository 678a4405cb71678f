/*
 * Merges PDF files or re-protects a single PDF, with both jobs reachable through JSON string entry
 * points. mergeAndSecure(String) and secure(String) parse a JSON object with Gson, read the
 * inputs, passwords, permission flags and metadata from it, and pass them to typed overloads that
 * return raw bytes. The overloads load documents through PDFFactory and send encrypted inputs
 * through decrypt_pdfbox. They then set producer and creator tool via setMetadata, apply passwords
 * and permissions via secureDocument and getAccessPermission, and save to memory. The only shared
 * state is the static logger and its cached debug flag; start and stop just log.
 */
package de.ixmedor.pdfengine;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.ixmedor.saas.pdf.PDFDocument;
import de.ixmedor.saas.pdf.PDFOutputIntentsException;
import de.ixmedor.saas.pdf.PDFXMP;
import de.ixmedor.saas.pdf.PDFXMPException;
import de.ixmedor.saas.pdf.box.PDFFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.pdfbox.exceptions.COSVisitorException;
import org.pdfbox.exceptions.CryptographyException;
import org.pdfbox.exceptions.InvalidPasswordException;
import org.pdfbox.pdmodel.PDPage;
import org.pdfbox.pdmodel.encryption.AccessPermission;
import org.pdfbox.pdmodel.encryption.BadSecurityHandlerException;
import org.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

/**
 * Has no instance fields, so separate calls share nothing but the static logger settings. Only
 * start and stop are synchronized.
 */
public class PDFConverterWrapper
{

  private static Logger                 logger               = Logger.getLogger(PDFConverterWrapper.class);
  /**
   * Read once when the class loads, so a later change to the logger level does not switch the
   * guarded debug messages on or off.
   */
  private static boolean                bLogDebugEnabled     = logger.isDebugEnabled();
  /**
   * Returned by getVersion, serialized as a JSON string.
   */
  private static String                 VERSION              = "2.0.0.1";

  public synchronized void start() throws Exception
  {
    // The runtime name is parsed as a number up to the first "@", as in the common pid@host form.
    // Any other form makes Long.valueOf throw NumberFormatException, and start fails.
    RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
    String jvmName = runtime.getName();
    logger.info("PDFConverterWrapper Started. JVM Process id:" + Long.valueOf(jvmName.split("@")[0]));
  }

  public synchronized void stop() throws Exception
  {
    logger.info("PDFConverterWrapper Stopped.");
  }

  public String getVersion()
  {
    Gson gson = new Gson();
    // Gson turns a plain String into a quoted JSON string literal, so callers receive the version
    // with surrounding double quotes.
    return gson.toJson(VERSION);
  }

  /**
   * Expects a JSON object with a required, non-empty "inputObject" array and optional
   * targetUserPWD, targetOwnerPWD, permissionFlags, pdfProducer and pdfApplication values. Every
   * failure inside the try, including JSON syntax errors and wrong element types, is logged with
   * its stack trace and rethrown as PDFConverterWrapperException. The merged PDF comes back as a
   * JSON array of byte values.
   */
  public String mergeAndSecure(String sInputPar) throws PDFConverterWrapperException
  {
    // Variables used for logging
    long timeBeginTmp = 0;
    long timeEndTmp = 0;

    Gson gsonTmp = null;
    JsonParser jsonParserTmp = null;

    // Declared outside the try so that the catch block and the final log line can list whatever
    // input objects were parsed before a failure.
    ArrayList<InputObject> arrInputObjectTmp = new ArrayList<InputObject>();

    byte[] byRetTmp = null;

    try
    {
      if (sInputPar == null)
      {
        throw new PDFConverterWrapperException("Input parameter passed to mergeAndSecure method is null");
      }
      if (sInputPar.length() <= 0)
      {
        throw new PDFConverterWrapperException("Input parameter passed to mergeAndSecure method is empty");
      }

      if (bLogDebugEnabled)
      {
        logger.debug("Started processing Merge PDF request. Input JSON String Length:" + sInputPar.length());
      }
      else
      {
        logger.info("Started processing Merge PDF request.");
      }

      // Timing starts after the null and empty checks, so it covers parsing, merging and
      // encryption only.
      timeBeginTmp = System.currentTimeMillis();

      // Use JsonParser API to figure out if tags are present or not
      jsonParserTmp = new JsonParser();
      // Malformed JSON makes the parser throw rather than return null; that exception is caught by
      // the generic catch below and wrapped.
      JsonElement jsonElementTmp = jsonParserTmp.parse(sInputPar);

      if (jsonElementTmp == null)
      {
        throw new PDFConverterWrapperException("Input parameter passed to mergeAndSecure method is not JSON string");
      }
      if (!jsonElementTmp.isJsonObject())
      {
        throw new PDFConverterWrapperException("Input parameter passed to mergeAndSecure method is not JSON object");
      }

      JsonObject jsonArgsTmp = jsonElementTmp.getAsJsonObject();

      if (jsonArgsTmp == null)
      {
        throw new PDFConverterWrapperException("Error on parsing JSON Input parameter passed to mergeAndSecure method");
      }

      // Extracting JSON tag values and put them in variables
      InputObject inputObjTmp = null;
      JsonObject jsonObjTmp = null;

      gsonTmp = new Gson();

      String sTargetUserPwdTmp = null;
      String sTargetOwnerPwdTmp = null;
      String sPermFlagsTmp = null;
      String sApplicationTmp = null;
      String sProducerTmp = null;

      // A missing key yields null and lands in the else branch. A present key whose value is not
      // an array makes getAsJsonArray throw a ClassCastException, which is also wrapped by the
      // catch.
      JsonArray jsonInputObjsArrTmp = jsonArgsTmp.getAsJsonArray("inputObject");
      if ((jsonInputObjsArrTmp != null) && (jsonInputObjsArrTmp.size() > 0))
      {
        for (int i = 0; i < jsonInputObjsArrTmp.size(); i++)
        {
          // Each array element must be a JSON object; a string or number entry makes
          // getAsJsonObject throw, which aborts the whole request.
          jsonObjTmp = jsonInputObjsArrTmp.get(i).getAsJsonObject();
          if (jsonObjTmp != null)
          {
            // Gson binds each entry to an InputObject by matching JSON keys to its field names;
            // keys with no matching field are ignored.
            inputObjTmp = gsonTmp.fromJson(jsonObjTmp, InputObject.class);
            if (inputObjTmp != null)
            {
              arrInputObjectTmp.add(inputObjTmp);
            }
          }
        }
      }
      else
      {
        throw new PDFConverterWrapperException("inputObject parameter is missing in JSON Input string passed to mergeAndSecure method");
      }

      // Every optional value is read with getAsString, so a JSON number such as 123 becomes "123".
      // An explicit JSON null or a nested array or object makes getAsString throw instead of
      // leaving the value unset.
      jsonElementTmp = jsonArgsTmp.get("targetUserPWD");
      if (jsonElementTmp != null)
      {
        sTargetUserPwdTmp = jsonElementTmp.getAsString();
      }

      jsonElementTmp = jsonArgsTmp.get("targetOwnerPWD");
      if (jsonElementTmp != null)
      {
        sTargetOwnerPwdTmp = jsonElementTmp.getAsString();
      }

      jsonElementTmp = jsonArgsTmp.get("permissionFlags");
      if (jsonElementTmp != null)
      {
        sPermFlagsTmp = jsonElementTmp.getAsString();
      }

      jsonElementTmp = jsonArgsTmp.get("pdfProducer");
      if (jsonElementTmp != null)
      {
        sProducerTmp = jsonElementTmp.getAsString();
      }

      jsonElementTmp = jsonArgsTmp.get("pdfApplication");
      if (jsonElementTmp != null)
      {
        sApplicationTmp = jsonElementTmp.getAsString();
      }

      // Passwords, flags and metadata left unset are passed as null; the typed overload and its
      // helpers treat a null password as empty.
      byRetTmp = mergeAndSecure(arrInputObjectTmp,
                                sTargetUserPwdTmp,
                                sTargetOwnerPwdTmp,
                                sPermFlagsTmp,
                                sProducerTmp,
                                sApplicationTmp);

    }
    catch (Exception ePar)
    {
      ByteArrayOutputStream osErrTmp = null;
      osErrTmp = new ByteArrayOutputStream();
      // The stack trace is rendered into a string so the full trace lands in one log entry
      // together with the input description.
      ePar.printStackTrace(new PrintStream(osErrTmp));

      logger.error("Exception occurred on merging PDF files." + (arrInputObjectTmp.size() <= 0 ? "" : "InputObject:[" + arrInputObjectTmp.toString() + "].") + ePar.getMessage()
          + ", StackTrace:" + osErrTmp.toString());
      // The original exception is kept as the cause, so callers can still inspect the underlying
      // PDF or JSON error.
      throw new PDFConverterWrapperException("Input Exception occurred on merging PDF files." + (arrInputObjectTmp.size() <= 0 ? "" : "InputObject:[" + arrInputObjectTmp.toString() + "].") + " "
          + ePar.getMessage(), ePar);
    }

    // gsonTmp is always set when this line is reached, because any path that skips its creation
    // throws first. Gson writes byte[] as an array of signed numbers; for example, the bytes of
    // "%PDF" become [37,80,68,70].
    String sRetTmp = gsonTmp.toJson(byRetTmp);

    timeEndTmp = System.currentTimeMillis();
    // Elapsed time is whole seconds by integer division, so 1999 ms is logged as 1 sec.
    logger.info("Finished processing Merge PDF request. " + (arrInputObjectTmp.size() <= 0 ? "" : "InputObject:[" + arrInputObjectTmp.toString() + "], ") + " Merged PDF Length:"
        + (byRetTmp == null ? 0 : byRetTmp.length) + ", TimeTaken: " + ((timeEndTmp - timeBeginTmp) / 1000) + " sec(s).");

    return sRetTmp;
  }

  /**
   * Creates an empty output document, sets its metadata, then appends the pages of each readable
   * input in list order. Encrypted inputs are decrypted first with that entry's own passwords.
   * Finally it applies the target protection, saves to memory and returns the bytes. Source
   * documents are kept open in sourceDocListTmp and closed only in the outer finally, after the
   * save, because the pages added to the output are the PDPage objects taken from them.
   */
  public byte[] mergeAndSecure(ArrayList<InputObject> arrInputObjectPar,
                               String sTargetUserPwdPar,
                               String sTargetOwnerPwdPar,
                               String sPermissionFlagsPar,
                               String sPDFProducerPar,
                               String sPDFApplicationPar) throws PDFConverterWrapperException, PDFXMPException, PDFOutputIntentsException, IOException, COSVisitorException
  {
    ByteArrayOutputStream osErrTmp = null;
    byte[] byArrMergedPDFTmp = null;

    PDFDocument pdDocOutTmp = null;

    PDFDocument pdDocTmp = null;
    ByteArrayOutputStream baosTmp = null;

    String sFilenameTmp = null;

    FileInputStream fisTmp = null;
    BufferedInputStream bisTmp = null;

    String sErrMsgTmp = "";

    List<PDFDocument> sourceDocListTmp = new ArrayList<PDFDocument>();

    try
    {
      if (arrInputObjectPar == null)
      {
        throw new PDFConverterWrapperException("Input Object Array parameter passed to PDFConverterWrapper::mergeAndSecure() method is null");
      }
      if (arrInputObjectPar.size() <= 0)
      {
        throw new PDFConverterWrapperException("Input Object Array parameter passed to PDFConverterWrapper::mergeAndSecure() method is empty");
      }

      // Passwords pass through maskPwd, so the log shows only whether each one was given, never
      // its value.
      logger.info("Merge PDF request parameters. InputObject:" + arrInputObjectPar.toString() +
                  ", TargetUserPwd:" + maskPwd(sTargetUserPwdPar) +
                  ", TargetOwnerPwd:" + maskPwd(sTargetOwnerPwdPar) +
                  ", PDFProducer:" + sPDFProducerPar +
                  ", PDFApplication:" + sPDFApplicationPar +
                  ", PermissionFlags:" + sPermissionFlagsPar);

      // The output document is created PDF/A compliant; its XMP metadata is filled in before any
      // pages are added.
      pdDocOutTmp = PDFFactory.getInstance().newPDFACompliantDocument();
      if (pdDocOutTmp == null)
      {
        throw new PDFConverterWrapperException("Could not create new PDF document to write output for Merge PDF request");
      }

      setMetadata(pdDocOutTmp, sPDFProducerPar, sPDFApplicationPar);

      byte[] byArrDecryptedTmp = null;
      PDPage pageTmp = null;
      List pageListTmp = null;
      File fileTmp;

      // One unreadable or failing input aborts the whole merge, because exceptions are not caught
      // inside the loop. The inner finally still closes that input's streams first.
      for (InputObject ipObjTmp : arrInputObjectPar)
      {
        // These are reset on every pass so that the inner finally never closes or collects a
        // handle left over from the previous input.
        pdDocTmp = null;
        fisTmp = null;
        bisTmp = null;
        try
        {
          sFilenameTmp = ipObjTmp.getFilename();
          // Entries with a null or empty filename are skipped by the continue below. The finally
          // block still runs for them, but with nothing to close.
          if (sFilenameTmp != null && sFilenameTmp.length() > 0)
          {

            fileTmp = new File(sFilenameTmp);

            // The file is checked before opening so that the error message names the file, instead
            // of surfacing a bare FileNotFoundException or an empty-document parse error.
            if (!fileTmp.exists() || !fileTmp.isFile() || !fileTmp.canRead())
            {
              throw new PDFConverterWrapperException("Input file does not exist or it is not readable. Filename: " + sFilenameTmp);
            }
            if (fileTmp.length() <= 0)
            {
              throw new PDFConverterWrapperException("Input file size is zero. Filename: " + sFilenameTmp);
            }
            if (bLogDebugEnabled)
            {
              logger.debug("Adding pages of input file " + sFilenameTmp);
            }

            fisTmp = new FileInputStream(sFilenameTmp);
            bisTmp = new BufferedInputStream(fisTmp);
          }
          else
          {
            continue;
          }

          // Pre-process input
          pdDocTmp = PDFFactory.getInstance().loadPDFDocument(bisTmp);
          if (pdDocTmp == null)
          {
            throw new PDFConverterWrapperException("Could not load PDF document. Filename: " + sFilenameTmp);
          }

          // The first load only detects encryption. The handle and streams are closed, the file is
          // reopened and read fully into memory, and the bytes go to decrypt_pdfbox. The
          // unencrypted copy it returns is loaded in place of the original.
          if (pdDocTmp.isEncrypted())
          {
            // Re-read the raw file bytes and load the decrypted copy instead
            pdDocTmp.close();
            bisTmp.close();
            fisTmp.close();
            bisTmp = new BufferedInputStream(fisTmp = new FileInputStream(sFilenameTmp));

            baosTmp = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            // Reads in 16 KB chunks until read returns -1 at end of file; a 40,000-byte file takes
            // three reads of 16384, 16384 and 7232 bytes.
            for (int len = 0; (len = bisTmp.read(buffer)) > 0;)
            {
              baosTmp.write(buffer, 0, len);
              baosTmp.flush();
            }

            // The argument order is owner password first, then user password, matching
            // decrypt_pdfbox's parameters; swapping them would make each password be tried as the
            // wrong kind.
            byArrDecryptedTmp = decrypt_pdfbox(sFilenameTmp, baosTmp.toByteArray(), ipObjTmp.getOwnerPwd(), ipObjTmp.getUserPwd());

            pdDocTmp = PDFFactory.getInstance().loadPDFDocument(new ByteArrayInputStream(byArrDecryptedTmp));
            if (pdDocTmp == null)
            {
              throw new PDFConverterWrapperException("Could not load decrypted PDF document. Filename: " + sFilenameTmp);
            }
          }

          // getAllPages returns an untyped list, so each entry is cast to PDPage; null entries are
          // skipped.
          pageListTmp = pdDocTmp.getDocumentCatalog().getAllPages();
          for (Object page : pageListTmp)
          {
            if (page != null)
            {
              pageTmp = (PDPage)page;
              pdDocOutTmp.addPage(pageTmp);
            }
          }
        }
        finally
        {
          // Loaded source documents are only collected here, not closed, so their pages stay
          // usable until the merged document has been saved.
          if (pdDocTmp != null)
          {
            sourceDocListTmp.add(pdDocTmp);
          }
          try
          {
            if (fisTmp != null)
            {
              // The message is set just before each close, so a failure logs which stream could
              // not be closed. Close failures are only logged and do not stop the merge.
              sErrMsgTmp = "Exception occurred on closing File Input Stream created for input PDF File. Filename: " + sFilenameTmp;
              fisTmp.close();
              fisTmp = null;
            }
            if (bisTmp != null)
            {
              sErrMsgTmp = "Exception occurred on closing Buffered Input Stream created for input PDF File. Filename: " + sFilenameTmp;
              bisTmp.close();
              bisTmp = null;
            }
          }
          catch (IOException e)
          {
            osErrTmp = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(osErrTmp));
            logger.error(sErrMsgTmp + "InputObject=:" + arrInputObjectPar.toString() + ". " + e.getMessage() + ", StackTrace:" + osErrTmp.toString());
          }
        }
      }

      // 3. Encrypt merged pdf file
      secureDocument(pdDocOutTmp, sTargetUserPwdPar, sTargetOwnerPwdPar, sPermissionFlagsPar);

      // 3. Save merged pdf file to byte array
      baosTmp = new ByteArrayOutputStream();
      // Writes the merged and possibly protected document into memory. The byte array is taken
      // before the finally block closes the document handles.
      pdDocOutTmp.save(baosTmp);

      byArrMergedPDFTmp = baosTmp.toByteArray();
    }
    finally
    {
      // The inner finally already nulls the streams it closes, so these checks only catch streams
      // still open after an exception. All closes share one try, and an IOException is logged as a
      // warning with the message of the step that was running.
      try
      {
        if (fisTmp != null)
        {
          sErrMsgTmp = "Exception occurred on closing File Input Stream created for input PDF File. Filename: " + sFilenameTmp;
          fisTmp.close();
        }
        if (bisTmp != null)
        {
          sErrMsgTmp = "Exception occurred on closing Buffered Input Stream created for input PDF File. Filename: " + sFilenameTmp;
          bisTmp.close();
        }

        // The output document is closed before the source documents whose pages it was built from.
        if (pdDocOutTmp != null)
        {
          sErrMsgTmp = "Exception occurred on closing merged PDF Document handle";
          pdDocOutTmp.close();
        }

        for (PDFDocument pdSourceDocTmp : sourceDocListTmp)
        {
          sErrMsgTmp = "Exception occurred on closing input PDF Document handle";

          if (pdSourceDocTmp != null)
          {
            pdSourceDocTmp.close();
          }
        }
      }
      catch (IOException e1)
      {
        osErrTmp = new ByteArrayOutputStream();
        e1.printStackTrace(new PrintStream(osErrTmp));
        logger.warn(sErrMsgTmp + "InputObject=" + arrInputObjectPar.toString() + ". " + e1.getMessage() + ", StackTrace:" + osErrTmp.toString());
      }
    }

    // Reached only when no exception escaped the try, so the merged bytes are set here.
    return byArrMergedPDFTmp;
  }

  /**
   * Expects a JSON object with a required "inputBuffer" array holding the PDF bytes as numbers,
   * the same form that this class returns. Optional keys are sourceUserPWD, sourceOwnerPWD,
   * targetUserPWD, targetOwnerPWD, permissionFlags, pdfProducer and pdfApplication. As in the
   * merge entry point, every failure is logged and rethrown wrapped, and the result is a JSON byte
   * array.
   */
  public String secure(String sInputPar) throws PDFConverterWrapperException
  {
    // Variables used for logging
    long timeBeginTmp = 0;
    long timeEndTmp = 0;

    byte[] byBufferTmp = null;
    Gson gsonTmp = null;
    JsonParser jsonParserTmp = null;

    byte[] byRetTmp = null;

    try
    {
      if (sInputPar == null)
      {
        throw new PDFConverterWrapperException("Input parameter passed to secure method is null");
      }
      if (sInputPar.length() <= 0)
      {
        throw new PDFConverterWrapperException("Input parameter passed to secure method is empty");
      }

      if (bLogDebugEnabled)
      {
        logger.debug("Started processing Secure PDF request. Input JSON String Length:" + sInputPar.length());
      }
      else
      {
        logger.info("Started processing Secure PDF request. ");
      }

      timeBeginTmp = System.currentTimeMillis();

      // Use JsonParser API to figure out if tags are present or not
      jsonParserTmp = new JsonParser();
      JsonElement jsonElementTmp = jsonParserTmp.parse(sInputPar);

      if (jsonElementTmp == null)
      {
        throw new PDFConverterWrapperException("Input parameter passed to secure method is not JSON string");
      }
      if (!jsonElementTmp.isJsonObject())
      {
        throw new PDFConverterWrapperException("Input parameter passed to secure method is not JSON object");
      }

      JsonObject jsonArgsTmp = jsonElementTmp.getAsJsonObject();

      if (jsonArgsTmp == null)
      {
        throw new PDFConverterWrapperException("Error on parsing JSON Input parameter passed to secure method");
      }

      // Extracting JSON tag values and put them in variables
      jsonElementTmp = jsonArgsTmp.get("inputBuffer");
      // A missing key and a non-array value are rejected separately, so the error message says
      // which of the two cases occurred.
      if (jsonElementTmp == null)
      {
        throw new PDFConverterWrapperException("JSON Input string passed to secure method, does not contain \"inputBuffer \" parameter.");
      }
      if (!jsonElementTmp.isJsonArray())
      {
        throw new PDFConverterWrapperException("\"inputBuffer \" parameter in JSON Input string passed to secure method, is not an array.");
      }

      String sSourceUserPwdTmp = null;
      String sSourceOwnerPwdTmp = null;

      String sTargetUserPwdTmp = null;
      String sTargetOwnerPwdTmp = null;
      String sPermFlagsTmp = null;
      String sApplicationTmp = null;
      String sProducerTmp = null;

      gsonTmp = new Gson();
      JsonArray arrayTmp = jsonElementTmp.getAsJsonArray();
      // Gson converts the number array into a byte[] with one element per number; for example,
      // [37,80,68,70] yields the four bytes of "%PDF".
      byBufferTmp = gsonTmp.fromJson(arrayTmp, byte[].class);

      // The source passwords are used only to open an encrypted input; the target passwords
      // control the protection of the output.
      jsonElementTmp = jsonArgsTmp.get("sourceUserPWD");
      if (jsonElementTmp != null)
      {
        sSourceUserPwdTmp = jsonElementTmp.getAsString();
      }

      jsonElementTmp = jsonArgsTmp.get("sourceOwnerPWD");
      if (jsonElementTmp != null)
      {
        sSourceOwnerPwdTmp = jsonElementTmp.getAsString();
      }

      jsonElementTmp = jsonArgsTmp.get("targetUserPWD");
      if (jsonElementTmp != null)
      {
        sTargetUserPwdTmp = jsonElementTmp.getAsString();
      }

      jsonElementTmp = jsonArgsTmp.get("targetOwnerPWD");
      if (jsonElementTmp != null)
      {
        sTargetOwnerPwdTmp = jsonElementTmp.getAsString();
      }

      jsonElementTmp = jsonArgsTmp.get("permissionFlags");
      if (jsonElementTmp != null)
      {
        sPermFlagsTmp = jsonElementTmp.getAsString();
      }

      jsonElementTmp = jsonArgsTmp.get("pdfProducer");
      if (jsonElementTmp != null)
      {
        sProducerTmp = jsonElementTmp.getAsString();
      }

      jsonElementTmp = jsonArgsTmp.get("pdfApplication");
      if (jsonElementTmp != null)
      {
        sApplicationTmp = jsonElementTmp.getAsString();
      }

      byRetTmp = secure(byBufferTmp,
                        sSourceUserPwdTmp,
                        sSourceOwnerPwdTmp,
                        sTargetUserPwdTmp,
                        sTargetOwnerPwdTmp,
                        sPermFlagsTmp,
                        sProducerTmp,
                        sApplicationTmp);

    }
    catch (Exception ePar)
    {
      ByteArrayOutputStream osErrTmp = null;
      osErrTmp = new ByteArrayOutputStream();
      ePar.printStackTrace(new PrintStream(osErrTmp));

      // Only the buffer length is logged, never its content, and it is omitted when the buffer was
      // not parsed yet.
      logger.error("Exception occurred on Securing Input PDF buffer." + (byBufferTmp == null ? "" : " Input PDF Buffer Length: " + byBufferTmp.length + ",") + " " + ePar.getMessage() + ", StackTrace:"
          + osErrTmp.toString());
      throw new PDFConverterWrapperException("Exception occurred on Securing Input PDF buffer. " + (byBufferTmp == null ? "" : " Input PDF Buffer Length: " + byBufferTmp.length + ",") + " "
          + ePar.getMessage(), ePar);
    }

    // As in the merge entry point, gsonTmp is always set here and the secured bytes become a JSON
    // number array.
    String sRetTmp = gsonTmp.toJson(byRetTmp);

    timeEndTmp = System.currentTimeMillis();
    logger.info("Finished processing Secure PDF request." + (byBufferTmp == null ? "" : " Input PDF Buffer Length:" + byBufferTmp.length + ",") + " Secured PDF Length:"
        + (byRetTmp == null ? 0 : byRetTmp.length) + ", TimeTaken: " + ((timeEndTmp - timeBeginTmp) / 1000) + " sec(s).");

    return sRetTmp;
  }

  /**
   * Loads the buffer and, if it is encrypted, replaces it with the unencrypted copy from
   * decrypt_pdfbox. It then sets the metadata and applies the target protection, saves to memory
   * and closes the document. Unlike merging, the loaded document itself is modified and saved, so
   * its pages are not copied into a new document.
   */
  public byte[] secure(byte[] byArrInputDataPar,
                       String sSourceUserPwdPar,
                       String sSourceOwnerPwdPar,
                       String sTargetUserPwdPar,
                       String sTargetOwnerPwdPar,
                       String sPermissionFlagsPar,
                       String sPDFProducerPar,
                       String sPDFApplicationPar) throws PDFConverterWrapperException, IOException, COSVisitorException
  {
    ByteArrayOutputStream osErrTmp = null;
    byte[] byArrSecurePDFTmp = null;

    PDFDocument pdDocOutTmp = null;

    byte[] byArrDecryptedTmp = null;

    try
    {
      if (byArrInputDataPar == null)
      {
        throw new PDFConverterWrapperException("Input PDF buffer parameter passed to PDFConverterWrapper::secure() method is null");
      }
      if (byArrInputDataPar.length <= 0)
      {
        throw new PDFConverterWrapperException("Input PDF  buffer passed to PDFConverterWrapper::mergeAndSecure() method is empty");
      }

      logger.info("Secure PDF request parameters. Input PDF Buffer Length:" + byArrInputDataPar.length +
                  ", SourceUserPwd:" + maskPwd(sSourceUserPwdPar) +
                  ", SourceOwnerPwd:" + maskPwd(sSourceOwnerPwdPar) +
                  ", TargetUserPwd:" + maskPwd(sTargetUserPwdPar) +
                  ", TargetOwnerPwd:" + maskPwd(sTargetOwnerPwdPar) +
                  ", PDFProducer:" + sPDFProducerPar +
                  ", PDFApplication:" + sPDFApplicationPar +
                  ", PermissionFlags:" + sPermissionFlagsPar);

      pdDocOutTmp = PDFFactory.getInstance().loadPDFDocument(new ByteArrayInputStream(byArrInputDataPar));
      if (pdDocOutTmp == null)
      {
        throw new PDFConverterWrapperException("Could not create new PDF document to write output for Secure PDF request");
      }

      // The encrypted handle is closed and nulled before decrypting, so the finally block does not
      // close it again if decryption throws.
      if (pdDocOutTmp.isEncrypted())
      {
        pdDocOutTmp.close();
        pdDocOutTmp = null;

        // "InputBuffer" stands in for a filename in decrypt_pdfbox's log and error messages, since
        // the input did not come from a file.
        byArrDecryptedTmp = decrypt_pdfbox("InputBuffer", byArrInputDataPar, sSourceOwnerPwdPar, sSourceUserPwdPar);

        pdDocOutTmp = PDFFactory.getInstance().loadPDFDocument(new ByteArrayInputStream(byArrDecryptedTmp));
        if (pdDocOutTmp == null)
        {
          throw new PDFConverterWrapperException("Could not load decrypted PDF document.");
        }
      }

      setMetadata(pdDocOutTmp, sPDFProducerPar, sPDFApplicationPar);

      // 3. Encrypt pdf file
      secureDocument(pdDocOutTmp, sTargetUserPwdPar, sTargetOwnerPwdPar, sPermissionFlagsPar);

      // 3. Save secure pdf to byte array
      ByteArrayOutputStream baosTmp = new ByteArrayOutputStream();
      pdDocOutTmp.save(baosTmp);

      // Close the pdf document
      pdDocOutTmp.close();
      // Nulling after the explicit close tells the finally block that there is nothing left to
      // close on the success path.
      pdDocOutTmp = null;

      // The byte stream is in memory, so its content stays available after the document has been
      // closed.
      byArrSecurePDFTmp = baosTmp.toByteArray();
    }
    finally
    {
      if (pdDocOutTmp != null)
      {
        try
        {
          pdDocOutTmp.close();
          pdDocOutTmp = null;
        }
        catch (IOException e1)
        {
          osErrTmp = new ByteArrayOutputStream();
          e1.printStackTrace(new PrintStream(osErrTmp));
          logger.warn("Exception occurred on closing secured PDF Document handle. Input PDF Buffer Length:" + byArrInputDataPar.length + ". " + e1.getMessage() + ", StackTrace:" + osErrTmp.toString());
        }
      }

    }

    return byArrSecurePDFTmp;
  }

  /**
   * Returns the input unchanged if it is not encrypted. Otherwise it tries the user password and,
   * on any failure, the owner password; a null password counts as an empty string. The pages are
   * copied into a fresh PDF/A compliant document, which is saved and returned as bytes. Password,
   * crypto, IO, XMP, output intent and COS errors are each turned into a
   * PDFConverterWrapperException with a specific message.
   */
  private byte[] decrypt_pdfbox(String sFilenamePar, byte[] byArrDocPar, String sOwnerPassPar, String sUserPassPar) throws IOException, PDFConverterWrapperException
  {
    PDFDocument docTmp = null;
    PDFDocument docDecryptedTmp = null;

    String sOwnerPasswordTmp = sOwnerPassPar;
    String sUserPasswordTmp = sUserPassPar;
    if (sOwnerPasswordTmp == null)
    {
      sOwnerPasswordTmp = "";
    }
    if (sUserPasswordTmp == null)
    {
      sUserPasswordTmp = "";
    }

    ByteArrayOutputStream encOutTmp = null;

    try
    {
      // Set when the user-password attempt fails, which decides whether the owner password is
      // tried next.
      boolean bErrTmp = false;

      docTmp = PDFFactory.getInstance().loadPDFDocument(new ByteArrayInputStream(byArrDocPar));
      if (docTmp == null)
      {
        throw new PDFConverterWrapperException("Could not load PDF document for decrypting. Filename: " + sFilenamePar);
      }

      if (!docTmp.isEncrypted())
      {
        return byArrDocPar;
      }

      try
      {
        if (bLogDebugEnabled)
        {
          logger.debug("Started decrypting file using user password. Filename:" + sFilenamePar + ", UserPassword:" + maskPwd(sUserPasswordTmp));
        }

        docTmp.decrypt(sUserPasswordTmp);

        if (bLogDebugEnabled)
        {
          logger.debug("Finished decrypting file using user password. Filename:" + sFilenamePar + ", UserPassword:" + maskPwd(sUserPasswordTmp));
        }
      }
      catch (Exception e)
      {
        // A user-password failure is only logged, even at error level; the owner password gets a
        // second chance before the call fails.
        bErrTmp = true;
        logger.error("Exception occured on decrypting file using user password. Filename:" + sFilenamePar + ", UserPassword:" + maskPwd(sUserPasswordTmp) + ", Msg:" + e.getMessage());
      }

      if (bErrTmp)
      {
        logger.info("Started decrypting file using owner password. Filename:" + sFilenamePar + ", OwnerPassword:" + maskPwd(sOwnerPasswordTmp));

        // This second attempt sits outside the inner try, so an invalid owner password propagates
        // to the outer catch. That catch reports that both passwords failed.
        docTmp.decrypt(sOwnerPasswordTmp);

        logger.info("Finished decrypting file using owner password. Filename:" + sFilenamePar + ", OwnerPassword:" + maskPwd(sOwnerPasswordTmp));
      }

      // The pages are copied into a newly created document, and that document is saved, so the
      // returned bytes come from a document that was never given protection.
      docDecryptedTmp = PDFFactory.getInstance().newPDFACompliantDocument();

      List pageList = docTmp.getDocumentCatalog().getAllPages();
      PDPage pdPageTmp = null;
      for (Object page : pageList)
      {
        if (page != null)
        {
          pdPageTmp = (PDPage)page;
          docDecryptedTmp.addPage(pdPageTmp);
        }
      }

      encOutTmp = new ByteArrayOutputStream();
      docDecryptedTmp.save(encOutTmp);

      docTmp.close();
      docDecryptedTmp.close();
    }
    catch (InvalidPasswordException ipePar)
    {
      throw new PDFConverterWrapperException("Input PDF file decryption failed since user password and owner passwords are invalid. Filename= " + sFilenamePar + "UserPassword= " +
          maskPwd(sUserPasswordTmp) + "OwnerPassword= " + maskPwd(sOwnerPasswordTmp) + ipePar.getMessage());
    }
    catch (CryptographyException cePar)
    {
      throw new PDFConverterWrapperException("Could not decrypt the input pdf file. Filename= " + sFilenamePar + cePar.getMessage());
    }
    catch (IOException ioePar)
    {
      throw new PDFConverterWrapperException("IOException while decrypting the input pdf file. Filename= " + sFilenamePar + ioePar.getMessage());
    }
    catch (PDFXMPException xmpePar)
    {
      throw new PDFConverterWrapperException("Input PDF file decryption failed. Filename= " + sFilenamePar + xmpePar.getMessage());
    }
    catch (PDFOutputIntentsException poiePar)
    {
      throw new PDFConverterWrapperException("Input PDF file decryption failed. Filename= " + sFilenamePar + poiePar.getMessage());
    }
    catch (COSVisitorException cvePar)
    {
      throw new PDFConverterWrapperException("Input PDF file decryption failed since PDF contains a invalid PDF Object. Filename= " + sFilenamePar + cvePar.getMessage());
    }
    finally
    {
      if (docTmp != null)
      {
        docTmp.close();
      }
      if (docDecryptedTmp != null)
      {
        docDecryptedTmp.close();
      }
    }

    // encOutTmp is set on every path that reaches this line, because the unencrypted case returned
    // earlier and every failure throws.
    return encOutTmp != null ? encOutTmp.toByteArray() : null;
  }

  // Keeps password values out of log and exception texts
  private static String maskPwd(String sPwdPar)
  {
    // A null password stays null, so logs can tell a missing password from a given one; any
    // non-null value, even an empty one, is shown as four asterisks.
    return sPwdPar == null ? null : "****";
  }

  /**
   * Writes the producer and creator tool into the document's XMP and stores the XMP back. Null
   * values are passed through as they are. If the document has no XMP object, nothing is changed
   * and no error is raised.
   */
  private void setMetadata(PDFDocument docPar, String sPDFProducerPar, String sPDFApplicationPar) throws PDFConverterWrapperException
  {
    try
    {
      PDFXMP pdfXMPTmp = docPar.getPDFXMP();

      if (pdfXMPTmp != null)
      {
        pdfXMPTmp.setProducer(sPDFProducerPar);

        pdfXMPTmp.setCreatorTool(sPDFApplicationPar);

        docPar.setPDFXMP(pdfXMPTmp);
      }

    }
    catch (PDFXMPException ePar)
    {
      throw new PDFConverterWrapperException("Could not set PDF meta data to the newly created output PDF document. " + ePar.getMessage());
    }
  }

  /**
   * Null passwords become empty strings. Protection is applied only when at least one of the two
   * passwords is non-empty; with both empty, the document stays unprotected and the permission
   * flags are never parsed.
   */
  private void secureDocument(PDFDocument pdDocPar,
                              String sTargetUserPwdPar,
                              String sTargetOwnerPwdPar,
                              String sPermissionFlagsPar) throws PDFConverterWrapperException
  {
    try
    {
      String sOwnerPwdTmp = sTargetOwnerPwdPar;
      String sUserPwdTmp = sTargetUserPwdPar;

      if (sUserPwdTmp == null)
      {
        sUserPwdTmp = "";
      }
      if (sOwnerPwdTmp == null)
      {
        sOwnerPwdTmp = "";
      }

      // For example, an empty user password with owner password "abc" still protects the document,
      // so it opens without a password but with restricted permissions.
      if (!((sOwnerPwdTmp.length() == 0) && (sUserPwdTmp.length() == 0)))
      {
        AccessPermission apTmp = getAccessPermission(sPermissionFlagsPar);

        StandardProtectionPolicy sppTmp = new StandardProtectionPolicy(sOwnerPwdTmp, sUserPwdTmp, apTmp);
        // The key length comes from a shared constant, so every output of this class uses the same
        // key length.
        sppTmp.setEncryptionKeyLength(PDFConverterWrapperConstants.ENCRYPTION_KEY_LENGTH);

        pdDocPar.protect(sppTmp);
      }
    }
    catch (BadSecurityHandlerException ePar)
    {
      throw new PDFConverterWrapperException("Could not encrypt the merged PDF document. " + ePar.getMessage());
    }
  }

  /**
   * Used both to build the starting state in getAccessPermission and to reset everything when the
   * disable-all code appears.
   */
  private void setDisabled(AccessPermission apPar)
  {
    apPar.setCanAssembleDocument(false);
    apPar.setCanExtractContent(false);

    apPar.setCanExtractForAccessibility(false);
    apPar.setCanFillInForm(false);

    apPar.setCanModify(false);
    apPar.setCanModifyAnnotations(false);
    apPar.setCanPrint(false);
  }

  /**
   * Parses "|"-separated decimal codes. The result starts from the permissions cleared by
   * setDisabled, and each recognised code switches one permission on. StringTokenizer drops empty
   * tokens, so "||" adds nothing. A non-numeric token, including one with a space such as " 4",
   * throws PDFConverterWrapperException.
   */
  private AccessPermission getAccessPermission(String sPermissionFlagsPar) throws PDFConverterWrapperException
  {
    // Default values
    AccessPermission apTmp = new AccessPermission();
    setDisabled(apTmp);

    if ((sPermissionFlagsPar != null) && (sPermissionFlagsPar.length() > 0))
    {
      int iCodeTmp = 0;
      String sFlagsTmp = null;
      StringTokenizer tokenizerTmp = new StringTokenizer(sPermissionFlagsPar, "|");
      while (tokenizerTmp.hasMoreElements())
      {
        sFlagsTmp = tokenizerTmp.nextToken();
        if ((sFlagsTmp != null) && (sFlagsTmp.length() > 0))
        {
          try
          {
            iCodeTmp = Integer.parseInt(sFlagsTmp);
          }
          catch (NumberFormatException ePar)
          {
            throw new PDFConverterWrapperException("Output Flags(Access Permission flags) contain invalid(non numerical) value. Output Flags: " + sPermissionFlagsPar);
          }

          // Codes that match no case are ignored, and repeating a code has no extra effect. Case
          // labels must be compile-time constants, so the values in PDFConverterWrapperConstants
          // cannot be computed at run time.
          switch (iCodeTmp)
          {
            // The disable-all code resets everything and returns at once, discarding permissions
            // granted by earlier tokens and skipping any later ones.
            case PDFConverterWrapperConstants.DISSABLE_ALL:
              setDisabled(apTmp);
              return apTmp;
            case PDFConverterWrapperConstants.CAN_PRINT_DEGRADED:
              apTmp.setCanPrintDegraded(true);
              break;
            case PDFConverterWrapperConstants.CAN_MODIFY:
              apTmp.setCanModify(true);
              break;
            case PDFConverterWrapperConstants.CAN_EXTRACT:
              apTmp.setCanExtractContent(true);
              break;
            case PDFConverterWrapperConstants.CAN_MODIFY_ANNOTATIONS:
              apTmp.setCanModifyAnnotations(true);
              break;
            case PDFConverterWrapperConstants.CAN_FILL_IN_FORM:
              apTmp.setCanFillInForm(true);
              break;
            case PDFConverterWrapperConstants.CAN_EXTRACT_FOR_ACCESSIBILITY:
              apTmp.setCanExtractForAccessibility(true);
              break;
            case PDFConverterWrapperConstants.CAN_ASSEMBLE_DOCUMENT:
              apTmp.setCanAssembleDocument(true);
              break;
            case PDFConverterWrapperConstants.CAN_PRINT:
              apTmp.setCanPrint(true);
              break;
          }
        }
      }
    }

    // With null or empty flags, the permissions cleared by setDisabled are returned unchanged.
    return apTmp;
  }

}

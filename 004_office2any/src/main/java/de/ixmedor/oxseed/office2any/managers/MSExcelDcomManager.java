/*
 * Drives a remote Excel instance over DCOM through j-Interop to open a workbook, adjust page setup
 * on every worksheet, and write the workbook out either with SaveAs or by printing to a file. The
 * constructor creates the session and COM server stub and then calls start, which launches Excel
 * and turns off its alerts. openFile stores the opened workbook in the inherited document and
 * fileName fields. setLandscape, autoboxDataInWidth, saveAsPdf and saveAsTif all work on that
 * workbook, and closeOpenedFile clears both fields. Print-quality values are held here and applied
 * only by the next saveAsTif, which then resets them.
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

public class MSExcelDcomManager extends MSOfficeDcomManager {

  public static Logger		logger					= Logger.getLogger(MSExcelDcomManager.class);

  /**
   * Horizontal and vertical values that saveAsTif writes to every worksheet's
   * PageSetup.PrintQuality; both go back to 0 once applied.
   */
  private double	horisontalPrintQuality;
  private double	verticalPrintQuality;

  /**
   * Raised by either print-quality setter; only while it is true does saveAsTif touch
   * PrintQuality, and resetPrintQuality lowers it afterwards.
   */
  private boolean qualityChanged = false;

  /**
   * Host, domain and credentials go to j-Interop; a JIException or UnknownHostException from
   * creating the session or stub is wrapped in MSOfficeManagerException, and start is not reached.
   */
  public MSExcelDcomManager(String host, String domain, String username, String password) throws MSOfficeManagerException {

    try {
      // create the session  
      this.session = JISession.createSession(domain, username, password);
      // create the com stub
      this.comStub = new JIComServer(JIProgId.valueOf("Excel.Application"), host, this.session);

    } catch (JIException je) {
      throw new MSOfficeManagerException(je);
    } catch (UnknownHostException uhe) {
      throw new MSOfficeManagerException(uhe);
    }

    // Starting here means a constructed manager already has a running Excel application and a
    // dispatch ready for openFile.
    start();
  }

  @Override
  protected void start() throws MSOfficeManagerException {
    try {
      try {
        // An interrupt during the delay is only logged, and start carries on to create the
        // instance.
        Thread.sleep(DcomConstants.DCOM_SYSTEM_DELAY);
      } catch (InterruptedException e) {
        logger.error(e.getMessage(), e);
      }

      // createInstance launches Excel on the remote host; the result is queried for the automation
      // dispatch that every later application call, including Quit in close, goes through.
      this.unknown = this.comStub.createInstance();
      // Initialize the Dispatch
      this.dispatch = (IJIDispatch) JIObjectFactory.narrowObject(this.unknown.queryInterface("00020400-0000-0000-c000-000000000046"));

      // we get the dispatch Id associated with the property we want to set.
      int dispId = this.dispatch.getIDsOfNames("DisplayAlerts");

      // wrap the value in a variant.
      JIVariant variant = new JIVariant(Boolean.FALSE);

      // now do the actual invocation. This call sets DisplayAlerts to false.
      this.dispatch.put(dispId, variant);

      logger.debug("XLS : Application started.");

    } catch (JIException e) {
      throw new MSOfficeManagerException(e);
    }
  }

  @Override
  public void openFile(String inputFilePath, String password) throws MSOfficeManagerException {

    try {
      logger.debug("XLS : CALL open file : " + inputFilePath + ".");

      // The Workbooks collection supplies Open; its arguments are positional, so each unused one
      // is still sent as OPTIONAL_PARAM to keep the later ones in their slots.
      JIVariant result = this.dispatch.get("Workbooks");
      IJIDispatch workbooks = (IJIDispatch) JIObjectFactory.narrowObject(result.getObjectAsComObject());

      JIString path = new JIString(inputFilePath);
      JIString wpassword = new JIString(password);
      // The workbook is opened read-only with the read-only recommendation ignored, and the
      // password goes in the Password slot.
      JIVariant[] rets = workbooks.callMethodA("open", new Object[] { path.VariantByRef, /*FileName*/
      JIVariant.OPTIONAL_PARAM(), /*UpdateLinks*/
      new JIVariant(Boolean.TRUE), /*ReadOnly*/
      JIVariant.OPTIONAL_PARAM(), /*Format*/
      wpassword, /*Password*/
      JIVariant.OPTIONAL_PARAM(), /*WriteResPassword*/
      new JIVariant(Boolean.TRUE), /*IgnoreReadOnlyRecommended*/
      JIVariant.OPTIONAL_PARAM(), /*Origin*/
      JIVariant.OPTIONAL_PARAM(), /*Delimiter*/
      JIVariant.OPTIONAL_PARAM(), /*Editable*/
      JIVariant.OPTIONAL_PARAM(), /*Notify*/
      JIVariant.OPTIONAL_PARAM(), /*Converter*/
      JIVariant.OPTIONAL_PARAM(), /*AddToMru*/
      JIVariant.OPTIONAL_PARAM(), /*Local*/
      JIVariant.OPTIONAL_PARAM() /*CorruptLoad*/
      });

      // The first returned variant holds the opened workbook, which becomes the document used by
      // the page-setup, save and close methods.
      this.document = (IJIDispatch) JIObjectFactory.narrowObject(rets[0].getObjectAsComObject());

      if (this.document != null) {
        if (logger.isDebugEnabled()) logger.debug("XLS: File " + inputFilePath + " opened.");

        // fileName is set only when a workbook came back, so the guards in setLandscape and
        // autoboxDataInWidth skip their work when the open produced nothing.
        this.fileName = inputFilePath;
      } else {
        logger.error("XLS: File " + inputFilePath + " not opened.");
      }
    } catch (JIException JIe) {
      throw new MSOfficeManagerException(JIe);
    }
  }

  @Override
  protected void autoboxDataInWidth() throws MSOfficeManagerException {

    try {
      logger.debug("XLS: CALL SetAutoBox.");

      // Without an opened workbook the method logs a warning and returns normally instead of
      // throwing.
      if (this.fileName == null || this.fileName == "") {
        logger.warn("XLS: No one opened document");
        return;
      }

      if (this.document == null) {
        logger.warn("XLS: No one assigned document to " + this.fileName);
        return;
      }

      JIVariant result = this.document.get("Worksheets");
      IJIDispatch worksheets = (IJIDispatch) JIObjectFactory.narrowObject(result.getObjectAsComObject());
      result = worksheets.get("Count");
      // The COM collection is 1-based, so the loop runs from 1 to Count inclusive; with three
      // sheets it visits items 1, 2 and 3, and with zero it does nothing.
      long cpages = result.getObjectAsInt();

      for (int i = 1; i <= cpages; i++) {

        JIVariant[] vars = worksheets.get("Item", new Object[] { new Integer(i) });
        IJIDispatch worksheet = (IJIDispatch) JIObjectFactory.narrowObject(vars[0].getObjectAsComObject());

        result = worksheet.get("PageSetup");
        IJIDispatch pagesetup = (IJIDispatch) JIObjectFactory.narrowObject(result.getObjectAsComObject());

        // Zoom false makes Excel use the FitTo settings; FitToPagesTall false leaves the height in
        // pages unlimited, while FitToPagesWide 1 fits each sheet's width on one page.
        pagesetup.put("Zoom", new Object[] { new JIVariant(false) });
        pagesetup.put("FitToPagesTall", new Object[] { new JIVariant(false) });
        pagesetup.put("FitToPagesWide", new Object[] { new Integer(1) });

      }

      logger.debug("XLS: AutoBox done for file " + this.fileName);
    } catch (JIException JIe) {
      throw new MSOfficeManagerException(JIe);
    }
  }

  @Override
  public void setLandscape(boolean isLandscape) throws MSOfficeManagerException {

    try {
      logger.debug("XLS: CALL SetLandscape=" + isLandscape + ".");

      if (this.fileName == null || this.fileName == "") {
        logger.warn("XLS: No one opened document");
        return;
      }

      if (this.document == null) {
        logger.warn("XLS: No one assigned document to " + this.fileName);
        return;
      }

      // 2 is sent when landscape is requested and 1 otherwise, so a call with false writes 1 to
      // every sheet rather than leaving the orientation unchanged.
      int orien = 1;
      if (isLandscape) orien = 2;

      JIVariant result = this.document.get("Worksheets");
      IJIDispatch worksheets = (IJIDispatch) JIObjectFactory.narrowObject(result.getObjectAsComObject());
      result = worksheets.get("Count");
      long cpages = result.getObjectAsInt();

      for (int i = 1; i <= cpages; i++) {

        JIVariant[] vars = worksheets.get("Item", new Object[] { new Integer(i) });
        IJIDispatch worksheet = (IJIDispatch) JIObjectFactory.narrowObject(vars[0].getObjectAsComObject());

        result = worksheet.get("PageSetup");
        IJIDispatch pagesetup = (IJIDispatch) JIObjectFactory.narrowObject(result.getObjectAsComObject());

        pagesetup.put("Orientation", new Object[] { new Integer(orien) });

      }

      logger.debug("XLS: SetLandscape=" + isLandscape + " done for file " + this.fileName);
    } catch (JIException JIe) {
      throw new MSOfficeManagerException(JIe);
    }
  }

  @Override
  protected void saveAsPdf(String outputFilePath) throws MSOfficeManagerException {

    try {

      // Only the SaveAs call is timed, for the debug log.
      Long tstart = System.currentTimeMillis();

      logger.debug("XLS: CALL save " + outputFilePath + ".");

      JIString filesave = new JIString(outputFilePath);
      // Arguments are positional; only the file name and FileFormat 57 are given, and the rest are
      // passed as OPTIONAL_PARAM.
      this.document.callMethodA("SaveAs", new Object[] { filesave.VariantByRef, /*Filename*/
      new Integer(57), /*FileFormat*/
      JIVariant.OPTIONAL_PARAM(), /*Password*/
      JIVariant.OPTIONAL_PARAM(), /*WriteResPassword*/
      JIVariant.OPTIONAL_PARAM(), /*ReadOnlyRecommended*/
      JIVariant.OPTIONAL_PARAM(), /*CreateBackup*/
      JIVariant.OPTIONAL_PARAM(), /*AccessMode*/
      JIVariant.OPTIONAL_PARAM(), /*ConflictResolution*/
      JIVariant.OPTIONAL_PARAM(), /*AddToMru*/
      JIVariant.OPTIONAL_PARAM(), /*TextCodepage*/
      JIVariant.OPTIONAL_PARAM(), /*TextVisualLayout*/
      JIVariant.OPTIONAL_PARAM() /*Local*/
      });

      Long tstop = System.currentTimeMillis();
      logger.debug("XLS: File " + outputFilePath + " saved. Time (ms)=" + (tstop - tstart));

    } catch (JIException je) {
      throw new MSOfficeManagerException(je);
    }

  }

  @Override
  protected void saveAsTif(String outputFilePath) throws MSOfficeManagerException {
    try {

      Long tstart = System.currentTimeMillis();

      logger.debug("XLS: CALL save " + outputFilePath + ".");
      JIVariant result = this.document.get("Worksheets");
      IJIDispatch worksheets = (IJIDispatch) JIObjectFactory.narrowObject(result.getObjectAsComObject());
      // Page setup is changed only when a print-quality setter ran since the last TIFF save;
      // otherwise each sheet keeps its own PrintQuality.
      if (this.qualityChanged) {
        result = worksheets.get("Count");
        long cpages = result.getObjectAsInt();
        for (int i = 1; i <= cpages; i++) {
          JIVariant[] vars = worksheets.get("Item", new Object[] { new Integer(i) });
          IJIDispatch worksheet = (IJIDispatch) JIObjectFactory.narrowObject(vars[0].getObjectAsComObject());
          result = worksheet.get("PageSetup");
          IJIDispatch pagesetup = (IJIDispatch) JIObjectFactory.narrowObject(result.getObjectAsComObject());
          // The centre footer text is read before PrintQuality is set and written back unchanged
          // right after it.
          result = pagesetup.get("CenterFooter");
          String centerFooter = result.getObjectAsString().getString();
          // Horizontal then vertical values are passed as the two arguments of the PrintQuality
          // put.
          pagesetup.put("PrintQuality", new Object[] { new Double(this.horisontalPrintQuality), new Double(this.verticalPrintQuality) });
          pagesetup.put("CenterFooter", new Object[] { new JIString(centerFooter) });
        }

        logger.debug("XLS: File " + outputFilePath + " : PrintQuality changed to " + this.horisontalPrintQuality + "x" + this.verticalPrintQuality + ".");

        // Reset follows the loop, so the values apply to this save only, and the next TIFF save
        // leaves PrintQuality alone unless a setter is called again.
        resetPrintQuality();
      }

      JIString filesave = new JIString(outputFilePath);
      // The TIFF comes from PrintOut with PrintToFile true and the target path as PrToFileName;
      // ActivePrinter is omitted, so the printer currently active in Excel produces the file.
      this.document.callMethodA("PrintOut", new Object[] { JIVariant.OPTIONAL_PARAM(), /*From*/
      JIVariant.OPTIONAL_PARAM(), /*To*/
      JIVariant.OPTIONAL_PARAM(), /*Copies*/
      JIVariant.OPTIONAL_PARAM(), /*Preview*/
      JIVariant.OPTIONAL_PARAM(), /*ActivePrinter*/
      new JIVariant(Boolean.TRUE), /*PrintToFile*/
      JIVariant.OPTIONAL_PARAM(), /*Collate*/
      filesave.VariantByRef, /*PrToFileName*/
      JIVariant.OPTIONAL_PARAM() /*IgnorePrintAreas*/
      });

      Long tstop = System.currentTimeMillis();
      if (logger.isDebugEnabled()) logger.debug("XLS: File " + outputFilePath + " saved. Time (ms)=" + (tstop - tstart));

    } catch (JIException je) {
      throw new MSOfficeManagerException(je);
    }
  }

  @Override
  public void close() throws MSOfficeManagerException {
    try {
      logger.debug("CALL Quit Excel");
      // Quit has to go over the session before the session is destroyed, which happens even if
      // Quit throws.
      try {
        this.dispatch.callMethodA("Quit");
      } finally {
        JISession.destroySession(this.session);
      }
      logger.debug("Session destroyed.");
    } catch (JIException je) {
      // A failure in Quit reaches here after the session has been destroyed and is wrapped like
      // other errors.
      throw new MSOfficeManagerException(je);
    }
  }

  @Override
  public void closeOpenedFile() throws MSOfficeManagerException {
    try {
      logger.debug("XLS: CALL Close Document Excel " + this.fileName);

      // Clearing document and fileName after Close makes the page-setup guards skip, and a second
      // call only logs in the else branch.
      if (document != null) {
        this.document.callMethodA("Close", new Object[] { JIVariant.OPTIONAL_PARAM(), /*SaveChanges*/
        JIVariant.OPTIONAL_PARAM(), /*Filename*/
        JIVariant.OPTIONAL_PARAM() /*RouteWorkbook*/
        });

        logger.debug("XLS: Document " + this.fileName + " closed.");

        this.document = null;
        this.fileName = null;
      } else {
        logger.debug("XLS: closeOpenedFile() : Document " + this.fileName + " not opened.");
      }

    } catch (JIException je) {
      throw new MSOfficeManagerException(je);
    }
  }

  public double getHorisontalPrintQuality() {
    return horisontalPrintQuality;
  }

  public double getVerticalPrintQuality() {
    return verticalPrintQuality;
  }

  /**
   * Any call, even with the same value, marks quality as changed, so the next saveAsTif writes
   * both values; an axis never set goes out as 0.
   */
  public void setHorizontalPrintQuality(double horisontalPrintQuality) {
    this.horisontalPrintQuality = horisontalPrintQuality;
    this.qualityChanged = true;

  }

  public void setVerticalPrintQuality(double verticalPrintQuality) {
    this.verticalPrintQuality = verticalPrintQuality;
    this.qualityChanged = true;
  }

  /**
   * Always true here, telling callers that the print-quality setters take effect through
   * saveAsTif.
   */
  public boolean supportPrintQuality() {
    return true;
  }

  /**
   * The setters raise qualityChanged, so the flag must be cleared after them; clearing it first
   * would leave it true.
   */
  protected void resetPrintQuality() {
    setHorizontalPrintQuality(0);
    setVerticalPrintQuality(0);

    this.qualityChanged = false;
  }
}

package officehost;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jinterop.dcom.common.JIException;

/**
 * Stand-in (stubs/office-host) for a document open in the host's MS Word, or a workbook open in
 * its MS Excel. Open imports the file (a path on this machine; '\' reads as '/') with LibreOffice
 * into a flat ODF copy. PageSetup (Word) or each worksheet's PageSetup (Excel; the sheets share
 * one page style there, so sheet 1's counts) holds the Orientation, and for Excel the
 * PrintQuality. SaveAs in format 17 (Word) or 57 (Excel) writes the PDF; PrintOut to a file
 * (PrintToFile true and an output file name: Word's 11th and 4th, Excel's 6th and 8th parameter)
 * prints a TIFF G4 at the print quality (300 dpi unless set). Close drops the copy.
 */
public class OfficeDocument extends AutomationObject {

	private static final int DEFAULT_DPI = 300;

	private final OfficeApplication application;
	private final File workDir;
	private final File flat;
	private final AutomationObject pageSetup;

	OfficeDocument(OfficeApplication application, String path) throws JIException {
		super(application.process);
		this.application = application;
		try {
			workDir = Files.createTempDirectory("office-host").toFile();
		} catch (IOException e) {
			throw new JIException(Host.DISP_E_EXCEPTION, e.getMessage());
		}
		try {
			flat = LibreOffice.importDocument(localFile(path), application.word, workDir);
			if (application.word) {
				pageSetup = new AutomationObject(process);
				properties.put("PageSetup", pageSetup);
			} else {
				final AutomationObject[] sheets = new AutomationObject[LibreOffice.countSheets(flat)];
				for (int i = 0; i < sheets.length; i++) {
					sheets[i] = new AutomationObject(process, "PageSetup", new AutomationObject(process, "CenterFooter", ""));
				}
				pageSetup = (AutomationObject) sheets[0].properties.get("PageSetup");
				properties.put("Worksheets", new AutomationObject(process, "Count", sheets.length) {
					@Override
					protected Object invoke(String name, Object[] args) throws JIException {
						if ("Item".equalsIgnoreCase(name)) {
							return sheets[((Number) args[0]).intValue() - 1];
						}
						return super.invoke(name, args);
					}
				});
			}
		} catch (Exception e) {
			LibreOffice.delete(workDir);
			throw new JIException(Host.DISP_E_EXCEPTION, "Could not open " + path + ": " + e.getMessage());
		}
	}

	private static File localFile(String path) {
		return new File(path.replace('\\', '/'));
	}

	@Override
	protected Object invoke(String name, Object[] args) throws JIException {
		try {
			if ("Activate".equalsIgnoreCase(name)) {
				return null;
			} else if ("SaveAs".equalsIgnoreCase(name)) {
				int pdfFormat = application.word ? 17 : 57;
				if (!Integer.valueOf(pdfFormat).equals(args[1])) {
					throw new JIException(Host.DISP_E_EXCEPTION, "File format " + args[1] + " is not available on this host.");
				}
				Files.move(exportPdf().toPath(), localFile((String) args[0]).toPath(), StandardCopyOption.REPLACE_EXISTING);
				return null;
			} else if ("PrintOut".equalsIgnoreCase(name)) {
				String outputFile = (String) args[application.word ? 3 : 7];
				if (outputFile == null || !Boolean.TRUE.equals(args[application.word ? 10 : 5])) {
					throw new JIException(Host.DISP_E_EXCEPTION, "The host has no printer; print to a file.");
				}
				Object quality = pageSetup.properties.get("PrintQuality");
				Object[] dpi = quality instanceof Object[] ? (Object[]) quality : new Object[] { DEFAULT_DPI, DEFAULT_DPI };
				File pdf = exportPdf();
				LibreOffice.printTiffG4(pdf, localFile(outputFile), ((Number) dpi[0]).intValue(), ((Number) dpi[1]).intValue());
				pdf.delete();
				return null;
			} else if ("Close".equalsIgnoreCase(name)) {
				close();
				return null;
			}
		} catch (IOException e) {
			throw new JIException(Host.DISP_E_EXCEPTION, name + " failed: " + e.getMessage());
		}
		return super.invoke(name, args);
	}

	/**
	 * The document as PDF in the work folder, laid out after the page setup.
	 */
	private File exportPdf() throws IOException {
		Object orientation = pageSetup.properties.get("Orientation");
		if (orientation != null) {
			// Word: 0 portrait, 1 landscape; Excel: 1 portrait, 2 landscape
			LibreOffice.setOrientation(flat, ((Number) orientation).intValue() == (application.word ? 1 : 2));
		}
		return LibreOffice.convert(flat, null, "pdf", workDir);
	}

	void close() {
		LibreOffice.delete(workDir);
		application.closed(this);
	}
}

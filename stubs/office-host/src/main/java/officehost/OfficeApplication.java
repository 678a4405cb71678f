package officehost;

import java.util.ArrayList;
import java.util.List;

import org.jinterop.dcom.common.JIException;

/**
 * Stand-in (stubs/office-host) for MS Word ("Word.Application") and MS Excel
 * ("Excel.Application") on the Windows host: DisplayAlerts, Word's Options, the Documents or
 * Workbooks collection whose Open opens an OfficeDocument, and Quit, which closes the open
 * documents and ends the application's process.
 */
public class OfficeApplication extends AutomationObject {

	final boolean word;
	private final List<OfficeDocument> documents = new ArrayList<OfficeDocument>();

	OfficeApplication(Win32Process process, boolean word) {
		super(process, "DisplayAlerts", Boolean.TRUE);
		this.word = word;
		if (word) {
			properties.put("Options", new AutomationObject(process, "AllowPixelUnits", Boolean.FALSE, "MeasurementUnit", 1,
					"MapPaperSize", Boolean.TRUE, "OptimizeForWord97byDefault", Boolean.FALSE, "Pagination", Boolean.TRUE,
					"PrecisePositioning", Boolean.FALSE, "PrintBackground", Boolean.TRUE, "PrintBackgrounds", Boolean.TRUE,
					"UpdateFieldsAtPrint", Boolean.FALSE, "UseCharacterUnit", Boolean.FALSE));
		}
		properties.put(word ? "Documents" : "Workbooks", new AutomationObject(process) {
			@Override
			protected Object invoke(String name, Object[] args) throws JIException {
				if ("Open".equalsIgnoreCase(name)) {
					OfficeDocument document = new OfficeDocument(OfficeApplication.this, (String) args[0]);
					synchronized (documents) {
						documents.add(document);
					}
					return document;
				}
				return super.invoke(name, args);
			}
		});
	}

	void closed(OfficeDocument document) {
		synchronized (documents) {
			documents.remove(document);
		}
	}

	@Override
	protected Object invoke(String name, Object[] args) throws JIException {
		if ("Quit".equalsIgnoreCase(name)) {
			for (OfficeDocument document : new ArrayList<OfficeDocument>(documents)) {
				document.close();
			}
			process.end();
			return null;
		}
		return super.invoke(name, args);
	}
}

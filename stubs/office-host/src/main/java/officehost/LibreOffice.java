package officehost;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in (stubs/office-host): the document work of the host's Word and Excel, handed to
 * LibreOffice headless (soffice, with a profile of its own for this JVM; one run at a time) and
 * ghostscript (gs) for TIFF G4.
 */
final class LibreOffice {

	private static final String STYLE = "urn:oasis:names:tc:opendocument:xmlns:style:1.0";
	private static final String FO = "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0";
	private static final String TABLE = "urn:oasis:names:tc:opendocument:xmlns:table:1.0";

	private static File profile;

	private LibreOffice() {
	}

	/**
	 * Imports a document into a flat ODF file (fodt for Word, fods for Excel) in the folder. HTML is
	 * read as a text document by Word and as a sheet by Excel.
	 */
	static File importDocument(File source, boolean word, File folder) throws IOException {
		boolean html = source.getName().toLowerCase().matches(".*\\.html?");
		String filter = html ? (word ? "HTML (StarWriter)" : "HTML (StarCalc)") : null;
		return convert(source, filter, word ? "fodt" : "fods", folder);
	}

	static synchronized File convert(File source, String inFilter, String format, File folder) throws IOException {
		if (profile == null) {
			profile = Files.createTempDirectory("office-host-profile").toFile();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					delete(profile);
				}
			});
		}
		List<String> command = new ArrayList<String>(Arrays.asList("soffice", "-env:UserInstallation=" + profile.toPath().toUri(),
				"--headless", "--norestore"));
		if (inFilter != null) {
			command.add("--infilter=" + inFilter);
		}
		command.addAll(Arrays.asList("--convert-to", format, "--outdir", folder.getPath(), source.getPath()));
		String name = source.getName();
		File result = new File(folder, (name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name) + "." + format);
		String output = run(command, folder);
		if (!result.isFile()) {
			throw new IOException("LibreOffice did not convert " + source + " to " + format + ": " + output);
		}
		return result;
	}

	static void printTiffG4(File pdf, File tiff, int horizontalDpi, int verticalDpi) throws IOException {
		run(Arrays.asList("gs", "-q", "-dNOPAUSE", "-dBATCH", "-dSAFER", "-sDEVICE=tiffg4", "-r" + horizontalDpi + "x" + verticalDpi,
				"-sOutputFile=" + tiff.getPath(), pdf.getPath()), pdf.getParentFile());
		if (!tiff.isFile()) {
			throw new IOException("ghostscript did not print " + pdf + " to " + tiff);
		}
	}

	/**
	 * Deletes a file or a folder with its content.
	 */
	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * Runs a command to its end and returns what it printed.
	 */
	private static String run(List<String> command, File folder) throws IOException {
		File log = new File(folder, "command.log");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		try {
			int exit = process.waitFor();
			String output = new String(Files.readAllBytes(log.toPath()), Charset.defaultCharset());
			log.delete();
			if (exit != 0) {
				throw new IOException(command.get(0) + " ended with " + exit + ": " + output);
			}
			return output;
		} catch (InterruptedException e) {
			process.destroy();
			throw new InterruptedIOException(command.get(0) + " interrupted");
		}
	}

	/**
	 * Number of sheets of a flat ODF spreadsheet.
	 */
	static int countSheets(File fods) throws Exception {
		return parse(fods).getElementsByTagNameNS(TABLE, "table").getLength();
	}

	/**
	 * Lays out every page of a flat ODF document in landscape or portrait: the sheet (A4 where the
	 * document names none) is turned so that its long side runs across or down.
	 */
	static void setOrientation(File flat, boolean landscape) throws IOException {
		try {
			Document document = parse(flat);
			NodeList layouts = document.getElementsByTagNameNS(STYLE, "page-layout-properties");
			for (int i = 0; i < layouts.getLength(); i++) {
				Element layout = (Element) layouts.item(i);
				String width = layout.getAttributeNS(FO, "page-width");
				String height = layout.getAttributeNS(FO, "page-height");
				if (width.isEmpty() || height.isEmpty()) {
					width = "210mm";
					height = "297mm";
				}
				if ((length(width) > length(height)) != landscape) {
					String swap = width;
					width = height;
					height = swap;
				}
				layout.setAttributeNS(FO, "fo:page-width", width);
				layout.setAttributeNS(FO, "fo:page-height", height);
				layout.setAttributeNS(STYLE, "style:print-orientation", landscape ? "landscape" : "portrait");
			}
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(flat));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Page setup of " + flat + " failed: " + e.getMessage(), e);
		}
	}

	private static double length(String length) {
		return Double.parseDouble(length.replaceAll("[a-z]+$", ""));
	}

	private static Document parse(File xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(xml);
	}
}

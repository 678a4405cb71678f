/*
 * A command-line tool for the 006_saas TIFF and PDF jobs: the first argument picks the job and the
 * rest are its paths and sizes. Each job is a direct call into the saas PDF and TIFF classes, and
 * its result is written to a file or printed. Only the metadata job is long enough to live in its
 * own method; it saves a PDF and then reloads it to report what was stored.
 */
package de.ixmedor.examples;

import de.ixmedor.saas.pdf.PDFAttachment;
import de.ixmedor.saas.pdf.PDFDocument;
import de.ixmedor.saas.pdf.PDFPage;
import de.ixmedor.saas.pdf.PDFText;
import de.ixmedor.saas.pdf.PDFThumbnail;
import de.ixmedor.saas.pdf.PDFWord;
import de.ixmedor.saas.pdf.PDFXMP;
import de.ixmedor.saas.pdf.PDFXMPOrderData;
import de.ixmedor.saas.pdf.box.PDF2Thumbnail;
import de.ixmedor.saas.pdf.box.PDFAttachmentImpl;
import de.ixmedor.saas.pdf.converter.Tiff2Pdf;
import de.ixmedor.saas.tiff.Tiff2JpgConverter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The TIFF and PDF jobs of 006_saas, one sub-command each:
 * <pre>
 * tiff2pdf OUT.pdf IN.tif...        TIFF files to one PDF
 * words IN.pdf                      content type and words with positions of each page
 * thumbnail IN.pdf OUT.jpg W H      JPEG thumbnail of the first page within W x H
 * tiff2jpg IN.tif OUTPREFIX         one JPEG a TIFF page: OUTPREFIX-1.jpg ...
 * metadata IN.pdf OUT.pdf FILE      sets XMP producer, creator tool and order data, attaches FILE, prints them back
 * </pre>
 */
public class SaasPdfExample {

	public static void main(String[] args) throws Exception {
		// With no arguments the command is the empty string, so the run ends in the usage line
		// rather than an index error.
		final String command = args.length > 0 ? args[0] : "";
		if ("tiff2pdf".equals(command)) {
			final List<InputStream> tiffs = new ArrayList<InputStream>();
			// Skipping the command and the output path leaves the inputs in order: "tiff2pdf
			// out.pdf a.tif b.tif" opens a.tif, then b.tif.
			for (String tiff : Arrays.asList(args).subList(2, args.length)) {
				tiffs.add(new FileInputStream(tiff));
			}
			final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			// The whole PDF is built in memory and is written to args[1] only after the conversion
			// returns.
			Tiff2Pdf.getSingletonInstance().tiff2pdf(tiffs, pdf);
			Files.write(new File(args[1]).toPath(), pdf.toByteArray());
		} else if ("words".equals(command)) {
			final PDFDocument document = PDFDocument.load(args[1]);
			// Pages are indexed from 0 but printed from 1.
			for (int i = 0; i < document.getNumberOfPDFPages(); i++) {
				final PDFPage page = document.getPDFPageAt(i);
				System.out.println("page " + (i + 1) + ": " + page.getContentType());
				final PDFText text = page.getPDFText();
				// A page without a text object prints only its content-type line.
				for (PDFWord word : text == null ? new ArrayList<PDFWord>() : text.getPDFWordList()) {
					System.out.println("  " + word.getText().trim() + " at " + word.getBounds().x + "," + word.getBounds().y
							+ " size " + word.getBounds().width + "x" + word.getBounds().height);
				}
			}
			document.close();
		} else if ("thumbnail".equals(command)) {
			final PDFThumbnail thumbnail = PDF2Thumbnail.getInstance(Integer.parseInt(args[3]), Integer.parseInt(args[4]))
					.createPDFThumbnail(new FileInputStream(args[1]));
			// The written JPEG is read back with ImageIO so the printed size is the one actually
			// produced.
			Files.write(new File(args[2]).toPath(), thumbnail.getImageData());
			final BufferedImage image = ImageIO.read(new File(args[2]));
			System.out.println(args[2] + ": " + image.getWidth() + "x" + image.getHeight());
		} else if ("tiff2jpg".equals(command)) {
			// The converter returns one buffer per TIFF page in page order, so prefix "scan"
			// writes scan-1.jpg, scan-2.jpg and so on.
			final List<ByteArrayOutputStream> jpegs = new Tiff2JpgConverter().getJpeg(Files.readAllBytes(new File(args[1]).toPath()));
			for (int i = 0; i < jpegs.size(); i++) {
				Files.write(new File(args[2] + "-" + (i + 1) + ".jpg").toPath(), jpegs.get(i).toByteArray());
				System.out.println(args[2] + "-" + (i + 1) + ".jpg");
			}
		} else if ("metadata".equals(command)) {
			metadata(args[1], args[2], new File(args[3]));
		} else {
			System.out.println("sub-commands: tiff2pdf, words, thumbnail, tiff2jpg, metadata (see the class comment)");
		}
	}

	/**
	 * Edits the XMP of the input and attaches a file, then saves the result to out. It then loads
	 * out again, so the printed values show what the save wrote rather than the in-memory state.
	 */
	private static void metadata(String in, String out, File file) throws Exception {
		final PDFDocument document = PDFDocument.load(in);
		PDFXMP xmp = document.getPDFXMP();
		// An existing XMP is kept and edited; a PDF/A-compliant one is created only when the input
		// has none.
		if (xmp == null) {
			xmp = document.createPDFACompliantPDFXMP();
		}
		xmp.setProducer("SaasPdfExample");
		xmp.setCreatorTool("006_saas");
		xmp.setOrderData(new PDFXMPOrderData("order-1", "stack-1", "process-1", "document-1"));
		// The edited XMP is stored back on the document before saving.
		document.setPDFXMP(xmp);
		final PDFAttachmentImpl attachment = new PDFAttachmentImpl();
		attachment.setFileName(file.getName());
		attachment.setDescription(file.getName());
		attachment.setType("application/octet-stream");
		attachment.setDocument(Files.readAllBytes(file.toPath()));
		document.addAttachment(attachment);
		document.save(out);
		document.close();

		// The first document is already closed, so the check opens the saved file anew.
		final PDFDocument saved = PDFDocument.load(out);
		final PDFXMP savedXmp = saved.getPDFXMP();
		System.out.println("producer: " + savedXmp.getProducer() + ", creator tool: " + savedXmp.getCreatorTool()
				+ ", order: " + savedXmp.getOrderData().getOrderID());
		for (PDFAttachment savedAttachment : saved.getAttachments()) {
			System.out.println("attachment: " + savedAttachment.getFileName() + ", " + savedAttachment.getSize() + " bytes");
		}
		saved.close();
	}
}

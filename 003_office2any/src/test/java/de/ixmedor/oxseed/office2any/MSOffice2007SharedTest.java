package de.ixmedor.oxseed.office2any;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007UnsupportedFormatException;

public class MSOffice2007SharedTest implements MSOffice2007Constants {

	@Test
	public void contentTypesMapBothWays() throws Exception {
		assertEquals(CONTENT_TYPE_WORD_2007_DOCUMENT, MSOffice2007Shared.getContentTypeByExtension("DOCX"));
		assertEquals(CONTENT_TYPE_HTML_DEFAULT, MSOffice2007Shared.getContentTypeByExtension("htm"));
		assertEquals("xls", MSOffice2007Shared.getExtensionByContentType(0xfffffff00000L | CONTENT_TYPE_EXCEL_DOCUMENT));
		assertEquals("html", MSOffice2007Shared.getExtensionByContentType(CONTENT_TYPE_HTML_DEFAULT | 0x10000000));
	}

	@Test
	public void outMimeTypesMapBothWays() throws Exception {
		assertEquals(OUT_MIME_TIFF_IMAGE, MSOffice2007Shared.getOutMimeTypeByExtension("tif"));
		assertEquals(OUT_MIME_PDF_DOCUMENT, MSOffice2007Shared.getOutMimeTypeByExtension("pdf"));
		assertEquals("tiff", MSOffice2007Shared.getExtensionByOutMimeType(0x10000002L));
	}

	@Test(expected = MSOffice2007UnsupportedFormatException.class)
	public void unknownExtensionIsRefused() throws Exception {
		MSOffice2007Shared.getContentTypeByExtension("odt");
	}

	@Test(expected = MSOffice2007UnsupportedFormatException.class)
	public void unknownContentTypeIsRefused() throws Exception {
		MSOffice2007Shared.getExtensionByContentType(CONTENT_TABLE_DATA);
	}
}

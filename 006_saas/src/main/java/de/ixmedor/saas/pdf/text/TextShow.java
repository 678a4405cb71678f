/*
 * Handles the show-string operator by passing the raw bytes of its single string operand to the
 * stream engine's showString, which decodes the bytes and reports each character.
 */
package de.ixmedor.saas.pdf.text;

import java.io.IOException;
import java.util.List;

import org.pdfbox.cos.COSString;
import org.pdfbox.util.PDFOperator;
import org.pdfbox.util.operator.OperatorProcessor;

public class TextShow extends OperatorProcessor {

	/**
	 * {@inheritDoc}
	 */
	public void process(PDFOperator operator, List arguments)
			throws IOException {
		COSString string = (COSString) arguments.get(0);
        context.showString( string.getBytes() );
	}

}

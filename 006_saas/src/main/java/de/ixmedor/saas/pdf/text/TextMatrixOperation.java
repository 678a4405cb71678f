/*
 * Processes the text-matrix operator by delegating unchanged to PDFBox's SetMatrix.
 */
package de.ixmedor.saas.pdf.text;

import java.util.List;

import org.pdfbox.util.PDFOperator;
import org.pdfbox.util.operator.SetMatrix;

public class TextMatrixOperation extends SetMatrix {

	/**
	 * {@inheritDoc}
	 */
	public void process(PDFOperator operator, List arguments) {
		super.process(operator, arguments);
	}
}

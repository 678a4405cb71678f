package de.ixmedor.saas.pdf.text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.pdfbox.cos.COSFloat;
import org.pdfbox.cos.COSNumber;
import org.pdfbox.util.PDFOperator;
import org.pdfbox.util.operator.OperatorProcessor;

public class MoveTextLeadingOperation extends OperatorProcessor{

	/**
	 * Diese Methode setzt die Leading für die nächste Zeile auf -y (über TL) und verschiebt
	 * danach den Zeilenanfang mit den unveränderten Argumenten (über Td).
	 *  
	 * @throws IOException  
	 */
	public void process(PDFOperator operator, List arguments) throws IOException{
		// Handles TD. The arguments are x and y; only y is read here, and both are passed on to
		// Td.
		TextExtractor context = (TextExtractor) super.context;
		//hier wird y mittels der Argumente erlangt.
		//arguments enthalten COSNumber x und y
		COSNumber y = (COSNumber) arguments.get(1);
		//das Argument muss für TL negiert werden
		ArrayList<COSFloat> args = new ArrayList<COSFloat>();
		// TL takes the leading as a positive distance. For example, a move with y = -12 sets a
		// leading of 12 for later next-line moves.
		args.add(new COSFloat(-1.0f * y.floatValue()));
		//TL wird aufgerufen
		context.processOperator("TL", args);
		//Td entspricht dem normalen move-Operator
		context.processOperator("Td", arguments);
	}
}

package de.ixmedor.saas.pdf.text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.pdfbox.cos.COSFloat;
import org.pdfbox.util.PDFOperator;
import org.pdfbox.util.operator.OperatorProcessor;

/**
 * Implementierung des Operators für den Wechsel in die nächste Zeile. Der Operator legt immer eine neue Zeile an, 
 * evaluiert aber den Parameter x Verschiebung nicht.
 *
 */
public class NextLineOperation extends OperatorProcessor {
	
	
	/**
	 * Handles T*. It moves down by the current leading, so a leading of 12 gives Td(0, -12). Any
	 * arguments given are ignored.
	 */
	public void process(PDFOperator operator, List arguments) throws IOException{
		//der Context ist der TextExtractor
		TextExtractor context = (TextExtractor) super.context;
		//arguments enthalten COSNumber x und y
		ArrayList<COSFloat> args = new ArrayList<COSFloat>();
		//argument X wird geradegebogen
		args.add(new COSFloat(0));
		//argument Y wird geradeverschoben
		args.add(new COSFloat(-1.0f * context.getGraphicsState().getTextState().getLeading()));
		//Td wird nun mit den args aufgerufen und eine neue Zeile wird erlangt.
		context.processOperator("Td", args);
	}
	

}

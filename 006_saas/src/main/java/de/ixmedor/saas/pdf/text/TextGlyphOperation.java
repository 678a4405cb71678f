/*
 * Handles the TJ operator. Each string in its array is shown through the stream engine, and each
 * number shifts the text matrix horizontally. The whole array runs between beginTextGlyph and
 * endTextGlyph, so TextExtractor folds its characters into a single word.
 */
package de.ixmedor.saas.pdf.text;

import de.ixmedor.saas.pdf.encoding.GermanPolishEncodingFactory;

import java.io.IOException;
import java.util.List;

import org.pdfbox.cos.COSArray;
import org.pdfbox.cos.COSBase;
import org.pdfbox.cos.COSNumber;
import org.pdfbox.cos.COSString;
import org.pdfbox.encoding.Encoding;
import org.pdfbox.pdmodel.font.PDFont;
import org.pdfbox.pdmodel.text.PDTextState;
import org.pdfbox.util.Matrix;
import org.pdfbox.util.PDFOperator;
import org.pdfbox.util.operator.OperatorProcessor;

public class TextGlyphOperation extends org.pdfbox.util.operator.OperatorProcessor{
	
	/**
     * {@inheritDoc}
     */
    public void process(PDFOperator operator, List arguments) throws IOException
    {
        COSArray array = (COSArray)arguments.get( 0 );
        float adjustment = 0;
        TextExtractor context = (TextExtractor) super.context;
        context.beginTextGlyph();
        try {
           
        
	        for( int i=0; i<array.size(); i++ )
	        {
	            COSBase next = array.get( i );
	            if( next instanceof COSNumber )
	            {
	                adjustment = ((COSNumber)next).floatValue();
	                Matrix adjMatrix = new Matrix();
		        	PDTextState textState = context.getGraphicsState().getTextState();
		        	PDFont font = textState.getFont();
		        	Encoding encoding = font.getEncoding();
		        	// Only the numeric branch swaps the font's encoding for the one
		        	// GermanPolishEncodingFactory returns, so strings before the first number keep
		        	// the original encoding.
		        	font.setEncoding(GermanPolishEncodingFactory.getEncoding(encoding));
		
		        	// TJ numbers are thousandths of a text space unit and are subtracted. For
		        	// example, -250 at font size 12 and 100 percent scaling gives +3, a move to
		        	// the right.
		        	adjustment = -adjustment/1000f * textState.getFontSize() * (textState
		    				.getHorizontalScalingPercent() / 100f);
		                
		        	adjMatrix.setValue(2,0, adjustment );
		    		// Entry (2,0) is the horizontal translation, so premultiplying shifts the
		    		// following glyphs along the text line.
		    		context.setTextMatrix(adjMatrix.multiply(context.getTextMatrix()));
		    		context.setCurrentAdjustment(adjustment);
	            }
	            else if( next instanceof COSString ) {
	            	byte[] wordByte = ((COSString)next).getBytes();
	            	context.showString(wordByte);
	            }
	            else
	            {
	            	throw new IOException( "Unknown type in array for TJ operation:" + next );
	            }
	        }

        }
        finally {
            // Runs even when an element throws, so a failed array never leaves the glyph flag set.
            context.endTextGlyph();
        }
    }
}

/*
 * Lazily builds one shared factory that holds a single TextExtractor, configured from the
 * operators.properties resource beside TextExtractor, and reuses that extractor for every page.
 * getPDFText resets the extractor, runs the page's content stream through it and returns the words
 * gathered.
 */
package de.ixmedor.saas.pdf.text;

import de.ixmedor.saas.pdf.PDFText;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.pdfbox.pdmodel.PDPage;

public class TextExtractorFactory {
    
    private static TextExtractorFactory instance = null;

    public static TextExtractorFactory getSingletonInstance() throws IOException {
        if (instance == null) {
            instance = new TextExtractorFactory();
        }
        
        return instance;        
    }
    
    private TextExtractor textExtractor = null;
    
    private TextExtractorFactory() throws IOException {
        Properties properties = new Properties();
        final InputStream operators = TextExtractor.class.getResourceAsStream( "operators.properties" );
        try {
            properties.load(operators);
        } finally {
            operators.close();
        }
        textExtractor = new TextExtractor(properties);
    }
    
    public PDFText getPDFText(PDPage page) throws IOException {
        textExtractor.clearCurrentPDFWordList();
        // A blank page without a content stream has no words.
        if (page.getContents() != null) {
            // The resources come from findResources, so fonts that the page inherits from its
            // parents in the page tree resolve too.
            textExtractor.processStream(page, page.findResources(), page.getContents().getStream());
        }
        return textExtractor.getCurrentWordList();
        
    }

}

/*
 * Gathers the text that PDFBox's stream engine reports for one page into positioned words: one
 * word per character, or one merged word per TJ array. showCharacter turns each TextPosition into
 * a word with integer bounds. It asks the inner TextSpacing helper whether a space comes before
 * that word, judging from the previous character's position and any word spacing set through
 * setWordSpacing. beginTextGlyph and endTextGlyph divert characters into a side list and then fold
 * them into one word. Callers reset with clearCurrentPDFWordList before a page and read the words
 * with getCurrentWordList afterwards.
 */
package de.ixmedor.saas.pdf.text;

import de.ixmedor.saas.pdf.PDFText;
import de.ixmedor.saas.pdf.PDFWord;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.pdfbox.pdmodel.font.PDFont;
import org.pdfbox.util.PDFStreamEngine;
import org.pdfbox.util.TextPosition;

class TextExtractor extends PDFStreamEngine
{
    
    final String GERMAN_ENCODING = "german";
    final String HEBREW_ENCODING  = "hebrew";
    final String UTF_8_ENCODING  = "UTF-8";
    final String UTF_16_ENCODING  = "UTF-16";
    final String GREEK_ENCODING = "greek8";
    final String EUROPE_ENCODING = "europe";
    final String WINDOWS_ENCODING  = "windows-1258";
    final String ISO_2_ENCODING  = "iso-8859-2";
    
    private List<PDFWord> currentWordList = new ArrayList<PDFWord> ();
    /**
     * Holds the characters of the TJ array being shown. It is filled only while glyphWordListFlag
     * is true and is emptied by endTextGlyph.
     */
    private List<PDFWordImpl> glyphWordList = new ArrayList<PDFWordImpl>();
    private boolean glyphWordListFlag = false;

    public void setCurrentAdjustment(float currentAdjustment) {
    }
    
    /**
     * Lives across calls so that useSpace can compare each character with the one before it;
     * release resets it.
     */
    private TextSpacing spacing = new TextSpacing();
    
    /**
     * Constructor.
     * @param properties The properties.
     * @throws IOException If there is an error reading the properties.
     */
    public TextExtractor( Properties properties ) throws IOException
    {
    	super(properties);
    }

    /**
     * Builds a one-character word and appends it to the glyph list inside a TJ array, or to the
     * page list otherwise.
     */
    protected void showCharacter(TextPosition text) {
        PDFWordImpl word = new PDFWordImpl();
        PDFont font = text.getFont();
        word.setFont(font);
        word.setFontSize(text.getFontSize());
        float fx = text.getX();
        float fy = text.getY();
        float fwidth = text.getWidth();
        float fheight = text.getFontSize();
        
        // The box starts at the floored position, and the dropped fraction is added to the size so
        // the glyph stays covered. For example, x 10.3 with width 5.4 gives x 10 and width 5.7,
        // which rounds to 6, so the box spans 10 to 16.
        float nx = (float) Math.floor(fx);
        float ny = (float) Math.floor(fy);
        float rx = fx -nx;
        float ry = fy -ny;
        fwidth += rx;
        // Adding 0.5 before rounding rounds fractions up, and a whole number gains one: 5.0
        // becomes 6.
        fwidth = Math.round(fwidth + 0.5f);
        fheight += ry;
        fheight = Math.round(fheight + 0.5f);
        
        Rectangle bounds = new Rectangle((int) nx, (int)ny, (int)fwidth, (int)fheight);
        word.setBounds(bounds);
        // useSpace must see every character, because it also records that character as the
        // reference for the next call.
        if (spacing.useSpace(text)) {
            word.setWordSpace();
        }
        word.setText(text.getCharacter());
        if (glyphWordListFlag == true) {
            glyphWordList.add(word);
        }
        else {
            currentWordList.add(word);
        }
    }

    
    /**
     * Enabling has to come before the inner setter, because that setter switches spacing back off
     * for values below 1, such as 0.5.
     */
    public void setWordSpacing(float wordSpacing) {
        spacing.setEnable(true);
        spacing.setWordSpacing(wordSpacing);
    }

    public void setCharSpacing(float charSpace) {
        spacing.setCharSpacing(charSpace);
    }
    
    public void releaseSpacing() {
        spacing.release();
    }
    

    
    /**
     * A second call without endTextGlyph throws, so TJ arrays cannot nest.
     */
    public void beginTextGlyph() {
        if (glyphWordListFlag == true) {
            throw new RuntimeException("Show text glyph is allready started.");
        }
        glyphWordListFlag = true;
    }

    
    /**
     * Joins the glyphs' spaced text, takes the font and size from the first glyph and unions all
     * bounds. An empty array still adds a word with null bounds and font, size 0 and empty text.
     */
    public void endTextGlyph() {
        if (glyphWordListFlag == false) {
            throw new RuntimeException("Text glyph has not been started.");
        }
        glyphWordListFlag = false;
        Rectangle bounds = null;
        StringBuffer text = new StringBuffer();
        PDFont font = null;
        float fontSize = 0;
        for (PDFWordImpl word : glyphWordList) {
            text.append(word.getWordWithSpacing());
            if (bounds == null) {
                bounds = word.getBounds();
                font = word.getFont();
                fontSize = word.getFontSize();
            }
            else {
                bounds = bounds.union(word.getBounds());
                
            }
        }
        PDFWordImpl word = new PDFWordImpl();
        word.setBounds(bounds);
        word.setFont(font);
        word.setFontSize(fontSize);
        word.setText(text.toString());
        currentWordList.add(word);
        // Clearing the side list readies it for the next TJ array.
        glyphWordList.clear();
    }
    
    /**
     * Also resets spacing and any TJ array left open by a failed page, so the first character of
     * the next page is not compared with the last character of the previous one.
     */
    public void clearCurrentPDFWordList() {
        currentWordList.clear();
        glyphWordList.clear();
        glyphWordListFlag = false;
        spacing.release();
    }

    /**
     * @return the collected words as text
     */

    public PDFText getCurrentWordList()
    {
        // A new PDFTextImpl is built on each call and the page list is left intact, so two calls
        // before clearing return the same words.
        PDFTextImpl wordList = new PDFTextImpl();
        for (PDFWord word : currentWordList) {
            wordList.addPDFWord(word);
        }
        return wordList;
    }
    
    
    /**
     * Decides whether a space separates the current character from the previous one.
     */
    private class TextSpacing {
        private boolean enable = false;
        private boolean useCharSpacing = false;
        private boolean useWordSpacing = false;
        private float charSpacing = 0.0f;
        private float wordSpacing = 0.0f;
        private TextPosition lastTextPosition = null;
        
        public boolean useSpace(TextPosition currentText) {
            // The first character after release only becomes the reference and never gets a space.
            if (lastTextPosition == null) {
                lastTextPosition = currentText;
                return false;
            }
            
            try {
                float fx = currentText.getX();
                float fy = currentText.getY();
                float fendx = currentText.getWidth() + fx;
                float fendy = currentText.getHeight() + fy;
                
                float endPosOfLastText = lastTextPosition.getX() + lastTextPosition.getWidth();
                float yPosOfLastText = lastTextPosition.getY() + lastTextPosition.getHeight();
                // With word spacing enabled, only a horizontal gap of at least wordSpacing counts.
                // For example, with wordSpacing 2 and the previous glyph ending at x 50, a glyph
                // at 53 gets a space and one at 51 does not.
                if (enable == true) {
                    float variation = fx - endPosOfLastText;
                    // No gap, together with a vertical move clear of either glyph's height, means
                    // a line change, and that gives no space here.
                    if (variation <= 0.0f && (fy > yPosOfLastText || lastTextPosition.getY() > fendy)) {
                        return false;
                    }
                    if (useWordSpacing == true) {
                        return wordSpacing <= variation;
                    }
                    return false;
                }
                
                float lastWOS = lastTextPosition.getWidthOfSpace();
                float currentWOS = currentText.getWidthOfSpace();
                // A different space width, as after a change of font or size, always counts as a
                // space.
                if (currentWOS != lastWOS) return true;
                
                float variation = fx - endPosOfLastText;
                
                // Otherwise a space comes when the glyph starts below the previous one's bottom,
                // ends left of its start, or follows a positive gap wider than half a space width
                // or within 1 of it. With space width 4, a gap of 2.5 gives a space and a gap of
                // 1.5 does not.
                if (fy > yPosOfLastText ||
                    fendx < lastTextPosition.getX()||
                    ((variation > 0.0f) && ((variation*2.0f) > currentWOS || (currentWOS - variation) < 1.0f))) {
                    return true;                        
                }
                return false;
            }
            finally {
                lastTextPosition = currentText;                
            }
        }
        
        public float getCharSpacing() {
            return charSpacing;
        }

        public boolean isEnable() {
            return enable;
        }

        public boolean isUseCharSpacing() {
            return useCharSpacing;
        }

        public boolean isUseWordSpacing() {
            return useWordSpacing;
        }

        public float getWordSpacing() {
            return wordSpacing;
        }
        
        public void setCharSpacing(float charSpacing) {
            this.charSpacing = charSpacing;
            useCharSpacing = true;
        }
        
        public void setWordSpacing(float wordSpacing) {
            this.wordSpacing = wordSpacing;
            useWordSpacing = true;
            if (this.wordSpacing < 1.0f) {
                setEnable(false);
                releaseWordSpacing();
            }
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
        
        /**
         * Drops the spacing settings and the reference character, so the next useSpace call starts
         * fresh.
         */
        public void release() {
            setEnable(false);
            lastTextPosition = null;
            releaseCharSpacing();
            releaseWordSpacing();
        }
        
        public void releaseCharSpacing() {
            useCharSpacing = false;
        }
        
        public void releaseWordSpacing() {
            useWordSpacing = false;
        }

    }
}

/*
 * Mutable word record, filled through setters, that returns its text with any leading spaces and
 * converts itself once into a Segment. Bounds, text and font must be set before toSegment or
 * toString, since both read them directly.
 */
package de.ixmedor.saas.pdf.text;

import de.ixmedor.saas.data.Segment;
import de.ixmedor.saas.pdf.PDFWord;

import java.awt.Rectangle;
import java.io.IOException;

import org.pdfbox.pdmodel.font.PDFont;

class PDFWordImpl implements PDFWord {

	private Rectangle							bounds;
	private String								text;
	private String								wordSpace = "";
	private PDFont								font;
	private float									fontSize;
	private Segment								segment = null;
	private boolean								flagSegment = false;

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public void setFont(PDFont font) {
		this.font = font;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Each call adds one leading space; after two calls, text "ab" is returned by getText as "
	 * ab".
	 */
	public void setWordSpace() {
		this.wordSpace = this.wordSpace + " ";
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public String getText() {
			return getWordWithSpacing();
	}
	
	public String getWordWithSpacing(){
		if(wordSpace.length()>0){
			return wordSpace+text;
		}else{
			return text;
		}
	}

	public PDFont getFont() {
		return font;
	}

	public float getFontSize() {
		return fontSize;
	}
	
	/**
	 * Cached after the first call, so setter changes made afterwards are not reflected. The
	 * segment holds the bare text without the leading spaces.
	 */
	public Segment toSegment() throws IOException{
		if(flagSegment==true)return this.segment;
		segment = new Segment();
		segment.setVerified(this.text);
		segment.setFontStyle(this.font.getBaseFont());
		segment.setFontThickness(this.font.getFontBoundingBox().getWidth());
		segment.setX(this.bounds.x);
		segment.setY(this.bounds.y);
		segment.setW(this.bounds.width);
		segment.setH(this.bounds.height);

		flagSegment=true;
		return segment;
	}

	@Override
	public String toString() {
		
		StringBuffer buffer = new StringBuffer();
		
		// Uses the bare text, not the spaced form that getText returns.
		buffer.append(text).append("[").append(bounds.x).append(",");
		buffer.append(bounds.y).append(",");
		buffer.append(bounds.width).append(",");
		buffer.append(bounds.height).append("]");

		return buffer.toString();
	}

}

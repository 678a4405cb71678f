/*
 * Collects the words of a text in order and keeps their combined text as they arrive. Bounds and a
 * single-segment segmentation are computed lazily and cached behind two flags. addPDFWord clears
 * both caches, so the next read rebuilds them from all words.
 */
package de.ixmedor.saas.pdf.text;

import de.ixmedor.saas.data.Segment;
import de.ixmedor.saas.data.Segmentation;
import de.ixmedor.saas.pdf.PDFText;
import de.ixmedor.saas.pdf.PDFWord;
import de.ixmedor.saas.utils.DataObjectFactory;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.pdfbox.pdmodel.PDPage;
import org.pdfbox.pdmodel.common.PDRectangle;

/**
 * 
 * Wrapper für ein PDFText um eine einfache Segmentations aus diesem zu erzeugen.
 * 
 */
class PDFTextImpl implements PDFText {
	protected final List<PDFWord>	wordList					= new ArrayList<PDFWord>();
	/**
	 * True only while simpleSegmentation matches the current word list.
	 */
	private boolean								simpleSegmentationFlag		= false;
	private boolean								boundsFlag								= false;
	private Segmentation					simpleSegmentation				= null;
	private Rectangle							bounds										= null;
	private StringBuffer						text											= new StringBuffer();

	public void addPDFWord(PDFWord word) {
		wordList.add(word);
		// word.getText includes any leading spaces the word carries, so those spaces end up in the
		// combined text.
		text.append(word.getText());

		// Drops both caches. bounds must become null here, because recalculate starts a fresh
		// union only from null.
		if (simpleSegmentationFlag || boundsFlag) {
			simpleSegmentationFlag = false;
			simpleSegmentation = null;
			boundsFlag = false;
			bounds = null;
		}
	}

	/**
	 * Returns the live list, not a copy. Words added through it skip the text append and cache
	 * reset that addPDFWord performs.
	 */
	@Override
	public List<PDFWord> getPDFWordList() {
		return wordList;
	}

	public int getNumbersOfPDFWords() {
		return wordList.size();
	}

	public PDFWord getPDFWordAt(int index) {
		return wordList.get(index);
	}

	/**
	 * Builds one segment with id 0, holding the full text and the union of all word bounds. The
	 * result stays cached until the next addPDFWord.
	 */
	public Segmentation getSimpleSegmentation() throws IOException {
		if (!simpleSegmentationFlag) {
			// Must run first, because the segment reads bounds, which stay null until
			// recalculated.
			recalculate();
			simpleSegmentation = new Segmentation();
			Segmentation.SegmentList segmentList = DataObjectFactory.getSaasObjectFactory().createSegmentationSegmentList();

			Segment segment = new Segment();
			segment.setSegmentID(0);
			segment.setVerified(this.getText());
			segment.setX(bounds.x);
			segment.setY(bounds.y);
			segment.setW(bounds.width);
			segment.setH(bounds.height);

			segmentList.getSegment().add(segment);

			// Zuweisung der oben erzeugten Objekte der
			// jeweiligen Klassen
			simpleSegmentation.setSegmentList(segmentList);
			simpleSegmentationFlag = true;
		}

		return simpleSegmentation;
	}

	public Rectangle getBounds() {
		recalculate();
		return bounds;
	}

	public String getText() {
		return text.toString();
	}

	private void recalculate() {

		if (!boundsFlag) {
			// Unions each word's rectangle. For example, (10,20,30,5) and (50,18,10,8) give x 10,
			// y 18, width 50 and height 8.
			for (PDFWord word : wordList) {
				if (bounds == null) {
					bounds = new Rectangle(word.getBounds());
				} else {
					bounds = bounds.union(word.getBounds());
				}
			}
			// With no words, the fallback is the Letter page rectangle, using its upper y as y. A
			// rectangle from (0,0) to (612,792) gives x 0, y 792, width 612 and height 792.
			if (bounds == null) {
				bounds = new Rectangle();
				PDRectangle rect = PDPage.PAGE_SIZE_LETTER;
				bounds.x = (int) rect.getLowerLeftX();
				bounds.y = (int) rect.getUpperRightY();
				bounds.width = Math.abs((int) (rect.getLowerLeftX() - rect.getUpperRightX()));
				bounds.height = Math.abs((int) (rect.getLowerLeftY() - rect.getUpperRightY()));
			}
			boundsFlag = true;
		}
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		for (PDFWord word : wordList) {
			buffer.append(word).append("\n");
		}

		return buffer.toString();
	}

}

/*
 * Computes where and how large an image is drawn on a PDF page. The image's pixel size is scaled,
 * keeping its aspect ratio, into the page area that remains after the start point is taken off
 * both sides as a margin, and the result is then placed by the chosen alignment. Each setter marks
 * which part is stale and calls recalculate, so the getters reflect the latest settings.
 * getDefaultFormat hands out one shared instance, so settings made by one caller carry over to the
 * next.
 */
package de.ixmedor.saas.pdf.box;

import java.awt.Dimension;
import java.awt.Point;

import org.pdfbox.pdmodel.PDPage;
import org.pdfbox.pdmodel.common.PDRectangle;
import org.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;

public class PDFPageImageFormat{

	public static final int ALIGMENT_CENTER = 0;
	public static final int ALIGMENT_LEFT = 1;
	public static final int ALIGMENT_RIGHT = 2;

	public static final int FIT_TO_WINDOW = 3;
	public static final int FIT_TO_IMAGE = 4;

	/**
	 * Only the image is replaced on each getDefaultFormat call; alignment, fit mode, start point
	 * and page size stay as they were last set.
	 */
	private static PDFPageImageFormat pageImageFormat = null;

	public static PDFPageImageFormat getDefaultFormat(PDXObjectImage imageObject) {
		if (pageImageFormat == null)
			pageImageFormat = new PDFPageImageFormat();

		pageImageFormat.setImageObject(imageObject);
		return pageImageFormat;
	}

	public static PDFPageImageFormat newPDFPageImageFormat(int x, int y,
			PDRectangle pageSize, PDXObjectImage imageObject) {
		return new PDFPageImageFormat(x, y, pageSize, imageObject);
	}

	public static PDFPageImageFormat newPDFPageImageFormat(int x, int y,
			int pageFit, PDXObjectImage imageObject) {
		return new PDFPageImageFormat(x, y, pageFit, imageObject);
	}

	private int aligment = ALIGMENT_CENTER;

	private int fitTo = FIT_TO_IMAGE;

	private Dimension imageFormatSize = new Dimension();

	private Dimension imageSize = new Dimension();

	private Point oryginalStartPoint = new Point();

	private Point newStartPoint = new Point();

	/**
	 * Page size actually used: either the image's pixel size or oryginalPageSize. It is null until
	 * the first recalculation.
	 */
	private PDRectangle pageSize = null;

	private PDRectangle oryginalPageSize = PDPage.PAGE_SIZE_LETTER;

	private boolean aligmentChanged = true;

	private boolean formatSizeChanged = true;

	private PDFPageImageFormat() {
	}

	private PDFPageImageFormat(int x, int y, int fitTo, PDXObjectImage imageObject) {
		oryginalStartPoint.x = x;
		oryginalStartPoint.y = y;
		this.fitTo = fitTo;

		setImageObject(imageObject);
	}

	private PDFPageImageFormat(int x, int y, PDRectangle pageSize, PDXObjectImage imageObject) {
		oryginalStartPoint.x = x;
		oryginalStartPoint.y = y;
		// The image is fitted into the given page size.
		this.oryginalPageSize = pageSize;
		this.fitTo = FIT_TO_WINDOW;

		setImageObject(imageObject);
	}

	private void setImageObject(PDXObjectImage imageObject) {
		imageSize.width = imageObject.getWidth();
		imageSize.height = imageObject.getHeight();
		formatSizeChanged = true;

		recalculate();
	}

	/**
	 * A size change clears both flags and redoes size, then alignment, so alignment is not run
	 * twice. Size must come first because alignment reads the scaled size and the resolved page
	 * size. An alignment-only change skips the size step.
	 */
	private void recalculate() {
		if (formatSizeChanged) {
			formatSizeChanged = false;
			aligmentChanged = false;
			calculateFormatSize();
			calculateAligment();
		}

		if (aligmentChanged) {
			aligmentChanged = false;
			calculateAligment();
		}

	}

	/**
	 * An alignment value outside the three constants matches no case and leaves the previous start
	 * point in place.
	 */
	private void calculateAligment() {
		switch (aligment) {
		case ALIGMENT_CENTER:
			newStartPoint = getCenterAligment(imageFormatSize, pageSize);
			break;
		case ALIGMENT_LEFT:
			newStartPoint = getLeftAligment(imageFormatSize, pageSize);
			break;
		case ALIGMENT_RIGHT:
			newStartPoint = getRightAligment(imageFormatSize, pageSize);
			break;
		}
	}

	private void calculateFormatSize() {
		// With FIT_TO_IMAGE the page takes the image's pixel size. Every other value,
		// FIT_TO_WINDOW included, uses oryginalPageSize.
		switch (fitTo) {
		case FIT_TO_IMAGE:
			pageSize = new PDRectangle(new Float(imageSize.width), new Float(imageSize.height));
			break;
		default:
			pageSize = oryginalPageSize;
			break;
		}
		
		
		// Example with FIT_TO_WINDOW on a letter page (612 x 792) and start point (36, 36): the
		// area is 540 x 720 and pageScale is 0.75. A 1000 x 500 image has imageScale 2.0, so the
		// else branch gives 540 x 270.
		float pageWidth = (pageSize.getWidth()-2*oryginalStartPoint.x);
		float pageHeight = (pageSize.getHeight()-2*oryginalStartPoint.y);

		float imageScale = (float)imageSize.width/imageSize.height;

		float pageScale = pageWidth/pageHeight;

		// An image narrower than the area is bounded by its height, a wider or equal one by its
		// width; the int casts truncate fractions.
		if (imageScale < pageScale) {
			imageFormatSize.height = (int)pageHeight;
			imageFormatSize.width = (int)(pageHeight*imageScale);
		} else {
			imageFormatSize.width = (int)pageWidth;
			imageFormatSize.height = (int)(pageWidth/imageScale);
		}

		return;
	}

	public void setPageSize(PDRectangle pageSize) {
		oryginalPageSize = pageSize;
	    formatSizeChanged = true;
		recalculate();
	}

	public PDRectangle getPageSize() {
		return pageSize;
	}

	public void setPageFit(int pageFit) {
		this.fitTo = pageFit;
	    formatSizeChanged = true;
		recalculate();
	}
	
	public void setAligment(int aligment) {
		this.aligment = aligment;
		aligmentChanged = true;
		recalculate();
	}

	public void setStartPoint(int x, int y) {
		oryginalStartPoint.x = x;
		oryginalStartPoint.y = y;
	    formatSizeChanged = true;
		recalculate();
	}

	public int getX() {
		return newStartPoint.x;
	}

	public int getY() {
		return newStartPoint.y;
	}

	public int getWidth() {
		return imageFormatSize.width;
	}

	public int getHeight() {
		return imageFormatSize.height;
	}

	private Point getCenterAligment(Dimension imageSize, PDRectangle size) {
		Point centerPoint = new Point();

		// Centers within the whole page, not the margin-reduced area. For 540 x 270 on 612 x 792
		// this gives (36, 261). A negative gap is clamped to 0.
		int x = (int) size.getWidth() - imageSize.width;
		int y = (int) size.getHeight() - imageSize.height;
		
		x/=2;
		y/=2;
		
		centerPoint.x = x > 0 ? x : 0;
		centerPoint.y = y > 0 ? y : 0;

		return centerPoint;
	}

	/**
	 * x stays 0, so the image touches the left page edge whatever the start point; only the
	 * vertical position is centered.
	 */
	private Point getLeftAligment(Dimension imageSize, PDRectangle size) {
		Point leftPoint = new Point();

		int y = (int) size.getHeight() - imageSize.height;

		y/=2;
		
		leftPoint.y = y > 0 ? y : 0;

		return leftPoint;
	}

	private Point getRightAligment(Dimension imageSize, PDRectangle size) {
		Point rightPoint = new Point();

		// x is the full horizontal gap, which pushes the image to the right edge, while y is
		// centered as in the other modes.
		int x = (int) size.getWidth() - imageSize.width;
		int y = (int) size.getHeight() - imageSize.height;

		y/=2;
		
		rightPoint.x = x > 0 ? x : 0;
		rightPoint.y = y > 0 ? y : 0;

		return rightPoint;
	}

}

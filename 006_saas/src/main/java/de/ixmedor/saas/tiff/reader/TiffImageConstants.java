package de.ixmedor.saas.tiff.reader;

/**
 * Map keys for size and resolution, plus 2.54 cm per inch: 300 pixels per inch is about 118.1
 * pixels per cm.
 */
public abstract class TiffImageConstants {
	
	/**
	 * Der Key im Map fuer die Anzahl der Spalten der Tiff-Image-Dimension.
	 */
	public static final String COLUMNS = "Columns";

	/**
	 * Der Key im Map fuer die Anzahl der Rows der Tiff-Image-Dimension.
	 */
	public static final String ROWS = "Rows";

	/**
	 * Der Key im Map fuer die horizontale Aufloesung des TIFF-Image.
	 */
	public static final String X_RESOLUTION = "XRes";

	/**
	 * Der Key im Map fuer die vertikale Aufloesung des TIFF-Image.
	 */
	public static final String Y_RESOLUTION = "YRes";

	/**
	 * Der Umrechnungsfaktor zwischen cm und inch.
	 */
	public static final float CM_TO_INCH = 2.54f;
}

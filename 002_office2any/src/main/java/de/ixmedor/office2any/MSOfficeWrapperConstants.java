package de.ixmedor.office2any;

/**
 * Fields in an interface are implicitly public, static and final.
 */
public interface MSOfficeWrapperConstants {
	/**
	 * Property key for the creator application of the PDF.
	 */
	String PDF_CREATOR_KEY = "PDFCreatorApplication";

	/**
	 * Property key for the producer of the PDF.
	 */
	String PDF_PRODUCER_KEY = "PDFProducer";

	/**
	 * Property key for the DCOM settings.
	 */
	String DCOM_KEY = "DCOM";

	/**
	 * Property key for the number of excel-applications in the pool.
	 */
	String DCOM_EXCEL_COUNT_KEY = "numberExcelAppInPool";

	/**
	 * Property key for the number of word-applications in the pool.
	 */
	String DCOM_WORD_COUNT_KEY = "numberWordAppInPool";

	/**
	 * Property key for the horizontal print quality.
	 */
	String DCOM_H_QTY_KEY = "horizontalPrintQuality";

	/**
	 * Property key for the vertical print quality.
	 */
	String DCOM_V_QTY_KEY = "verticalPrintQuality";

	/**
	 * Property key for the request timeout.
	 */
	String DCOM_TIMEOUT_PROPERTY_KEY = "timeout";

	/**
	 * Defaults for the DCOM settings, one for each key above with the matching name.
	 */
	int DEFAULT_REQ_TIME_OUT = 50000;
	int DEFAULT_WORD_APP_COUNT = 4;
	int DEFAULT_EXCEL_APP_COUNT = 4;
	int DEFAULT_H_PRT_QTY = 300;
	int DEFAULT_V_PRT_QTY = 300;

}

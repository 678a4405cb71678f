/*
 * Holds int constants, implicitly public static final in an interface: an encryption key length of
 * 128 and codes 0 to 8 named for permissions.
 */
package de.ixmedor.pdfengine;

public interface PDFConverterWrapperConstants {

	final int ENCRYPTION_KEY_LENGTH = 128;
	final int DISSABLE_ALL = 0;
	final int CAN_PRINT_DEGRADED = 1;
	final int CAN_MODIFY = 2;
	final int CAN_EXTRACT = 3;
	final int CAN_MODIFY_ANNOTATIONS = 4;
	final int CAN_FILL_IN_FORM = 5;
	final int CAN_EXTRACT_FOR_ACCESSIBILITY = 6;
	final int CAN_ASSEMBLE_DOCUMENT = 7;
	final int CAN_PRINT = 8;

}

package de.ixmedor.saas.access;

import java.util.Hashtable;

/*
 *
<ul>
<li>{@link #CAN_EXTRACT}
<li>{@link #CAN_ASSEMBLE_DOCUMENT}
<li>{@link #CAN_FILL_IN_FORM}
<li>{@link #CAN_EXTRACT_FOR_ACCESSIBILITY}
<li>{@link #CAN_MODIFY_ANNOTATIONS}
<li>{@link #CAN_MODIFY}
<li>{@link #CAN_PRINT}
<li>{@link #CAN_PRINT_DEGRADED}
</ul>
 */public enum PDFDocumentPermission {
	/**
	 * Dissables all permisiions to the document
	 */
	DISSABLE_ALL(0, "Dissables all permissions"),

	/**
	 * Allow Low resolution printing
	 */
	CAN_PRINT_DEGRADED(1, "Allow Low resolution printing"),

	/**
	 * Allow Changing the document
	 */
	CAN_MODIFY(2, "Allow Changing the document"),

	/**
	 * Allow Content copying or extraction
	 */
	CAN_EXTRACT(3, "Allow Content copying or extraction"), // 3

	/**
	 * Allow Authoring comments and form fields
	 */
	CAN_MODIFY_ANNOTATIONS(4, "Allow Authoring comments and form fields"),

	/**
	 * Allow Form field fill-in or signing
	 */
	CAN_FILL_IN_FORM(5, "Allow Form field fill-in or signing"),

	/**
	 * Allow Content accessibility
	 */
	CAN_EXTRACT_FOR_ACCESSIBILITY(6, "Allow Content accessibility"),

	/**
	 * Allow Document assembly
	 */
	CAN_ASSEMBLE_DOCUMENT(7, "Allow Document assembly"),

	/**
	 * Allow High Quality Printing
	 */
	CAN_PRINT(8, "Allow High Quality Printing");

	/**
	 * Reverse lookup from code to constant, filled once when the class loads. Codes must stay
	 * unique, or a later constant replaces an earlier one in the map.
	 */
	private static Hashtable<Integer, PDFDocumentPermission> permissionMap = new Hashtable<Integer, PDFDocumentPermission>();

	static {
		// Enum constants are built before the other static initializers run, and the map field is
		// declared above this block. So the map exists and values() is complete by the time it is
		// filled.
		for (PDFDocumentPermission perm : PDFDocumentPermission.values()) {
			permissionMap.put(perm.getPermissionCode(), perm);
		}
	}

	private int permissionCode;

	private String permissionDescription;

	PDFDocumentPermission(int permissionCode, String permissionDescription) {
		this.permissionCode = permissionCode;
		this.permissionDescription = permissionDescription;
	}

	public int getPermissionCode() {
		return this.permissionCode;
	}

	public String getPermissionDescription() {
		return permissionDescription;
	}

	/**
	 * Returns null for any code that no constant uses, i.e. anything outside 0 to 8.
	 */
	public static PDFDocumentPermission getPDFDocumentPermission4code(int code) {
		return permissionMap.get(code);
	}
}

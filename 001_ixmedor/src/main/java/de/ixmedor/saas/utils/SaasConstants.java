package de.ixmedor.saas.utils;

/*
 * This interfaces provides common constatnts for SaaS
 */
public interface SaasConstants {

	/** property name of a name url of a parsed object file (XML) to be saved in the process message */
	public final static String PROPERTY_ORDER_FILE_NAME_URL = "saas.object.parsed.file.name.url";
	/** property name of a parent directory of a source file (i.e. folder.xml) to be added into the process message */
	public final static String PROPERTY_ORDER_PARRENT_DIRECTORY_URL = "saas.object.parrent.directory.url";
	/** property name of a name url of a part of a splitted source file (i.e. request_1.xml) to be saved in the process message */
	public final static String PROPERTY_ORDER_PART_NAME_URL = "saas.object.part.file.name.url";
	/** property name of a name url of a sub directory*/
	public final static String PROPERTY_ORDER_SUBDIR_NAME = "saas.object.subdir.path.name";
	/** property name of a file name path */
	public final static String PROPERTY_ORDER_STATUS_FILE_NAME_PATH = "saas.object.status.file.name.path";
	
	/** property name of a input file list */
	public final static String PROPERTY_INPUT_FILE_LIST = "saas.object.input.file.list";
	
	
	/** property name of a user id */
	public final static String PROPERTY_USER_ID = "user.id";
	/** property name of a user password*/
	public final static String PROPERTY_USER_PASSWORD = "user.password";

	/** document type of saas objects
	 * 
	 */
	public enum DocumentType {	
		/**
		 * Each type carries a numeric code, a MIME type and a description. toString returns the
		 * code rather than the constant name, so valueOf(toString()) fails. To look up by code,
		 * compare with getId.
		 */
		TXT("0005", "text/plain", "text file"), 
		JPEG("0006", "image/jpeg", "jpeg image file"), 
		TIFF("0007", "image/tiff", "tiff image"),
		PDF("0008", "application/pdf", "pdf file"), 
		/**
		 * MIME types are not unique: JPEG and THUMBNAIL share one, as do TXT, LPD and EDIFACT, and
		 * PDF and VERIFICATION_PROTOCOL. A type cannot be found from its MIME type alone.
		 */
		THUMBNAIL("0009", "image/jpeg", "thumbnail jpg image file"),
		MS_OFFICE_DOC("0010", "application/msword", "ms word file"), 
		MS_OFFICE_XLS("0011", "application/vnd.ms-excel", "ms excel file"), 
		XML("0012", "application/xml", "xml file"), 
		LPD("0101", "text/plain", "lpd file"), 
		VERIFICATION_PROTOCOL("0108", "application/pdf", "verification protocol file"),
		SIGNATURE_PK12("0112", "application/binary", "pk12 signature file"),
		EDIFACT("0113", "text/plain", "edifact file");
		
		private String	id;
		private String	mimeType;
		private String	description;
		
		DocumentType(String id, String mimeType, String description) {
			this.id = id;
			this.mimeType = mimeType;
			this.description = description;			
		}
		
		public String getId() {
			return id;
		}
		
		public String getMimeType() {
			return mimeType;
		}
		
		public String getDescription() {
			return description;
		}
		/**
		 * Returns the code, for example PDF.toString() is "0008".
		 */
		public String toString() {
			return id;
		}		
	}


}

package de.ixmedor.saas.pdf;

/**
 * Container for preview data of a document
 */
public class PDFThumbnail {

	public static enum PDFThumbnailFormat {

		/**
		 * getMimeType returns exactly "image/jpg"; code matching MIME types must use this string.
		 */
		JPG("image/jpg");

		String mimeType;

		private PDFThumbnailFormat(String mimeType) {
			this.mimeType = mimeType;
		}

		public String getMimeType() {
			return mimeType;
		}

	}

	/**
	 * Fields are public and set without checks; imageData holds the array as given, so later
	 * changes show through getImageData.
	 */
	public int width;

	public int height;

	public byte[] imageData;

	public PDFThumbnailFormat format;

	public PDFThumbnail(int width, int height, byte[] imageData,
			PDFThumbnailFormat format) {
		this.width = width;
		this.height = height;
		this.format = format;
		this.imageData = imageData;
	}

	/**
	 * 
	 * @return image format of imageData
	 */
	public PDFThumbnailFormat getFormat() {
		return format;
	}

	/**
	 * @return image height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @return preview image data
	 */
	public byte[] getImageData() {
		return imageData;
	}

	/**
	 * @return image width
	 */
	public int getWidth() {
		return width;
	}

}

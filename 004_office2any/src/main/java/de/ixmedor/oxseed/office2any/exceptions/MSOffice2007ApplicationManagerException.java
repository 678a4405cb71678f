/*
 * Distinct subtype of the transformer exception that adds no behaviour; each of its four
 * constructors passes its arguments unchanged to the parent.
 */
package de.ixmedor.oxseed.office2any.exceptions;

public class MSOffice2007ApplicationManagerException extends MSOffice2007TransformerException {

	public MSOffice2007ApplicationManagerException() {
		super();
	}

	public MSOffice2007ApplicationManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public MSOffice2007ApplicationManagerException(String message) {
		super(message);
	}

	public MSOffice2007ApplicationManagerException(Throwable cause) {
		super(cause);
	}

}

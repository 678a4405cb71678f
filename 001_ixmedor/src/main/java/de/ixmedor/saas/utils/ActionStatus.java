package de.ixmedor.saas.utils;

/**
 * Status of an action in an order. value() is the text kept in Action.status.
 */
public enum ActionStatus {
	Active("Active"), Done("Done"), Error("Error");

	private final String value;

	ActionStatus(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * @throws IllegalArgumentException for a text that is no status
	 */
	public static ActionStatus fromValue(String value) {
		for (ActionStatus status : values()) {
			if (status.value.equals(value)) {
				return status;
			}
		}
		throw new IllegalArgumentException(value);
	}
}

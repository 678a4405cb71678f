package de.ixmedor.saas.config.ocr;

/**
 * Configuration for access to an ocr stored data for images.
 * 
 */
public class OCRReadingsManagerConfig {
	/** Path to the knowledge folder. */
	private String knowledgeFolder;
	/** Number of training cycles. */
	private int numberOfTrainingCycles;
	/** Indicator for using machine text OCR mode. */
	private boolean useMachineMode;
	/** Indicator for using numeric text OCR mode. */
	private boolean useNumericMode;
	/** Indicator for using hand written text OCR mode. */
	private boolean useHandwrittenMode;
	/** Size of the context used for search. */
	private int contextSize;

	/**
	 * All fields start at Java defaults: a null folder, zero training cycles and context size, and
	 * every mode false.
	 */
	public int getNumberOfTrainingCycles() {
		return numberOfTrainingCycles;
	}

	public void setNumberOfTrainingCycles(int numberOfTrainingCycles) {
		this.numberOfTrainingCycles = numberOfTrainingCycles;
	}

	public String getKnowledgeFolder() {
		return knowledgeFolder;
	}

	public void setKnowledgeFolder(String knowledgeFolder) {
		this.knowledgeFolder = knowledgeFolder;
	}

	public boolean isUseMachineMode() {
		return useMachineMode;
	}

	public void setUseMachineMode(boolean useMachineMode) {
		this.useMachineMode = useMachineMode;
	}

	public boolean isUseNumericMode() {
		return useNumericMode;
	}

	public void setUseNumericMode(boolean useNumericMode) {
		this.useNumericMode = useNumericMode;
	}

	public boolean isUseHandwrittenMode() {
		return useHandwrittenMode;
	}

	public void setUseHandwrittenMode(boolean useHandwrittenMode) {
		this.useHandwrittenMode = useHandwrittenMode;
	}

	/**
	 * No range is checked here, so 0 or a negative value is kept as given.
	 */
	public int getContextSize() {
		return contextSize;
	}

	public void setContextSize(int contextSize) {
		this.contextSize = contextSize;
	}

}

package de.ixmedor.office2any;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Wrapper around config-data
 *
 */
public class Config {

	private static Logger logger = Logger.getLogger(Config.class);

	/**
	 * name of the configuration-file (properties)
	 */
	private String filename = null;

	/**
	 * Properties for DCOM-configuration.
	 */
	private Properties dcomProperties = null;

	/**
	 * Settings for the default PDF printer-driver.
	 */
	private String pdfProducer = null;
	private String pdfCreator = null;

	/**
	 * Whether running word- and excel-processes are killed at startup.
	 */
	private boolean killWordsExcelsAtStartup = true; 

	/**
	 * Whether a request with the crash flag may end the service (testing the crash case).
	 */
	private boolean crashOnRequestAllowed = false;

	/**
	 * Resets all settings except the filename to their defaults.
	 */
	public void init() {
		// Leaves the filename untouched. The other fields go back to the same values their
		// declarations give, so keep the two in step.
		dcomProperties = null;
		pdfProducer = null;
		pdfCreator = null;
		killWordsExcelsAtStartup = true;
		crashOnRequestAllowed = false;
	}

	public Properties getDcomProperties() {
		return dcomProperties;
	}

	/**
	 * Stores the caller's instance itself, so later changes to it show through the getter.
	 */
	public void setDcomProperties(Properties dcomProperties) {
		this.dcomProperties = dcomProperties;
	}

	public String getPdfProducer() {
		return pdfProducer;
	}

	public void setPdfProducer(String pdfProducer) {
		this.pdfProducer = pdfProducer;
	}

	public String getPdfCreator() {
		return pdfCreator;
	}

	public void setPdfCreator(String pdfCreator) {
		this.pdfCreator = pdfCreator;
	}

	public boolean isKillWordsExcelsAtStartup() {
		return killWordsExcelsAtStartup;
	}

	public void setKillWordsExcelsAtStartup(boolean killWordsExcelsAtStartup) {
		this.killWordsExcelsAtStartup = killWordsExcelsAtStartup;
	}

	public boolean isCrashOnRequestAllowed() {
		return crashOnRequestAllowed;
	}

	public void setCrashOnRequestAllowed(boolean crashOnRequestAllowed) {
		this.crashOnRequestAllowed = crashOnRequestAllowed;
	}

	@Override
	public String toString() {
		StringBuilder sbTmp = new StringBuilder(512);
		// Null fields are left out. Without a filename the text starts with the ", " separator.
		if (filename != null) {
			sbTmp.append("Filename:" + filename);
		}
		if (pdfProducer != null) {
			sbTmp.append(", PDFProducer:" + pdfProducer);
		}
		if (pdfCreator != null) {
			sbTmp.append(", PDFCreatorApplication:" + pdfCreator);
		}
		// A primitive is never null, so this flag always appears, as On or Off.
		sbTmp.append(", KillWordsExcelsAtStartup:" + (killWordsExcelsAtStartup ? "On" : "Off"));
		if (dcomProperties != null) {
			sbTmp.append(", DCOM:" + dcomProperties.toString());
		}
		return sbTmp.toString();
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

}

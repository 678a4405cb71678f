/*
 * Supplies the output intent values used to make a document PDF/A compliant. createPDACompliantIO
 * fills a PDFOutputIntentsImpl with the GTS_PDFA1 subtype, an sRGB condition identifier and an ICC
 * profile loaded from the classpath. PDFDocumentImpl.setOutputIntents reads only the S value, the
 * condition identifier and the profile, and writes them into the catalog. The other three fields
 * are only stored and returned.
 */
package de.ixmedor.saas.pdf.box;

import de.ixmedor.saas.pdf.PDFOutputIntents;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFOutputIntentsFactory {

	/**
	 * Returns a new factory on each call; no instance is shared.
	 */
	public static PDFOutputIntentsFactory getInstance() {
		return new PDFOutputIntentsFactory();
	}
	
	private PDFOutputIntentsFactory() {
		super();
	}
	
	/**
	 * Creates output intents for PDF/A using the sRGB profile.
	 */
	public PDFOutputIntents createPDACompliantIO() {				
		// PDFOutputIntentsImpl is a non-static inner class, so it needs this factory instance;
		// that is why this is an instance method.
		final PDFOutputIntentsImpl pdfAImpl = new PDFOutputIntentsImpl();		
		pdfAImpl.setOutputConditionIdentifier("sRGB IEC61966-2-1 noBPC");
		pdfAImpl.setS("GTS_PDFA1");		
		pdfAImpl.setDestOutputProfile(getSRGBProfile());
		
		return pdfAImpl;
	}

	
	/**
	 * Reads the bundled sRGB ICC profile.
	 */
	public static byte[] getSRGBProfile()
	{		
		try {
			
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();			
			// The resource name has no leading slash, so it is resolved relative to this class's
			// package.
			final InputStream sRGBProfileIS = PDFOutputIntentsFactory.class.getResourceAsStream("sRGB_IEC61966-2-1_noBPC.icc");
						
			byte [] buffer = new byte [1024];
	   
			int len = 0;
	   
			try {
			// Copies the profile in 1024-byte chunks. The inner finally closes the resource stream
			// even when a read fails.
			while ((len = sRGBProfileIS.read(buffer)) != -1)					
	        	baos.write(buffer, 0, len);						
			} finally {
				sRGBProfileIS.close();
			}
			
			baos.flush();
			return baos.toByteArray();

		} catch (IOException ex)
		{			
			// I/O failures are rethrown as an unchecked exception, so createPDACompliantIO
			// declares no checked exceptions.
			throw new RuntimeException(ex);			
		}
	}
	
	/**
	 * A plain holder with no validation; a field that was never set returns null.
	 */
	protected class PDFOutputIntentsImpl implements PDFOutputIntents {

		private byte[] destOutputProfile;
		private String s;
		private String outputConditionIdentifier;
		private String outputCondition;
		private String registryName;
		private String info;

		/*
		 * (non-Javadoc)
		 * @see de.ixmedor.saas.pdf.PDFOutputIntents#setDestOutputProfile(byte[])
		 */
		public void setDestOutputProfile(byte[] destOutputProfile) {
			// The array reference is stored as given, so later changes to the caller's array show
			// through getDestOutputProfile.
			this.destOutputProfile = destOutputProfile;
		}
		/* (non-Javadoc)
		 * @see de.ixmedor.saas.pdf.PDFOutputIntents#setInfo(java.lang.String)
		 */
		public void setInfo(final String info) {
			this.info = info;
		}
		
		/* (non-Javadoc)
		 * @see de.ixmedor.saas.pdf.PDFOutputIntents#setOutputCondition(java.lang.String)
		 */
		public void setOutputCondition(final String outputCondition) {
			this.outputCondition = outputCondition;
		}
		
		/* (non-Javadoc)
		 * @see de.ixmedor.saas.pdf.PDFOutputIntents#setOutputConditionIdentifier(java.lang.String)
		 */
		public void setOutputConditionIdentifier(final String outputConditionIdentifier) {
			this.outputConditionIdentifier = outputConditionIdentifier;
		}
		
		/* (non-Javadoc)
		 * @see de.ixmedor.saas.pdf.PDFOutputIntents#setRegistryName(java.lang.String)
		 */
		public void setRegistryName(final String registryName) {
			this.registryName = registryName;
		}
		
		/* (non-Javadoc)
		 * @see de.ixmedor.saas.pdf.PDFOutputIntents#getDestOutputProfile()
		 */
		public byte[] getDestOutputProfile() {
			return destOutputProfile;
		}
		
		/* (non-Javadoc)
		 * @see de.ixmedor.saas.pdf.PDFOutputIntents#getInfo()
		 */
		public String getInfo() {
			return info;
		}
		
		/* (non-Javadoc)
		 * @see de.ixmedor.saas.pdf.PDFOutputIntents#getOutputCondition()
		 */
		public String getOutputCondition() {
			return outputCondition;
		}
		
		/* (non-Javadoc)
		 * @see de.ixmedor.saas.pdf.PDFOutputIntents#getOutputConditionIdentifier()
		 */
		public String getOutputConditionIdentifier() {
			return outputConditionIdentifier;
		}
		
		/* (non-Javadoc)
		 * @see de.ixmedor.saas.pdf.PDFOutputIntents#getRegistryName()
		 */
		public String getRegistryName() {
			return registryName;
		}
		
		/* (non-Javadoc)
		 * @see de.ixmedor.saas.pdf.PDFOutputIntents#getS()
		 */
		public String getS() {
			return s;
		}
		
		/* (non-Javadoc)
		 * @see de.ixmedor.saas.pdf.PDFOutputIntents#setS(java.lang.String)
		 */
		public void setS(String s) {
			this.s = s;
		}		
	}	
}

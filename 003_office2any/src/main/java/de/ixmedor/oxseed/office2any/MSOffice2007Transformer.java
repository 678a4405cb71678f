package de.ixmedor.oxseed.office2any;

import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007TransformerException;

import java.io.InputStream;

/**
 * Converts a document stream into the bytes of another format. contentType takes CONTENT_TYPE
 * codes and outputMimeType takes OUT_MIME codes; the two sets reuse values such as 0x001 (doc
 * versus pdf), so the types do not catch swapped arguments. Both transform overloads and close
 * report failures through the checked MSOffice2007TransformerException.
 */
public interface MSOffice2007Transformer extends MSOffice2007Constants{

	/**
	 * Transformatiion method
	 * @param InputStream datas from which transforming occurs
	 * @param long contentType
	 * @param long outputMimeType
	 * @param String application used for transforming
	 * @param long option
	 *	CONVERTON_OPTION_ORIENTATION_LANDSCAPE=0x3000;
	 *	CONVERTON_OPTION_ORIENTATION_PORTRAIT=0x1000;
	 *	CONVERTON_OPTION_AUTOBOX=0x8000;
	 * CONVERTON_OPTION_NONE=0x0;
	 * CONVERTON_OPTION_AUTO=0x1;
	 * @param long timeout 
	 * 		-how long wait for transforming
	 * 		-if wants to be unbounded - use  MSOffice2007Constants.TIMEOUT_UNBOUDED

	 * @return byte[] array of transformed data
	 */
	public byte[] transform(InputStream data,long contentType,long outputMimeType,String application,long option, long timeout)throws MSOffice2007TransformerException;
	
	/**
	 * Transformatiion method
	 * @param InputStream datas from what transforming occurs
	 * @param long contentType
	 * @param long outputMimeType
	 * @param String application used for transforming
	 * @param long option
	 *	CONVERTON_OPTION_ORIENTATION_LANDSCAPE=0x3000;
	 *	CONVERTON_OPTION_ORIENTATION_PORTRAIT=0x1000;
	 *	CONVERTON_OPTION_AUTOBOX=0x8000;
	 * CONVERTON_OPTION_NONE=0x0;
	 * CONVERTON_OPTION_AUTO=0x1;
	 * @param long timeout 
	 * 		-how long wait for transforming
	 * 		-if wants to be unbounded - use  MSOffice2007Constants.TIMEOUT_UNBOUDED
	 * @param String password for reading encrypted documents - or null, if doc is not encrypted

	 * @return byte[] array of transformed data
	 */
	public byte[] transform(InputStream data,long contentType, long outputMimeType,String application,long option, long timeout,String password)throws MSOffice2007TransformerException;

	/**
	 * Closes used resources
	 */
	public void close() throws MSOffice2007TransformerException;
}

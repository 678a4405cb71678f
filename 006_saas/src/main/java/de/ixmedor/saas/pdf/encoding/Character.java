package de.ixmedor.saas.pdf.encoding;

/**
 * Basisinterface für Chars. Ist ein leichtgewichtiger Ersatz für das abgeleitete Character
 * Wrapper-Objekt von Character (Character Value).
 * 
 *
 */
interface Character{
	
	/**
	 * Implemented by the German and Polish character enums whose entries are added to the
	 * encodings.
	 */
	public char getCharacter();
	
	public int getIntCode();
	
	public String getDescription();
}

/*
 * Builds pdfbox encodings that extend the standard character tables with the German and Polish
 * letters from the two enums, mapping each letter's UTF-16 value to a glyph name made of the
 * letter itself. getEncoding is the entry point: it swaps a standard or WinAnsi encoding for a
 * fresh German one and returns any other encoding unchanged. The nested classes differ only in
 * their base table and in which enums they add, and each fills its table once, in its constructor.
 */
package de.ixmedor.saas.pdf.encoding;

import org.pdfbox.cos.COSName;
import org.pdfbox.encoding.Encoding;
import org.pdfbox.encoding.StandardEncoding;
import org.pdfbox.encoding.WinAnsiEncoding;

/**
 * die Factory für die deutschen und polnischen Encoding. Bei Bedarf kann auch erstmal entschieden werden,
 * welche Encoding benötigt werden.
 *
 */
public class GermanPolishEncodingFactory {


	/**
	 * Returns null for null input. The instanceof checks also match subclasses, so a
	 * GermanEncoding passed in, being a StandardEncoding, comes back as a new GermanEncoding. A
	 * WinAnsi input also yields the German table, which is built on StandardEncoding, not on
	 * WinAnsi.
	 */
	public static Encoding getEncoding(Encoding encoding) {
		if (encoding == null) {
			return null;
		}

		if(encoding instanceof StandardEncoding || encoding instanceof WinAnsiEncoding){
			return getGermanEncoding();
		}
		else{
			return encoding;
		}
	}
	
	
	
	/**
	 * implementiert nur deutsche Zeichen
	 * @return
	 */
	public static Encoding getGermanEncoding(){
		return new GermanEncoding();
	}
	
	/**
	 * implementiert nur polnische Zeichen
	 * @return
	 */
	public static Encoding getPolishEncoding(){
		return new PolishEncoding();
	}
	
	

	/**
	 * Entries added here replace any base-table name that shares the same code; for example, code
	 * 228 then maps to the name ä. The Polish and German codes don't overlap, so the order of the
	 * two loops doesn't change the result.
	 */
	static class GermanPolishWinAnsiEncoding extends WinAnsiEncoding {

		public GermanPolishWinAnsiEncoding() {
			
			PolishCharacter[] polishCharacters =PolishCharacter.values();
			for(Character character : polishCharacters){
				// For example, Ą gives code 260, which is mapped to a name consisting of the
				// single letter Ą.
				addCharacterEncoding( character.getIntCode(), COSName.getPDFName(character.getCharacter()+""));
			}
			
			GermanCharacter[] germanCharacters =GermanCharacter.values();
			for(Character character : germanCharacters){
				addCharacterEncoding( character.getIntCode(), COSName.getPDFName(character.getCharacter()+""));
			}
			
		}
	}
	static class GermanPolishStandardEncoding extends StandardEncoding{

		public GermanPolishStandardEncoding() {
			PolishCharacter[] polishCharacters =PolishCharacter.values();
			for(Character character : polishCharacters){
				addCharacterEncoding( character.getIntCode(), COSName.getPDFName(character.getCharacter()+""));
			}
			
			GermanCharacter[] germanCharacters =GermanCharacter.values();
			for(Character character : germanCharacters){
				addCharacterEncoding( character.getIntCode(), COSName.getPDFName(character.getCharacter()+""));
			}
		}
		
	}

	static class GermanEncoding extends StandardEncoding{

		public GermanEncoding() {
			GermanCharacter[] germanCharacters =GermanCharacter.values();
			for(Character character : germanCharacters){
				addCharacterEncoding( character.getIntCode(), COSName.getPDFName(character.getCharacter()+""));
			}
		}
		
	}
	
	static class PolishEncoding extends StandardEncoding {

		public PolishEncoding() {

			PolishCharacter[] polishCharacters = PolishCharacter.values();
			for (Character polish : polishCharacters) {
				addCharacterEncoding(polish.getIntCode(), COSName.getPDFName(polish.getCharacter() + ""));
			}
		}

	}
}

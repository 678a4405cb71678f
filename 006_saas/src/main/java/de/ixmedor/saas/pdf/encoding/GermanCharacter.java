package de.ixmedor.saas.pdf.encoding;

/**
 * Enum dient als Sammlung der deutschen Zeichen.
 *
 */
enum GermanCharacter implements Character{
	
	
	GERMAN_A1('ä',"a umlaut"),
	GERMAN_A2('Ä',"A umlaut"),
	GERMAN_E1('ë',"e umlaut"),
	GERMAN_E2('Ë',"E umlaut"),
	GERMAN_O1('ö',"o umlaut"),
	GERMAN_O2('Ö',"O umlaut"),
	GERMAN_U1('ü',"u umlaut"),
	GERMAN_U2('Ü',"U umlaut"),
	GERMAN_SSHAFT('ß',"ss shaft");

	/**
	 * The flag is set to true for every constant here, so its initial false value is replaced for
	 * every constant.
	 */
	GermanCharacter(char value,String name) {
		character = value;
		description=name;
		flag=true;
	}
	
	/**
	 * Flag für das Zeichen; wird im Konstruktor für alle Zeichen auf true gesetzt.
	 */
	boolean flag = false;
	
	/**
	 * Kurzbeschreibung des Zeichens.
	 */
	String description="no description";
	
	/**
	 * das Char selbst
	 */
	char character;

	@Override
	public char getCharacter() {
		return character;
	}
	
	/**
	 * diese Methode gibt bei einem Char die passende Unicode-Zahl zurück.
	 */
	public int getIntCode(){
		// Every character here is a single UTF-16 unit, so the code point equals the char value.
		// For example, 'ä' gives 228.
		return (character+"").codePointAt(0);
	}
	
	@Override
	public String getDescription() {
		return description;
	}
}

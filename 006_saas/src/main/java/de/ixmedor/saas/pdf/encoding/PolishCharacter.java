/*
 * Eighteen Polish letters, each with a short description, which the encoding classes register by
 * their UTF-16 value. The descriptions give the base letter, with "iet" setting Ź and ź apart from
 * Ż and ż.
 */
package de.ixmedor.saas.pdf.encoding;

/**
 * Enum dient als Sammlung der polnischen Zeichen.
 *
 */
enum PolishCharacter implements Character {

	POLISH_A1('Ą', "A"),
	POLISH_A2('ą', "a"),
	POLISH_C1('Ć', "C"),
	POLISH_C2('ć', "c"),
	POLISH_E1('Ę', "E"),
	POLISH_E2('ę', "e"),
	POLISH_L1('Ł', "L"),
	POLISH_L2('ł', "l"),
	POLISH_N1('Ń', "N"),
	POLISH_N2('ń', "n"),
	POLISH_O1('Ó', "O"),
	POLISH_O2('ó', "o"),
	POLISH_S1('Ś', "S"),
	POLISH_S2('ś', "s"),
	POLISH_ZIET1('Ź', "Z iet"),
	POLISH_ZIET2('ź', "z iet"),
	POLISH_Z1('Ż', "Z"),
	POLISH_Z2('ż', "z");

	private PolishCharacter(char character, String description) {
		this.character = character;
		this.description = description;
	}
	
	private char character;
	
	private String description = "no description";
	
	@Override
	public char getCharacter() {
		return character;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * For a single char, the code point equals the char value; for example, Ł gives 321.
	 */
	public int getIntCode() {
		return (character + "").codePointAt(0);
	}
}

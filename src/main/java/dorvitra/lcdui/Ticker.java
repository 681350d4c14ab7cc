/*
 * Stores a ticker message as given, null included; nothing here draws it.
 */
package dorvitra.lcdui;

public class Ticker {

	private String message = null;

	public Ticker(String str) {

		message = str;
	}

	public void setString(String str) {

		message = str;
	}

	public String getString() {

		return message;
	}

}

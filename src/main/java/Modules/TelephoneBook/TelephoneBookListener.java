package Modules.TelephoneBook;

/**
 * Receives the number chosen in the telephone book.
 */
public interface TelephoneBookListener
{
	public abstract void catchNumber(String sNumber);
}

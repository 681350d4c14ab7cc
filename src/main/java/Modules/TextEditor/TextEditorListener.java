package Modules.TextEditor;

/**
 * Receives the text accepted in the editor, with the transaction id given to startEdit.
 */
public interface TextEditorListener
{
	public abstract void textEdited(String sText, int iTransaction);
}

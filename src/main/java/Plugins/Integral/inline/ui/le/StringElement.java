package Plugins.Integral.inline.ui.le;

/**
 * Plain single-line text row; InList draws its text itself.
 */
public class StringElement extends ListElement {

  protected String text;

  public StringElement(String text) {
    this.text=text;
  }

  public String getString() {
    return(text);
  }

  public void setString(String text) {
    this.text=text;
  }

}

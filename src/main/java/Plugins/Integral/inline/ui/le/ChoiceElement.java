/*
 * A row showing a label with one of several text values, stepped with LEFT and RIGHT keys that
 * wrap around at both ends. selected always holds an index into textvalues; when pkeys is given, a
 * key value passed in is turned into an index by moveSelected, and getSelectedKey maps back.
 */
package Plugins.Integral.inline.ui.le;

import Plugins.Integral.inline.ui.ce.CanvasElement;

public class ChoiceElement extends ListElement {

  protected String text;					
  protected String[] textvalues;			
  protected int[] pkeys;					
  protected int selected;					

  public ChoiceElement(String text,String[] textvalues,int[] pkeys,int selected) {
    this.text=text;
    this.textvalues=textvalues;
    this.pkeys=pkeys;
	this.selected=selected;
    if(pkeys!=null) moveSelected();
  }

  /**
   * Turns a key value held in selected into an index, by exact match or by the range from pkeys[i]
   * up to pkeys[i+1]; with pkeys {0,10,20} and selected 15, the result is 1. The range test
   * assumes ascending keys.
   */
  private void moveSelected() {
    for(int i=0;i<textvalues.length;i++)
      if(pkeys[i]==selected ||
	     (i<(textvalues.length-1) && selected>=pkeys[i] && selected<pkeys[i+1])) {
        selected=i;
        break;
      }
    // A value matching no key stays as it was, then is clamped to the last or first index.
    if(selected>=textvalues.length) selected=textvalues.length-1;
    if(selected<0) selected=0;
  }

  public boolean keyPressedElement(int keyCode,CanvasElement parent) {
    boolean set=false;
	if(keyCode==CanvasElement.LEFT) {selected--; if(selected<0) selected=textvalues.length-1; set=true;}
	if(keyCode==CanvasElement.RIGHT) {selected++; if(selected>=textvalues.length) selected=0; set=true;}
    // Each change is reported to the enclosing list through selectPreview.
    if(set) parent.getParent().selectPreview(this);
	return(set);
  }

  public String getSelectedString() {
	return(textvalues[selected]);
  }

  public boolean deliverKeys() {
 	return(true);
  }

  public int getSelectedKey() {
    if(pkeys!=null)
      return(pkeys[selected]);
    else
      return(0);
  }

  public void setSelectedKey(int selected) {
	if(pkeys!=null) {
	  this.selected=selected;
	  moveSelected();
	}
  }

  public String getString() {
	return(text+" < "+textvalues[selected]+" >");
  }

}

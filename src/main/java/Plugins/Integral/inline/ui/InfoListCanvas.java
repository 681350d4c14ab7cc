package Plugins.Integral.inline.ui;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.ui.le.StringElement;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/** ListFormCanvas specialized for text */
public class InfoListCanvas extends ListFormCanvas {
  /** text to be shown */
  private String text;

  /** create and populate text list
   * @param previous HostCanvas to go back to
   * @param title menu text
   * @param text text to populate the list
   */
  public InfoListCanvas(HostCanvas previous,String title,String text) {
    // The Cancel caption is empty, so ListFormCanvas ignores its selection and only OK works.
    super(previous,title,Base.getText(1281),"");
    System.out.println("ListFormCanvas created");
    this.text=text;
    // Before layout the list width is 0 and nothing is filled; sizeChanged fills it again later.
    fillList(this.text);
  }

  /** populates text-list, wrapping the text into lines fitting the list width */
  private void fillList(String text) {
    Vector list_el=new Vector();
    int start=0,last=0;
    int width=list.getWidth();
    if(width==0) return;
    Font font=list.getFont();
    char[] txt=new char[text.length()];
    text.getChars(0,text.length(),txt,0);
    for(int i=0;i<txt.length;i++) {
      // Space, slash and newline are break points. A line is cut at the previous break once the
      // text since the line start gets too wide.
      if((txt[i]==' ')||(txt[i]=='/')||(txt[i]=='\n')) {
        int wid=font.charsWidth(txt,start,i-start);
        if(wid>width) {
          // The break character at last starts the next line; trim drops spaces but keeps a slash.
          list_el.addElement(new StringElement(new String(txt,start,last-start).trim()));
          start=last;
        }
        last=i;
      }
      // A newline always ends the current line, even when it is short.
      if(txt[i]=='\n') {
        list_el.addElement(new StringElement(new String(txt,start,i-start).trim()));
        last=i;
        start=i;
      }
    }
    // Blank leftovers are not added as lines.
    if(start<txt.length) {
      // The final words are cut at the last break too, when they make the line too wide.
      if((last>start)&&(font.charsWidth(txt,start,txt.length-start)>width)) {
        list_el.addElement(new StringElement(new String(txt,start,last-start).trim()));
        start=last;
      }
      String line=new String(txt,start,txt.length-start).trim();
      if(line.length()>0)
        list_el.addElement(new StringElement(line));
    }
    list.setLines(list_el);
  }
  
  /** overridable to populate text in list */
  protected void sizeChanged(int w,int h) {
    super.sizeChanged(w,h);
    fillList(this.text);
  }

}

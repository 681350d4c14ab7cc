package Plugins.Integral.inline.ui;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.ui.le.CheckElement;
import Plugins.Integral.inline.ui.le.StringElement;

import java.util.Vector;

/** string array option editing canvas */
public class SetupStringArrayEditor extends ListFormCanvas {
  /** string elements into the menu */
  private StringElement seAdd,seAddCopy,seEdit,seDel;
  /** setup option name */
  private String optname;
  /** flags name */
  private String flgname;
  /** default starting text */
  private String defstart;

  /** create and populate edit field
   * @param previous HostCanvas to go back to
   * @param title menu title
   * @param optname string array option name
   * @param flgname flags array option name
   * @param defstart default text for new entries
   */
   public SetupStringArrayEditor(HostCanvas previous,String title,String optname,String flgname,String defstart) {
     super(previous,title);
     this.optname=optname;
     this.flgname=flgname;
     this.defstart=defstart;
     //populate list part with the stored options
     Vector list_el=new Vector();
     // The option must hold a String[]; the entries are lowercased.
     String[] str_el=(String[])Base.getOption(this.optname);
     byte flg_el[]=(byte[])Base.getOption(this.flgname);
     for(int i=0;i<str_el.length;i++) {
       CheckElement el=new CheckElement(str_el[i].toLowerCase(),CheckElement.TYPE_2);
       int fl=1;
       // A missing or short flags array defaults to state 1.
       if((flg_el!=null)&&(i<flg_el.length))
         fl=flg_el[i];
       el.setState(fl);
       list_el.addElement(el);
     }
     list.setLines(list_el);
     //populate submenu
     seAdd=new StringElement(Base.getText(1537));
     seAddCopy=new StringElement(Base.getText(1538));
     seEdit=new StringElement(Base.getText(1539));
     seDel=new StringElement(Base.getText(1540));
     Vector modes=new Vector();
     // Edit comes first, so it is the entry preselected when the menu opens.
     modes.addElement(seEdit);
     modes.addElement(seAdd);
     modes.addElement(seAddCopy);
     modes.addElement(seDel);
     setMenu(modes);
   }

  /** overridable to submit config information on Ok press */
  protected void submit() {
    super.submit();
    //options & flags
    Vector list_el=list.getLines();
    int size_catch=list_el.size();
    // The strings and flags stay index-aligned; every list line must be a CheckElement.
    String[] str_el=new String[size_catch];
    byte[] flg_el=new byte[size_catch];
    for(int i=0;i<size_catch;i++) {
      CheckElement el=(CheckElement)list_el.elementAt(i);
      str_el[i]=el.getString();
      flg_el[i]=(byte)el.getState();
    }
    //update database
    Base.putOption(optname,str_el);
    Base.putOption(flgname,flg_el);
  }
  
  /** handles menu actions and returns from the text editor
   * @param item object to consider
   */
  public void selectPreview(Object item) {
    super.selectPreview(item);
    if(item==seAdd) {
      // A new TextEditCanvas keeps tag 0, which means add when its text returns.
      new TextEditCanvas(this,defstart).focus();
      menuHide();
    }
    if(item==seAddCopy) {
      if(list.getSelectedElement()!=null) {
        String txt=list.getSelectedText();
        new TextEditCanvas(this,txt).focus();
        menuHide();
      }
    }
    if(item==seEdit) {
      if(list.getLines().size()>0) {
        TextEditCanvas tec=new TextEditCanvas(this,list.getSelectedText());
        // Tag 1 marks an edit, so the returned text replaces the selected line.
        tec.setTag(1);
        tec.focus();
        menuHide();
      }
    }
    if(item==seDel) {
      if(list.getLines().size()>0) {
        Vector lb=list.getLines();
        int index=list.getSelectedIndex();
        lb.removeElementAt(index);
        list.setLines(lb);
        // After deleting, the selection moves up one; it stays at 0 when the first line is
        // removed.
        if(index>0)
          list.setSelectedIndex(index-1);
        list.repaint();
        menuHide();
      }
    }
    //text field option change
    if(item instanceof TextEditCanvas) {
      TextEditCanvas tec=(TextEditCanvas)item;
      // Lowercased to match the stored form; empty text changes nothing.
      String s=tec.getText().toLowerCase();
      if(s.length()>0) {
        Vector lb=list.getLines();
        if(tec.getTag()==0) {
          CheckElement el=new CheckElement(s,CheckElement.TYPE_2);
          el.setState(1);
          lb.addElement(el);
          list.setLines(lb);
          list.setSelectedIndex(lb.size()-1);
        } else { 
          (list.getSelectedElement()).setString(s);
        }
        list.repaint();
      }
    }
  }
}

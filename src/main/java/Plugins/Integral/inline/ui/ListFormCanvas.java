package Plugins.Integral.inline.ui;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.ui.ce.CanvasElement;
import Plugins.Integral.inline.ui.ce.Figure;
import Plugins.Integral.inline.ui.ce.InList;
import Plugins.Integral.inline.ui.ce.Label;
import Plugins.Integral.inline.ui.lo.Panel;

/** a simple form with a list in it, for having multiple choice of options in an in-process canvas */
public class ListFormCanvas extends HostCanvas {
  /** in list options */
  protected InList list;
  /** ok and cancel buttons */
  private Label lOK, lCancel;
  
  public ListFormCanvas(HostCanvas previous,String title,String okText,String cancelText) {
    setFullScreenMode(true);
    setPrevious(previous);
    //form title
    Panel panel=getLayoutManager().addPane(Panel.ALIGN_TOP);
    Label lbl=new Label(this,title);
    lbl.setAlign(Label.CENTER);
    lbl.hasBorder(true);
    addElement(lbl,panel);
    
    //OK-cancel row
    panel=getLayoutManager().addPane(Panel.ALIGN_BOTTOM);
    // Accelerator -21 matches the key that also moves focus back in HostCanvas.keyPressed.
    lOK=new Label(this,okText); lOK.hasBorder(true); lOK.setAlign(Label.CENTER); lOK.setAccelerator(CanvasElement.LEFT_SOFT);
    addElement(lOK,panel);
    Figure fig=new Figure(this);
    fig.hasBorder(true);
    // Hidden until setMenu makes menulabel visible.
    fig.setVisible(false);
    fig.setFigure(CanvasElement.FIGURE_MENU);
    // Offset by one font height from the left edge.
    addElement(fig,panel,fig.getFontHeight(),0);
    menulabel=fig;
    // An empty caption disables Cancel in selectPreview.
    lCancel=new Label(this,cancelText); lCancel.hasBorder(true); lCancel.setAlign(Label.CENTER); lCancel.setAccelerator(CanvasElement.RIGHT_SOFT);
    addElement(lCancel,panel);
    
    //list options
    panel=getLayoutManager().addPane(Panel.ALIGN_CLIENT);
    list=new InList(this); 
    addElement(list,panel);
    // The list is added last but gets the initial focus.
    focus(list);
  }
  
  public ListFormCanvas(HostCanvas previous,String title) {
      this(previous,title,Base.getText(1281),Base.getText(1282));
    }
  
  /** handles OK and cancel selection
   * @param item object to consider
   */
  public void selectPreview(Object item) {
    super.selectPreview(item);
    if(item instanceof Label) {
      if(item==lOK) {
        // submit runs before goBack so the options are stored before the previous canvas is
        // notified.
        if(lOK.getCaption().compareTo("")!=0) {
          submit();
          goBack(true);
        }
      } else if(item==lCancel) {
        if(lCancel.getCaption().compareTo("")!=0)
          goBack(false);
      }
    }
  }
  
  /** overridable to submit config information on Ok press */
  protected void submit() {
  }
}

/*
 * Builds and sets up the dialog that lists plugins for one of three views: all, normal or
 * invisible. fireMainWindow asks PluginLoader for the names in the requested view and records that
 * view in the static iCurrentWindowType. It marks each entry with the on or off image, depending
 * on whether its plugin instance exists, and then creates the dialog. The dialog's constructor
 * wires a keyboard listener and a command listener to the same List. fireMainWindow then calls
 * prepareList and setMenuCommand to fill in the title, soft keys and menu.
 */
package DorlaTo.MainList;

import DorlaTo.List.Adjustsments.IconStringListItem;
import DorlaTo.List.Adjustsments.IconStringListItemAdjustments;
import DorlaTo.List.ListElements;
import DorlaTo.Plugin.PluginLoader;

import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ListFormatter extends ListDialogBase{

  /**
   * Next menu position: setMenuCommand uses it and then increments it, so commands take positions
   * 0, 1, 2 and so on in call order.
   */
  private int iCommandsCount=0;
  /**
   * Static and shared by every instance; ListCommandListener reads it to decide which view comes
   * next and which plugins cSelect searches.
   */
  public static int iCurrentWindowType=0;
  private static Image imgOn=null;
  private static Image imgOff=null;

  static{
    iCurrentWindowType=PluginLoader.iAllPlugin;
    // If loading fails the exception is ignored, leaving any image not yet loaded null.
    try{
      imgOn = Image.createImage("/on.png");
      imgOff =Image.createImage("/off.png");
    }catch(IOException ex1){
    }
  }

  public ListFormatter(ListElements tmplelEnt) {
    iCommandsCount=0;

    //List property
    List      lclList = new List(ListAdjustments.getAdjustments(0), tmplelEnt, 1);
    //Keyboard Listener
    setKeyboardListener(new ListKeyboardListener(this, lclList));
    //Command Listener
    setCommandListener(new ListCommandListener(this, lclList));
    //set List
    setList(lclList);
  }

  public void prepareList(String tmpStrTitle, int iLeftCommand, String sLeftTitle, int iRightCommand, String sRightTitle,
                          boolean tmpbKeepMenuSoftKey, String sMenuTitle){
    setTitle(tmpStrTitle, 2);
    //setCommands
    setSoftkeyCommand( sLeftTitle, iLeftCommand, 0);
    setSoftkeyCommand(sRightTitle, iRightCommand, 1);
    setKeepMenuSofkeyIcon(tmpbKeepMenuSoftKey);
    // The menu title is set only when the menu soft key icon is kept.
    if(tmpbKeepMenuSoftKey)
      setMenuCommandsTitle(sMenuTitle);
  }

  public void setMenuCommand(String tmpsTitle, int tmpiID){
    addMenuCommand(tmpsTitle, tmpiID, iCommandsCount++);
  }

  public static ListFormatter fireMainWindow(int iWindowType){
    String sTitle="";
    String[] sPlugins=null;
    if(iWindowType==PluginLoader.iAllPlugin){
      sPlugins=PluginLoader.getPluginNames();
      sTitle="All Plugins";
    }
    else if(iWindowType==PluginLoader.iNormalPlugin){
      sPlugins=PluginLoader.getNormalPluginNames();
      sTitle="Normal Plugins";
    }
    else if(iWindowType==PluginLoader.iInvisiblePlugin){
      sPlugins=PluginLoader.getInvisiblePluginNames();
      sTitle="Invisible Plugins";
    }
    // Recorded even when the type matches none of the three views, in which case the title stays
    // empty and the list gets no entries.
    iCurrentWindowType=iWindowType;

    ListElements lclListEnt= new ListElements();
    // A null name array, as returned for a view with no plugins, yields an empty list rather than
    // an error.
    if(sPlugins!=null&&sPlugins.length>0){
      for(int i=0; i<sPlugins.length; i++)
        lclListEnt.append(new IconStringListItem(IconStringListItemAdjustments.getAdjustments(
            (PluginLoader.isAlivePluginByName(sPlugins[i]))?imgOn:imgOff), sPlugins[i], true));
    }
    ListFormatter lclListForm=new ListFormatter(lclListEnt);

    lclListForm.prepareList(sTitle, ListCommandListener.cHide, "HIDE",ListCommandListener.cSelect, "SELECT",
                            true, "Virtual Corelet Menu");
    lclListForm.setMenuCommand("Refresh Views", ListCommandListener.cView);
    lclListForm.setMenuCommand("Heap Information", ListCommandListener.cInfo);
    lclListForm.setMenuCommand("Hide Virtual Corelet", ListCommandListener.cHide);
    lclListForm.setMenuCommand("Exit Virtual Corelet", ListCommandListener.cExit);
    lclListForm.setMenuCommand("Restart Virtual Corelet", ListCommandListener.cRestart);
    return lclListForm;
  }

}

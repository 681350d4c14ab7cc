/*
 * Turns command IDs from the main plugin list's soft keys and menu into actions. Most commands
 * only post a named event through EventSender. SELECT instead starts the highlighted plugin
 * through PluginLoader. The view-switch commands read ListFormatter's shared iCurrentWindowType to
 * pick the neighbouring view in a three-view cycle. ListKeyboardListener also calls onCommand with
 * the window-switch IDs, so key presses and menu entries go through this one dispatch.
 */
package DorlaTo.MainList;

import Modules.Message.Message;

import DorlaTo.EventSender;
import DorlaTo.Plugin.PluginLoader;

import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.StringListItem;

public final class ListCommandListener implements UICommandListener{

  //**********************************************
  // Constants defining Commands IDs
  //**********************************************

  public static final int cExit=100;
  public static final int cHide=101;
  public static final int cSelect=-1;
  public static final int cView=103;

  /**
   * cNextW, cPrevW and cCurrW arrive from ListKeyboardListener, not from a soft key or menu entry;
   * ListFormatter.fireMainWindow wires only cHide and cSelect to soft keys.
   */
  public static final int cNextW=104;
  public static final int cPrevW=105;
  public static final int cCurrW=106;

  public static final int cInfo=107;
  public static final int cRestart=108;

  //**********************************************
  // Variables
  //**********************************************
  private ListFormatter lclListFormatter=null;
  /**
   * The same List the dialog shows; cSelect reads its highlighted item to get the plugin name.
   */
  private List lclList=null;

  /**
   * Constructor
   *
   * @param lcltmplListFormatter ListFormatter
   * @param tmpllclList List
   */
  public ListCommandListener(ListFormatter lcltmplListFormatter, List tmpllclList) {
    this.lclListFormatter=lcltmplListFormatter;
    this.lclList=tmpllclList;
  }

  /**
   * Process all commands in Dialog
   *
   * @param commandId int
   */
  public void onCommand(int commandId) {
    switch(commandId){
      case cExit:{
        EventSender.sendEvent("DorlaTo_ShutDown", 0);
      }break;

      case cHide:{
        EventSender.sendEvent("PROXY_EVENT_RED_KEY", 1);
      }break;

      // The current window type is passed along so the name is only looked up among the plugins
      // that window shows. A view with no plugins has no current item and starts nothing.
      case cSelect:{
        //start the selected plugin
        if(lclList.getCurrentItem()!=null)
          PluginLoader.startPluginByName(((StringListItem)lclList.getCurrentItem()).getText(), lclListFormatter.iCurrentWindowType);
      }break;

      case cView:{
        //refresh views
        EventSender.sendEvent("DorlaTo_Views", 0);
      }break;

      // Forward cycle: All, then Normal, then Invisible, then back to All. A window type matching
      // none of the three sends no event.
      case cNextW:{
        //next window
        if(lclListFormatter.iCurrentWindowType==PluginLoader.iAllPlugin ){
          EventSender.sendEvent("DorlaTo_ChangeView", PluginLoader.iNormalPlugin);
        }
        else if(lclListFormatter.iCurrentWindowType==PluginLoader.iNormalPlugin){
          EventSender.sendEvent("DorlaTo_ChangeView", PluginLoader.iInvisiblePlugin);
        }
        else if(lclListFormatter.iCurrentWindowType==PluginLoader.iInvisiblePlugin){
          EventSender.sendEvent("DorlaTo_ChangeView", PluginLoader.iAllPlugin);
        }
      }break;

      // Reverse of the cNextW cycle: All, then Invisible, then Normal, then back to All.
      case cPrevW:{
        //prev window
        if(lclListFormatter.iCurrentWindowType==PluginLoader.iAllPlugin ){
          EventSender.sendEvent("DorlaTo_ChangeView", PluginLoader.iInvisiblePlugin);
        }
        else if(lclListFormatter.iCurrentWindowType==PluginLoader.iInvisiblePlugin){
          EventSender.sendEvent("DorlaTo_ChangeView", PluginLoader.iNormalPlugin);
        }
        else if(lclListFormatter.iCurrentWindowType==PluginLoader.iNormalPlugin){
          EventSender.sendEvent("DorlaTo_ChangeView", PluginLoader.iAllPlugin);
        }
      }break;

      // Re-sends the current type, so the view is asked to change to the one already shown.
      case cCurrW:{
        //current window
        EventSender.sendEvent("DorlaTo_ChangeView", lclListFormatter.iCurrentWindowType);
      }break;

      case cInfo:{
        //heap information
        Runtime.getRuntime().gc();
        // Free memory is read after a collection was requested. Above 1000 bytes it is shown in
        // units of 1000 with integer division, so 2,500,999 bytes shows as 2500 kbytes.
        long lFreeHeap= Runtime.getRuntime().freeMemory();
        String sAdd="bytes";
        if(lFreeHeap>1000){
          sAdd="kbytes";
          lFreeHeap /= 1000;
        }
        Message.showMessage("Heap Information", "Available Heap:|"+lFreeHeap+" "+sAdd, Message.iTimeOutStandart, 28);
      }break;

      case cRestart:{
        EventSender.sendEvent("DorlaTo_Restart", 0);
      }break;

    }
  }
}

/*
 * Maps three key codes to the view-switch commands of ListCommandListener, acting only when a key
 * is released. It reaches the command listener through the one registered on the ListFormatter.
 */
package DorlaTo.MainList;

import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.widget.List;

public final class ListKeyboardListener implements UIKeyboardListener{

  private ListFormatter lklListFormatter=null;
  private List llList=null;

  public ListKeyboardListener(ListFormatter lcltmplListFormatter, List tmpllclList) {
    this.lklListFormatter=lcltmplListFormatter;
    this.llList=tmpllclList;
  }

  public void onKeyDown(int keyId){}
  public void onKeyLongPress(int keyId){}
  public void onKeyShortPress(int keyId){}
  public void onKeyRepeated(int keyId){}
  /**
   * The press, long-press and repeat callbacks are empty, so each key acts once, on release.
   */
  public void onKeyReleased(int keyId) {
    switch(keyId){
      case 35:{
        //next window
        lklListFormatter.getCommandListener().onCommand(ListCommandListener.cNextW);
      }break;

      case 42:{
        //previous window
        lklListFormatter.getCommandListener().onCommand(ListCommandListener.cPrevW);
      }break;

      case 53:{
        //current window
        lklListFormatter.getCommandListener().onCommand(ListCommandListener.cCurrW);
      }break;

    }
  }
}

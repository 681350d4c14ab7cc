/*
 * Keeps the static registry of normal and invisible plugins read from two text resources in the
 * JAR, and answers name-based queries from the list UI. activatePlugins, or at least resetVectors,
 * must run before any other method, because the two vectors stay null until then. Name arrays list
 * normal plugins before invisible ones. Wherever both kinds are searched by name, normal plugins
 * are checked first. The shutdown helpers act on every entry, or on the one entry whose instance
 * equals a given UIInterface.
 */
package DorlaTo.Plugin;

import Modules.ColeletFileSystem;
import Modules.StringConverter;

import UIBase.UIInterface;

import java.util.Vector;

public final class PluginLoader{

  //**********************************************
  // Variables
  //**********************************************
  private static Vector vNormalPlugins=null;
  private static Vector vInvisiblePlugins=null;

  /**
   * View identifiers compared by ListFormatter and ListCommandListener; only these three values
   * select a view.
   */
  public static int iAllPlugin=1;
  public static int iNormalPlugin=2;
  public static int iInvisiblePlugin=3;

  /**
   * resetVectors
   */
  public static void resetVectors(){
    // Existing entries are dropped, not shut down, before fresh vectors replace them.
    if(vNormalPlugins!=null){
      vNormalPlugins.removeAllElements();
      vNormalPlugins=null;
    }
    vNormalPlugins=new Vector();
    if(vInvisiblePlugins!=null){
      vInvisiblePlugins.removeAllElements();
      vInvisiblePlugins=null;
    }
    vInvisiblePlugins=new Vector();
  }

  /**
   * activatePlugins
   */
  public static void activatePlugins(){
    byte[] btCont=null;

    //normal plugins
    resetVectors();
    btCont= new ColeletFileSystem("/NormalPlugin.txt").readFromJAR();
    String[] sElem= StringConverter.bytesToStrings(btCont);
    // The whole file is ignored unless its first line contains '|'. After that, empty lines and
    // lines without '|' are skipped.
    if(sElem!=null&&sElem.length>0&&sElem[0].indexOf('|')>=0){
      for(int i=0; i<sElem.length; i++){
        if(sElem[i].length()<=0||sElem[i].indexOf("|")<0) continue;
        String sName="";
        String sClass="";
        String sIcon="";
        String sStart="";
        sName=sElem[i].substring(0, sElem[i].indexOf("|"));
        // The class is the text between the first and last '|'. Math.max keeps the end index from
        // falling before the start when a line has a single '|'. For 'Clock|a.b.Clock' both
        // indexes are 5, giving an empty class and the icon 'a.b.Clock'.
        sClass=sElem[i].substring(sElem[i].indexOf("|")+1,  Math.max(sElem[i].indexOf("|")+1, sElem[i].lastIndexOf('|')));
        // An optional '<' ends the icon and begins the start mode.
        // 'Clock|a.b.Clock|clock.png<auto' gives the icon 'clock.png' and the start mode 'auto',
        // which creates the instance now. Without '<' the start mode stays empty and creation is
        // deferred.
        if(sElem[i].indexOf('<')>0){
          sIcon=sElem[i].substring(sElem[i].lastIndexOf('|')+1,  sElem[i].indexOf('<'));
          sStart=sElem[i].substring(sElem[i].indexOf('<')+1);
        }
        else
          sIcon=sElem[i].substring(sElem[i].lastIndexOf('|')+1);
        vNormalPlugins.addElement(new NormalPlugin(sName, sClass, sIcon, sStart.equals("auto")));
      }
    }
    //invisible Plugins
    btCont=null;
    btCont= new ColeletFileSystem("/InvisiblePlugin.txt").readFromJAR();
    sElem= StringConverter.bytesToStrings(btCont);
    if(sElem!=null&&sElem.length>0&&sElem[0].indexOf('|')>=0){
      for(int i=0; i<sElem.length; i++){
        // Format is "Name|Class", and everything after the first '|' is the class. Each entry is
        // instantiated immediately by its constructor. A line without '|' is skipped.
        if(sElem[i].indexOf('|')<0) continue;
        vInvisiblePlugins.addElement(new InvisiblePlugin(sElem[i].substring(0, sElem[i].indexOf('|')),
                                                            sElem[i].substring(sElem[i].indexOf('|')+1)));
      }
    }
    sElem=null;
  }

  /**
   * catchStopPlugin
   *
   * @param uii UIInterface
   */
  public static void catchStopPlugin(UIInterface uii){
    // Only the first matching plugin is shut. It is not stopped first and keep-alive is off, so
    // its instance is dropped unless it reports itself backgrounded.
    for(int i=0; i<vNormalPlugins.size(); i++){
      if(((NormalPlugin)vNormalPlugins.elementAt(i)).isItPlugin(uii)){
        ((NormalPlugin)vNormalPlugins.elementAt(i)).shutPlugin(false, false);
        break;
      }
    }
  }

  /**
   * shutAllPlugins
   */
  public static void shutAllPlugins(boolean bDestroyAll, boolean bKeepRunning){
    // Destroying stops and drops every normal and invisible instance. Otherwise only normal
    // plugins are shut, each stopped first, with bKeepRunning passed on as keep-alive.
    if(bDestroyAll){
      for(int i=0; i<vNormalPlugins.size(); i++)
        ((NormalPlugin)vNormalPlugins.elementAt(i)).destroyPlugin();
      for(int i=0; i<vInvisiblePlugins.size(); i++)
        ((InvisiblePlugin)vInvisiblePlugins.elementAt(i)).destroyPlugin();
    }else {
      for(int i=0; i<vNormalPlugins.size(); i++)
        ((NormalPlugin)vNormalPlugins.elementAt(i)).shutPlugin(true, bKeepRunning);
    }
  }

  /**
   * getPluginNames
   *
   * @return String[]
   */
  public static String[] getPluginNames(){
    // Returns null rather than an empty array when both vectors are empty. Invisible names follow
    // the normal ones: with 2 normal plugins and 1 invisible, the invisible name lands at index 2.
    if(vNormalPlugins.size()<=0&&vInvisiblePlugins.size()<=0) return null;
    String[] sNames=new String[vNormalPlugins.size()+vInvisiblePlugins.size()];
    for(int i=0; i<vNormalPlugins.size(); i++){
      sNames[i]=((NormalPlugin)vNormalPlugins.elementAt(i)).sName;
    }
    for(int i=0; i<vInvisiblePlugins.size(); i++){
      sNames[vNormalPlugins.size()+i]=((InvisiblePlugin)vInvisiblePlugins.elementAt(i)).sPluginName;
    }
    return sNames;
  }

  /**
   * getNormalPluginNames
   *
   * @return String[]
   */
  public static String[] getNormalPluginNames(){
    if(vNormalPlugins.size()>0){
      String[] sNames=new String[vNormalPlugins.size()];
      for(int i=0; i<vNormalPlugins.size(); i++){
        sNames[i]=((NormalPlugin)vNormalPlugins.elementAt(i)).sName;
      }
      return sNames;
    }
    return null;
  }

  /**
   * getInvisiblePluginNames
   *
   * @return String[]
   */
  public static String[] getInvisiblePluginNames(){
    if(vInvisiblePlugins.size()>0){
      String[] sNames=new String[vInvisiblePlugins.size()];
      for(int i=0; i<vInvisiblePlugins.size(); i++){
        sNames[i]=((InvisiblePlugin)vInvisiblePlugins.elementAt(i)).sPluginName;
      }
      return sNames;
    }
    return null;
  }

  public static void startPluginByName(String tmpsName, int tmpiWindowType){
    // For the all-plugins view both vectors are searched, normal first. An invisible match is
    // launched only if its instance is still alive.
    if(tmpiWindowType==PluginLoader.iAllPlugin||tmpiWindowType==PluginLoader.iNormalPlugin){
      for(int i=0; i<vNormalPlugins.size(); i++){
        if(((NormalPlugin)vNormalPlugins.elementAt(i)).sName.equals(tmpsName)){
          ((NormalPlugin)vNormalPlugins.elementAt(i)).startPlugin();
          return;
        }
      }
    }
    if(tmpiWindowType==PluginLoader.iAllPlugin||tmpiWindowType==PluginLoader.iInvisiblePlugin){
      for(int i=0; i<vInvisiblePlugins.size(); i++){
        if(((InvisiblePlugin)vInvisiblePlugins.elementAt(i)).sPluginName.equals(tmpsName)){
          ((InvisiblePlugin)vInvisiblePlugins.elementAt(i)).launchPlugin();
          return;
        }
      }
    }
  }

  /**
   * isAlivePluginByName
   *
   * @param tmpsName String
   * @return boolean
   */
  public static boolean isAlivePluginByName(String tmpsName){
    // Normal plugins are checked before invisible ones, and an unknown name reports false.
    for(int i=0; i<vNormalPlugins.size(); i++){
      if(((NormalPlugin)vNormalPlugins.elementAt(i)).sName.equals(tmpsName)){
        return ((NormalPlugin)vNormalPlugins.elementAt(i)).isAlive();
      }
    }
    for(int i=0; i<vInvisiblePlugins.size(); i++){
      if(((InvisiblePlugin)vInvisiblePlugins.elementAt(i)).sPluginName.equals(tmpsName)){
        return ((InvisiblePlugin)vInvisiblePlugins.elementAt(i)).isAlive();
      }
    }
    return false;
  }
}

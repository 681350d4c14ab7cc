/*
 * Holds one normal plugin, created lazily by reflection from a class name as a UIInterface.
 * startPlugin creates the instance on demand and starts it. shutPlugin stops the plugin and drops
 * the instance, unless the plugin reports itself backgrounded or the caller asks to keep it;
 * destroyPlugin always stops and drops it. A non-null instance means alive, and bIsShutet makes a
 * repeated shut do nothing until the next start.
 */
package DorlaTo.Plugin;

import UIBase.UIInterface;

import javax.microedition.lcdui.Image;

public final class NormalPlugin{

  /**
   * Variables
   */
  protected String sName=null;
  protected String sClass=null;
  protected String sIcon=null;
  protected boolean bIsShutet=false;
  protected UIInterface ubPlugin=null;
  protected Image imgIcon=null;

  /**
   * With bInitNow the instance is created at once; otherwise creation waits for the first
   * startPlugin.
   */
  protected NormalPlugin(String tmpsName, String tmpsClass, String tmpsIcon, boolean bInitNow) {
    sName=tmpsName;
    sClass=tmpsClass;
    sIcon=tmpsIcon;

    if(bInitNow) initPlugin();
  }

  /**
   * initPlugin
   */
  protected void initPlugin(){
    try{
      ubPlugin= (UIInterface)Class.forName(sClass).newInstance();
      System.out.println("Initialization "+sName+" is finished");
    }catch(Exception ex){
      ubPlugin=null;
      System.out.println("Initialization "+sName+" is failed: "+ex);
    }
  }

   /**
    * deInitPlugin
    */
   protected void deInitPlugin(){
    try{
      ubPlugin.destroyPlugin();
      System.out.println("DeInitialization "+sName+" is finished");
    }catch(Exception ex){
      System.out.println("DeInitialization "+sName+" is failed");
    }
     // Cleared even when destroyPlugin throws, so the plugin counts as dead either way.
     ubPlugin=null;
   }

  /**
   * startPlugin
   */
  public void startPlugin(){
    bIsShutet=false;
    if(!isAlive()) initPlugin();
    if(isAlive()) ubPlugin.start();
  }

  /**
   * shutPlugin
   */
  protected void shutPlugin(boolean bStopFirst, boolean bKeepAlive){
    if(!isAlive()|| bIsShutet) return;
    bIsShutet=true;
    if(bStopFirst)  ubPlugin.stopWithoutCatch();
    if(!ubPlugin.getIsBackgrounded()&&!bKeepAlive)
      deInitPlugin();
  }

  /**
   * destroyPlugin
   */
  protected void destroyPlugin(){
    if(!isAlive()) return;
    ubPlugin.stopWithoutCatch();
    deInitPlugin();
  }

  /**
   * isAlive
   *
   * @return boolean
   */
  protected boolean isAlive(){
    return ubPlugin!=null;
  }

  /**
   * isItPlugin
   *
   * @param uii UIInterface
   * @return boolean
   */
  protected boolean isItPlugin(UIInterface uii){
    if(uii==null||ubPlugin==null) return false;
    return ubPlugin.equals(uii);
  }

}

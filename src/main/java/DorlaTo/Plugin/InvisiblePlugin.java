/*
 * Holds one invisible plugin: a UINullBase instance created by reflection from a class name as
 * soon as the object is built. The instance reference doubles as the liveness flag. It is cleared
 * when creation fails, when checkSelf returns false, or on shutdown, and launchPlugin does nothing
 * once it is null.
 */
package DorlaTo.Plugin;

import UIBase.UINullBase;

public final class InvisiblePlugin{

  /**
   * variables
   */
  public String sPluginName=null;
  public String sPluginClass=null;
  public UINullBase npPlugin=null;

  /**
   * Constructor
   *
   * @param tmpsPluginName String
   * @param tmpsPluginClass String
   */
  public InvisiblePlugin(String tmpsPluginName, String tmpsPluginClass) {
    sPluginName=tmpsPluginName;
    sPluginClass=tmpsPluginClass;
    initPlugin();
  }

  /**
   * initPlugin
   */
  public void initPlugin(){
    try{
      npPlugin= (UINullBase)Class.forName(sPluginClass).newInstance();
      if(!npPlugin.checkSelf()) destroyPlugin();
    }catch(Exception ex){
      npPlugin= null;
    }
  }

  /**
   * isAlive
   *
   * @return boolean
   */
  public boolean isAlive(){
    return npPlugin!=null;
  }

  /**
   * shutPlugin
   */
  public void shutPlugin(){
    try{
      npPlugin.destroySelf();
    }catch(Exception ex){
    }
    npPlugin=null;
  }

  /**
   * destroyPlugin
   */
  public void destroyPlugin(){
    if(!isAlive()) return;
    shutPlugin();
  }

  /**
   * launchPlugin
   */
  public void launchPlugin(){
    if(!isAlive()) return;

    npPlugin.launch();
  }
}

/*
 * Shows one exclusive-choice list holding the two constructor entries plus three appended strings,
 * with three commands attached. The list is made current only when the display has nothing
 * current. Any command, whichever it is, ends the app through destroyApp followed by
 * notifyDestroyed.
 */
package Plugins.App;

import javax.microedition.lcdui.Image;

import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.List;
import dorvitra.midlet.MIDlet;

public class App extends MIDlet implements CommandListener {
	List list = null;
	
	Command cExit = new Command("Выход",7,0);
	Command cNext = new Command("Далее",4,0);
	Command cBack = new Command("Назад",4,1);
    
	public App()
	{
		String [] sl = {"Core1","Core2"};
		Image [] il = {null,null};
	
		list = new List("Лист", List.EXCLUSIVE, sl, il);
		list.append("String 1",null);
		list.append("String 2",null);
		list.append("String 3",null);
		list.addCommand(cExit);
		list.addCommand(cNext);
		list.addCommand(cBack);
		list.setCommandListener(this);
		
	}

    public void startApp()
	{
		System.out.println("startApp");
        // On a resume after pause the display already holds the list, so it is not set again.
        if (Display.getDisplay(this).getCurrent() == null){
        	Display.getDisplay(this).setCurrent(list);
        }
    }

    public void pauseApp(){
    }

    public void destroyApp(boolean unconditional)
	{
        System.out.println("destroyApp");
        list = null;
        cExit = null;
        cNext = null;
        cBack = null;
    }

 
	public void commandAction(Command c, Displayable d)
	{
		System.out.println("commandAction");

		// Fields are released before the platform is told the MIDlet has finished.
		destroyApp(true);
		notifyDestroyed();
	}
}

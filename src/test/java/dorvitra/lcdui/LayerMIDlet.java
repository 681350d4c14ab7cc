package dorvitra.lcdui;

import DorlaTo.Plugin.PluginLoader;

import java.lang.reflect.Constructor;
import java.util.Vector;

import dorvitra.midlet.MIDlet;
import phone.PhoneHarness;

/**
 * Test MIDlet: shows `first` on its first start and logs its lifecycle. Registered as plugin
 * "Layer" the way a line of /NormalPlugin.txt registers one, and started from the plugin list.
 */
public class LayerMIDlet extends MIDlet {
    static Displayable first;
    static StringBuffer log = new StringBuffer();

    protected void startApp() {
        log.append("start ");
        if (Display.getDisplay(this).getCurrent() == null) Display.getDisplay(this).setCurrent(first);
    }

    protected void pauseApp() {
        log.append("pause ");
    }

    protected void destroyApp(boolean unconditional) {
        log.append("destroy ");
    }

    /** Registers plugin "Layer" if needed and starts it with SELECT on `screen`. */
    static LayerMIDlet start(Displayable screen) throws Exception {
        first = screen;
        log.setLength(0);
        PhoneHarness.mainList();
        if (plugin("Layer") == null) {
            Constructor c = Class.forName("DorlaTo.Plugin.NormalPlugin").getDeclaredConstructors()[0];
            c.setAccessible(true);
            plugins().addElement(c.newInstance(new Object[] {"Layer", LayerMIDlet.class.getName(), "", Boolean.FALSE}));
            PhoneHarness.typeChar('5');
        }
        PhoneHarness.open("Layer");
        return (LayerMIDlet) plugin("Layer");
    }

    /** Takes plugin "Layer" off the corelet's list again. */
    static void unregister() {
        Vector plugins = plugins();
        for (int i = plugins.size() - 1; i >= 0; i--)
            if ("Layer".equals(PhoneHarness.field(plugins.elementAt(i), "sName"))) plugins.removeElementAt(i);
        PhoneHarness.mainList();
        PhoneHarness.typeChar('5');
    }

    /** The loaded instance of the named plugin, or null. */
    static Object plugin(String name) {
        Vector plugins = plugins();
        for (int i = 0; i < plugins.size(); i++)
            if (name.equals(PhoneHarness.field(plugins.elementAt(i), "sName")))
                return PhoneHarness.field(plugins.elementAt(i), "ubPlugin");
        return null;
    }

    private static Vector plugins() {
        return (Vector) PhoneHarness.field(PluginLoader.class, "vNormalPlugins");
    }
}

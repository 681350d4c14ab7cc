package dorvitra.lcdui;

import DorlaTo.CoreletState;
import DorlaTo.MainList.ListFormatter;
import DorlaTo.Plugin.PluginLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Vector;

import dorvitra.midlet.MIDlet;
import phone.PhoneHarness;

/**
 * Test MIDlet: shows `first` on its first start and logs its lifecycle; also the tests' way to
 * reach the corelet's plugin list and start a plugin from it with keys.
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

    /** The corelet shown with only its plugin list (loaded again if it was ended). */
    static void mainList() {
        PhoneHarness.start();
        if (CoreletState.getCoreletState() == 4 || !(PhoneHarness.topView() instanceof ListFormatter))
            PhoneHarness.typeChar(']');
        if (!(PhoneHarness.topView() instanceof ListFormatter) || ((ListFormatter) PhoneHarness.topView()).getCurrentItemIdx() != 0)
            PhoneHarness.typeChar(']');
        if (ListFormatter.iCurrentWindowType == PluginLoader.iInvisiblePlugin) PhoneHarness.typeChar('#');
    }

    /** Starts the named (normal) plugin from the list: down to it, then SELECT. */
    static void select(String name) {
        mainList();
        String[] names = PluginLoader.getPluginNames();
        for (int i = 0; !names[i].equals(name); i++) PhoneHarness.key(-2);
        PhoneHarness.key(-5);
    }

    /** Registers this MIDlet as plugin "Layer" (as a line of /NormalPlugin.txt would) and starts it on `screen`. */
    static LayerMIDlet start(Displayable screen) throws Exception {
        first = screen;
        log.setLength(0);
        mainList();
        Vector plugins = (Vector) field(PluginLoader.class, null, "vNormalPlugins");
        if (plugin("Layer") == null) {
            Constructor c = Class.forName("DorlaTo.Plugin.NormalPlugin").getDeclaredConstructors()[0];
            c.setAccessible(true);
            plugins.addElement(c.newInstance(new Object[] {"Layer", LayerMIDlet.class.getName(), "", Boolean.FALSE}));
            PhoneHarness.typeChar('5');
        }
        select("Layer");
        return (LayerMIDlet) plugin("Layer");
    }

    /** Takes plugin "Layer" off the corelet's list again. */
    static void unregister() throws Exception {
        Vector plugins = (Vector) field(PluginLoader.class, null, "vNormalPlugins");
        for (int i = plugins.size() - 1; i >= 0; i--)
            if ("Layer".equals(field(plugins.elementAt(i).getClass(), plugins.elementAt(i), "sName"))) plugins.removeElementAt(i);
        mainList();
        PhoneHarness.typeChar('5');
    }

    /** The loaded instance of the named plugin, or null. */
    static Object plugin(String name) throws Exception {
        Vector plugins = (Vector) field(PluginLoader.class, null, "vNormalPlugins");
        for (int i = 0; i < plugins.size(); i++)
            if (name.equals(field(plugins.elementAt(i).getClass(), plugins.elementAt(i), "sName")))
                return field(plugins.elementAt(i).getClass(), plugins.elementAt(i), "ubPlugin");
        return null;
    }

    static Object field(Class c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

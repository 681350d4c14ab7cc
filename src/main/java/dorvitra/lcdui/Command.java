package dorvitra.lcdui;

/**
 * A command of a screen. Displayable places it on a soft key or in the menu by its type and
 * priority, and gives it the platform id it is sent back with.
 */
public class Command {
    /** label shown on the soft key or in the menu */
    String shortLabel;
    /** MIDP type: 1 SCREEN, 2 BACK, 3 CANCEL, 4 OK, 5 HELP, 6 STOP, 7 EXIT, 8 ITEM */
    int commandType;
    /** the lower number wins; also the menu position */
    int priority;
    /** platform id: 100 left soft key, 101 right soft key, 1..n menu */
    int id;

    public Command(String label, int commandType, int priority) {
        this.shortLabel = label;
        this.commandType = commandType;
        this.priority = priority;
    }
}

package dorvitra.lcdui;

/**
 * Base of the high-level screens (Alert, List, TextBox).
 */
public abstract class Screen extends Displayable {
    Screen() {
    }
}

package dorvitra.lcdui;

/**
 * Kind of an Alert; kept by the Alert only.
 */
public class AlertType {
    protected AlertType() {
    }
}

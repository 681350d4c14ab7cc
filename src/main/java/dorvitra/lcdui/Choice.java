package dorvitra.lcdui;

/**
 * List types and the fit policy of a choice (MIDP values).
 */
public interface Choice {
    public static final int EXCLUSIVE = 1;
    public static final int MULTIPLE = 2;
    public static final int IMPLICIT = 3;

    public static final int TEXT_WRAP_DEFAULT = 0;
}

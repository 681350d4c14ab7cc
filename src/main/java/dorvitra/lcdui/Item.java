/*
 * Declares Item as an abstract base type with no members or behavior.
 */
package dorvitra.lcdui;

public abstract class Item {
}

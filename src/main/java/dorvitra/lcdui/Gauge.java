/*
 * Declares Gauge as an Item subclass with no members of its own.
 */
package dorvitra.lcdui;

public class Gauge extends Item {
}

// Stand-in for JSR-75 javax.microedition.pim.PIMList: the type PIM.openPIMList returns (the project
// casts it to ContactList and calls that).
package javax.microedition.pim;

public interface PIMList {
}

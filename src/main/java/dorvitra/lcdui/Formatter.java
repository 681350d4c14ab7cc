package dorvitra.lcdui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Splits text into lines that fit a given pixel width
 */
class Formatter {
    /**
     * Widths are measured in the default font, so the lines fit only when they are drawn with that
     * same font.
     */
    private static final Font font=Font.getDefaultFont();

    /**
     * The text is split at newlines first, then each line is wrapped to width. Empty and blank
     * lines produce nothing, so empty input gives an empty Vector.
     */
    public static Vector formatString(String source,int width) {
	Vector strings=new Vector();
	Vector lines=catchNewLines(source);
	for (Enumeration e=lines.elements();e.hasMoreElements();) {
	    String string=(String)e.nextElement();
	    do {
		string=cutAndAdd(string,width,strings);
	    } while(string!=null);
	}
	return strings;
    }
    
    public static Vector catchNewLines(String in) {
	Vector lines=new Vector();
	int i=-1;
	String line=in;
	// An empty segment between two newlines is skipped, so blank lines vanish.
	while((i=line.indexOf("\n"))!=-1) {
	    if(i!=0) {
		String s=removeSpaces(line.substring(0,i));
		if(s!=null && s.length()>0)
		    lines.addElement(s);
	    }
	    line=line.substring(i+1);
	}
	String s=removeSpaces(line);
	if(s!=null && s.length()>0)
	    lines.addElement(s);
	return lines;
    }
    
    // trims the string and collapses runs of spaces into a single space
    public static String removeSpaces(String s) {
	if(s==null)
	    return null;
	s=s.trim();
	if(s.length()==0)
	    return null;
	char compareChar=" ".charAt(0);
	int firstMetConc=-1;
	StringBuffer sb=new StringBuffer(s);
	for(int i=0;i<sb.length();i++) {
	    if(firstMetConc==-1) {
		if(sb.charAt(i)==compareChar)
		    firstMetConc=i;
	    } else if(sb.charAt(i)!=compareChar) {
		// Keeps the first space of a run and deletes the rest, e.g. "a   b" becomes "a b". Only '
		// ' is collapsed; tabs stay.
		sb=sb.delete(firstMetConc+1,i);
		i=firstMetConc+1;
		firstMetConc=-1;
	    }
	}
	return sb.toString();
    }
    
    // adds the longest fitting head of the line to addTo and returns the rest, or null when done
    public static String cutAndAdd(String line,int max,Vector addTo) {
	// Grows the head one character at a time until it is too wide. It then breaks at the last
	// space in the fitting part, or cuts inside the word if there is none.
	int i=1;
	for(;i<=line.length();i++) {
	    if(font.stringWidth(line.substring(0,i))>max) {
		// Even a single character wider than max is emitted alone, so every call consumes input
		// and the caller's loop ends.
		if(i==1) {
		    addTo.addElement(line.substring(0,1));
		    // remove from line
		    line=line.substring(1);
		} else {
		    String subl=line.substring(0,i-1);
		    if(subl.indexOf(" ")==-1) {
			addTo.addElement(subl);
			// remove from line
			line=line.substring(i-1);
		    } else {
			int lastIndexOfSpace=subl.lastIndexOf(" ".charAt(0));
			addTo.addElement(subl.substring(0,lastIndexOfSpace));
			// The space at the break is dropped and starts neither line.
			line=line.substring(lastIndexOfSpace+1);
		    }
		}
		return line;
	    }
	}
	if(line.length()!=0)
	    addTo.addElement(line);
	return null;
    } 
}

package Modules;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text helpers shared by the corelet: file bytes to lines, '|'-separated strings, Vector
 * copies, and the single-byte (CP1251-style) form of Cyrillic text for files.
 */
public final class StringConverter
{
	/**
	 * The lines of the text, without empty ones and without '\r'; null for null. Bytes read back
	 * as written by getBytes(), and single-byte Cyrillic (see utf2Ascii) becomes Unicode again.
	 */
	public static String[] bytesToStrings(byte[] bData)
	{
		if(bData == null) return null;
		String sText = new String(bData);
		Vector vLines = new Vector();
		StringBuffer sbLine = new StringBuffer();
		for(int i = 0; i <= sText.length(); i++)
		{
			char c = (i < sText.length()) ? sText.charAt(i) : '\n';
			if(c == '\n')
			{
				if(sbLine.length() > 0) vLines.addElement(sbLine.toString());
				sbLine.setLength(0);
			}
			else if(c != '\r')
				sbLine.append(ascii2Utf(c));
		}
		return vectorToStrings(vLines);
	}

	/** the parts of a '|'-separated string; "" gives none */
	public static String[] getStrings(String sText)
	{
		Vector vParts = new Vector();
		if(sText != null && sText.length() > 0)
		{
			int iStart = 0;
			int iEnd;
			while((iEnd = sText.indexOf('|', iStart)) >= 0)
			{
				vParts.addElement(sText.substring(iStart, iEnd));
				iStart = iEnd + 1;
			}
			vParts.addElement(sText.substring(iStart));
		}
		return vectorToStrings(vParts);
	}

	/** the x position of each line in a Content of the given width: centred, or at 0 */
	public static int[] getContentPositions(String[] sLines, int iWidth, boolean bCentre)
	{
		Font fFont = Font.getDefaultFont();
		int[] iPositions = new int[sLines.length];
		for(int i = 0; i < sLines.length; i++)
			if(bCentre)
				iPositions[i] = Math.max(0, (iWidth - fFont.stringWidth(sLines[i])) / 2);
		return iPositions;
	}

	public static Vector stringsToVector(String[] sStrings)
	{
		Vector vStrings = new Vector();
		if(sStrings != null)
			for(int i = 0; i < sStrings.length; i++)
				vStrings.addElement(sStrings[i]);
		return vStrings;
	}

	public static String[] vectorToStrings(Vector vStrings)
	{
		String[] sStrings = new String[vStrings.size()];
		vStrings.copyInto(sStrings);
		return sStrings;
	}

	/** a new Vector with the same elements */
	public static Vector vectorToVector(Vector vSource)
	{
		Vector vCopy = new Vector(vSource.size());
		for(int i = 0; i < vSource.size(); i++)
			vCopy.addElement(vSource.elementAt(i));
		return vCopy;
	}

	/** Cyrillic as single-byte chars (CP1251 positions), so that getBytes gives one byte each */
	public static String utf2Ascii(String sText)
	{
		StringBuffer sbText = new StringBuffer(sText.length());
		for(int i = 0; i < sText.length(); i++)
		{
			char c = sText.charAt(i);
			if(c >= 0x0410 && c <= 0x044F) c = (char)(c - 848);
			else if(c == 0x0401) c = (char)168;
			else if(c == 0x0451) c = (char)184;
			else if(c > 0xFF) c = '?';
			sbText.append(c);
		}
		return sbText.toString();
	}

	/** the Unicode char of a single-byte (CP1251-style) char */
	private static char ascii2Utf(char c)
	{
		if(c >= 192 && c <= 255) return (char)(c + 848);
		if(c == 168) return (char)0x0401;
		if(c == 184) return (char)0x0451;
		return c;
	}
}

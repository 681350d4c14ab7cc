package Plugins.Player;

import Modules.ColeletFileSystem;
import Modules.StringConverter;

/**
 * Writes a playlist file (.mvpl): one full song path a line and nothing else, since AudioPlayer
 * reads every line back as a song (StringConverter.bytesToStrings). Cyrillic is written in its
 * single-byte form, as the other text files of the corelet.
 */
public final class PlaylistFormatter
{
    public static void finishFormat(String sPath, String sName, String[] sSongs)
    {
        StringBuffer sbText = new StringBuffer();
        for(int i = 0; i < sSongs.length; i++)
            sbText.append(sSongs[i]).append('\n');
        
        new ColeletFileSystem(sPath).write(StringConverter.utf2Ascii(sbText.toString()).getBytes());
    }
}

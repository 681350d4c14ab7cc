/*
 * Finds audio files and playlist files on the phone's file system, shows them as menu screens on a
 * list UI, and passes the chosen song or playlist to a CurrentPlaylistPlayer for playback. The
 * constructor builds Settings and then the player, and launchParametrs picks the song and playlist
 * folders, fills the song and playlist vectors and shows the start menu. apCurrentView records
 * which screen is showing, and onCommand combines it with the selected row index to decide what
 * each soft key or menu command does. Playlist contents are cached in two parallel vectors:
 * vPreloadNm holds playlist paths and vPreloadPl holds their song vectors at the same indexes.
 * Creating a playlist writes a file and adds it to the lists and the cache, and deleting one
 * removes it from the file system, the cache and the lists.
 */
package Plugins.Player;

import Modules.ColeletFileSystem;
import Modules.Message.Message;
import Modules.StringConverter;

import UIBase.UIListBase;

import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.List.OptionsList.OptionsListListener;

import java.util.Vector;

public final class AudioPlayer extends UIListBase implements OptionsListListener
{
    /**
     * Soft key codes handled by onCommand; apCommand_Next is bound to the start menu's right soft
     * key, while other screens bind Play or CrPl.
     */
    private final int apCommand_Exit = 500;
    private final int apCommand_Play = 501;
    private final int apCommand_Back = 502;
    private final int apCommand_Next = -1;
    private final int apCommand_CrPl = 504;
    
    /**
     * Menu command codes; removeAllMenuCommands removes all five, so each screen starts with an
     * empty menu before adding its own items.
     */
    private final int apMenuCommand_CrPl = 550;
    private final int apMenuCommand_Opts = 551;
    private final int apMenuCommand_Hide = 552;
    private final int apMenuCommand_DeletePlaylist = 553;
    private final int apMenuCommand_Disk = 554;
    
    /**
     * Button codes for the delete confirmation dialog, given to Message.showMessage in the same
     * order as its "Да|Нет" labels.
     */
    private final int apMenuCommand_Delete_Yes = 555;
    private final int apMenuCommand_Delete_No = 556;
    
    /**
     * Screen identifiers stored in apCurrentView; Play, Next and Back each do something different
     * depending on which one is set.
     */
    private final int apCurrentView_Songs = 0;
    private final int apCurrentView_Playlists = 1;
    private final int apCurrentView_Current = 2;
    private final int apCurrentView_Stop = 3;
    private final int apCurrentView_Start = 4;
    private final int apCurrentView_CrPl = 5;
    private final int apCurrentView_Playlist = 6;
    
    
    
    
    /**
     * Song roots; whether sDisk_Card exists is the test for a memory card in launchParametrs.
     */
    private final String sDisk_Card = "/b/mobile/audio/";
    private final String sDisk_Phone = "/c/mobile/audio/";
    
    private final String sList_C = "/c/mobile/audio/Playlist/";
    private final String sList_B = "/c/Corelet/Playlist/";
    
    /**
     * The uppercase suffix is compared against upper-cased paths, so "Road.mvpl" becomes
     * "ROAD.MVPL" and matches; the lowercase suffix is used to name new playlist files.
     */
    private final String apPlaylistPostfix = ".MVPL";
    private final String apPlaylistPostfixs = ".mvpl";
    
    /**
     * Full song paths and their display names, kept at the same indexes so a selected row in the
     * songs view maps straight to its path.
     */
    private Vector vSongsList;
    private Vector vSongsNames;
    
    /**
     * Playlist file paths and display names, paired by index like the song vectors.
     */
    private Vector vPlaylistsList;
    private Vector vPlaylistNames;
    
    /**
     * Playlist cache: entry i of vPreloadPl is the song vector of the playlist whose path is entry
     * i of vPreloadNm.
     */
    private Vector vPreloadPl;
    private Vector vPreloadNm;
    
    private String sSongListingPath;
    private String sPlaylistListingPath;
    /**
     * Path of the playlist last opened from the playlists view; it is also the name handed to the
     * player, so startSelectedSong can tell whether the player already holds this playlist.
     */
    private String sCurrentPlaylist;
    
    private int apCurrentView;
    
    private CurrentPlaylistPlayer apCurPlPlayer;
    private Settings apSettings;
    
    /**
     * True when the memory card folder exists; only then do the menus offer "Сменить диск".
     */
    private boolean bFlashAvaible;
    
    /** Creates a new instance of AudioPlayer */
    public AudioPlayer()
    {
        super();
        sSongListingPath = "";
        sPlaylistListingPath = "";
        sCurrentPlaylist = "";
        
        vPreloadPl = new Vector();
        vPreloadNm = new Vector();
        
        // Settings must exist before the player, which receives it, and before launchParametrs,
        // which reads settings 5, 4 and 1 through its callees.
        apSettings = new Settings(this);
        apCurPlPlayer = new CurrentPlaylistPlayer(this, apSettings);
        
        launchParametrs();
    }
    
    /**
     * Runs at construction and again from refreshDisk, each time rebuilding folders, lists and
     * cache and returning to the start menu.
     */
    private void launchParametrs()
    {
        // Without the memory card's sDisk_Card, songs come from the phone's sDisk_Phone, playlists
        // go to sList_C and the disk switch is hidden. Otherwise setting 5 picks the song path and
        // sList_B is tried first.
        if(!new ColeletFileSystem(sDisk_Card).exists())
        {
            sSongListingPath = sDisk_Phone;
            sPlaylistListingPath = sList_C;
            
            // Creates the playlist folder if it is missing, so later listing and writing have a
            // target.
            if(!new ColeletFileSystem(sPlaylistListingPath).exists())
                new ColeletFileSystem(sPlaylistListingPath).mkdir();
            
            bFlashAvaible = false;
        }
        else
        {
            // A value of exactly 1 for setting 5 selects the card; any other value selects the
            // phone.
            sSongListingPath = (apSettings.getSettingValue(5)==1 ? sDisk_Card : sDisk_Phone);
            sPlaylistListingPath = sList_B;
            if(!new ColeletFileSystem(sPlaylistListingPath).exists())
                new ColeletFileSystem(sPlaylistListingPath).mkdir();
            // Checks again after mkdir: if sList_B still does not exist, playlists fall back to
            // sList_C.
            if(!new ColeletFileSystem(sPlaylistListingPath).exists())
            {
                sPlaylistListingPath = sList_C;
                if(!new ColeletFileSystem(sPlaylistListingPath).exists())
                    new ColeletFileSystem(sPlaylistListingPath).mkdir();
            }
            
            bFlashAvaible = true;
        }
        
        loadSongsToList();
        loadPlaylistsToList();
        
        showStartMenu();
    }
    
    /**
     * Collects every file under sPathToList into vContent, recursing into entries that end with
     * "/"; each entry string is used as the next path as returned by list(), and a null listing
     * adds nothing.
     */
    private void listAllFolders(String sPathToList, Vector vContent)
    {
        String[] content = new ColeletFileSystem(sPathToList).list();
        
        if(content!=null)
            for(int i=0; i<content.length; i++)
                if(content[i].endsWith("/"))
                    listAllFolders(content[i],vContent);
                else
                    vContent.addElement(content[i]);
    }
    
    private void loadSongsToList()
    {        
        if(vSongsList!=null)
        {
            vSongsList.removeAllElements();
            vSongsList = null;
        }
        
        vSongsList = new Vector();
        
        listAllFolders(sSongListingPath,vSongsList);
        
        // After a removal, i-- makes the element that moved into slot i get checked next; for
        // "a.txt","b.mp3", a.txt is removed at i=0, i becomes 0 again and b.mp3 is kept.
        // Upper-casing makes "song.Mp3" match too.
        for(int i=0; i<vSongsList.size(); i++)
            if (!((String)vSongsList.elementAt(i)).toUpperCase().endsWith("M4A") && 
                !((String)vSongsList.elementAt(i)).toUpperCase().endsWith("MP3") && 
                !((String)vSongsList.elementAt(i)).toUpperCase().endsWith("MP4") && 
                !((String)vSongsList.elementAt(i)).toUpperCase().endsWith("WAV") &&
                !((String)vSongsList.elementAt(i)).toUpperCase().endsWith("MID") &&
                !((String)vSongsList.elementAt(i)).toUpperCase().endsWith("MIDI") &&
                !((String)vSongsList.elementAt(i)).toUpperCase().endsWith("AMR"))
                vSongsList.removeElementAt(i--);
        
        if(vSongsNames!=null)
        {
            vSongsNames.removeAllElements();
            vSongsNames = null;
        }
        
        vSongsNames = new Vector();
        
        // Display name is the text between the last '/' and the last '.', so
        // "/c/mobile/audio/Rock/song.mp3" gives "song".
        for(int i=0; i<vSongsList.size(); i++)
            vSongsNames.addElement(((String)vSongsList.elementAt(i)).substring(((String)vSongsList.elementAt(i)).lastIndexOf('/')+1,((String)vSongsList.elementAt(i)).lastIndexOf('.')));
    }
    private void loadPlaylistsToList()
    {
        if(vPlaylistsList!=null)
        {
            vPlaylistsList.removeAllElements();
            vPlaylistsList = null;
        }
        
        vPlaylistsList = new Vector();
        
        listAllFolders(sPlaylistListingPath,vPlaylistsList);
       
        // Keeps only files whose upper-cased path ends with ".MVPL", using the same i-- removal as
        // the song filter.
        for(int i=0; i<vPlaylistsList.size(); i++)
            if (!((String)vPlaylistsList.elementAt(i)).toUpperCase().endsWith(this.apPlaylistPostfix))
                vPlaylistsList.removeElementAt(i--);
        
        if(vPlaylistNames!=null)
        {
            vPlaylistNames.removeAllElements();
            vPlaylistNames = null;
        }
        
        vPlaylistNames = new Vector();
        
        for(int i=0; i<vPlaylistsList.size(); i++)
            vPlaylistNames.addElement(((String)vPlaylistsList.elementAt(i)).substring(((String)vPlaylistsList.elementAt(i)).lastIndexOf('/')+1,((String)vPlaylistsList.elementAt(i)).lastIndexOf('.')));
        
        // The cache is emptied because its paths may refer to the previous playlist folder, then
        // preloadLists refills it if setting 4 is on.
        if(vPreloadPl!=null)
        {
            vPreloadPl.removeAllElements();
            vPreloadPl = null;
        }
        
        vPreloadPl = new Vector();
        
        if(vPreloadNm!=null)
        {
            vPreloadNm.removeAllElements();
            vPreloadNm = null;
        }
        
        vPreloadNm = new Vector();
        
        preloadLists();
    }
    
    /**
     * Called by every screen before it adds menu items, so a menu from the previous screen does
     * not carry over.
     */
    private void removeAllMenuCommands()
    {
        removeCommand(apMenuCommand_CrPl);
        removeCommand(apMenuCommand_Opts);
        removeCommand(apMenuCommand_Hide);
        removeCommand(apMenuCommand_DeletePlaylist);
        removeCommand(apMenuCommand_Disk);
    }
    
    /**
     * Row 0 opens all songs and row 1 opens playlists; rows 2 (current song) and 3 (stop player)
     * exist only while the player is alive, matching the switch in onCommand.
     */
    private void showStartMenu()
    {
        apCurrentView = apCurrentView_Start;
        
        setTitle("AudioPlayer");
        // Setting 1 turns the left key label into "Скрыть"; onCommand checks the same setting to
        // hide instead of exiting.
        if(apSettings.getSettingOn(1))
            setLeftSoftKeyString("Скрыть",apCommand_Exit);
        else
            setLeftSoftKeyString("Выход",apCommand_Exit);
        setRightSoftKeyString("Выбрать",apCommand_Next);
        removeAllMenuCommands();
        setKeepMenuSofkeyIcon(true);
        setMenuCommandsTitle("Меню AudioPlayer");
        addMenuCommand("Опции плеера", apMenuCommand_Opts,0);
        if(bFlashAvaible)
            addMenuCommand("Сменить диск", apMenuCommand_Disk,1);
        addMenuCommand("Скрыть AudioPlayer", apMenuCommand_Hide,2);
        
        
        deleteAll();
        
        append("Все песни");
        append("Ваши плейлисты");
        
        if(apCurPlPlayer.isPlayerAlive())
        {
            append("Текущая песня");
            append("Остановить плеер");
        }
        
        repaint();
    }
    /**
     * Row i shows vSongsNames i, so the selected index also picks vSongsList i in
     * startSelectedSong.
     */
    private void showSongsMenu()
    {
        apCurrentView = apCurrentView_Songs;
        
        setTitle("Все песни");
        setLeftSoftKeyString("Назад",apCommand_Back);
        setRightSoftKeyString("Играть",apCommand_Play);
        removeAllMenuCommands();
        setKeepMenuSofkeyIcon(true);
        setMenuCommandsTitle("Меню песен");
        
        addMenuCommand("Создать плейлист",apMenuCommand_CrPl,0);
        
        addMenuCommand("Опции плеера", apMenuCommand_Opts,1);
        if(bFlashAvaible)
            addMenuCommand("Сменить диск", apMenuCommand_Disk,2);
        addMenuCommand("Скрыть AudioPlayer", apMenuCommand_Hide,3);
        
        deleteAll();
        
        for(int i=0; i<vSongsNames.size(); i++)
            append((String)vSongsNames.elementAt(i));
        
        repaint();
    }
    /**
     * Row i shows vPlaylistNames i, so the selected index also picks the playlist path in
     * vPlaylistsList.
     */
    private void showPlaylistsMenu()
    {
        apCurrentView = apCurrentView_Playlists;
        
        setTitle("Ваши плейлисты");
        setLeftSoftKeyString("Назад",apCommand_Back);
        setRightSoftKeyString("Играть",apCommand_Play);
        removeAllMenuCommands();
        setKeepMenuSofkeyIcon(true);
        setMenuCommandsTitle("Меню плейлистов");
        
                            
        addMenuCommand("Опции плеера", apMenuCommand_Opts,0);
        if(bFlashAvaible)
            addMenuCommand("Сменить диск", apMenuCommand_Disk, 1);
        addMenuCommand("Удалить плейлист",apMenuCommand_DeletePlaylist,2);
        addMenuCommand("Скрыть AudioPlayer", apMenuCommand_Hide,3);
        
        deleteAll();
        
        for(int i=0; i<vPlaylistNames.size(); i++)
            append((String)vPlaylistNames.elementAt(i));
        
        repaint();
    }
    /**
     * Row 0 is the name field and row 1 the song checklist; onCommand reads them back with
     * getEditableString(0) and getOptionsSelected(1).
     */
    private void showCreatePlaylistsMenu()
    {
        apCurrentView = apCurrentView_CrPl;
        
        setTitle("Создание плейлиста");
        setLeftSoftKeyString("Назад",apCommand_Back);
        setRightSoftKeyString("Создать",apCommand_CrPl);
        removeAllMenuCommands();
        setKeepMenuSofkeyIcon(false);
        
        deleteAll();
        
        appendEditable("Имя", "", true);
        
        // Names are joined with "|" and the trailing separator is cut, so "a|b|" becomes "a|b";
        // the boolean array is sized to vSongsList and starts all false, so no song is
        // preselected.
        String sNames = "";
        for(int i=0; i<vSongsNames.size(); i++)
            sNames+=vSongsNames.elementAt(i) + "|";
        if(sNames.length()>0)
            sNames = sNames.substring(0,sNames.length()-1);
        
        appendOptionsList("Песни",OptionsList.getOptionsList(this,sNames,new boolean[vSongsList.size()],"Выберите песни"));
        
        repaint();
    }
    /**
     * Rows are built from the playlist's song paths in order, so a selected row indexes back into
     * vSongsToPlay.
     */
    private void showPlaylistMenu(String sListName, Vector vSongsToPlay)
    {
        apCurrentView = apCurrentView_Playlist;
        
        setTitle(sListName);
        setLeftSoftKeyString("Назад",apCommand_Back);
        setRightSoftKeyString("Играть",apCommand_Play);
        removeAllMenuCommands();
        setKeepMenuSofkeyIcon(true);
        setMenuCommandsTitle("Меню плейлистов");
        
        addMenuCommand("Опции плеера", apMenuCommand_Opts,0);
        if(bFlashAvaible)
            addMenuCommand("Сменить диск", apMenuCommand_Disk, 1);
        addMenuCommand("Скрыть AudioPlayer", apMenuCommand_Hide,2);
        
        deleteAll();
        
        for(int i=0; i<vSongsToPlay.size(); i++)
            append(((String)vSongsToPlay.elementAt(i)).substring(((String)vSongsToPlay.elementAt(i)).lastIndexOf('/')+1,((String)vSongsToPlay.elementAt(i)).lastIndexOf('.')));
        
        repaint();
    }
    
    /**
     * Every command, handled here or not, is also passed to super.onCommand at the end.
     */
    public void onCommand(int cmd)
    {
        if(cmd==apCommand_Exit)
        {
            if(apSettings.getSettingOn(1))
                hideAudioPlayer();
            else
                stop();
        }
        else if(cmd==apCommand_Play)
        {
            if(apCurrentView==apCurrentView_Songs)
                startSelectedSong("AllSongs", vSongsList);
            else if(apCurrentView==apCurrentView_Playlists)
            {
                // The same row index is used on vPlaylistsList and vPlaylistNames because the two
                // are kept parallel.
                sCurrentPlaylist = ((String)vPlaylistsList.elementAt(getCurrentItemIdx()));
                // Play on a playlist both opens it and starts it from the first song. Next only
                // opens it.
                showPlaylistMenu((String)vPlaylistNames.elementAt(getCurrentItemIdx()), getPreloadList(sCurrentPlaylist));
                startSelectedPlaylist(sCurrentPlaylist, getPreloadList(sCurrentPlaylist));
            }
            else if(apCurrentView==apCurrentView_Playlist)
                startSelectedSong(sCurrentPlaylist, getPreloadList(sCurrentPlaylist));
        }
        else if(cmd==apCommand_Back)
        {
            // Back from the create form goes to all songs, from an open playlist to the playlist
            // list, and from any other screen to the start menu.
            if(apCurrentView==apCurrentView_CrPl)
                showSongsMenu();
            else if(apCurrentView==apCurrentView_Playlist)
                showPlaylistsMenu();
            else
                showStartMenu();
        }
        else if(cmd==apMenuCommand_Hide)
        {
            hideAudioPlayer();
        }
        else if(cmd==apCommand_Next)
        {
            if(apCurrentView==apCurrentView_Start)
            {
                switch(getCurrentItemIdx())
                {
                    case 0:
                        showSongsMenu();
                        break;
                    case 1:
                        showPlaylistsMenu();
                        break;
                    case 2:
                        apCurPlPlayer.showPlayerMainUI();
                        break;
                    case 3:
                        apCurPlPlayer.stopPlaying(false);
                        // The start menu is redrawn so its player rows reflect the stopped player.
                        showStartMenu();
                        break;
                    default:
                        showStartMenu();
                }
            }
            else if(apCurrentView==apCurrentView_Songs)
                startSelectedSong("AllSongs", vSongsList);
            else if(apCurrentView==apCurrentView_Playlists)
            {
                sCurrentPlaylist = ((String)vPlaylistsList.elementAt(getCurrentItemIdx()));
                showPlaylistMenu((String)vPlaylistNames.elementAt(getCurrentItemIdx()), getPreloadList(sCurrentPlaylist));
            }
            else if(apCurrentView==apCurrentView_Playlist)
                startSelectedSong(sCurrentPlaylist, getPreloadList(sCurrentPlaylist));
        }
        else if(cmd==apMenuCommand_CrPl)
            showCreatePlaylistsMenu();
        else if(cmd==apCommand_CrPl)
            finishCreatePlaylist(getEditableString(0), getOptionsSelected(1));
        else if(cmd==apMenuCommand_Opts)
            apSettings.show();
        else if(cmd==apMenuCommand_DeletePlaylist)
        {
            // Nothing is deleted here; the row that is current when the Yes code arrives is the
            // one deleted.
            Message.showMessage(this, "Подтверждение","Удалить плейлист?","Да|Нет",new int[] {apMenuCommand_Delete_Yes, apMenuCommand_Delete_No}, Message.iTimeOutForever, 12);
        }
        else if(cmd==apMenuCommand_Delete_Yes)
        {
            Message.hideMessage();
            (new ColeletFileSystem(((String)vPlaylistsList.elementAt(getCurrentItemIdx())))).delete();
            removePreloadList((String)vPlaylistsList.elementAt(getCurrentItemIdx()));
            vPlaylistsList.removeElementAt(getCurrentItemIdx());
            vPlaylistNames.removeElementAt(getCurrentItemIdx());
            
            showPlaylistsMenu();
        }
        else if(cmd==apMenuCommand_Delete_No)
        {
            Message.hideMessage();
        }
        else if(cmd==apMenuCommand_Disk)
        {
            apSettings.showDisk();
        }
        
        super.onCommand(cmd);
    }
    
    /**
     * An empty name or no checked song shows an error and returns, leaving the form open.
     */
    private void finishCreatePlaylist(String sName, boolean[] bOptionsSelected)
    {
        if(sName==null || sName.length()<1)
        {
            Message.showMessage("Ошибка","Не введено имя",Message.iTimeOutStandart,2);
            return;
        }
        
        boolean bSelected = false;
        for(int i=0; i<bOptionsSelected.length; i++)
            if(bOptionsSelected[i])
            {
                bSelected = true;
                break;
            }
            
        if(!bSelected)
        {
            Message.showMessage("Ошибка","Не выбраны песни",Message.iTimeOutStandart,2);
            return;
        }
        
        Vector vPlSongs = new Vector();
        // The flags are indexed in parallel with vSongsList; with three songs and flags
        // {true,false,true}, songs 0 and 2 go into the playlist.
        for(int i=0; i<vSongsList.size(); i++)
            if(bOptionsSelected[i])
                vPlSongs.addElement(vSongsList.elementAt(i));
        
        // For name "Road" on the phone folder the path is "/c/mobile/audio/Playlist/Road.mvpl".
        String sPath = sPlaylistListingPath + sName + apPlaylistPostfixs;
        
        PlaylistFormatter.finishFormat(sPath,
                sName,
                StringConverter.vectorToStrings(vPlSongs));
        
        // The new playlist is appended to the lists and cache directly instead of rescanning, so
        // it shows last in the playlists view.
        vPlaylistsList.addElement(sPath);
        vPlaylistNames.addElement(sName);
        
        appendPreloadList(sPath, vPlSongs);
        
        showSongsMenu();
    }
    
    /**
     * The full library plays under the name "AllSongs"; the player's playlist is replaced only
     * when it has none or a different name, and if the chosen song is already the current one and
     * the player is alive, only the player screen is shown.
     */
    private void startSelectedSong(String sPlayListName, Vector vSongsToPlay)
    {
        if(apCurPlPlayer.getPlaylist()==null || apCurPlPlayer.getPlaylistName().equals(sPlayListName)==false)
            apCurPlPlayer.setPlaylist(sPlayListName, vSongsToPlay);
    
        if(apCurPlPlayer.getCurrentSong().equals(vSongsToPlay.elementAt(getCurrentItemIdx())) && apCurPlPlayer.isPlayerAlive())
        {
            apCurPlPlayer.showPlayerMainUI();
            return;
        }
        
        apCurPlPlayer.startPlaySelectedSong((String)vSongsToPlay.elementAt(getCurrentItemIdx()), true);
    }
    
    /**
     * Reopening the playlist the player already holds while it is alive just shows the player
     * screen; otherwise the playlist is loaded and played from index 0.
     */
    private void startSelectedPlaylist(String sPlayListName, Vector vSongsToPlay)
    {
        if(apCurPlPlayer.getPlaylist()!=null && apCurPlPlayer.getPlaylistName().equals(sPlayListName))
            if(apCurPlPlayer.isPlayerAlive())
        {
            apCurPlPlayer.showPlayerMainUI();
            return;
        }
        
        apCurPlPlayer.setPlaylist(sPlayListName, vSongsToPlay);
        
        apCurPlPlayer.startPlaySelectedSong(0, true);
    }
    
    /**
     * Redraws only when the start menu is current; other screens are left as they are.
     */
    protected void refreshView()
    {
        if(apCurrentView==apCurrentView_Start)
            showStartMenu();
    }
    
    /**
     * Playback stops first because launchParametrs may switch the song folder and rebuilds every
     * list.
     */
    protected void refreshDisk()
    {
        apCurPlPlayer.stopPlaying(true);
        launchParametrs();
    }
    
    /**
     * Writes the names of the checked options into the current row's text.
     */
    public void optionSelected(OptionsList optList, int iListIndex)
    {
        editEditable(getCurrentItemIdx(),optList.getMySelectedOptionsNames());
    }
    
    /**
     * Stops playback, saves settings and clears every vector, leaving the fields null, so no other
     * method of this object may run after it.
     */
    public void destroyExtend()
    {
        apCurPlPlayer.stopPlaying(true);
        apCurPlPlayer = null;
        
        apSettings.writeSettins();
        apSettings = null;
        
        vSongsList.removeAllElements();
        vSongsList = null;
        
        vPlaylistsList.removeAllElements();
        vPlaylistsList = null;
        
        vSongsNames.removeAllElements();
        vSongsNames = null;
            
        vPlaylistNames.removeAllElements();
        vPlaylistNames = null;
        
        vPreloadPl.removeAllElements();
        vPreloadPl = null;
        
        vPreloadNm.removeAllElements();
        vPreloadNm = null;
    }
    
    /**
     * With setting 4 on, every playlist file is read and its lines are cached as a song vector.
     */
    public void preloadLists()
    {
        if(apSettings.getSettingOn(4))
            for(int i=0; i<vPlaylistsList.size(); i++)
                appendPreloadList((String)vPlaylistsList.elementAt(i), StringConverter.stringsToVector(StringConverter.bytesToStrings((new ColeletFileSystem((String)vPlaylistsList.elementAt(i))).read())));
    }
    
    /**
     * Returns the cached vector for a path, or reads the file, caches it and returns it, so each
     * file is read at most once until the cache is cleared.
     */
    public Vector getPreloadList(String sPlaylistName)
    {
        if(vPreloadNm.contains(sPlaylistName))
            return (Vector)vPreloadPl.elementAt(vPreloadNm.indexOf(sPlaylistName));
        else
            return appendPreloadList(sPlaylistName, StringConverter.stringsToVector(StringConverter.bytesToStrings((new ColeletFileSystem(sPlaylistName)).read())));
    }
    
    /**
     * Adds to both cache vectors at the same index without checking for an existing entry, and
     * returns the given vector so callers can use it directly.
     */
    public Vector appendPreloadList(String sPlaylistName, Vector vPlaylist)
    {
        vPreloadPl.addElement(vPlaylist);
        vPreloadNm.addElement(sPlaylistName);
        
        return vPlaylist;
    }
    
    public void removePreloadList(String sPlaylistName)
    {
        // playlists that were never opened are not cached
        if(vPreloadNm.indexOf(sPlaylistName)<0)
            return;
        // vPreloadPl is removed first because its index is looked up in vPreloadNm, which must
        // still hold the name at that point.
        vPreloadPl.removeElementAt(vPreloadNm.indexOf(sPlaylistName));
        vPreloadNm.removeElementAt(vPreloadNm.indexOf(sPlaylistName));
    }
    
    /**
     * Brings back the player's screen and leaves background mode.
     */
    public void launch()
    {
        apCurPlPlayer.restorePlayerUI();
        setMyBackgroundMode(false);
    }
    
    /**
     * Enters background mode before stopping, unlike a plain exit, which only stops.
     */
    protected void hideAudioPlayer()
    {
        setMyBackgroundMode(true);
        stop();
    }
}

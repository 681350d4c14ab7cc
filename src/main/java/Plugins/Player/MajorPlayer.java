package Plugins.Player;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one song file through javax.microedition.media and reports to its MPlayerListener: the
 * artist, title and album (the title falls back to the file name), the state, the volume, and the
 * end of the song or a file that cannot be played (told a second later, from a timer, as the end
 * of media is). Volume runs from 0 to 10 (VolumeControl level 0..100) and is kept for the next
 * songs. Fast winding moves the playing song by a second every 200 ms.
 */
public final class MajorPlayer implements PlayerListener
{
    // Громкость для всех песен; -1 пока не известна
    private static int iVolume = -1;
    
    private String sSong;
    private MPlayerListener mplListener;
    private Player pPlayer;
    private boolean bPaused;
    private boolean bStopped;
    private Timer tFast;
    
    public MajorPlayer(String sSong, Settings mpSettings)
    {
        this.sSong = sSong;
    }
    
    public void setPlayerListener(MPlayerListener mplListener)
    {
        this.mplListener = mplListener;
    }
    
    /**
     * Opens and prefetches the song and hands its metadata to the listener.
     */
    public void preparePlayer()
    {
        String[] sParams = new String[] {"", sSong.substring(sSong.lastIndexOf('/') + 1, sSong.lastIndexOf('.')), ""};
        try
        {
            pPlayer = Manager.createPlayer("file://" + sSong);
            pPlayer.realize();
            pPlayer.prefetch();
            pPlayer.addPlayerListener(this);
            
            MetaDataControl mdc = (MetaDataControl)pPlayer.getControl("MetaDataControl");
            String[] sKeys = (mdc == null) ? new String[0] : mdc.getKeys();
            for(int i = 0; i < sKeys.length; i++)
            {
                if(sKeys[i].equals("author"))
                    sParams[0] = mdc.getKeyValue(sKeys[i]);
                else if(sKeys[i].equals("title"))
                    sParams[1] = mdc.getKeyValue(sKeys[i]);
                else if(sKeys[i].equals("album"))
                    sParams[2] = mdc.getKeyValue(sKeys[i]);
            }
            
            VolumeControl vc = (VolumeControl)pPlayer.getControl("VolumeControl");
            if(vc != null)
            {
                if(iVolume < 0)
                    iVolume = vc.getLevel() / 10;
                vc.setLevel(iVolume * 10);
            }
        }
        catch(Exception ex)
        {
            System.out.println("MajorPlayer: " + sSong + ": " + ex);
            pPlayer = null;
        }
        mplListener.playerParams(sParams);
    }
    
    public void startPlayerPlay()
    {
        if(pPlayer == null)
        {
            // Файл не играется: сообщаем, как о конце песни
            new Timer().schedule(new TimerTask() {
                public void run() {
                    if(!bStopped)
                        mplListener.songEndedOrErrored();
                }
            }, 1000);
            return;
        }
        try
        {
            pPlayer.start();
            bPaused = false;
            mplListener.changedPlayerState(MPlayerListener.MPState_Played);
            mplListener.playerStarted();
        }
        catch(Exception ex)
        {
            System.out.println("MajorPlayer: " + ex);
        }
    }
    
    public void stopPlayerPlay()
    {
        bStopped = true;
        stopFast();
        if(pPlayer == null)
            return;
        pPlayer.close();
        pPlayer = null;
        mplListener.changedPlayerState(MPlayerListener.MPState_Stopped);
        mplListener.playerStopped();
    }
    
    public boolean isPaused()
    {
        return bPaused;
    }
    
    public void pauseSong()
    {
        if(pPlayer == null)
            return;
        stopFast();
        try
        {
            pPlayer.stop();
            bPaused = true;
            mplListener.changedPlayerState(MPlayerListener.MPState_Paused);
        }
        catch(Exception ex)
        {
            System.out.println("MajorPlayer: " + ex);
        }
    }
    
    public void resumeSong()
    {
        startPlayerPlay();
    }
    
    /**
     * iDirection < 0 winds back, > 0 forward.
     */
    public void startFast(final int iDirection)
    {
        if(pPlayer == null || tFast != null)
            return;
        tFast = new Timer();
        tFast.schedule(new TimerTask() {
            public void run() {
                Player p = pPlayer;
                try
                {
                    if(p != null)
                        p.setMediaTime(p.getMediaTime() + (iDirection < 0 ? -1000000L : 1000000L));
                }
                catch(Exception ex)
                {
                }
                mplListener.changedTime();
            }
        }, 200, 200);
    }
    
    public void stopFast()
    {
        if(tFast != null)
        {
            tFast.cancel();
            tFast = null;
        }
    }
    
    public boolean ifFastStarted()
    {
        return tFast != null;
    }
    
    public String getMaxTime()
    {
        return (pPlayer == null) ? "" : timeString(pPlayer.getDuration());
    }
    
    public String getCurrentTime()
    {
        return (pPlayer == null) ? "" : timeString(pPlayer.getMediaTime());
    }
    
    /**
     * The time left to the end of the song, as "-mm:ss": the total less the whole seconds played,
     * so that it adds up with the current time to the total.
     */
    public String getElapsedTime()
    {
        if(pPlayer == null)
            return "";
        if(pPlayer.getDuration() == Player.TIME_UNKNOWN)
            return timeString(Player.TIME_UNKNOWN);
        return "-" + timeString(pPlayer.getDuration() - pPlayer.getMediaTime() / 1000000L * 1000000L);
    }
    
    /**
     * iValue < 0 lowers the volume by |iValue|, > 0 raises it.
     */
    public void changeVolume(int iValue)
    {
        if(pPlayer == null)
            return;
        iVolume = Math.max(0, Math.min(10, iVolume + iValue));
        VolumeControl vc = (VolumeControl)pPlayer.getControl("VolumeControl");
        if(vc != null)
            vc.setLevel(iVolume * 10);
        mplListener.changedVolume(iVolume);
    }
    
    public int getVolume()
    {
        return iVolume;
    }
    
    public void playerUpdate(Player player, String sEvent, Object oData)
    {
        if(player != pPlayer || !sEvent.equals(PlayerListener.END_OF_MEDIA))
            return;
        stopFast();
        mplListener.changedPlayerState(MPlayerListener.MPState_Stopped);
        mplListener.songEndedOrErrored();
    }
    
    private static String timeString(long lMicros)
    {
        if(lMicros < 0)
            return "--:--";
        int iSeconds = (int)(lMicros / 1000000L);
        int iMinutes = iSeconds / 60;
        iSeconds %= 60;
        return (iMinutes < 10 ? "0" : "") + iMinutes + ":" + (iSeconds < 10 ? "0" : "") + iSeconds;
    }
}

package Plugins.Player;

import Modules.ColeletFileSystem;
import Modules.StringConverter;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * Holds the list being played and the index into it, and owns at most one MajorPlayer at a time. A
 * null MajorPlayer means nothing is playing.
 */
public final class CurrentPlaylistPlayer {
    // Плейлист, который в данный момент проигрывается
    private Vector cppPlaylist;
    // Номер играющей песни в плейлисте
    private int cppCurrentIndex;
    // Интерфейс проигрывателя
    private CurrentSongView cppSongView;
    // Плеер, реализующий проигрывание песни
    private MajorPlayer cppMajorPlayer;
	private Settings cppSettings;
	private String sPlayingPlaylist;
    private AudioPlayer cppParent;

    /**
     * Инициализация всего, что возможно
     */
    public CurrentPlaylistPlayer(AudioPlayer cppParent, Settings cppSettings) {
        this.cppSongView = new CurrentSongView(cppParent, this, cppSettings);
        this.cppParent = cppParent;
        this.cppSettings = cppSettings;
	    // With a null list, cppPlaylist stays unset. A non-null list must reach setPlaylist before
	    // any method that reads the list.
	    setPlaylist(" ", null);
    }

	/**
	 * Задается название плейлиста и сам плейлист.
	 */
	public void setPlaylist(String sName, Vector vPlaylist) {
		sPlayingPlaylist = sName;

		// -1 means no current song: getCurrentSong returns " ", next starts at index 0 and
		// previous at the last entry.
		cppCurrentIndex = -1;

		// A null list keeps the previous list but still resets the index.
		if(vPlaylist != null) {
			cppPlaylist = StringConverter.vectorToVector(vPlaylist);

			// Если активирована перемешка - перемешиваем
			if(cppSettings.getSettingOn(2))
				cppPlaylist = shuffle(cppPlaylist);

		}
	}

	/**
	 * Возвращает список проигрываемой композиции.
	 */
	public Vector getPlaylist() {
		// Returns the live list. On repeat with shuffle, searchNextSong replaces it with a new
		// vector and drains this one.
		return cppPlaylist;
	}

	/**
	 * Возвращает название текущего плейлиста.
	 */
	public String getPlaylistName() {
		// Возвращаем его.
		return sPlayingPlaylist;
	}

    /**
     * Возвращает название играющей песни
     */
    public String getCurrentSong() {
        if(cppCurrentIndex < 0)
            return " ";
        else {
        	return (String) cppPlaylist.elementAt(cppCurrentIndex);
        }
    }

	/**
	 * Отображает экран плеера, если он был в скрытом
	 * состоянии.
	 */
	public void restorePlayerUI() {
		if(cppSongView.isHiddenByMenu())
			showPlayerMainUI();
	}

    /**
     * Отображает основной экран плеера
     */
    public void showPlayerMainUI() {
        if(isPlayerAlive() && cppSongView.getIsStopped())
        	cppSongView.start();
	}

	/**
	 * Правда, если плеер жив.
	 */
	public boolean isPlayerAlive() {
		return !(cppMajorPlayer == null);
	}

    /**
     * Скрывает основной экран плеера
     */
    public void hidePlayerMainUI() {
        cppSongView.stop();
    }


	/*
	 * Проверяет, существует ли файл песни
	 */
    private boolean checkSong(String sSong) {
	    // Only existence is checked. A file that exists but cannot be played is left to the
	    // player's error callback.
	    if(!new ColeletFileSystem(sSong).exists()) return false;


        // Если все нормально, возвращаем трую
        return true;
    }

    /**
     * Начать воспроизведение песни
     */
    public void startPlaySelectedSong(int cppCurrentIndex, boolean showPlayer) {
        // Если все в порядке
        if(checkSong((String) cppPlaylist.elementAt(cppCurrentIndex))) {
            // Номер теперь играющей песни - cppCurrentIndex;
            this.cppCurrentIndex = cppCurrentIndex;

            // The index changes here only after the file check passes. A missing file is skipped,
            // from its own index on, only when showPlayer is false. The old
            // player is stopped and dropped before the new one is built, so two songs never play
            // at once.
            if(cppMajorPlayer != null) {
                cppMajorPlayer.stopPlayerPlay();
                cppMajorPlayer = null;
            }

            // Инициализируем новый плеер
            cppMajorPlayer = new MajorPlayer((String)cppPlaylist.elementAt(this.cppCurrentIndex), cppSettings);
            // The view is attached before preparation and start, so any callback they raise
            // reaches it.
            cppMajorPlayer.setPlayerListener(cppSongView);
			cppMajorPlayer.preparePlayer();
            cppMajorPlayer.startPlayerPlay();


            // Показываем эран плюера
            if(showPlayer)
            	showPlayerMainUI();
        } else if(!showPlayer) {
            this.cppCurrentIndex = cppCurrentIndex;
            searchNextSong();
        }
    }

    /**
     * Начать проигрывание композиции.
     */
	public void startPlaySelectedSong(String sSong, boolean showPlayer) {
		// indexOf returns the first match, so with duplicate names this starts the first copy.
		// sSong must be in the list, since -1 is not a valid index.
		startPlaySelectedSong(cppPlaylist.indexOf(sSong), showPlayer);
	}

    /**
     * Перестать проигрывать композицию и выйти из плеера.
     */
    public void stopPlaying(boolean showPlayer) {
        // The view is closed first. The screen is refreshed below only when showPlayer is false.
        cppSongView.stopWithoutCatch();

        // Nulling the player makes isPlayerAlive false, so the time, volume and seek methods fall
        // back to their defaults.
        if(cppMajorPlayer != null) {
            cppMajorPlayer.stopPlayerPlay();
            cppMajorPlayer = null;
        }

        // Если плеер не запущен.
        if(!showPlayer) {
            // Обновляем изображение на экране.
            cppParent.refreshView();
        }
    }

    /**
     * Играть следующую песню
     */
    public void playNextSong(boolean showPlayer) {
        // Если следующей песни нет
        if((cppCurrentIndex + 1) >= cppPlaylist.size()) {
            // То надо заново запустить самую первую песню
            startPlaySelectedSong(0, showPlayer);
        } else {
            // Если все нормально - запускаем следующую песню
            startPlaySelectedSong(cppCurrentIndex + 1, showPlayer);
        }
    }

    /**
     * Короче, играть предыдущую песню
     */
    public void playPreviousSong(boolean showPlayer) {
        // Если предыдущей песни нет
        if((cppCurrentIndex - 1) < 0) {
            // То запускаем самую последнюю
            startPlaySelectedSong(cppPlaylist.size() - 1, showPlayer);
        } else {
            // Короче, если все в порядке - запускаем предыдущую песню!!!
            startPlaySelectedSong(cppCurrentIndex - 1, showPlayer);
        }
    }

    /**
     * Ищет, какую песню надумаем запустить ближе к концу праздника
     */
    public void searchNextSong() {
        // Если у нас не осталось композиции для проигрывания
        if((cppCurrentIndex + 1) >= cppPlaylist.size()) {
            // Если активирован повтор плейлиста
            if(cppSettings.getSettingOn(3)) {
	            // Если активирована перемешка - перемешиваем
				if(cppSettings.getSettingOn(2))
	            	cppPlaylist = shuffle(cppPlaylist);
	            // Играем следующую композицию
	            playNextSong(false);
            } else {
                // Если же все никак - прекращаем проигрывалку.
                stopPlaying(false);
            }
        } else {
            // Если все нормально - запускаем следующую композицию.
            playNextSong(false);
        }
    }


    /**
     * Ставит плеер на паузу или возобновляет проигрывание
     */
    public boolean pauseOrResume() {
    	// Если плеер мертв, фолс
    	if(!isPlayerAlive()) return false;

		// Получает результат пусы/резюмеации и возвращает.
        if(cppMajorPlayer.isPaused()) {
        	// Резюмефицируем
            cppMajorPlayer.resumeSong();
            // true means the song is now paused. false means it resumed, or no player exists.
            return false;
        } else {
        	// Пусифицируем
            cppMajorPlayer.pauseSong();
            return true;
        }
    }

    /**
     * Начинает перемотку. Тип перемотки указывается параметром.
     * Если value < 0 - перемотка назад, если > 0 - вперед.
     */
    public void startFR(int value) {
    	if(isPlayerAlive()) cppMajorPlayer.startFast(value);
    }

    /**
     * Останавливает перемотку.
     */
    public void stopFR() {
    	if(isPlayerAlive()) cppMajorPlayer.stopFast();
	}

	/**
	 * Возвращает правду, если перемотка запущена.
	 */
	public boolean isFRstarted() {
    	if(isPlayerAlive()) return cppMajorPlayer.ifFastStarted();
    	else return false;
	}

	/**
	 * Возвращает полное время проигрывания композицию.
	 */
	public String getAllTime() {
    	// The view polls these every half second even when nothing plays, so they return "" or 0
    	// instead of touching a player.
    	if(isPlayerAlive()) return cppMajorPlayer.getMaxTime();
    	else return "";
	}
    /**
	 * Возвращает текущее время выполнения.
	 */
	public String getTime() {
    	if(isPlayerAlive()) return cppMajorPlayer.getCurrentTime();
    	else return "";
	}
    /**
	 * Возвращает прошедшее время выполнения.
	 */
	public String getElapcedTime() {
    	if(isPlayerAlive()) return cppMajorPlayer.getElapsedTime();
    	else return "";
	}

	/**
	 * Изменяет громкость на параметр, заданный value.
	 * Если value < 0, громкость понижается на |value|; если > 0 - увеличивается (==value).
	 */
	public void changeVolume(int value) {
    	if(isPlayerAlive()) cppMajorPlayer.changeVolume(value);
	}

	/**
	 * Возвращает текущую громкость.
	 */
	public int getVolume() {
    	if(isPlayerAlive()) return cppMajorPlayer.getVolume();
    	else return 0;
	}

    /**
     * Builds a random order by taking one element at a time out of vArray. For [a, b, c], two
     * picks are removed and the last is added without removal. vArray then holds one element and
     * the result holds three.
     */
    private Vector shuffle(Vector vArray) {
        Vector vReturning = new Vector();
        // Seeded from the clock, so two shuffles within the same millisecond give the same order.
        Random rand = new Random(new Date().getTime());
        int size = vArray.size();

        for(int i = 0; i < size; i++) {
			if(vArray.size() <= 1)
				vReturning.addElement(vArray.elementAt(0));
			else {
	            int iIdx = rand.nextInt(vArray.size());
                // Берем из массива какую-то композицию
                vReturning.addElement(vArray.elementAt(iIdx));
			    // А теперь удаляем ее из первого вектора.
                vArray.removeElementAt(iIdx);
            }
        }
        return vReturning;
    }
}

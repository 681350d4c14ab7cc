package Plugins.Player;

import UIBase.UIBase_2;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.Area;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;

/**
 * Song screen: draws timers, artist, song and album, passes keys to the playlist player and
 * receives player events through MPlayerListener.
 */
public final class CurrentSongView extends UIBase_2 implements MPlayerListener {
    // UI and Controls Stuff
    private final int csvCommand_Back           = 600;
    private final int csvCommand_Stop           = 601;
    private final int csvCommand_Menu_Options   = 650;
    private final int csvCommand_Menu_Hide      = 651;

    // Все, что относится к скину
    private String[]            sStrings;
    private CurrentPlaylistPlayer   									cppPlayer;
    private int 		csvPlayerState;
    private int                 csvTextColor;
    private int[]               argbColors = new int[]{0};
    private boolean             csvIsOutline;

	// Показывает на то, что кнопки вольюма нажаты.
	boolean                     csvShowVolume;

    // Спрятано ли меню (или контролконтейнер)
    private boolean             csvHidden;

    // Проигрывальщики и другие настройки
    private Settings cavSettings;
    private AudioPlayer         myParent;

    // Таймеры
    private Timer               csvTimer;
    Timer                       csvVolumeTimer;

	// Все-все-все канвас-области
	private Area csvTimersArea;
	private Area csvArtist;
	private Area csvSong;
	private Area csvAlbum;

    /**
     * Конструктор проигрывальщика.
     * myParent - указатель на родительский КЛАСС.
     */
    public CurrentSongView(AudioPlayer myParent, CurrentPlaylistPlayer cppPlayer, Settings cavSettings) {
        super(Adjuster.getDecorator(1));

        //////////////////////////////////////////////
        // Все, что относится к UI и другим прочим байдам

        // Устанавливаем название активности
        setTitle("\u0422\u0435\u043a\u0443\u0449\u0430\u044f \u043f\u0435\u0441\u043d\u044f",		// Название активности
                 2);			// Выравнивание

        // Назад: Скрыть плеер
        setSoftkeyCommand( "\u041d\u0430\u0437\u0430\u0434",
                           csvCommand_Back,
                           0 );
        setSoftkeyCommand( "\u0421\u0442\u043e\u043f",
                           csvCommand_Stop,
                           1 );
        setKeepMenuSofkeyIcon(true);

        //////////////////////////////////////////////
        // Все, что относится к меню

        // Название меню
        this.setMenuCommandsTitle("\u041c\u0435\u043d\u044e \u043f\u0435\u0441\u0435\u043d");

        // Добавляем нужные команды меню
        addMenuCommand("\u041e\u043f\u0446\u0438\u0438 \u043f\u043b\u0435\u0435\u0440\u0430", csvCommand_Menu_Options,     0);
        addMenuCommand("\u0421\u043a\u0440\u044b\u0442\u044c AudioPlayer", csvCommand_Menu_Hide,         1);

        //////////////////////////////////////////////
        this.myParent = myParent;
        // Устанавливаем
        this.cppPlayer = cppPlayer;
        this.cavSettings = cavSettings;

        //////////////////////////////////////////////
        // Подготавливаем скин к работе
        prepareAreas();
        // Areas are laid out after setTitle because their position uses the title height. Skin
        // colors are read once here and not refreshed.
        initSkin();
    }

	/*
	 * Здесь мы создаем несколько area, чтоб класть туда то,
	 * что необходимо.
	 */
	private void prepareAreas() {
		// Example: font height 16, screen height 220, title height 30 puts the timers at y = 220 -
		// 16 - 30 - 2 = 172. Artist is at 2, song at 18, album at 34.
		int iFullHeight, iFullWidth;
		// Обычный Height
		iFullHeight = Font.getDefaultFont().getHeight();
		// А вот тут нам нужно все дергать у канвы: ради этого все и затеиваем!
		iFullWidth = getWidth();
		// Область таймеров: внизу экрана, над Title
		csvTimersArea = new Area(0, getHeight() - Font.getDefaultFont().getHeight() - getTitle().getHeight() - 2,
								iFullWidth, iFullHeight);
		// Область с именем артиста
		csvArtist = new Area(0, 2, iFullWidth, iFullHeight);
		// Области с названием песни и альбома
		csvSong =  new Area(0, 2 + Font.getDefaultFont().getHeight(), iFullWidth, iFullHeight);
		csvAlbum = new Area(0, 2 + Font.getDefaultFont().getHeight() * 2, iFullWidth, iFullHeight);
	}

    /**
     * With outline count N, the first N - 1 entries get the start color and the last gets the
     * finish color. N = 3 gives [start, start, finish] and N = 1 gives [start]. Without outline,
     * argbColors is null and only drawString is used.
     */
    private void initSkin() {
        // Подготавливаем переменные для хранения цветов
        csvTextColor = Skin.getColorProperty(68);
        csvIsOutline = Skin.getBooleanProperty(48);

        // Подготавливаем цвета для аутлайнов (если оные есть)
        if(csvIsOutline) {
        	int iOutlineCount, iColorOutlineStart, iColorOutlineFin;

            // Получаем параметры Аутлайна из скина
            iOutlineCount       = Skin.getIntProperty(49);
            iColorOutlineStart  = Skin.getColorProperty(53);
            iColorOutlineFin    = Skin.getColorProperty(54);
            // Устанавливаем размер массива с цветами outline
            argbColors = new int[iOutlineCount];

            // Если levels > 1, то формируем
            if(iOutlineCount > 1) {
                // Только началом
                for(int iCounterOfOutlines = 0; iCounterOfOutlines < iOutlineCount - 1; iCounterOfOutlines++) {
                    argbColors[iCounterOfOutlines] = iColorOutlineStart;
                }
                // Конечный вставляем
                argbColors[iOutlineCount - 1] = iColorOutlineFin;
            } else {
	            // Вставляем каким-то образом цвет
	            argbColors[0] = iColorOutlineStart;
	        }
        } else argbColors = null;
	}

    /**
     * Отрисовка экрана
     */
    public void paint(UIGraphics ug) {
        // Устанавливаем цвет для отрисовки прочих байд - я имею ввиду время и прочие фишки.
        ug.setColor(csvTextColor);

        // Рисуем таймеры
        paintTimers(ug, csvTimersArea);

		// Рисуем артиста
	    paintArtist(ug, csvArtist);

		// А тут выводим, собственно, название играющей композиции
		paintSongName(ug, csvSong);

		// Ищет альбом и выводит на экран.
		paintAlbumName(ug, csvAlbum);
    }

    /**
     * Отрисока таймеров
     */
    private void paintTimers(UIGraphics ug, Area csvArea) {
        // Переменные
        // Создаем строки, куда складываем значения
        String  csvCurrentTime  = cppPlayer.getTime();
        String  csvBackTime     = cppPlayer.getAllTime();
        String  csvElapsed      = cppPlayer.getElapcedTime();

        // Получаем текущее время и разное разное
        int     csvCurrentX     = csvArea.x + 2;
        // Total time is centered and elapsed is right-aligned 2 pixels from the edge. Width 176
        // and elapsed text 40 wide give x = 134.
        int     csvBackX        = (csvArea.width - Font.getDefaultFont().stringWidth(csvBackTime)) / 2;
        int     csvElapcedX     = csvArea.width - Font.getDefaultFont().stringWidth(csvElapsed) - 2;
        int     csvY            = csvArea.y;
        int 	csvX, csvClipY, csvXSize, csvYSize;

        // Скилпинг для показа всяких разных гадостей
        csvX                    = ug.getClipX();
        csvClipY                = ug.getClipY();
        csvXSize                = ug.getClipWidth();
        csvYSize                = ug.getClipHeight();

        ug.setClip(csvArea.x, csvArea.y, csvArea.width, csvArea.height);

        if(csvIsOutline) {
            // Выводим
            ug.drawStringOutline(csvCurrentTime, csvCurrentX, csvY, argbColors);
            // Если меняется громкость - рисуем вместо полного времени значение звука
            if(!csvShowVolume) {
        		ug.drawStringOutline(csvBackTime, csvBackX, csvY, argbColors);
        	} else {
        		// Если Volume == true, просто рисуем ее
	            int iVolumeX = (ug.getClipWidth() - Font.getDefaultFont().stringWidth(""+cppPlayer.getVolume()))/2;
				// After setClip, getClipWidth equals the area width, so the volume is centered
				// like the total time it replaces.
				ug.drawStringOutline(""+cppPlayer.getVolume(), iVolumeX, csvY, argbColors);
        	}
           	// И драв Elapsed
            ug.drawStringOutline(csvElapsed, csvElapcedX, csvY, argbColors);
        } else {
            // Выводим
            ug.drawString(csvCurrentTime, csvCurrentX, csvY, 0);
            // Если меняется громкость - рисуем вместо полного времени значение звука
            if(!csvShowVolume) {
        		ug.drawString(csvBackTime, csvBackX, csvY, 0);
        	} else {
        		// Если Volume == true, просто рисуем ее
	            int iVolumeX = (ug.getClipWidth() - Font.getDefaultFont().stringWidth(""+cppPlayer.getVolume()))/2;
				ug.drawString(""+cppPlayer.getVolume(), iVolumeX, csvY, 0);
        	}
           	// И драв Elapsed
           	ug.drawString(csvElapsed, csvElapcedX, csvY, 0);
        }

        ug.setClip(csvX, csvClipY, csvXSize, csvYSize);
    }

    /**
     * Отрисока артиста
     */
    private void paintArtist(UIGraphics ug, Area csvArea) {
        int iXStart, iYStart;
        int csvX, csvY, csvXSize, csvYSize;

        // sStrings must hold at least three entries (artist, song, album) before the first paint.
        // It is null until playerParams runs and again after destroy.
        iXStart = (csvArea.width - Font.getDefaultFont().stringWidth(sStrings[0])) / 2;
        iYStart = csvArea.y;

        // Скилпинг для показа всяких разных гадостей
        csvX                    = ug.getClipX();
        csvY                    = ug.getClipY();
        csvXSize                = ug.getClipWidth();
        csvYSize                = ug.getClipHeight();

        ug.setClip(csvArea.x, csvArea.y, csvArea.width, csvArea.height);

        if(csvIsOutline) {
            ug.drawStringOutline(sStrings[0], iXStart, iYStart, argbColors);
        } else {
            ug.drawString(sStrings[0], iXStart, iYStart, 0);
        }

        ug.setClip(csvX, csvY, csvXSize, csvYSize);
	}

    /**
     * Отрисока названия композиции
     */
    private void paintSongName(UIGraphics ug, Area csvArea) {
        int csvX, csvY, csvXSize, csvYSize;

        int iXStart = (csvArea.width - Font.getDefaultFont().stringWidth(sStrings[1])) / 2;
        int iYStart = csvArea.y;

        // Скилпинг для показа всяких разных гадостей
        csvX                    = ug.getClipX();
        csvY                    = ug.getClipY();
        csvXSize                = ug.getClipWidth();
        csvYSize                = ug.getClipHeight();

        ug.setClip(csvArea.x, csvArea.y, csvArea.width, csvArea.height);

        if(csvIsOutline) {
            ug.drawStringOutline(sStrings[1], iXStart, iYStart, argbColors);
        } else {
            ug.drawString(sStrings[1], iXStart, iYStart, 0);
        }

        ug.setClip(csvX, csvY, csvXSize, csvYSize);
	}

    /**
     * Отрисока названия альбома
     */
    private void paintAlbumName(UIGraphics ug, Area csvArea) {
    	int	csvX, csvY, csvXSize, csvYSize;

		int iXStart = (csvArea.width - Font.getDefaultFont().stringWidth(sStrings[2])) / 2;
        int iYStart = csvArea.y;

        // Скилпинг для показа всяких разных гадостей
        csvX                    = ug.getClipX();
        csvY                    = ug.getClipY();
        csvXSize                = ug.getClipWidth();
        csvYSize                = ug.getClipHeight();

        ug.setClip(csvArea.x, csvArea.y, csvArea.width, csvArea.height);

        if(csvIsOutline) {
            ug.drawStringOutline(sStrings[2], iXStart, iYStart, argbColors);
        } else {
            ug.drawString(sStrings[2], iXStart, iYStart, 0);
        }

        ug.setClip(csvX, csvY, csvXSize, csvYSize);
	}

    /**
     * Инициализация тайбемера
     */
    private void startTimer() {
        // The null check keeps a single repaint timer. The first repaint comes 500 ms after start,
        // then every 500 ms.
        if(csvTimer == null) {
            csvTimer = new Timer();
            // Ставим таймер: каждые пол-секунды...
            csvTimer.scheduleAtFixedRate(new TimerTask() {
            	public void run() {
            	    // Перерисовываем экран
            		repaint();
            	}
        	}, 500, 500);
        }
    }

    /**
     * Удаление таймера
     */
    private void stopTimer() {
        if(csvTimer != null) {
            // A cancelled Timer cannot schedule again, so it is dropped and startTimer builds a
            // new one.
            csvTimer.cancel();
            csvTimer = null;
		}
    }

    /**
     * При получении фокуса запускаем таймер
     */
    public void gainFocus(PrimaryDisplay disp) {
		// Periodic repaints run only while the view has focus.
		startTimer();
    }

    /**
     * При потере фокуса стопим таймер
     */
    public void loseFocus(PrimaryDisplay disp) {
		stopTimer();
    }

    public void destroyed(PrimaryDisplay disp) {}

    /**
     * КейДаун
     */
    public void onKeyDown(int keyCode) {
	    // Each press changes the volume by one step. onKeyRepeated does the same while the key is
	    // held.
	    if(keyCode == -100 || keyCode == 49) {
			// Меняем громкость
			cppPlayer.changeVolume(1);
		} else if(keyCode == -101 || keyCode == 55) {
			cppPlayer.changeVolume(-1);
		}
	}

	/**
	 * Кейреляц
	 */
	public void onKeyReleased(int keyCode) {
	    // Проверка на перемотку
	    if((keyCode == -2 || keyCode == -5) && cppPlayer.isFRstarted())
            cppPlayer.stopFR();
	}

	/**
	 * КейРепит
	 */
	public void onKeyRepeated(int keyCode) {
	    if(keyCode == -100 || keyCode == 49) {
			// Меняем громкость
			cppPlayer.changeVolume(1);
		} else if(keyCode == -101 || keyCode == 55) {
			cppPlayer.changeVolume(-1);
		}
	}

	/**
	 * КейЛонгПресс
	 */
	public void onKeyLongPress(int keyCode) {
	    // Fast forward обрабатываем
	    if(keyCode == -2)
            cppPlayer.startFR(-1);
        else if(keyCode == -5)
            cppPlayer.startFR(1);
	}

    /**
     * Кейшорт
     */
    public void onKeyShortPress(int keyCode) {
    	// Предыдущая песня
        if(keyCode == -2) {
            // A short press on the seek keys changes track. A long press starts seeking instead,
            // and releasing the key ends it. The timer is restarted because pausing stops it.
            cppPlayer.playPreviousSong(false);
			startTimer();
        } else if(keyCode == -5) {
        	// Следующая песня
            cppPlayer.playNextSong(false);
			startTimer();
        } else if(keyCode == -1) {
            // Пауза или продолжение
            if(cppPlayer.pauseOrResume()) {
            	// Экран перерисовывать (красить паузу) не надо
            	stopTimer();
            } else {
            	// Иначе - красим плэй и наоборот
            	startTimer();
            }
    	}
    }

    /**
     * Кнопчики
     */
    public void onCommand(int iCommand) {
        // Back stops playback only when the player last reported the stopped state. Otherwise the
        // view closes and the song keeps playing.
        if(iCommand == csvCommand_Back) {
        	// Назад просто возвращаемся к предыдущей активити
        	if(csvPlayerState == MPlayerListener.MPState_Stopped && cppPlayer != null) {
				cppPlayer.stopPlaying(false);
			}

            stopWithoutCatch();
        } else if(iCommand == csvCommand_Stop) {
        	// Перестаем воспроизводить
       		cppPlayer.stopPlaying(false);
		} else if(iCommand == csvCommand_Menu_Options) {
			// Открывает меню опций, настроек или как его там ни назови
            cavSettings.show();
		} else if(iCommand == csvCommand_Menu_Hide) {
			// Скрытие плеера
			csvHidden = true;

			// Для начала сматываем удочку
			stopWithoutCatch();

			// Потом убираем эту малышку.
			myParent.hideAudioPlayer();
		}
    }

    /*
     * Локальные функции относительно активити
     */

    /**
     * Уникальный вызов
     */
    public void launch() {
		// Clears the flag set by the hide command, which restorePlayerUI reads to decide whether
		// to show the view again.
		csvHidden = false;
	
    	startTimer();
    }

    /**
	 * Прячем все
	 */
	public void hide() {
		stopTimer();
	}

    /**
	 * Вызывается, чтоб уничтожить все
	 */
	public void destroy() {
		// After this, paint cannot draw until playerParams supplies new strings.
		sStrings = null;
	}

    /*
     * Локальные функции относительно интерфейсов характера
     */

    /**
	 * Вызывается, когда время изменилось
	 */
	public void changedTime() {
		repaint();
	}

	/**
	 * Вызвается, когда изменилась громкость.
	 */
	public void changedVolume(int value) {
		// Включаем отображение громкости
		csvShowVolume = true;

		// Рисуем
		repaint();

		// Убираем, если инишена
		if(csvVolumeTimer != null) {
			// Cancelling the pending hide keeps the volume on screen until 5 seconds after the
			// last change. Each call starts a new Timer.
			csvVolumeTimer.cancel();
			csvVolumeTimer = null;
		}

		// Заново создаем
		csvVolumeTimer = new Timer();
		// Через 5 секунд прячем громкость
		csvVolumeTimer.schedule(new TimerTask() {
			public void run() {
         	 	// Runs on the timer thread. The row goes back to showing the total time.
         	 	csvShowVolume = false;
            	repaint();
			}
        }, 5000);
	}

	/**
	 * Изменение состояния плеера.
	 */
	public void changedPlayerState(int iState) {
		// Ставит новое состояние.
		csvPlayerState = iState;
	}

	/**
	 * Вызывется, когда проигрыватель остановил воспроизведение.
	 */
	public void playerStopped() {}

	/**
	 * Вызывается, когда плеер начал воспроизведение.
	 */
	public void playerStarted() {}

	/**
	 * Передает параметры песни: артиста, название и альбом.
	 */
	public void playerParams(String[] sParams) {
		// The array is kept as given. paint reads entries 0, 1 and 2.
		sStrings = sParams;
		repaint();
	}

	/**
	 * Вызывается, когда текущий файл отыграл полностью или
	 * при загрузке он вызвал ошибку.
	 */
	public void songEndedOrErrored() {
		// End of a song or a load error moves on: next song, wrap to the start under repeat, or
		// stop.
		cppPlayer.searchNextSong();
	}

	/**
	 * Возвращает состояние, спрятано ли окно с помощью
	 * меню.
	 */
	public boolean isHiddenByMenu() {
		return csvHidden;
	}
}

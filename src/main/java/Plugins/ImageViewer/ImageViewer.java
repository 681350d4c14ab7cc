/*
 * Lists the image files under the phone's or the memory card's picture folder, searching
 * subfolders too, and shows a small preview beside each row that is on screen. The constructor
 * widens the shared iconic list item layout, picks the starting folder and builds the list. Each
 * move of the visible window restarts a starter thread, which loads previews for the rows in view,
 * and a cleaner thread, which drops previews for rows out of view. Both threads read iFirstIdx,
 * iVisibleItemsCount and the list items that the key handlers change. destroyPlugin must run so
 * that the layout values shared with other lists are put back.
 */
package Plugins.ImageViewer;

import Modules.ColeletFileSystem;
import Modules.Message.Message;
import Modules.StringConverter;

import UIBase.UIInterface;

import DorlaTo.DisplayListener;
import DorlaTo.List.ListElements;
import DorlaTo.Plugin.PluginLoader;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.settings.Settings;
import com.motorola.synerj.ui.util.Content;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ImageViewer extends ListDialogBase implements UIInterface, UIKeyboardListener, UICommandListener {

	//файлы
	private String sPath_Telephone = "/c/mobile/picture/";
	private String sPath_Flash = "/b/mobile/picture/";
	private String sPath_Current = "";

	/**
	 * Path of the last opened image; selecting the same path again reuses isCurrentImageScreen
	 * instead of building a new screen.
	 */
	private String sPath_CurrentImage = "";

	//состояние
	private boolean bIAmBackground;
	/**
	 * Guards start, stop and stopWithoutCatch so that pushView and popView each run once per start
	 * and stop.
	 */
	private boolean bIAmStarted;
	/**
	 * True only when the memory card exists and /c/Corelet/ImageCache/ exists or could be created;
	 * it is handed to every ImagePreview.
	 */
	private boolean bPWExists;
	/**
	 * Whether the last up or down event was a key repeat; onKeyReleased restarts preview work only
	 * when it was.
	 */
	private boolean bIsRepeated;
	private boolean bIsFlashAvaible;
	
	//потоки
	private PreviewLoaderThreadStarter thPreviewGenerator = null;
	private PreviewCleanerThread thPreviewCleaner = null;
	
	private ImageScreen isCurrentImageScreen = null;

	//меню
	private final int ivCommand_Exit = 100;
	private final int ivCommand_ChangeStorage = 101;
	/**
	 * Bound to softkey 1 in the constructor; the other ids are menu or softkey commands handled in
	 * onCommand.
	 */
	private final int ivCommand_Select = -1;
	private final int ivCommand_Options = 102;
	private final int ivCommand_Wallpaper = 103;
	
	//картинки
	private final int iIconWidth = 52;
	private final int iIconHeight = 37;
	
	//стандартные настройки списка
	private int iBackTop;
	private int iBackWidth;
	private int iBackHeight;
	
	private int iBackConLeft;
	private int iBackConWidth;
	
	//прорисовка
	private int iFirstIdx;
	private int iCurrentIdx;
	private int iVisibleItemsCount;

	private ImageSettings isSettings;

	public ImageViewer() {
		super(Adjuster.getDecorator(2));
		setTitle("ImageViewer", 2);
		setSoftkeyCommand("Выход", ivCommand_Exit, 0);
		setSoftkeyCommand("Выбрать", ivCommand_Select, 1);
		setMenuCommandsTitle("Меню ImageViewer");
		setKeepMenuSofkeyIcon(true);
		
		setKeyboardListener(this);
		setCommandListener(this);
		
		formatAdjustments();
		
		// Checked once, so the menu layout and the cache folder follow the card state at
		// construction.
		bIsFlashAvaible = new ColeletFileSystem(sPath_Flash).exists();
		
		if (bIsFlashAvaible) {
			bPWExists = new ColeletFileSystem("/c/Corelet/ImageCache/").exists();
			// Creates /c/Corelet/ first and ImageCache inside it, then checks again, so a failed
			// mkdir leaves bPWExists false.
			if (!bPWExists) {
				if (!(new ColeletFileSystem("/c/Corelet/").exists())) new ColeletFileSystem("/c/Corelet/").mkdir();
				if (new ColeletFileSystem("/c/Corelet/").exists()) new ColeletFileSystem("/c/Corelet/ImageCache/").mkdir();
				bPWExists = new ColeletFileSystem("/c/Corelet/ImageCache/").exists();
			}
		} else {
			bPWExists = false;
		}
		
		isSettings = new ImageSettings();
		
		//настройка 0: открывать карту памяти
		if (isSettings.getSettingOn(0) && bIsFlashAvaible)
			setNeedList(sPath_Flash);
		else
			setNeedList(sPath_Telephone);
		
		// Must follow setNeedList because the menu depends on sPath_Current.
		switchCommand();
	}
	
	/**
	 * Resets the window to the top and rebuilds every row without an icon; previews appear only as
	 * the threads started here fill them in.
	 */
	private void setNeedList(String sFolder) {
		iFirstIdx = 0;
		iCurrentIdx = 0;
		sPath_Current = sFolder;
		setList(new List(ListAdjustments.getAdjustments(1), prepareImagesList(new ListElements(), sFolder), 1));
		
		startPreviewFunctions();
	}
	
	/**
	 * The layout object is global, so every iconic list in the program uses these values until
	 * reformatAdjustments runs. The constructor calls this before building rows.
	 */
	private void formatAdjustments() {
		//запоминаем стандартные настройки
		iBackTop = Adjuster.getIconicListItemAdjustments().iconTop;
		iBackWidth = Adjuster.getIconicListItemAdjustments().iconWidth;
		iBackHeight = Adjuster.getIconicListItemAdjustments().iconHeight;
		
		iBackConLeft = Adjuster.getIconicListItemAdjustments().contentLeft;
		iBackConWidth = Adjuster.getIconicListItemAdjustments().contentWidth;
		
		//приводим к необходимым значениям
		int iTop = iBackTop + (iBackHeight - iIconHeight) / 2;
		int iWidth = iIconWidth - iBackWidth;
		int iLeft = iBackConLeft + iWidth;
		int iConWidth = iBackConWidth - iWidth;
		
		Adjuster.getIconicListItemAdjustments().iconTop = iTop;
		Adjuster.getIconicListItemAdjustments().iconWidth = iIconWidth;
		Adjuster.getIconicListItemAdjustments().iconHeight = iIconHeight;
		
		Adjuster.getIconicListItemAdjustments().contentLeft = iLeft;
		Adjuster.getIconicListItemAdjustments().contentWidth = iConWidth;
		
		// Integer division counts whole rows only, e.g. a height of 200 with 40-pixel items gives
		// 5.
		iVisibleItemsCount = getHeight() / ListAdjustments.getAdjustments(1).itemHeight;
	}
	
	private void reformatAdjustments() {
		//приводим к стандартным значениям
		Adjuster.getIconicListItemAdjustments().iconTop = iBackTop;
		Adjuster.getIconicListItemAdjustments().iconWidth = iBackWidth;
		Adjuster.getIconicListItemAdjustments().iconHeight = iBackHeight;
		
		Adjuster.getIconicListItemAdjustments().contentLeft = iBackConLeft;
		Adjuster.getIconicListItemAdjustments().contentWidth = iBackConWidth;
	}
	
	/**
	 * Takes iFirstIdx once at start and walks at most iVisibleItemsCount rows from it. It starts a
	 * loader for each row that has no icon and waits 1000 ms after each one, so five rows take
	 * about five seconds. An interrupt during the sleep is caught and the loop goes on, but
	 * stopThread has already set the flag, so the loop ends at the next check. Loaders that have
	 * already started keep running.
	 */
	private static class PreviewLoaderThreadStarter extends Thread {//создание превьюшек
		private final ImageViewer owner;
		private boolean bStopThread;
		
		private PreviewLoaderThreadStarter(ImageViewer owner) {
			this.owner = owner;
			bStopThread = false;
		}
		
		public void run() {
			int iStartIdx = owner.iFirstIdx;
			for (int i = iStartIdx, k = 0; i < owner.getList().getItemsData().size() && !bStopThread && k < owner.iVisibleItemsCount; i++, k++) {
				try {
					if (owner.getList().getItemsData().at(i) != null)
						if (((ImageElement)owner.getList().getItemsData().at(i)).getIcon() == null) {
							new PreviewLoaderThread(owner, (ImageElement)owner.getList().getItemsData().at(i)).start();
							sleep(1000);
						}
				} catch (Exception e) {
				}
			}
		}
		
		public void stopThread() {
			bStopThread = true;
		}
	}
	
	/**
	 * Removes the icon and zeroes the parameters of every row outside [iFirstIdx, iFirstIdx +
	 * iVisibleItemsCount). With 20 rows, first index 5 and 5 visible, rows 0 to 4 and 10 to 19 are
	 * cleared. Zeroed parameters make showImageScreen refuse that row until its preview is loaded
	 * again.
	 */
	private static class PreviewCleanerThread extends Thread {//удаление превьюшек вне видимой зоны
		private final ImageViewer owner;
		
		private PreviewCleanerThread(ImageViewer owner) {
			this.owner = owner;
		}
		
		public void run() {
			//сборщик
			for (int i = 0; i < owner.iFirstIdx; i++) {
				try {
					((ImageElement)owner.getList().getItemsData().at(i)).setIcon(null);
					((ImageElement)owner.getList().getItemsData().at(i)).setParametrs(0, 0);
				} catch (Exception e) {
				}
			}
			
			for (int i = owner.iFirstIdx + owner.iVisibleItemsCount; i < owner.getList().getItemsData().size(); i++) {
				try {
					((ImageElement)owner.getList().getItemsData().at(i)).setIcon(null);
					((ImageElement)owner.getList().getItemsData().at(i)).setParametrs(0, 0);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Loads one preview, stores the two parameters from ImagePreview and sets a two-line content
	 * of the name and those parameters joined by "*", then repaints so the row shows the new icon.
	 */
	private static class PreviewLoaderThread extends Thread {//создание отдельной превьюшки
		private final ImageViewer owner;
					
		private ImageElement imImageElement;
					
		private PreviewLoaderThread(ImageViewer owner, ImageElement imImageElement) {
			this.owner = owner;
			this.imImageElement = imImageElement;
			setPriority(Thread.MIN_PRIORITY);
		}
		
		public void run() {
			ImagePreview ipiPreview = new ImagePreview(imImageElement.getPath(), imImageElement.getName(), owner.bPWExists);
			// The thumbnail size is the icon size formatAdjustments sets, 52 by 37, even if the
			// layout was restored meanwhile.
			Image imPreview = ipiPreview.getPreviewImage(owner.iIconWidth, owner.iIconHeight);
			
			imImageElement.setIcon(imPreview);
			imImageElement.setParametrs(ipiPreview.getParams()[0], ipiPreview.getParams()[1]);
			
			String[] sContent = new String[] {imImageElement.getName(), imImageElement.getParametrs()[0] + "*" + imImageElement.getParametrs()[1]};
			imImageElement.setContent(new Content(sContent, StringConverter.getContentPositions(sContent, owner.getWidth(), false), Font.getDefaultFont()));
			
			imPreview = null;
			ipiPreview = null;

			owner.repaint();
		}
	}
	
	private void startPreview() {
		thPreviewGenerator = new PreviewLoaderThreadStarter(this);
		thPreviewGenerator.setPriority(Thread.MIN_PRIORITY);
		thPreviewGenerator.start();
	}
	
	/**
	 * Signals and interrupts without waiting for the threads to end. Clearing the references lets
	 * a new pair start while the old ones finish. The cleaner has no stop flag, so only an
	 * interrupt reaches it.
	 */
	private void stopPreview() {
		if (thPreviewGenerator != null) {
			thPreviewGenerator.stopThread();
			thPreviewGenerator.interrupt();
			thPreviewGenerator = null;
		}
		
		if (thPreviewCleaner != null) {
			thPreviewCleaner.interrupt();
			thPreviewCleaner = null;
		}
	}
	
	private void startCleaner() {
		thPreviewCleaner = new PreviewCleanerThread(this);
		thPreviewCleaner.setPriority(Thread.MIN_PRIORITY);
		thPreviewCleaner.start();
	}
	
	/**
	 * Stops first so that only the newest starter and cleaner are referenced.
	 */
	private void startPreviewFunctions() {
		stopPreview();
		startPreview();
		startCleaner();
	}
	
	/**
	 * Rebuilds the menu. With a card present, the first entry switches to whichever storage is not
	 * shown; without a card it is left out, and Options and Wallpaper move to positions 0 and 1.
	 */
	private void switchCommand() {
		removeCommand(ivCommand_Options);
		removeCommand(ivCommand_Wallpaper);
		if (bIsFlashAvaible) {
			removeCommand(ivCommand_ChangeStorage);
			if (sPath_Current.equals(sPath_Telephone)) {
				addMenuCommand("[Карта памяти]", ivCommand_ChangeStorage, 0);
				addMenuCommand("Настройки", ivCommand_Options, 1);
				addMenuCommand("Установить как фон", ivCommand_Wallpaper, 2);
			} else if (sPath_Current.equals(sPath_Flash)) {
				addMenuCommand("[Память телефона]", ivCommand_ChangeStorage, 0);
				addMenuCommand("Настройки", ivCommand_Options, 1);
				addMenuCommand("Установить как фон", ivCommand_Wallpaper, 2);
			}
		} else {
			addMenuCommand("Настройки", ivCommand_Options, 0);
			addMenuCommand("Установить как фон", ivCommand_Wallpaper, 1);
		}
	}
	
	/**
	 * Also records the chosen storage in setting 0, which destroyPlugin writes out.
	 */
	private void switchList() {
		if (sPath_Current.equals(sPath_Telephone)) {
			setNeedList(sPath_Flash);
			isSettings.setSetting(0, true);
		} else if (sPath_Current.equals(sPath_Flash)) {
			setNeedList(sPath_Telephone);
			isSettings.setSetting(0, false);
		}
		
		switchCommand();
	}
	

	
	/**
	 * Depth-first walk. Entries ending in "/" are folders and are passed back as the path to list,
	 * so each entry is used as a full path. A null listing adds nothing.
	 */
	private void listAllFolders(String sPath, Vector vPaths) {
		String[] saFiles = new ColeletFileSystem(sPath).list();
		
		if (saFiles != null) {
			for (int i = 0; i < saFiles.length; i++) {
				if (saFiles[i].endsWith("/")) {
					listAllFolders(saFiles[i], vPaths);
				} else {
					vPaths.addElement(saFiles[i]);
				}
			}
		}
	}
	
	/**
	 * Keeps paths and names in two parallel vectors so that index i of both refers to the same
	 * file. The name is the text between the last '/' and the last '.', e.g.
	 * "/c/mobile/picture/a/cat.JPG" gives "cat".
	 */
	private ListElements prepareImagesList(ListElements leElements, String sPath) {
		Vector vFiles = new Vector();
		listAllFolders(sPath, vFiles);
		
		String[] sFiles = StringConverter.vectorToStrings(vFiles);
		String[] sNames = null;
		
		Vector vNames = new Vector();
		Vector vPaths = new Vector();
		
		for (int i = 0; i < sFiles.length; i++) {
			if (sFiles[i].toUpperCase().endsWith("JPG") || sFiles[i].toUpperCase().endsWith("JPEG") || sFiles[i].toUpperCase().endsWith("PNG") || sFiles[i].toUpperCase().endsWith("GIF")) {
				if (isAvaibleImage(sFiles[i])) {
					vPaths.addElement(sFiles[i]);
					vNames.addElement(sFiles[i].substring(sFiles[i].lastIndexOf('/') + 1, sFiles[i].lastIndexOf('.')));
				}
			}
		}
	
		sFiles = StringConverter.vectorToStrings(vPaths);
		sNames = StringConverter.vectorToStrings(vNames);
		
		String[] sContent;
		
		for (int i = 0; i < sNames.length; i++) {
			sContent = new String[] {sNames[i]};
			
			leElements.append(
				new ImageElement(
					Adjuster.getIconicListItemAdjustments(),
					null, 
					new Content(
						sContent, 
						StringConverter.getContentPositions(sContent, getWidth(), false), 
						Font.getDefaultFont()
					), 
					sFiles[i], 
					sNames[i]
				)
			);
		}
		
		return leElements;
	}
	
	/**
	 * Setting 1 lets system files through and setting 2 lets hidden files through; with both off,
	 * only files that are neither are listed.
	 */
	private boolean isAvaibleImage(String sPath) {
		if (isSettings.getSettingOn(1) || !(new ColeletFileSystem(sPath).isSystem())) {
			if (isSettings.getSettingOn(2) || !(new ColeletFileSystem(sPath).isHidden())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * For the same path, reuses the open screen, or builds one if none exists; for a new path,
	 * destroys the old screen before showing the new image.
	 */
	private void showCurrentImage(int iIdx) {
		if (sPath_CurrentImage.equals(((ImageElement)getList().getItemsData().at(iIdx)).getPath())) {
			if (isCurrentImageScreen != null)
				isCurrentImageScreen.start();
			else
				showImageScreen(sPath_CurrentImage, ((ImageElement)getList().getItemsData().at(iIdx)).getName(), ((ImageElement)getList().getItemsData().at(iIdx)).getParametrs());
		} else {
			sPath_CurrentImage = ((ImageElement)getList().getItemsData().at(iIdx)).getPath();
			
			if (isCurrentImageScreen != null) {
				isCurrentImageScreen.destroy();
				isCurrentImageScreen = null;
			}
			
			showImageScreen(sPath_CurrentImage, ((ImageElement)getList().getItemsData().at(iIdx)).getName(), ((ImageElement)getList().getItemsData().at(iIdx)).getParametrs());
		}
	}
	
	/**
	 * Path and name are always set, but the parameters stay zero until a loader thread fills them,
	 * so a row without a finished preview gets a message asking to wait.
	 */
	private void showImageScreen(String sPath, String sName, int[] iaParams) {
		if (sPath.length() > 0 && sName.length() > 0 && iaParams[0] != 0 && iaParams[1] != 0) {
			isCurrentImageScreen = new ImageScreen(sPath, sName, iaParams[0], iaParams[1]);
			isCurrentImageScreen.start();
		} else {
			Message.showMessage(
				"Внимание",
				"Дождитесь окончания|загрузки превью",
				Message.iTimeOutStandart,
				1
			);
		}
	}
	
	//-1 - вверх, -6 - вниз
	private void handleKey(int iKey, boolean bRepeated) {
		// Up from the first row wraps to the last one. With 12 rows and 5 visible, current becomes
		// 11 and first becomes 7. Any move of the window restarts preview work, or only stops it
		// during a key repeat.
		if (iKey == -1) {
			if (iCurrentIdx > 0) {
				iCurrentIdx--;
				if (iCurrentIdx < iFirstIdx) {
					iFirstIdx--;
					if (!bRepeated)
						startPreviewFunctions();
					else
						stopPreview();
				}
			} else {
				iCurrentIdx = getList().getItemsData().size() - 1;
				iFirstIdx = iCurrentIdx - iVisibleItemsCount + 1;
				if (iFirstIdx < 0) iFirstIdx = 0;
				if (!bRepeated)
					startPreviewFunctions();
				else
					stopPreview();
			}
		} else if (iKey == -6 && getList().getItemsData().size() != 0) {
			// Down past the last row wraps to the top. Otherwise the window scrolls by one row
			// once the highlight passes its bottom edge.
			iCurrentIdx++;
			if (iCurrentIdx < getList().getItemsData().size()) {
				if (iCurrentIdx - iFirstIdx >= iVisibleItemsCount) {
					iFirstIdx++;
					if (!bRepeated)
						startPreviewFunctions();
					else
						stopPreview();
				}
			} else {
				iFirstIdx = 0;
				iCurrentIdx = 0;
				if (!bRepeated)
					startPreviewFunctions();
				else
					stopPreview();
			}
		}
		
		bIsRepeated =  bRepeated;
	}
	
	public void onKeyDown(int iKey) {
		if (iKey == -6 || iKey == -1)
			handleKey(iKey, false);
	}
	
	/**
	 * Ends a repeat burst by restarting the preview work that handleKey only stopped during the
	 * burst.
	 */
	public void onKeyReleased(int iKey) {
		if (iKey == -6 || iKey == -1)
			if (bIsRepeated)
				startPreviewFunctions();
	}
	
	public void onKeyRepeated(int iKey) {
		if (iKey == -6 || iKey == -1)
			handleKey(iKey, true);
	}

	public void onKeyLongPress(int keyCode) {

	}

	public void onKeyShortPress(int keyCode) {

	}
	
	public void onCommand(int command) {
		switch (command) {
			case ivCommand_Exit:
				stop();
			break;
			
			case ivCommand_Select:
				// The index is taken from the list widget, not from iCurrentIdx. An empty list has
				// nothing to show.
				if (getList().getItemsData().size() > 0)
					showCurrentImage(getCurrentItemIdx());
			break;
			
			case ivCommand_ChangeStorage:
				switchList();
			break;
			
			case ivCommand_Options:
				isSettings.show();
			break;
			
			case ivCommand_Wallpaper:
				// An empty list and a failed setWallpaper both lead to the same error message.
				if (getList().getItemsData().size() > 0 && Settings.getInstance().setWallpaper(((ImageElement)getList().getItemsData().at(getCurrentItemIdx())).getPath())) {
					Message.showMessage(
						"",
						"Картинка установлена|как фон рабочего стола",
						Message.iTimeOutStandart,
						1
					);
				} else {
					Message.showMessage(
						"Ошибка",
						"Ошибка в установке|фона рабочего стола",
						Message.iTimeOutStandart,
						2
					);
				}
			break;
		}
	}
	
	public void gainFocus(PrimaryDisplay disp) {

	}

	public void loseFocus(PrimaryDisplay disp) {

	}
	
	public void destroyed(PrimaryDisplay disp) {

	}

	/**
	 * Pushes the view only on the first start until the next stop.
	 */
	public final void start() {
		if (bIAmStarted == false) {
			DisplayListener.pushView(this);
			bIAmStarted = true;
			launch();
		}
	}

	/**
	 * Does the same as stopWithoutCatch and also reports the stop to PluginLoader.
	 */
	public final void stop() {
		if (bIAmStarted) {
			stopWithoutCatch();
			PluginLoader.catchStopPlugin(this);
		}
	}

	public final void stopWithoutCatch() {
		if (bIAmStarted) {
			DisplayListener.popView(this);
			bIAmStarted = false;
		}
	}

	public final boolean getIsStopped() {
		return !bIAmStarted;
	}

	public final void setMyBackgroundMode(boolean bValue) {
		bIAmBackground = bValue;
	}

	public final boolean getIsBackgrounded() {
		return bIAmBackground;
	}

	public void destroyPlugin() {
		if (isCurrentImageScreen != null) {
			isCurrentImageScreen.destroy();
			isCurrentImageScreen = null;
		}
		// Settings are written before the reference is dropped. The list layout is restored after
		// the starter and cleaner threads, which read the list, have ended.
		isSettings.writeSettins();
		isSettings = null;
		// The joins wait for the starter and the cleaner but not for loader threads they started,
		// which may still set icons after this point.
		Thread thGenerator = thPreviewGenerator, thCleaner = thPreviewCleaner;
		stopPreview();
		try {
			if (thGenerator != null) thGenerator.join();
			if (thCleaner != null) thCleaner.join();
		} catch (InterruptedException e) {
		}
		reformatAdjustments();
		getList().setItemsData(null);
	}

	public void launch() {

	}

}

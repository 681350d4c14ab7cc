package UIBase;

import DorlaTo.DisplayListener;
import DorlaTo.Plugin.PluginLoader;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.PrimaryViewDecorator;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;

/**
 * Full-screen plugin view with a start/stop/destroy lifecycle. start pushes the view on
 * DisplayListener, marks it started and then calls launch. The flag is set before launch, so a
 * repeated start does nothing. stop also passes the plugin to PluginLoader.catchStopPlugin;
 * stopWithoutCatch does not.
 */
public abstract class UIBase_2 extends PrimaryView
 implements UIInterface, UIKeyboardListener, UICommandListener
{
    //
    // Поля
    //
    
    // Мы в фоновом режиме?
    private boolean bIAmBackground = false;
    // Статус, запущен или не запущен плагин
    private boolean bIAmStarted = false;
    
    //
    // Констркутор
    //
    public UIBase_2( PrimaryViewDecorator primaryViewDecorator )
    {
        // Конструктор наследника
        super( primaryViewDecorator );

        // Координаты и размеры
        setBox( 0, 0,   0, 0,   PrimaryDisplay.getWidth(), PrimaryDisplay.getHeight(),   3 );

        // Вдруг все же надо будет забинднуть события
        setKeyboardListener( this );
        // The view receives its own key and command events, which go to the abstract handlers
        // below.
        setCommandListener( this );
    }

    //
    // Констркутор
    //
    public UIBase_2()
    {
        // Uses UIDecorator, which draws no softkeys, title or scrollbar.
        this( new UIDecorator() );
    }

    //
    // Получение статуса stop для плагина
    //
    public final boolean getIsStopped()
    {
        // A view that has never been started also counts as stopped.
        return !( bIAmStarted );
    }

    //
    // Выставляет статус бекграунд
    //
    public final void setMyBackgroundMode( boolean bBackground )
    {
        // This only stores the flag. start and stop do not read it.
        this.bIAmBackground = bBackground;
    }

    //
    // Возвращает статус бекграунд
    //
    public final boolean getIsBackgrounded()
    {
        return bIAmBackground;
    }
    
    
    //
    // Сначала выполнение какое-то для всех, потом запускается LAUNCH вручную, останавливается stop,
    // удаляется destroy
    //
    
    // Запуск
    public final void start()
    {
        // Если плагин не запущен, запускаем
        if ( bIAmStarted == false ) {
            // Добавляем
            DisplayListener.pushView( this );
            // статус "запущено"
            bIAmStarted = true;
            // Запускаем
            launch();
        }
    }

    // Остановка
    public final void stop()
    {
        // Если плагин запущен, останавливаем
        if ( bIAmStarted ) {
            // Останавливаем без проверок
            stopWithoutCatch();
            // Проверяем плагин на корректость остановки
            PluginLoader.catchStopPlugin( this );
        }
    }

    // Остановка без проверок
    public final void stopWithoutCatch()
    {
        // Если плагин запущен, останавливаем
        if ( bIAmStarted ) {
            // Убираем из дисплей листенера
            DisplayListener.popView( this );
            // Статус "остановлен" - т.е. не запущено
            bIAmStarted = false;
            // Скрываем все
            hide();
        }
    }

    // Уничтожение
    public final void destroyPlugin()
    {
        // Сначала останавливаем без проверок
        stopWithoutCatch();
        // потов удаляем все
        destroy();
    }

    //
    // Для запуска и остановки
    //
    public abstract void launch();
    /**
     * hide is called after the view is popped and the started flag is cleared.
     */
    public abstract void hide();
    /**
     * destroy is called after stopWithoutCatch, so the view is already off DisplayListener.
     */
    public abstract void destroy();
    
    //
    // Для работы с фокусом и отрисовкой
    //
    public abstract void gainFocus( PrimaryDisplay primaryDisplay );
    public abstract void loseFocus( PrimaryDisplay primaryDisplay );
    public abstract void destroyed( PrimaryDisplay primaryDisplay );
    public abstract void paint( UIGraphics uiGraphics );
    
    //
    // Для хендлинга
    //
    public abstract void onKeyDown( int iKey );
    public abstract void onKeyReleased( int iKey );
    public abstract void onKeyRepeated( int iKey );
    public abstract void onKeyLongPress( int iKey );
    public abstract void onKeyShortPress( int iKey );
    public abstract void onCommand( int iId );
}

package UIBase;

import com.motorola.synerj.ui.PrimaryDisplay;

/**
 * Lifecycle and focus contract for plugin views. UIBase_2 implements the start/stop part and
 * leaves the rest abstract.
 */
public interface UIInterface
{
    //
    // Методы для работы с остановкой и запуском
    //
    public abstract void start();
    public abstract void stop();
    public abstract void stopWithoutCatch();
    public abstract boolean getIsStopped();
    public abstract boolean getIsBackgrounded();
    public abstract void setMyBackgroundMode( boolean bBackground );
    public abstract void destroyPlugin();
    
    //
    // Для запуска и остановки
    //
    public abstract void launch();
    
    //
    // Для работы с фокусом и отрисовкой
    //
    public abstract void gainFocus( PrimaryDisplay primaryDisplay );
    public abstract void loseFocus( PrimaryDisplay primaryDisplay );
    public abstract void destroyed( PrimaryDisplay primaryDisplay );
}

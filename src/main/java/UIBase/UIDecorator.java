/*
 * Gives every view a bare frame: nothing is drawn and no skin images or widgets are supplied, and
 * minimum and maximum view sizes both equal the display size. Only setBox is passed on, to the
 * platform decorator fetched at construction. UIBase_2's no-argument constructor decorates its
 * views with this class.
 */
package UIBase;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.PrimaryViewDecorator;
import com.motorola.synerj.ui.SkinImages;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.Scrollbar;
import com.motorola.synerj.ui.widget.Softkeys;
import com.motorola.synerj.ui.widget.Title;

public final class UIDecorator
 implements PrimaryViewDecorator
{
    //
    // Поля
    //
    
    //
    // Другой декоратор
    //
    private PrimaryViewDecorator uiPrimaryViewDecorator = null;

    //
    // Конструктор
    //
    public UIDecorator()
    {
        // setBox forwards to this decorator, so it has to be fetched before any view is boxed.
        uiPrimaryViewDecorator = Adjuster.getDecorator( 0 );
    }

    //
    // декорация
    //
    public final void decorate( UIGraphics uiGraphics, PrimaryView primaryView )
    {
        
    }

    public final SkinImages getSkinImages()
    {
        return null;
    }

    public final int getMaxViewWidth()
    {
        return PrimaryDisplay.getWidth();
    }

    public final int getMaxViewHeight()
    {
        return PrimaryDisplay.getHeight();
    }

    /**
     * Returning the display size for both the minimum and the maximum fixes the view size: a
     * 176x220 display allows exactly 176x220.
     */
    public final int getMinViewWidth()
    {
        return PrimaryDisplay.getWidth();
    }

    public final int getMinViewHeight()
    {
        return PrimaryDisplay.getHeight();
    }
    
    // Передаем другому декоратору
    public final void setBox( PrimaryView primaryView, int iFlags, int iHeight )
    {
        uiPrimaryViewDecorator.setBox( primaryView, iFlags, iHeight );
    }

    /**
     * This and the next two factories return null, so decorated views get no softkeys, scrollbar
     * or title.
     */
    public final Softkeys createSoftkeys( PrimaryView primaryView )
    {
        return null;
    }

    public final Scrollbar createScrollbar( PrimaryView primaryView )
    {
        return null;
    }

    public final Title createTitle( PrimaryView primaryView )
    {
        return null;
    }
}

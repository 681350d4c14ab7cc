/*
 * A base for list plugins that keeps three vectors (label, value, and the options list or editable
 * flag) in step with the shown items, so one row index addresses all of them. Rows come from
 * append, appendEditable and appendOptionsList. Select is routed by the third vector to an
 * OptionsList or the TextEditor, whose callbacks textEdited and optionSelected rewrite the row
 * through editEditable. start pushes the view and runs launch, stop pops it and passes it to
 * PluginLoader.catchStopPlugin, and destroyPlugin pops it without that step and calls
 * destroyExtend.
 */
package UIBase;

import DorlaTo.DisplayListener;
import DorlaTo.List.ListElements;
import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.List.OptionsList.OptionsListListener;
import DorlaTo.Plugin.PluginLoader;

import Modules.TextEditor.TextEditor;
import Modules.TextEditor.TextEditorListener;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;
import com.motorola.synerj.ui.widget.StringListItem;

import java.util.Vector;

/**
 * List plugin view with the start/stop/destroy lifecycle of UIBase_2. Rows are plain text,
 * editable "label: value" rows, or option rows that show the chosen names of their OptionsList.
 * Select (command -1) on an editable row opens the TextEditor with the row index as transaction;
 * on an option row it opens the OptionsList.
 */
public abstract class UIListBase extends ListDialogBase
 implements UIInterface, UIKeyboardListener, UICommandListener, OptionsListListener, TextEditorListener
{
    // Command id of Select
    private static final int iCommand_Select = -1;

    /**
     * Stored only for getIsBackgrounded; nothing in this class reads it.
     */
    private boolean bIAmBackground = false;
    private boolean bIAmStarted = false;

    // rows: label (null for a plain row), value, and the options list of an option row or else
    // the editable flag (Boolean), by row index
    private ListElements leItems = new ListElements();
    /**
     * Each append adds to all three vectors and leItems, and deleteAll clears all four, so index i
     * is the same row everywhere; changing one alone breaks editEditable and onCommand.
     */
    private Vector vLabels = new Vector();
    private Vector vValues = new Vector();
    private Vector vOptions = new Vector();

    /**
     * The view registers itself as keyboard and command listener, which is how Select reaches
     * onCommand.
     */
    public UIListBase()
    {
        super( Adjuster.getDecorator( 2 ) );
        setList( new List( ListAdjustments.getAdjustments( 0 ), leItems, 1 ) );
        setKeyboardListener( this );
        setCommandListener( this );
    }

    //
    // Title and soft keys
    //
    public void setTitle( String sTitle )
    {
        setTitle( sTitle, 2 );
    }

    public void setLeftSoftKeyString( String sLabel, int iCommandId )
    {
        setSoftkeyCommand( sLabel, iCommandId, 0 );
    }

    public void setRightSoftKeyString( String sLabel, int iCommandId )
    {
        setSoftkeyCommand( sLabel, iCommandId, 1 );
    }

    //
    // Rows
    //
    private void appendRow( String sLabel, String sValue, Object oOptions )
    {
        // Fills all four collections in the same order, then recalculates the scrollbar so the new
        // row is counted.
        vLabels.addElement( sLabel );
        vValues.addElement( sValue );
        vOptions.addElement( oOptions );
        leItems.append( new StringListItem( Adjuster.getStringListItemAdjustments(), rowText( sLabel, sValue ) ) );
        recalcScrollbar();
    }

    private static String rowText( String sLabel, String sValue )
    {
        // A plain row shows only its value; label "Name" with value "Bob" shows "Name: Bob".
        return ( sLabel == null ) ? sValue : sLabel + ": " + sValue;
    }

    public void append( String sText )
    {
        // Boolean.FALSE as third entry makes the row neither editable nor an option row, so Select
        // on it does nothing.
        appendRow( null, sText, Boolean.FALSE );
    }

    public void appendEditable( String sLabel, String sValue, boolean bEditable )
    {
        appendRow( sLabel, sValue, bEditable ? Boolean.TRUE : Boolean.FALSE );
    }

    public void appendOptionsList( String sLabel, OptionsList olOptions )
    {
        // The shown value is the selected names at append time; the list object itself is stored
        // so optionSelected can find its row later.
        appendRow( sLabel, olOptions.getMySelectedOptionsNames(), olOptions );
    }

    public void deleteAll()
    {
        // The cursor is reset first so it is not left at an index the cleared list no longer has.
        setCurrentItem( 0 );
        leItems.clear();
        vLabels.removeAllElements();
        vValues.removeAllElements();
        vOptions.removeAllElements();
        recalcScrollbar();
    }

    public void editEditable( int iRow, String sValue )
    {
        // The item is replaced rather than edited, rebuilt from the stored label; any row kind can
        // be rewritten, and an index out of range throws from Vector.setElementAt.
        vValues.setElementAt( sValue, iRow );
        leItems.replace( iRow, new StringListItem( Adjuster.getStringListItemAdjustments(), rowText( (String)vLabels.elementAt( iRow ), sValue ) ) );
        repaint();
    }

    public void editEditable( int iRow, String sValue, char cFrom, char cTo )
    {
        // Every cFrom becomes cTo before storing: "a_b" with '_' to ' ' becomes "a b".
        editEditable( iRow, sValue.replace( cFrom, cTo ) );
    }

    public String getEditableString( int iRow )
    {
        return (String)vValues.elementAt( iRow );
    }

    public boolean[] getOptionsSelected( int iRow )
    {
        // Valid only on option rows; on other rows the third entry is a Boolean and the cast
        // throws ClassCastException.
        return ( (OptionsList)vOptions.elementAt( iRow ) ).getMyOptionsSelected();
    }

    public boolean getIsOptionSelected( int iRow, int iOption )
    {
        return ( (OptionsList)vOptions.elementAt( iRow ) ).getIsSelected( iOption );
    }

    /** the text of the current row */
    public String getString()
    {
        // Returns the shown text, so a labelled row gives "label: value" rather than the value
        // alone that getEditableString returns.
        return ( (StringListItem)leItems.at( getCurrentItemIdx() ) ).getText();
    }

    //
    // Editing
    //
    public void onCommand( int iId )
    {
        // Other command ids, such as those bound to soft keys, are left to the subclass.
        if( iId != iCommand_Select ) return;
        int iRow = getCurrentItemIdx();
        // Covers an empty list, where no current row exists.
        if( iRow < 0 || iRow >= leItems.size() ) return;
        // The == test works because only the Boolean.TRUE and Boolean.FALSE constants are ever
        // stored; an editable row opens the editor with its row index as transaction and its
        // label.
        if( vOptions.elementAt( iRow ) instanceof OptionsList )
            ( (OptionsList)vOptions.elementAt( iRow ) ).show();
        else if( vOptions.elementAt( iRow ) == Boolean.TRUE )
            TextEditor.startEdit( this, iRow, getEditableString( iRow ), (String)vLabels.elementAt( iRow ),
                                  TextEditor.CONSTRAINTS_ANY, TextEditor.MAX_TEXT_SIZE, false );
    }

    /** the editor's text goes into the row given as transaction */
    public void textEdited( String sText, int iTransaction )
    {
        // The transaction is the row index onCommand passed, so the text returns to the row that
        // was selected.
        editEditable( iTransaction, sText );
    }

    /** the chosen names go into the row of that options list */
    public void optionSelected( OptionsList olOptions, int iIndex )
    {
        // The first row holding this list is updated; a list that was not appended here changes
        // nothing.
        int iRow = vOptions.indexOf( olOptions );
        if( iRow >= 0 )
            editEditable( iRow, olOptions.getMySelectedOptionsNames() );
    }

    public void onKeyDown( int iKey ) {}
    public void onKeyReleased( int iKey ) {}
    public void onKeyRepeated( int iKey ) {}
    public void onKeyLongPress( int iKey ) {}
    public void onKeyShortPress( int iKey ) {}

    //
    // Lifecycle
    //
    public final void start()
    {
        // Only a start after a stop pushes the view and runs launch; repeated calls do nothing.
        if( bIAmStarted == false ) {
            DisplayListener.pushView( this );
            bIAmStarted = true;
            launch();
        }
    }

    public final void stop()
    {
        if( bIAmStarted ) {
            // The view is popped before PluginLoader.catchStopPlugin sees the plugin;
            // stopWithoutCatch alone skips that call.
            stopWithoutCatch();
            PluginLoader.catchStopPlugin( this );
        }
    }

    public final void stopWithoutCatch()
    {
        if( bIAmStarted ) {
            DisplayListener.popView( this );
            bIAmStarted = false;
        }
    }

    public final boolean getIsStopped()
    {
        return !( bIAmStarted );
    }

    public final void setMyBackgroundMode( boolean bBackground )
    {
        this.bIAmBackground = bBackground;
    }

    public final boolean getIsBackgrounded()
    {
        return bIAmBackground;
    }

    public final void destroyPlugin()
    {
        // Pops without catchStopPlugin, then lets the subclass free its resources.
        stopWithoutCatch();
        destroyExtend();
    }

    /**
     * Runs on each start that pushed the view; empty unless overridden.
     */
    public void launch()
    {
    }

    /** frees what the subclass holds */
    public abstract void destroyExtend();

    public void gainFocus( PrimaryDisplay primaryDisplay ) {}
    public void loseFocus( PrimaryDisplay primaryDisplay ) {}
    public void destroyed( PrimaryDisplay primaryDisplay ) {}
}

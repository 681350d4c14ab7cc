package dorvitra.lcdui;

import com.motorola.synerj.ui.util.DualVectorCollection;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** IMPLICIT, EXCLUSIVE and MULTIPLE list types
 */
public class List extends Screen implements Choice {
    /**
     * Shared default select command. setSelectCommand with this object clears selectCommand_
     * instead of adding it as a command.
     */
    public static final Command SELECT_COMMAND = new Command("", 1, 0);
    static Image CHECKED;
    static Image UNCHECKED;
    static Image RADIO;
    static Image UNRADIO;
    ListImpl a_impl_;
    int listtype_;
    DualVectorCollection elems_;
    Command selectCommand_;
    static {
	try {
	    Image i=Image.createImage("/dorvitra/lcdui/li.png");
	    CHECKED=Image.createImage(i,0,0,15,15,Sprite.TRANS_NONE);
	    UNCHECKED=Image.createImage(i,0,15,15,15,Sprite.TRANS_NONE);
	    RADIO=Image.createImage(i,15,0,15,15,Sprite.TRANS_NONE);
	    UNRADIO=Image.createImage(i,15,15,15,15,Sprite.TRANS_NONE);
	    i=null;
	} catch (Exception ex) {
	    System.out.println("Can not load lcdui images: "+ex);
	}
    }
    
    /** our constructor 
     * 
     * @param title screen title
     * @param listType list type
     */
    public List(String title, int listType) {
	// Delegates with empty arrays, so the list starts with no items.
	this(title, listType, new String[0], new Image[0]);
    }

    /** our constructor
     * @param title list title 
     * @param listType list type
     * @param stringElements initial elements array
     * @param imageElements initial images array synchronous with stringElements
     */
    public List(String title, int listType, String[] stringElements, Image[] imageElements) {
	if (listType != Choice.IMPLICIT && listType != Choice.EXCLUSIVE && listType != Choice.MULTIPLE)
	    throw new IllegalArgumentException("ListType must be IMPLICIT, EXCLUSIVE, or MULTIPLE");	
	this.listtype_ = listType;
	elems_ = new DualVectorCollection();
	// imageElements must be at least as long as stringElements. A null string throws
	// NullPointerException from ListElement.
	for (int i = 0; i < stringElements.length; i++) {
	    elems_.addElement(new ListElement(stringElements[i], imageElements[i], listType));
	}
	// An exclusive list always keeps one item selected once it has any items.
	if (stringElements.length > 0 && listType == Choice.EXCLUSIVE) {
	    ((ListElement)elems_.elementAt(0)).setSelected(true);
	}
	// impl_ must exist before setTitle, which writes through it.
	impl_ = new ListImpl(this, listType);
	a_impl_ = (ListImpl) impl_;
	setTitle(title);
	this.selectCommand_ = List.SELECT_COMMAND;
	this.a_impl_.repaint();
    }
    
    /** 
     * get number of items in the list
     * 
     * @return number of items in the list
     */
    public synchronized int size() {
	return elems_.size();
    }

    /** 
     * get String portion of the item
     * @param elementNum item index
     * 
     * @return String portion of the item
     */
    public synchronized String getString(int elementNum) {
	return ((ListElement)elems_.elementAt(elementNum)).getString();
    }
    
    /** 
     * get Image portion of the item
     * 
     * @param elementNum item index
     * 
     * @return Image portion of the item
     */
    public synchronized Image getImage(int elementNum) {
	return ((ListElement)elems_.elementAt(elementNum)).getImage();
    }
    
    /** 
     * append an item at the end of the list
     * 
     * @param stringPart String portion of the item
     * @param imagePart Image portion of the item
     * @return item index of added item
     */
    public synchronized int append(String stringPart, Image imagePart) {	
	elems_.addElement(new ListElement(stringPart, imagePart, this.listtype_));
	// The first item added to an empty exclusive list becomes the selected one.
	if (this.listtype_ == Choice.EXCLUSIVE && elems_.size() == 1) {
	    ((ListElement)elems_.elementAt(0)).setSelected(true);
	}
	this.a_impl_.updateCount();
	return elems_.size() - 1;
    }
    
    /**
     * insert an item into the list
     * @param elementNum item index to insert at
     * @param stringPart String portion of the item
     * @param imagePart Image portion of the item
     */
    public synchronized void insert(int elementNum, String stringPart, Image imagePart) {
	elems_.insertElementAt(new ListElement(stringPart, imagePart, this.listtype_), elementNum);
	if (this.listtype_ == Choice.EXCLUSIVE && elems_.size() == 1) {
	    ((ListElement)elems_.elementAt(0)).setSelected(true);
	}
	this.a_impl_.updateCount();
    }

    /** 
     * delete item
     * 
     * @param elementNum item index
     */
    public synchronized void delete(int elementNum) {
	// When deleting the selected item of an exclusive list, the selection moves to item 0, or to
	// item 1 when item 0 is the one deleted. For example, deleting a selected item 3 selects item
	// 0.
	if (this.listtype_ == Choice.EXCLUSIVE && ((ListElement)elems_.elementAt(elementNum)).getSelected() && elems_.size() > 1) {
	    if (elementNum == 0) {
		((ListElement)elems_.elementAt(1)).setSelected(true);
	    } else {
		((ListElement)elems_.elementAt(0)).setSelected(true);
	    }
	}
	elems_.removeElementAt(elementNum);
	this.a_impl_.updateCount();
    }

    /** 
     * delete all items
     */
    public synchronized void deleteAll() {
	elems_.removeAllElements();
	this.a_impl_.updateCount();    
    }

    /** 
     * change item
     * 
     * @param elementNum item index
     * @param stringPart String part of the new item
     * @param imagePart Image part of the new item
     */
    public synchronized void set(int elementNum,
				 String stringPart,
				 Image imagePart) {
	ListElement le=(ListElement)elems_.elementAt(elementNum);
	le.setString(stringPart);
	le.setImage(imagePart);
	this.a_impl_.updateCount(); 
    }

    /** 
     * get item selection status
     * @param elementNum item index 
     * 
     * @return true if item selected, false otherwise
     */
    public synchronized boolean isSelected(int elementNum) {
	return ((ListElement)elems_.elementAt(elementNum)).getSelected();
    }

    /** 
     * get selected index
     * 
     * @return selected index
     */
    public synchronized int getSelectedIndex() {
	// MULTIPLE always gives -1. IMPLICIT gives the focused item.
	if (this.listtype_ == Choice.MULTIPLE) {
	    return -1;
	}
	if (this.listtype_ == Choice.IMPLICIT) {
	    return this.a_impl_.getCurrentItemIdx();
	}
	if (this.listtype_ == Choice.EXCLUSIVE) {
	    int currIndex=a_impl_.getCurrentItemIdx();
	    // With no focused item, this returns -1 even if an item is marked selected.
	    if(currIndex==-1) {
		return -1;
	    } else {
		// EXCLUSIVE searches from the focused item to the end, then wraps to the start. For
		// example, with 5 items, focus at 3 and item 1 selected, it checks 3, 4, 0, 1 and returns
		// 1.
		for(int i=currIndex; i<elems_.size(); i++) {
		    if(((ListElement)elems_.elementAt(i)).getSelected()) {
			return i;
		    }
		}
		for(int i=0;i<currIndex;i++) {
		    if(((ListElement)elems_.elementAt(i)).getSelected()) {
			return i;
		    }
		}
	    }
	}
	return -1;
    }

    /** 
     * get selected flags
     * @param selectedArray array to be filled with selection flags
     * @return number of selected items
     */
    public synchronized int getSelectedFlags(boolean[] selectedArray) {
	// The array may be longer than the list; extra entries are set to false.
	if (elems_.size() > selectedArray.length) {
	    throw new IllegalArgumentException("Given array is too short");		
	}
	if(this.listtype_==Choice.IMPLICIT || this.listtype_==Choice.EXCLUSIVE) {
	    // only one possible
	    for(int i=0;i<selectedArray.length;i++) {
		selectedArray[i]=false;
	    }
	    int selectedIndex=getSelectedIndex();
	    if(selectedIndex==-1)
		return 0;
	    else {
		selectedArray[selectedIndex]=true;
		return 1;
	    }
	} else {
	    int selected=0;
	    for(int i=0;i<selectedArray.length;i++) {
		if(i<elems_.size()) {
		    selectedArray[i]=((ListElement)elems_.elementAt(i)).getSelected();
		    if(selectedArray[i])
			selected++;
		} else {
		    selectedArray[i]=false;
		}
	    }
	    return selected;
	}
    }

    /** 
     * select/unselect item; unselecting only affects multiple lists
     * @param elementNum item index
     * @param selected selection state to apply
     */
    public synchronized void setSelectedIndex(int elementNum, boolean selected) {
	// elementNum must be in 0..size()-1 for every list type.
	if (elementNum < 0 || elementNum >= elems_.size()) {
	    throw new IndexOutOfBoundsException("Given elementNum is bad");
	}
	if (this.listtype_ == Choice.MULTIPLE) {
	    ((ListElement) elems_.elementAt(elementNum)).setSelected(selected);
	    this.a_impl_.repaint();
	} else {
	    // Unselecting has no effect on IMPLICIT and EXCLUSIVE lists.
	    if (selected && this.listtype_ == Choice.IMPLICIT) {
		this.a_impl_.setCurrentItem(elementNum);
	    } else {
		if (selected && this.listtype_ == Choice.EXCLUSIVE) {
		    // Goes through setSelectedFlags so that every other item is cleared first.
		    boolean[] f = new boolean[elems_.size()];
		    f[elementNum] = true;
		    this.setSelectedFlags(f);
		}
	    }
	}
    }

    /** 
     * select/unselect items
     * 
     * @param selectedArray array of selection flags
     */
    public synchronized void setSelectedFlags(boolean[] selectedArray) {
	if (elems_.size() > selectedArray.length) {
	    throw new IllegalArgumentException("Given array is too short");		
	}
	// The length check still runs first, even on an empty list.
	if (elems_.size() == 0) {
	    return;
	}
	if (this.listtype_ == Choice.MULTIPLE) {
	    int i;
	    for (i = 0; i < elems_.size(); i++) {
		((ListElement) elems_.elementAt(i)).setSelected(selectedArray[i]);
	    }
	    this.a_impl_.repaint();
	} else if (this.listtype_ == Choice.IMPLICIT) {
	    // The first true flag moves focus to that item. With no true flag, focus goes to item 0.
	    for (int i = 0; i < elems_.size(); i++) {
		if (selectedArray[i]) {
		    this.a_impl_.setCurrentItem(i);
		    return;
		}
	    }
	    this.a_impl_.setCurrentItem(0);
	} else if (this.listtype_ == Choice.EXCLUSIVE) {
	    for (int i = 0; i < elems_.size(); i++) {
		((ListElement) elems_.elementAt(i)).setSelected(false);
	    }
	    // The first true flag wins and later ones, and flags past the last item, are ignored.
	    // With no true flag, item 0 is selected, so one item stays selected.
	    for(int i=0;i<elems_.size();i++) {
		if(selectedArray[i]) {
		    ((ListElement) elems_.elementAt(i)).setSelected(true);
		    this.a_impl_.repaint();
		    return;
		}
	    }
	    ((ListElement) elems_.elementAt(0)).setSelected(true);
	    this.a_impl_.repaint();
	}
    }

    /**
     * remove command
     * @param cmd command to be removed
     */
    public synchronized void removeCommand(Command cmd) {
	// The base class is updated first; the select command reference is then dropped if it was the
	// removed command.
	super.removeCommand(cmd);
	//check for select
	if (cmd == this.selectCommand_) {
	    this.selectCommand_ = null;
	}
    }

    /**
     * set special command that will be triggered implicit list if selected
     * @param cmd command to set as special
     */
    public synchronized void setSelectCommand(Command cmd) {
	// Silently ignored for non-IMPLICIT lists.
	if (this.listtype_ != Choice.IMPLICIT)
	    return;
	if (cmd == List.SELECT_COMMAND || cmd == null) {
	    this.selectCommand_ = null;
	} else {
	    // The command is added like any other command, taking a soft key or a menu slot, and is
	    // also remembered as the select command.
	    this.addCommand(cmd);
	    this.selectCommand_ = cmd;
	}
    }

    /**
     * set selected item fitting policy (not supported on Motorola Synerj)
     * @param fitPolicy the new fitting policy
     */
    public void setFitPolicy(int fitPolicy) {
	System.out.println("List.setFitPolicy() is not supported yet");
    }

    /**
     * get selected item fitting policy (not supported on Motorola Synerj)
     * @return fitting policy used for selected items
     */
    public int getFitPolicy() {
	return Choice.TEXT_WRAP_DEFAULT;
    }

    /**
     * set selected item font (not supported on Motorola Synerj)
     * @param font new Font to be set
     * @param elementNum item index
     */
     public void setFont(int elementNum, Font font) {
	 System.out.println("List.setFont() is not supported on Motorola");
     }

    /**
     * get selected item font (will always be a default)
     * @param elementNum item index
     * @return default font
     */
    public Font getFont(int elementNum) {
	return Font.getDefaultFont();
    }
}

/* vim:set tabstop=4 shiftwidth=4 noexpandtab textwidth=80 wrapmargin=0: */

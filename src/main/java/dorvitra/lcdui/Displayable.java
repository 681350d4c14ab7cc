package dorvitra.lcdui;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base of all screens. Keeps at most one command on each soft key and the rest in a menu, and
 * mirrors every change into impl_, which subclasses must create before calling setTitle or any
 * command method.
 */
public abstract class Displayable {
	/** reference to UI implementation 
	 * 
	 */
	PrimaryView impl_;
	/** our owner 
	 * 
	 */
	Display owner_;
	/** our title 
	 * 
	 */
	String title_;
	/** left soft key command */
	Command left_command_;
	/** right soft key command */
	Command right_command_;
	/** menu commands */
	Vector menu_commands_ = new Vector();
	/** our commandlistener 
	 * 
	 */
	CommandListener listener_;
	/** indicates wheather we are shown or not
	 * 
	 */
	private boolean isShown_;
	/** ticker
	 * 
	 */
	private Ticker ticker_;
	
	/** our class is abstract
	 * 
	 */
	protected Displayable() {
	}
	
	/**
	 * called after hide our screen 
	 */
	synchronized void hideNotifyImpl() {
		this.isShown_ = false;
		this.owner_ = null;
		// owner_ is already null and isShown_ false by the time the hideNotify override runs.
		this.hideNotify();
	}
	
	/**
	 * called before show our screen
	 * 
	 * @param display our owner
	 */
	synchronized void showNotifyImpl(Display display) {
		this.isShown_ = true;
		this.owner_ = display;
		// owner_ and isShown_ are set before showNotify runs, so an override already sees itself
		// as shown.
		this.showNotify();
	}
	
	/**
	 * @return wheather we are shown or not
	 */
	public synchronized boolean isShown() {
		return this.isShown_;
	}
	
	/**
	 * @return screen title
	 */
	public synchronized String getTitle() {
		return this.title_;
	}

	/**
	 * set screen's title. take care of painting if needed
	 * 
	 * @param new_title screen new title
	 */
	public synchronized void setTitle(String new_title) {
		this.title_ = new_title;

		// getTitle still returns null; only the view gets an empty string.
		if (new_title == null) {
			this.impl_.setTitle("", 2);
		} else {
			this.impl_.setTitle(new_title, 2);
		}
	}
	
	/**
	 * Same type: the lower priority number wins, e.g. priority 0 beats 1. Different types: the
	 * first matching rule below decides by c1's type. If no rule matches, c1 does not win.
	 */
	private static boolean isFirstGreaterThanSecond(Command c1, Command c2) {
		if (c1.commandType == c2.commandType) {
			if (c1.priority < c2.priority) {
				// 0 priority is greater than 1
				return true;
			} else {
				return false;
			}
		} else {
		    if (c1.commandType == 4 || c1.commandType == 3) {
			return true;
		    }
		    if (c1.commandType == 5 || c1.commandType == 6) {
			return false;
		    }
		    if (c1.commandType == 8 && c2.commandType != 4) {
			return true;
		    }
		    if (c1.commandType == 1 && c2.commandType != 5) {
			return false;
		    }
		    if (c1.commandType == 2 && c2.commandType != 3) {
			return true;
		    }
		    if (c1.commandType == 7 && c2.commandType != 6) {
			return false;
		    } 
				
		}
		// For example, c1 of type 8 against c2 of type 4 ends here, so the new command goes to the
		// menu.
		return false;
	}
	
	
	/**
	 * add command
	 * 
	 * rule:
	 * 1) commands of type 4, 8, 1 or 5 take the right soft key first, then the left one;
	 *    all other commands take the left soft key first, then the right one
	 * 2) if both soft keys are taken and the new command is greater than the command on its
	 *    preferred soft key by compare rules - move that command to the menu and put the new one on the key
	 * 3) all other cases - assign new command to menu    
	 *  
	 * @param command command to add
	 */
	public synchronized void addCommand(Command command) {
		// Null is rejected before any lock is taken or any state is touched.
		if (command == null) {
			throw new NullPointerException();
		}

		// Locks are taken in the order this, then Display.DLock. Other code that needs both must
		// take them in the same order.
		synchronized (Display.DLock) {
			System.out.println("addCommand "+command);
			// These four types try the right key first, and every other type tries the left
			// key first.
			boolean preferRight = command.commandType == 4 || command.commandType == 8 || command.commandType == 1 || command.commandType == 5;
			if (preferRight) {
				if (this.right_command_ == null) {
					this.right_command_ = command;
					// Soft key ids are fixed: 101 is the right key (view slot 1) and 100 is the
					// left key (slot 0). getCommandById relies on these values.
					this.right_command_.id = 101;
					impl_.setSoftkeyCommand(this.right_command_.shortLabel,
							this.right_command_.id, 1);
				} else {
					if (this.left_command_ == null) {	
						this.left_command_ = command;
						this.left_command_.id = 100;
						impl_.setSoftkeyCommand(this.left_command_.shortLabel, 
								this.left_command_.id, 0);
					} else {
						// Only the command on the preferred key can be displaced. The other key is
						// never compared.
						if (isFirstGreaterThanSecond(command, this.right_command_)) {
							// move old command to a menu
							this.menu_commands_.addElement(this.right_command_);
							// A menu id is the smallest id from 1 up that no other command holds,
							// so it stays apart from the other menu ids and from 100 and 101.
							this.right_command_.id = freeMenuId();

							impl_.addMenuCommand(this.right_command_.shortLabel,
									this.right_command_.id,
									this.right_command_.priority);

							// and set new command
							this.right_command_ = command;
							this.right_command_.id = 101;
							impl_.setSoftkeyCommand(this.right_command_.shortLabel,
								this.right_command_.id, 1);		
						} else {
							this.menu_commands_.addElement(command);
							command.id = freeMenuId();
							impl_.addMenuCommand(command.shortLabel, command.id, command.priority);		
						}
					}
				} 
			} else { // preferRight==false
				if (this.left_command_ == null) {
					this.left_command_ = command;
					this.left_command_.id = 100;
					impl_.setSoftkeyCommand(this.left_command_.shortLabel,
							this.left_command_.id, 0);
				} else {
					if (this.right_command_ == null) {
						this.right_command_ = command;
						this.right_command_.id = 101;
						impl_.setSoftkeyCommand(this.right_command_.shortLabel,
							this.right_command_.id, 1);
					} else {
						if (isFirstGreaterThanSecond(command, this.left_command_)) {
							this.menu_commands_.addElement(this.left_command_);
							this.left_command_.id = freeMenuId();

							impl_.addMenuCommand(this.left_command_.shortLabel,
									this.left_command_.id,
									this.left_command_.priority);

							this.left_command_ = command;
							this.left_command_.id = 100;
							impl_.setSoftkeyCommand(this.left_command_.shortLabel,
									this.left_command_.id, 0);
						} else {
							this.menu_commands_.addElement(command);
							command.id = freeMenuId();
							impl_.addMenuCommand(command.shortLabel, command.id, command.priority);		
						}		
					}	
				}

			}
		}
	}
	
	
	/**
	 * @return the smallest id from 1 up that no command of this displayable holds
	 */
	private int freeMenuId() {
		int id = 1;
		while (getCommandById(id) != null) id++;
		return id;
	}
	
	/**
	 * Remove command from any present stacks
	 * 
	 * FIXME: need to implement move commands from menu to right or left
	 * 
	 * @param command command to remove
	 */
	public synchronized void removeCommand(Command command) {
		if (command == null) {
			return;
		}
		synchronized (Display.DLock) {
			System.out.println("removeCommand "+command);
			// Commands are matched by identity. A freed soft key stays empty until the next
			// addCommand.
			if (command == this.left_command_) {
				this.left_command_ = null;
				impl_.removeCommand(command.id);
			} else if (command == this.right_command_) {
				this.right_command_ = null;
				impl_.removeCommand(command.id);
			} else {
				// A command that is not present is ignored without error.
				if (this.menu_commands_.removeElement(command)) {
					impl_.removeCommand(command.id);
				}
			}
		}
	}
	
	/**
	 * calculates commands count including right and left commands
	 * and items in the menu the same way it can be visibly counted
	 * if they present.
	 * @return commands count including right and left commands
	 */
	synchronized int commnadsCount() {
		// Counts each soft key only if it is occupied, plus every menu entry.
		int c = 0;
		if (this.left_command_ != null) {
			c++;
		}
		if (this.right_command_ != null) {
			c++;
		}
		return c + this.menu_commands_.size();
	}
	
	/**
	 * returns command that binded to given id or null
	 * @param id search key
	 * @return command that binded to given id or null
	 */
	synchronized Command getCommandById(int id) {
		// Soft keys are checked first, so ids 100 and 101 resolve to them before any menu entry.
		if (this.left_command_ != null && this.left_command_.id == id) {
			return this.left_command_;
		}
		if (this.right_command_ != null && this.right_command_.id == id) {
			return this.right_command_;
		}

		Enumeration e = this.menu_commands_.elements();
		while (e.hasMoreElements()) {
			Command c = (Command) e.nextElement();
			if (c.id == id)
				return c;
		}
		return null;
	}

	/** return height of this displayable 
	 * 
	 * @return get height of screen
	 */
	public int getHeight() {
		// This is the full display size, not the area left after the title or the soft keys.
		return PrimaryDisplay.getHeight();
	}

	/** return this displayable's with 
	 * 
	 * @return get width of screen
	 */
	public int getWidth() {
		return PrimaryDisplay.getWidth();
	}
	
	/**
	 * called then screen size was changed
	 * 
	 * @param w new screen width
	 * @param h new screen height
	 */
	protected void sizeChanged(int w, int h) {
		
	}
	
	/**
	 *  default implementation does nothing
	 */
	protected void hideNotify() {
		
	}
	
	/**
	 *  default implementation does nothing
	 */
	protected void showNotify() {
		
	}
	
	/** get ticker used by this displayable
	 * 
	 * @return Ticker object used by this displayable
	 */
	public synchronized Ticker getTicker() {
		return this.ticker_;
	}

	/** set ticker 
	 * 
	 * @param t ticker 
	 */
	public synchronized void setTicker(Ticker t) {
		this.ticker_ = t;
	}

	/** set command listener
	 * 
	 * @param l listener
	 */
	public synchronized void setCommandListener(CommandListener l) {
		this.listener_ = l;
	}

}

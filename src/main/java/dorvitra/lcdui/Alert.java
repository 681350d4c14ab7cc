/*
 * Shows a message with an optional image through an AlertImpl view and can dismiss itself after a
 * timeout. A Timer task fires the alert's left command, or its right command when there is no left
 * one, through listener_. setTimeout replaces the Timer and schedules only while the alert is
 * shown. showNotify schedules on the current Timer when the alert appears, and hideNotify drops
 * any pending task. The built-in dismiss command stays only while no other command is present, and
 * adding a second command turns the timeout off.
 */
package dorvitra.lcdui;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;

public class Alert extends Screen {
    private AlertImpl a_impl_;

    String        text_;
    /**
     * Compared by identity in addCommand and removeCommand, so callers can neither add it a second
     * time nor remove it.
     */
    public static final Command DISMISS_COMMAND = new Command("Done", 4, 0);
    /**
     * The only non-positive value setTimeout accepts; with it no task is ever scheduled.
     */
    public static final int FOREVER = -2;
    private final int DEFAULT_TIMEOUT = 3000;
    private AlertType type_;
    Image         image_;
    private Gauge indicator_;
    /**
     * Set by Display's AlertDismiss; setCommandListener(null) falls back to it.
     */
    CommandListener defaultListener_;
    private Timer timer_;
    /**
     * Milliseconds passed straight to Timer.schedule, or FOREVER.
     */
    int           time_;
    
    public Alert(String title) {
        this(title, null, null, null);
    }
    
    public Alert(String title, String alertText, Image alertImage, AlertType alertType) {
        super();
        impl_ = new AlertImpl(this);
        a_impl_ = (AlertImpl)impl_;
        setTitle(title);
        text_ = alertText;
        image_ = alertImage;
        // Must follow the image_ assignment: setStringImpl ends by calling
        // setImageImpl(parent.image_) to recompute the content height.
        a_impl_.setStringImpl(text_);
        type_ = alertType;
        // Also creates the Timer that showNotify later schedules on.
        setTimeout(DEFAULT_TIMEOUT);
        super.addCommand(DISMISS_COMMAND);
        impl_.repaint();
    }
    
    public void addCommand(Command command) {
        if (command == null) {
            throw new NullPointerException();
        } else if (command == DISMISS_COMMAND) {
        	// nothing to do
        } else {
        	synchronized(this) {
        		// With one command present, the dismiss command is taken out first so the new
        		// command replaces it rather than joining it.
        		if (commnadsCount() == 1) {
        			super.removeCommand(DISMISS_COMMAND);
        		}
        		super.addCommand(command);
        		// Two or more commands mean the user must choose, so auto-dismissal stops.
        		if (commnadsCount() > 1) {
        			setTimeout(FOREVER);
        		}
        	}
        }
    }
    
    public void removeCommand(Command command) {
        if (command == DISMISS_COMMAND) {
        	// nothing to do
        } else {
        	synchronized(this) {
        		super.removeCommand(command);
        		if (commnadsCount() == 0) {
        			// Removing the last command puts the dismiss command back so the alert keeps a
        			// way out.
        			super.addCommand(DISMISS_COMMAND);
        		}
        	}
        }
    }
    
    public synchronized void setCommandListener(CommandListener l) {
        if (l == null) {
            listener_ = defaultListener_;
        } else {
            listener_ = l;
        }
    }
    
    public synchronized String getString() {
        return text_;
    }

    public synchronized void setString(String str) {
        text_ = str;
        a_impl_.setStringImpl(text_);
        a_impl_.repaint();
    }

    public synchronized int getTimeout() {
        return time_;
    }

    public void setTimeout(int time) {
        if ((time <=0) && (time != FOREVER)) {
            throw new IllegalArgumentException();
        }
        synchronized(this) {
            time_ = time;
            // A cancelled Timer cannot schedule again, so a fresh one is made each time.
            if (timer_ != null) timer_.cancel();
            timer_ = new Timer();
            if (isShown() && (time != FOREVER)){
                timer_.schedule(new AlertTimerTask(this, this), time);
            }
        }
    }

    static class AlertTimerTask extends TimerTask {
        private Alert target;
        private final Alert alert;
        /**
         * Both call sites pass this alert for both arguments.
         */
        public AlertTimerTask(Alert a, Alert target) {
            this.alert = a;
            this.target = target;
        }
        public void run() {
            try {
                // A null listener_ throws here; the catch below logs it instead of killing the
                // Timer thread.
                if (alert.left_command_ == null) {
                    alert.listener_.commandAction(alert.right_command_, target);
                } else {
                    alert.listener_.commandAction(alert.left_command_, target);
                }
            } catch(Throwable thr) {
                System.out.println("commandAction(Command,Alert) "+thr+" by Timer");
                thr.printStackTrace();
            }
        }
    }
    
    protected void showNotify() {
        if (timer_ != null && time_ != FOREVER) {
            timer_.schedule(new AlertTimerTask(this, this), time_);
        }
    }
    
    protected synchronized void hideNotify() {
        // A task still pending when the alert is hidden is dropped; showNotify schedules anew.
        if (timer_ != null) timer_.cancel();
        timer_ = new Timer();
    }
    
    /**
     * Always 3000 ms, whatever setTimeout last set.
     */
    public int getDefaultTimeout() {
        return DEFAULT_TIMEOUT;
    }
    
    public synchronized AlertType getType() {
        return type_;
    }
    
    public synchronized void setType(AlertType t) {
        type_ = t;
    }

    public synchronized Image getImage() {
        return image_;
    }

    public synchronized void setImage(Image img) {
        image_ = img;
        a_impl_.setImageImpl(image_);
        a_impl_.repaint();
    }
    
    public synchronized void setIndicator(Gauge g) {
        indicator_ = g;
    }
    
    public synchronized Gauge getIndicator() {
        return indicator_;
    }
        
}

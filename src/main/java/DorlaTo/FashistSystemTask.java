package DorlaTo;

import java.util.TimerTask;

/**
 * Periodic housekeeping scheduled by DorlaTo_2: frees the memory that closed plugins left behind.
 */
public final class FashistSystemTask extends TimerTask
{
	public void run()
	{
		System.gc();
	}
}

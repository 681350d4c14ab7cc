package DorlaTo;

/**
 * Shared corelet state: 2 while the corelet is shown, 4 while it is hidden, and the attention
 * flag that is set while a text editor is on screen. Read and written from several threads.
 */
public final class CoreletState
{
	private static volatile int iCoreletState = 4;
	private static volatile boolean bAttentionRedButton = false;

	public static void setCoreletState(int iState)
	{
		iCoreletState = iState;
	}

	public static int getCoreletState()
	{
		return iCoreletState;
	}

	public static void setAttentionRedButton(boolean bAttention)
	{
		bAttentionRedButton = bAttention;
	}

	public static boolean getAttentionRedButton()
	{
		return bAttentionRedButton;
	}
}

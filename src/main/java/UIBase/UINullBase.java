package UIBase;

/**
 * Base of the invisible plugins: no view; created at load, kept only if checkSelf agrees,
 * run by launch and ended by destroySelf.
 */
public abstract class UINullBase
{
	public abstract boolean checkSelf();
	public abstract void destroySelf();
	public abstract void launch();
}

/*
 * Backs a widget Collection with a Vector. append ignores null, and removeElement and at ignore or
 * return null for out-of-range indexes, while insert, replace and last pass indexes straight to
 * the Vector.
 */
package DorlaTo.List;

import com.motorola.synerj.ui.util.Collection;

import java.util.Vector;

public final class ListElements implements Collection
{
	private Vector leVector = null;
	
    public ListElements()
    {
    	leVector = new Vector();
    }
    
    public void append(Object oElement)
    {
    	if(oElement != null)
    		leVector.addElement(oElement);
    }
    
    public void insert(int iIndex, Object oElement)
    {
    	leVector.insertElementAt(oElement, iIndex);
    }
    
    public void replace(int iIndex, Object oElement)
    {
    	leVector.setElementAt(oElement, iIndex);
    }
    
    public void removeElement(int iIndex)
    {
    	// An index outside 0..size-1 is silently ignored.
    	if((size() <= iIndex)||(iIndex < 0))
    		return;
    	
    	leVector.removeElementAt(iIndex);
    }
    
    public void clear()
    {
    	leVector.removeAllElements();
    }
    
    public int size()
    {
    	return leVector.size();
    }
    
	public Object at(int iIndex)
	{
    	// Out of range yields null, so first returns null on an empty list.
    	if((size() <= iIndex)||(iIndex < 0))
    		return null;
    	
		return leVector.elementAt(iIndex);
	}
	
    public Object first()
    {
		return at(0);
    }
    
    /**
     * Unlike at, last does no range check, so callers must keep the list non-empty.
     */
    public Object last()
    {
		return leVector.elementAt(size() - 1);
    }
}

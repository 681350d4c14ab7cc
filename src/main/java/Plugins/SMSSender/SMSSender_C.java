package Plugins.SMSSender;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Получатель и опции отправки: поле - значение. Значения хранятся строками, в том виде,
 * в котором они уходят на сервер.
 */
public class SMSSender_C
{
    // Поля получателя
    private Hashtable hashFields = new Hashtable();

    //
    // Строковое поле (name, backaddr, addr, oper)
    //
    public void set( String sField, String sValue )
    {
        hashFields.put( sField, sValue );
    }

    //
    // Флаг (translit, break)
    //
    public void set( String sField, boolean bValue )
    {
        hashFields.put( sField, String.valueOf( bValue ) );
    }

    //
    // Число (len1, len2, encod)
    //
    public void set( String sField, int iValue )
    {
        hashFields.put( sField, String.valueOf( iValue ) );
    }

    //
    // Имена полей
    //
    public Enumeration fields()
    {
        return hashFields.keys();
    }

    //
    // Значение поля
    //
    public String get( String sField )
    {
        return ( String ) hashFields.get( sField );
    }
}

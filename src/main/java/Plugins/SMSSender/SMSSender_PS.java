package Plugins.SMSSender;

import Modules.Message.Message;

import java.util.Enumeration;

/**
 * Запрос отправки SMS через веб-шлюз. Ответ шлюза (отправлено или почему нет) и ошибки
 * соединения показываются в строке "Состояние" плагина; сообщение "Отправка сообщения" закрывается.
 */
public class SMSSender_PS extends SMSSender_RS
{
    // Плагин, которому сообщаем результат
    private final SMSSender owner;

    //
    // Конструктор
    //
    public SMSSender_PS( SMSSender owner )
    {
        this.owner = owner;
        // Адрес отправки на шлюзе
        sUrl = "send";
    }

    //
    // Добавляет поля получателя в параметры запроса
    //
    public void addRcpt( SMSSender_C rcpt )
    {
        for( Enumeration e = rcpt.fields() ; e.hasMoreElements() ; ) {
            String sField = ( String ) e.nextElement();
            hashParams.put( sField, rcpt.get( sField ) );
        }
    }

    //
    // Ответ сервера
    //
    protected void doAnswer( String sString )
    {
        finish( sString );
    }

    //
    // Ошибка
    //
    protected void doError( String sError )
    {
        finish( sError );
    }

    //
    // Закрываем сообщение об отправке и показываем результат
    //
    private void finish( String sText )
    {
        Message.hideMessage();
        owner.setState( sText );
        owner.sended();
    }
}

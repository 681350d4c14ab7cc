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
    // Ответ сервера: закрываем сообщение об отправке и показываем результат
    //
    protected void doAnswer( String sString )
    {
        Message.hideMessage();
        owner.setState( sString );
        owner.sended();
    }

    //
    // Ошибка показывается так же, как ответ
    //
    protected void doError( String sError )
    {
        doAnswer( sError );
    }
}

package Plugins.SMSSender;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Base for a request that runs on its own thread. The subclass fills hashParams, sUrl and the
 * prefix, then calls start(). The reply goes to doAnswer and failures go to doError, both on the
 * request thread. Every value in hashParams must be a String; each is passed through
 * SMSSender_B64.encode and sent as an urlencoded POST body.
 */
public abstract class SMSSender_RS
 implements Runnable
{
    //
    // Класс, проверяющий тайм аут
    //
    private static class CheckTimeOut extends Thread
    {
        //
        // Поля
        //
        private final SMSSender_RS owner;

        //
        // Конструктор
        //
        private CheckTimeOut( SMSSender_RS owner )
        {
            this.owner = owner;
        }

        //
        // Сам поток
        //
        public void run()
        {
            // After 60000 ms (60 s) it runs checkTimeOut. An interrupt during the sleep ends the
            // thread without any check, which is how finishCheckTimeOut cancels it.
            try {
                // Спим 60 секунд
                sleep( 60000 );
                // Запускаем метод проверки действительного тайм аута
                owner.checkTimeOut();
            } catch( InterruptedException exceptoon ) {
                // Доработаем поток, выйдя из него
            }
        }
    }

    //
    // Поля
    //
    
    // Поток исполнения провекра тайм аута
    private CheckTimeOut thCheckTimeOut = null;
    // Урл подключения к серверу
    protected String sUrlPrefix = "";
    protected String sUrl = "";
    // Параметры для передачи на сервер
    protected Hashtable hashParams = new Hashtable();
    // HTTP connection
    private HttpConnection hcHttpConnection = null;
    // Поток ввода
    private InputStream isInput = null;
    // Поток вывода
    private OutputStream osOutput = null;
    // Флаг возвращения ошибки, общий для run и checkTimeOut
    private volatile boolean bIsReturned = false;

    //
    // Закрыть поток проверки тайм аута
    //
    private synchronized void finishCheckTimeOut()
    {
        // This is called from run's finally and from checkTimeOut itself. The null check makes a
        // second call do nothing.
        if ( thCheckTimeOut != null ) {
            thCheckTimeOut.interrupt();
            // Clearing the field lets the next run start a fresh watchdog.
            thCheckTimeOut = null;
        }
    }

    //
    // Запустить поток
    //
    public void start()
    {
        // Each call starts another request thread. All requests share the connection and stream
        // fields, so the previous request must have finished first.
        new Thread( this ).start();
    }

    //
    // Действия при ответе сервера
    //
    protected abstract void doAnswer( String sString );

    //
    // Действия при ошибке
    //
    protected abstract void doError( String sError );

    //
    // Выполнение
    //
    public void run()
    {
        // Поток проверки тайм аута
        thCheckTimeOut = new CheckTimeOut( this );
        // The watchdog starts before the body is built, so the 60 s cover building, connecting,
        // writing and reading.
        thCheckTimeOut.start();

        // Стринговый вариант параметров
        String sParams = "";
        // Перебираем параметры
        for( Enumeration e = hashParams.keys() ; e.hasMoreElements() ; ) {
            // Очередной параметр
            String sParam = ( String ) e.nextElement();
            // Очередное значение
            String sValue = ( String ) hashParams.get( sParam );
            // Кодируем
            sParams += sParam + "=" + SMSSender_B64.encode( sValue ) + "&";
        }

        // Флаг возвращения ошибки
        bIsReturned = false;
        
        // bIsReturned makes run and checkTimeOut together report at most one error. doAnswer is
        // called before the flag is set, so an exception thrown inside doAnswer is reported as
        // "Неизвестная ошибка".
        try {                        
            // Открываем соединение
            hcHttpConnection = ( HttpConnection ) Connector.open( "http://" + sUrlPrefix + sUrl, Connector.READ_WRITE );
            // Метод передачи - POST
            hcHttpConnection.setRequestMethod( HttpConnection.POST );
            // Тип данных - application/x-www-form-urlencoded
            hcHttpConnection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
            // Получаем поток вывода
            osOutput = hcHttpConnection.openOutputStream();
            // Пишем данные
            osOutput.write( sParams.getBytes() );
            // Получаем данные обратно
            // Статус должен быть == 200
            if ( hcHttpConnection.getResponseCode() == HttpConnection.HTTP_OK ) {
                // Открываем поток ввода
                isInput = hcHttpConnection.openInputStream();

                // Сначала читаем длинну данных
                int iLength = ( int ) hcHttpConnection.getLength();
                // Строка
                String sString = null;

                // Если длинна > 0, читаем до последнего байта
                if ( iLength > 0 ) {
                    // Буфер
                    ByteArrayOutputStream baosData = new ByteArrayOutputStream();
                    // Content-Length is known here. Each read is capped at the bytes still
                    // missing, so nothing past the stated length is taken. For example, 1300 bytes
                    // are read as 512, 512 and 276. If the stream ends early, the string is
                    // shorter. This branch decodes with the platform default charset.
                    byte[] bbChunk = new byte[512];
                    // When getLength gives -1 or 0, the else branch reads to the end of the stream
                    // one byte at a time. It maps each byte to one char without charset decoding.
                    int iRead = -1;
                    // Читаем по частям, не больше заявленной длинны
                    while( ( baosData.size() < iLength )
                        && ( ( iRead = isInput.read( bbChunk, 0, Math.min( bbChunk.length, iLength - baosData.size() ) ) ) != -1 ) )
                        baosData.write( bbChunk, 0, iRead );
                    // Конвертируем в String
                    sString = new String( baosData.toByteArray() );
                // Иначе станадартно от начала и до конца
                } else {
                    // Буфер
                    StringBuffer sbBuffer = new StringBuffer();
                    // Новый байт
                    int iNewByte = -1;
                    // Читаем весь текст
                    while( ( iNewByte = isInput.read() ) != -1 )
                        sbBuffer.append( ( char ) iNewByte );

                    // String вариант всего возвращенного
                    sString = sbBuffer.toString();
                }
                    
                // Выполняем дейсвтия при удачном конекте
                doAnswer( sString );
                // Ошибки при закрытии больше не сообщаем
                bIsReturned = true;
            // Если ошибка мы ушли
            } else {
                // Флаг для выхода
                bIsReturned = true;
                // Ошибка
                doError( "Неправильный ответ|сервера" );
                // The finally block still runs, so the watchdog is stopped and the connection is
                // closed.
                return;
            }               
        // При вводе выводе
        } catch( IOException ioException ) {
            // Если не задан флаг возвращения ошибки
            if ( !bIsReturned ) {
                // Устанавливаем сразу
                bIsReturned = true;
                // Ошибка
                doError( "Ошибка при|подключении" );
            }
        } catch( SecurityException securityException ) {
            // Если не задан флаг возвращения ошибки
            if ( !bIsReturned ) {
                // Устанавливаем сразу
                bIsReturned = true;
                // Ошибка
                doError( "GPRS недоступен" );
            }
        // Неизвестные ошибки
        } catch( Exception exception ) {
            // Если не задан флаг возвращения ошибки
            if ( !bIsReturned ) {
                // Устанавливаем сразу
                bIsReturned = true;
                // Ошибка
                doError( "Неизвестная ошибка" );
            }
        } finally {
            // Останавливаем поток проверки тайм аута
            finishCheckTimeOut();

            // Закрываем все
            try {
                // Поток вывода
                if ( osOutput != null ) {
                    // Fields are set to null after closing, so checkTimeOut sees nothing open and
                    // reports no timeout. If one close throws, the later closes in this block are
                    // skipped.
                    osOutput.close();
                    osOutput = null;
                }
                // Поток ввода
                if ( isInput != null ) {
                    isInput.close();
                    isInput = null;
                }
                // Соединение
                if ( hcHttpConnection != null ) {
                    hcHttpConnection.close();
                    hcHttpConnection = null;
                }
            } catch( IOException ioException ) {
                // Если не задан флаг возвращения ошибки
                if ( !bIsReturned ) {
                    // Устанавливаем сразу
                    bIsReturned = true;
                    // Ошибка
                    doError( "Ошибка при закрытии|соединения" );
                }
            }
        }
    }

    //
    // Проверяет на превышеное время ожидания
    //
    public synchronized void checkTimeOut()
    {
        // The watchdog calls this after 60 s. A timeout is reported only if run has not yet
        // reported and has not released its stream and connection fields. Otherwise it does
        // nothing but stop the watchdog. The flag is set before closing, so the error the closing
        // causes on the request thread is not reported again; run's finally waits for this method.
        try {
            // Если пулы еще не закрыты
            if ( !bIsReturned && ( ( osOutput != null ) || ( isInput != null ) || ( hcHttpConnection != null ) ) ) {
                bIsReturned = true;
                // Поток вывода
                if ( osOutput != null ) {
                    osOutput.close();
                    osOutput = null;
                }
                // Поток ввода
                if ( isInput != null ) {
                    isInput.close();
                    isInput = null;
                }
                // Соединение
                if ( hcHttpConnection != null ) {
                    hcHttpConnection.close();
                    hcHttpConnection = null;
                }

                // Ошибка
                doError( "Ожидание отправки|таймаут" );
            }
        } catch( IOException ioException ) {
            // Ошибка
            doError( "Ожидание отправки|таймаут" );
        }

        // Завершаем поток, который проверял время
        finishCheckTimeOut();
    }

    //
    // Устанавливает префикс, используемый для подключения
    //
    public void setUrlPrefix( String sUrlPrefix )
    {
        this.sUrlPrefix = sUrlPrefix;
    }
}

package filenet.vw.base.logging;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Appender;

/**
 * Installs appenders on the log4j root logger and keeps the list of those installed.
 */
public class Logger
{
    private static final List APPENDERS = new Vector();

    // attaches the appender to the root logger, so that every log4j event reaches it
    public static void installAppender(Appender appender)
    {
        APPENDERS.add(appender);
        org.apache.log4j.Logger.getRootLogger().addAppender(appender);
    }

    // returns an iterator over the appenders installed so far
    public static Iterator getAPPENDERSIterator()
    {
        // Iterates over a copy, so an appender installed meanwhile is not seen and causes no
        // ConcurrentModificationException.
        return new Vector(APPENDERS).iterator();
    }
}

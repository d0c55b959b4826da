/*
 * Tests the console handler both as a log4j appender and as an RMI object. Installing the global
 * handler twice leaves one such appender, and deinstalling it takes it off RMI. The threshold
 * comes from the PELogLevel system property, with INFO when it is unset. Consoles keep their own
 * levels, events reach each console whose level they meet even when another console fails, and the
 * calls the handler does not support throw RemoteException.
 */
package filenet.vw.base.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import filenet.vw.base.IVWConsole;

import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class VWConsoleHandlerTest
{
    /**
     * A console that either records each message it receives or, when failing, throws
     * RemoteException on every message.
     */
    static class TestConsole implements IVWConsole
    {
        final String name;
        final boolean failing;
        final List<String> messages = new ArrayList<String>();

        TestConsole(String name, boolean failing)
        {
            this.name = name;
            this.failing = failing;
        }

        public void writeMessage(Level level, String message) throws RemoteException
        {
            if( failing )
                throw new RemoteException("console gone");
            messages.add(message);
        }

        public String getConsoleName()
        {
            return name;
        }
    }

    @Test
    public void installsOneGlobalHandlerAndTakesItOffRMI() throws Exception
    {
        // The second install is expected to change nothing, so exactly one VWConsoleHandler is
        // counted among the installed appenders.
        VWConsoleHandler.installGlobalHandler();
        VWConsoleHandler.installGlobalHandler();
        VWConsoleHandler handler = VWConsoleHandler.getGlobalHandler();
        int count = 0;
        for( Iterator i = Logger.getAPPENDERSIterator(); i.hasNext(); )
            if( i.next() instanceof VWConsoleHandler )
                count++;
        assertEquals(1, count);

        // The same stub answers while the handler is exported, then throws RemoteException after
        // deinstalling; getIntConsoleLevel(null) only serves as a cheap remote call.
        IVWConsoleHandler stub = (IVWConsoleHandler)RemoteObject.toStub(handler);
        stub.getIntConsoleLevel(null);
        VWConsoleHandler.deInstallGlobalHandler();
        assertThrows(RemoteException.class, () -> stub.getIntConsoleLevel(null));
    }

    @Test
    public void thresholdComesFromPELogLevel() throws Exception
    {
        // The property is read when the handler is built, so clearing it afterwards leaves this
        // handler at ERROR while the next handler falls back to INFO.
        System.setProperty("PELogLevel", "ERROR");
        VWConsoleHandler handler = new VWConsoleHandler();
        System.clearProperty("PELogLevel");
        VWConsoleHandler defaultHandler = new VWConsoleHandler();
        // Each handler built here is taken off RMI so that it does not stay exported after the
        // test.
        handler.removeFromRMI();
        defaultHandler.removeFromRMI();
        assertEquals(org.apache.log4j.Level.ERROR, handler.getThreshold());
        assertEquals(org.apache.log4j.Level.INFO, defaultHandler.getThreshold());
    }

    @Test
    public void registersConsolesWithTheirLevels() throws Exception
    {
        VWConsoleHandler handler = new VWConsoleHandler();
        handler.removeFromRMI();
        TestConsole a = new TestConsole("a", false);
        TestConsole b = new TestConsole("b", false);
        // Adding a again at 40000 leaves its level at 20000, so the first registration stands, and
        // the names come back in registration order.
        handler.addConsole(a, new Level(org.apache.log4j.Level.INFO));
        handler.addConsole(a, 40000);
        handler.addConsole(b, 40000);
        assertEquals(20000, handler.getIntConsoleLevel(a));
        assertEquals(org.apache.log4j.Level.ERROR, handler.getConsoleLevel(b));
        assertArrayEquals(new String[] { "a", "b" }, handler.getConsoleNames());

        // Both setConsoleLevel overloads replace the level, first with 30000 and then with DEBUG,
        // which is 10000.
        handler.setConsoleLevel(a, 30000);
        assertEquals(30000, handler.getIntConsoleLevel(a));
        handler.setConsoleLevel(a, new Level(org.apache.log4j.Level.DEBUG));
        assertEquals(10000, handler.getIntConsoleLevel(a));

        // A removed console gives a null Level and -1 as its int level, and once no console is
        // left the name list is null, not empty.
        handler.removeConsole(a);
        assertNull(handler.getConsoleLevel(a));
        assertEquals(-1, handler.getIntConsoleLevel(a));
        assertEquals(40000, handler.getIntConsoleLevel(b));
        handler.removeConsole(b);
        assertNull(handler.getConsoleNames());
    }

    @Test
    public void forwardsLogEventsToConsolesByLevel() throws Exception
    {
        VWConsoleHandler.installGlobalHandler();
        VWConsoleHandler handler = VWConsoleHandler.getGlobalHandler();
        TestConsole failing = new TestConsole("failing", true);
        TestConsole debug = new TestConsole("debug", false);
        TestConsole error = new TestConsole("error", false);
        // The failing console is registered first, so delivery must go on past its RemoteException
        // for the two later consoles to receive anything.
        handler.addConsole(failing, 10000);
        handler.addConsole(debug, 10000);
        handler.addConsole(error, 40000);

        org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(VWConsoleHandlerTest.class);
        // The debug console is expected to get only two messages, so this DEBUG event is held back
        // before it reaches any console.
        logger.debug("not sent");
        logger.info("sent");
        // The ERROR console is expected to get only this event, with the throwable appended after
        // a blank line and each stack line indented by tabs.
        logger.error("failed", new Exception("cause"));
        // Removing both consoles returns the shared global handler to having none, which the null
        // name list below confirms.
        handler.removeConsole(debug);
        handler.removeConsole(error);

        assertEquals(2, debug.messages.size());
        assertEquals("sent", debug.messages.get(0));
        assertEquals(1, error.messages.size());
        assertTrue(error.messages.get(0).startsWith("failed\n\n\tjava.lang.Exception: cause\n\t\tat "));
        assertNull(handler.getConsoleNames());
    }

    @Test
    public void unsupportedCallsThrowRemoteException() throws Exception
    {
        VWConsoleHandler handler = new VWConsoleHandler();
        handler.removeFromRMI();
        // getProperties fails with the message Not applicable, and each logging and tracing state
        // call throws RemoteException.
        assertEquals("Not applicable", assertThrows(RemoteException.class, handler::getProperties).getMessage());
        assertThrows(RemoteException.class, handler::getLoggingState);
        assertThrows(RemoteException.class, () -> handler.setLoggingState(true));
        assertThrows(RemoteException.class, handler::getTracingState);
        assertThrows(RemoteException.class, () -> handler.setTracingState(true));
    }
}

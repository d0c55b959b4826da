/*
 * Extends the log4j console appender and exports it over RMI, so remote consoles can register with
 * it and receive log events. The static methods find, install or unexport the instance kept among
 * Logger's appenders. doAppend drops events below INFO and builds text from the rendered message
 * plus any throwable lines. It then sends that text to each registered IVWConsole whose stored
 * level the event meets. consoles and consoleLogLevel are parallel lists that every method reading
 * or changing them guards with the instance lock.
 */
package filenet.vw.base.logging;

import filenet.vw.api.VWException;
import filenet.vw.base.IVWConsole;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

public class VWConsoleHandler extends ConsoleAppender implements IVWConsoleHandler
{
    // returns the console handler if it is installed. returns null otherwise.
    public static VWConsoleHandler getGlobalHandler()
    {
        // The first VWConsoleHandler among Logger's appenders is returned, so a null result means
        // none has been added.
        Iterator appenders = Logger.getAPPENDERSIterator();
        while( appenders.hasNext() )
        {
            Appender handler = (Appender)appenders.next();
            if( handler instanceof VWConsoleHandler )
            {
                return (VWConsoleHandler)handler;
            }
        }
        return null;
    }

    // installs a global console handler.
    public static void installGlobalHandler()
    {
        // Installing only when none is found keeps a second handler from joining Logger's
        // appenders.
        if( getGlobalHandler() == null )
        {
            try
            {
                Logger.installAppender(new VWConsoleHandler());
            }
            catch( RemoteException e )
            {
                // If the constructor's RMI export fails, no handler is added and the trace is only
                // printed.
                e.printStackTrace();
            }
        }
    }

    // de-installs global console handler
    public static void deInstallGlobalHandler()
    {
        VWConsoleHandler handler = getGlobalHandler();
        if( handler != null )
        {
            // Taking the same lock as doAppend and the console methods stops the unexport from
            // interleaving with a dispatch. Only the RMI export is removed: the appender stays
            // among Logger's appenders, so getGlobalHandler still returns it.
            synchronized( handler )
            {
                // force the removal of the remote object related to console
                handler.removeFromRMI();
            }
        }
    }

    // class attributes
    private Remote m_remoteObj = null;


    /**
     * Port 0 lets RMI pick an anonymous port. The stub it returns is kept in m_remoteObj, which
     * removeFromRMI checks to see that the export happened.
     */
    public VWConsoleHandler() throws RemoteException
    {
        // call default constructor of ConsoleAppender
        super();
        // Initialize the appender name
        setName("VWConsoleHandler");
        // Install this handler for remote console monitoring
        m_remoteObj = UnicastRemoteObject.exportObject(this, 0);
        // Initialize log level from System property
        String peLogLevel = System.getProperty("PELogLevel");
        // The threshold comes from the PELogLevel system property through this package's
        // Level.toLevel. When the property is unset, the threshold is INFO.
        if( peLogLevel != null )
        {
            setThreshold(Level.toLevel(peLogLevel));
        }
        else
        {
            setThreshold(Level.INFO);
        }
    }

    protected void removeFromRMI()
    {
        try
        {
            // Passing true unexports even while remote calls are in progress, and any failure is
            // swallowed.
            if (m_remoteObj != null )
                UnicastRemoteObject.unexportObject(this,true);

        }
        catch (Throwable t) { }
    }

    /* (non-Javadoc)
     * @see org.apache.log4j.AppenderSkeleton#doAppend(org.apache.log4j.spi.LoggingEvent)
     */
    public void doAppend(LoggingEvent record)
    {
        try
        {
            // get log level and return if less than INFO level
            // (this is lowest level to send)
            int level = record.getLevel().toInt();
            // Events below log4j INFO are dropped here before any per-console check, so a
            // console whose own level is lower still receives only INFO and above.
            if( level < Level.INFO_INT )
                return;
            // format the log record
            synchronized( this ) 
            {
                // The list stays null until the first addConsole call.
                if( consoles != null )
                {
                	IVWConsole console = null;
	                for( int i=0; i<consoles.size(); i++ )
	                {
	            		// Each event is compared with the level stored at the same index as the
	            		// console. Consoles whose level the event does not meet are skipped.
	            		try {
		                    // send the formatted message to each of the consoles configured
							if( record.getLevel().isGreaterOrEqual( (org.apache.log4j.Level)consoleLogLevel.get(i) ) )
							{
		                		// For example, a message "m" with throwable lines "a" and "b"
		                		// becomes "m\n\n\ta\n\tb\n".
		                		StringBuffer msg = new StringBuffer().append(record.getRenderedMessage());
		                		String [] strs = record.getThrowableStrRep();
		                		if (strs != null) {
		                			msg.append("\n\n");
		                			for (int ii = 0; ii < strs.length; ii++) {
		                				msg.append("\t").append(strs[ii]).append("\n");
		                			}
		                		}
								// console is set just before the remote call, so the
								// RemoteException handler removes the console that failed.
								console = (IVWConsole)consoles.get(i);
								console.writeMessage(new Level(record.getLevel()),msg.toString());
							}
						} catch( RemoteException e ) {
	                		try {
	                			removeConsole(console);
	                			// For example, with [A,B,C] where B fails at i=1, removing B moves
	                			// C to index 1. The decrement plus the loop's increment then
	                			// revisits index 1.
	                			i--; // the next console has moved down to index i
	                		} catch (Exception ex) {}
						} catch (Exception e) {}
	                }
                }
            }
        } catch( Exception e ) {
            // Outer failures are reported through log4j's internal LogLog rather than through the
            // logging path.
            LogLog.warn("VWConsoleHandler.append",e);
        }
    }

    public String[] getConsoleNames()
    {
        synchronized( this ) 
        {
            // When no console is registered, the result is null, not an empty array.
            if( consoles == null || consoles.isEmpty() )
                return null;
            ArrayList names = new ArrayList();
            if( consoles != null )
            {
            	Iterator i = consoles.iterator();
            	while( i.hasNext() )
            	{
            		try {
            			// A console whose name call fails is skipped, so the array can be shorter
            			// than the console count.
            			names.add( ( (IVWConsole)i.next() ).getConsoleName() );
            		} catch (Exception ex) {}
            	}
            }
            return (String[])names.toArray(new String[0]);
        }
    }
    
	//
	// Manage consoles based on this jvm
	//
    protected List consoles = null;
    protected List consoleLogLevel = null;
    
	public void addConsole(IVWConsole object, Level level) throws RemoteException, VWException
	{
        synchronized( this ) 
        {
        	try {
	        	// Both lists are created together so that index i in one always matches index i in
	        	// the other.
	        	if( consoles == null )
	        	{
	        		consoles = new ArrayList();
	        		consoleLogLevel = new ArrayList();
	        	}
	        	// A duplicate registration is ignored and keeps its first level; setConsoleLevel
	        	// changes it.
	        	if( !consoles.contains(object) )
	        	{
	        		consoles.add(object);
	        		consoleLogLevel.add(level);
	        	}
        	} catch (Exception e) {}
        }
	}
	public void addConsole(IVWConsole object, int level) throws RemoteException, VWException
	{
        synchronized( this ) 
        {
        	try {
	        	if( consoles == null )
	        	{
	        		consoles = new ArrayList();
	        		consoleLogLevel = new ArrayList();
	        	}
	        	if( !consoles.contains(object) )
	        	{
	        		consoles.add(object);
	        		// The int level is turned into a Level by parsing its decimal text.
	        		consoleLogLevel.add( Level.parse(Integer.toString(level)) );
	        	}
        	} catch (Exception e) {}
        }
	}
	public void removeConsole(IVWConsole theConsole) throws RemoteException, VWException
	{
        synchronized( this ) 
        {
        	if( consoles != null && consoles.contains(theConsole) )
        	{
        		// The index is read before removal so the level at the same position can be
        		// removed after it.
        		int inx = consoles.indexOf(theConsole);
        		consoles.remove(theConsole);
        		consoleLogLevel.remove(inx);
        	}
        }
	}
	public void setConsoleLevel(IVWConsole theConsole, Level level) throws RemoteException, VWException
	{
        synchronized( this ) 
        {
        	if( consoles != null && consoles.contains(theConsole) )
        	{
        		int inx = consoles.indexOf(theConsole);
        		// The level is replaced in place, keeping both lists aligned.
        		consoleLogLevel.set(inx, level);
        	}
        }
	}
	public void setConsoleLevel(IVWConsole theConsole, int level) throws RemoteException, VWException
	{
        synchronized( this ) 
        {
        	if( consoles != null && consoles.contains(theConsole) )
        	{
        		int inx = consoles.indexOf(theConsole);
        		// The int is converted the same way as in the int form of addConsole.
        		consoleLogLevel.set(inx, Level.parse(Integer.toString(level)));
        	}
        }
	}
	public Level getConsoleLevel(IVWConsole theConsole) throws RemoteException, VWException
	{
        synchronized( this ) 
        {
        	// The result is null when the console is not registered.
        	Level result = null;
        	if( consoles != null && consoles.contains(theConsole) )
        	{
        		int inx = consoles.indexOf(theConsole);
        		result = (Level)consoleLogLevel.get(inx);
        	}
        	return result;
        }
	}
	public int getIntConsoleLevel(IVWConsole theConsole) throws RemoteException, VWException
	{
        synchronized( this ) 
        {
        	Level result = null;
        	if( consoles != null && consoles.contains(theConsole) )
        	{
        		int inx = consoles.indexOf(theConsole);
        		result = (Level)consoleLogLevel.get(inx);
        	}
        	if( result != null )
        		return result.intValue();
        	// -1 means the console is not registered or none are registered.
        	return -1;
        }
	}
	public Vector getProperties() throws RemoteException
	{
        // This handler does not support the interface's property and state methods; each one
        // throws RemoteException with "Not applicable".
        throw new RemoteException("Not applicable");
	}
	public boolean getLoggingState() throws RemoteException
	{
        throw new RemoteException("Not applicable");
	}

	public void setLoggingState(boolean logState) throws RemoteException
	{
        throw new RemoteException("Not applicable");
	}

	public boolean getTracingState() throws RemoteException
	{
        throw new RemoteException("Not applicable");
	}

	public void setTracingState(boolean state) throws RemoteException
	{
        throw new RemoteException("Not applicable");
	}
}

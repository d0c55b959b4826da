/*
 * Declares the remote calls a console handler serves: a console registers with a threshold level,
 * which can then be changed, read back or dropped by removing the console, and the handler lists
 * console names and exposes logging, tracing and property state.
 */
package filenet.vw.base.logging;

import filenet.vw.api.VWException;
import filenet.vw.base.IVWConsole;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The remote interface of the console handler, through which remote consoles register.
 */
public interface IVWConsoleHandler extends Remote
{
    /**
     * Each level is given either as a Level or, in the int overloads, as the log4j level number
     * that Level.intValue returns, such as 40000 for ERROR.
     */
    void addConsole(IVWConsole object, Level level) throws RemoteException, VWException;
    void addConsole(IVWConsole object, int level) throws RemoteException, VWException;
    void removeConsole(IVWConsole theConsole) throws RemoteException, VWException;
    void setConsoleLevel(IVWConsole theConsole, Level level) throws RemoteException, VWException;
    void setConsoleLevel(IVWConsole theConsole, int level) throws RemoteException, VWException;
    Level getConsoleLevel(IVWConsole theConsole) throws RemoteException, VWException;
    int getIntConsoleLevel(IVWConsole theConsole) throws RemoteException, VWException;
    String[] getConsoleNames() throws RemoteException;
    Vector getProperties() throws RemoteException;
    boolean getLoggingState() throws RemoteException;
    void setLoggingState(boolean logState) throws RemoteException;
    boolean getTracingState() throws RemoteException;
    void setTracingState(boolean state) throws RemoteException;
}

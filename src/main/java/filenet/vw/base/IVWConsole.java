package filenet.vw.base;

import filenet.vw.base.logging.Level;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A remote console that receives the log messages forwarded by the console handler.
 */
public interface IVWConsole extends Remote
{
    // writes a log message of the given level to the console
    void writeMessage(Level level, String message) throws RemoteException;

    // returns the name of the console
    String getConsoleName() throws RemoteException;
}

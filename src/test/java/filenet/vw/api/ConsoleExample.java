/*
 * Builds a three-element Integer array with the array handler and turns it into text. It then
 * installs the global console handler, binds it in a local RMI registry, looks it up again through
 * that registry, and registers itself as a remote console at INFO. Logging the text through log4j
 * calls back writeMessage, the received message is printed, and the console, handler and registry
 * are then taken off RMI.
 */
package filenet.vw.api;

import filenet.vw.base.IVWConsole;
import filenet.vw.base.logging.IVWConsoleHandler;
import filenet.vw.base.logging.Level;
import filenet.vw.base.logging.VWConsoleHandler;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * The example: an array written as text is logged through log4j and received by a remote console
 * that registered with the global console handler through an RMI registry.
 */

public class ConsoleExample
   implements IVWConsole
{
   private String received = null;

   public void writeMessage(Level level, String message)
   {
      received = level + ": " + message;
   }

   public String getConsoleName()
   {
      return "ConsoleExample";
   }

   public static void main(String[] args) throws Exception
   {
      VWArrayHandler arrayHandler = new VWArrayHandler();
      Object[] array = null;
      // The array starts as null, and each add returns the array to keep using, which may be a
      // new, larger one.
      for (int value = 1; value <= 3; value++)
         array = arrayHandler.addElementToArray(array, Integer.valueOf(value));
      String text = VWArrayHandler.convertArrayToString(arrayHandler.getElements(array));

      VWConsoleHandler.installGlobalHandler();
      // The server socket factory binds the registry to the loopback address, so only local
      // clients reach it.
      Registry registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT, null,
         port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress()));
      registry.rebind("VWConsoleHandler", VWConsoleHandler.getGlobalHandler());

      IVWConsoleHandler consoleHandler = (IVWConsoleHandler) LocateRegistry.getRegistry("127.0.0.1", Registry.REGISTRY_PORT).lookup("VWConsoleHandler");
      ConsoleExample console = new ConsoleExample();
      // INFO_INT is 20000, so the INFO event logged below meets the console's level and is
      // delivered.
      consoleHandler.addConsole((IVWConsole) UnicastRemoteObject.exportObject(console, 0), org.apache.log4j.Level.INFO_INT);

      org.apache.log4j.Logger.getLogger(ConsoleExample.class).info(text);
      System.out.println("Console received " + console.received);

      UnicastRemoteObject.unexportObject(console, true);
      VWConsoleHandler.deInstallGlobalHandler();
      UnicastRemoteObject.unexportObject(registry, true);
   }
}

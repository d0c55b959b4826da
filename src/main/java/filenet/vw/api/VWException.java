package filenet.vw.api;

import java.text.MessageFormat;

/**
 * The VWException class reports a failure of the API, with a message whose {0} and {1}
 * placeholders are filled in with the given arguments.
 */

public class VWException
   extends Exception
{
   private static final long serialVersionUID = 7464;

   /**
    * Construct VWException from a message key, a message and its arguments.
    * 
    * @param theKey the key that identifies the message.
    * @param theMessage the message, with {0}, {1}... placeholders for the arguments.
    * @param theArgs the arguments that fill in the placeholders.
    */
   public VWException(String theKey, String theMessage, Object... theArgs)
   {
      // MessageFormat treats a single quote as an escape, so a literal quote must be written as
      // two quotes; theKey is not stored anywhere.
      super(MessageFormat.format(theMessage, theArgs));
   }

   /**
    * Construct VWException from the exception that caused it.
    * 
    * @param theCause the exception that caused this one.
    */
   public VWException(Throwable theCause)
   {
      super(theCause);
   }
}

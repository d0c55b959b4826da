package filenet.vw.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The VWFieldUtility class converts field values to their string form.
 */

public final class VWFieldUtility
{
   /**
    * Convert a date to a string in the pattern yyyy-MM-dd'T'HH:mm:ss'Z', in UTC.
    * 
    * @param value the java.util.Date to convert.
    * @return the date as a string, or "" if value is null.
    */
   public static String convertDateToString(Object value)
   {
      if (value == null)
         return "";
      // A new format is made on each call because SimpleDateFormat is not thread-safe. For
      // example, new Date(0) gives "1970-01-01T00:00:00Z".
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      return format.format((Date) value);
   }
}

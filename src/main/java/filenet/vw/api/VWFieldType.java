package filenet.vw.api;

import java.util.Date;

/**
 * The VWFieldType class maps the values of fields to their field type codes.
 */

public final class VWFieldType
{
   /**
    * Return the field type code of the elements of an array.
    * 
    * @param value the array whose element class is looked at.
    * @return 1 for Integer, 2 for String, 4 for Boolean, 8 for Double, 16 for Date, otherwise 0.
    */
   public static int getVWFieldType(Object value)
   {
      // A non-array has no component type and int[] has int.class, so both give 0; a null value
      // throws NullPointerException.
      Class theClass = value.getClass().getComponentType();

      if (theClass == Integer.class)
         return 1;
      if (theClass == String.class)
         return 2;
      if (theClass == Boolean.class)
         return 4;
      if (theClass == Double.class)
         return 8;
      if (theClass == Date.class)
         return 16;
      return 0;
   }
}

package filenet.vw.api;

import filenet.vw.server.VWFieldUtility;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * The VWArrayHandler class maintains "increasable" arrays which are
 * automatically re-allocated as elements are added.
 */

final class VWArrayHandler
   implements Serializable, Cloneable
{
   /**
    * The serial version identifier is used by the Java serialization runtime
    * to associate a version with a Serializable class.
    */
   private static final long serialVersionUID = 7464;

   /**
    * @return The modification date of this class.
    */
   public static String _get_FILE_DATE()
   {
           return "$Date: 2010-07-27 01:11:42 GMT $";
   }

   /**
    * @return The author of this class.
    */
   public static String _get_FILE_AUTHOR()
   {
           return "$Author: Pat Sample;0A0000000;psample@mail.example (psample) $";
   }

   /**
    * @return Archive revision information for this class.
    */
   public static String _get_FILE_REVISION()
   {
           return "$Revision: /main/PUI_460_Int/3 $";
   }

   private int elementCount = 0;
   private static final int DEFAULT_INITIAL_SIZE = 50;
   private int initialSize = DEFAULT_INITIAL_SIZE;
   private static final int DEFAULT_INCREMENT_SIZE = 25;
   private Class itemClass = null;
   private int incrementSize = DEFAULT_INCREMENT_SIZE;

   /**
    * Default instantiation.
    */
   public VWArrayHandler()
   {
   }

   /**
    * Construct VWArrayHandler using a custom item class.
    * 
    * @param theClass the Class type of the elements in the array.
    */
   public VWArrayHandler(Class theClass)
   {
      itemClass = theClass;
   }

   /**
    * Construct VWArrayHandler using custom sizes.
    * 
    * @param theInitialSize (The initial size of the array to allocate).
    * @param theIncrementSize (The incremental size when re-allocating the array).
    */
   public VWArrayHandler(int theInitialSize, int theIncrementSize)
   {
      initialSize = theInitialSize;
      incrementSize = theIncrementSize;
   }

   /**
    * Construct VWArrayHandler using custom size and custom item class.
    * 
    * @param theInitialSize (The initial size of the array to allocate).
    * @param theIncrementSize (The incremental size when re-allocating the array).
    * @param theClass the Class type of the elements in the array.
    */
   public VWArrayHandler(int theInitialSize, int theIncrementSize, Class theClass)
   {
      initialSize = theInitialSize;
      incrementSize = theIncrementSize;
      itemClass = theClass;
   }

   /**
    * Helper method to add to an array, with automatic re-allocation.
    * 
    * @param theArray the array to be operated on.
    * @param theValue the value to be added.
    * @return the array which may have been re-allocated.
    * @throws VWException
    */
   public Object[] addElementToArray(Object[] theArray, Object theValue) throws VWException
   {
      Object[] newArray = null;
      int newSize = -1;
      boolean growing = false;

      // A null array restarts the count at zero, so one handler instance tracks one array at a
      // time and the caller must always keep the returned reference.
      if (theArray == null)
      {
         newSize = initialSize;
         elementCount = 0;
      }
      else if (elementCount == theArray.length)
      {
         // Growth is linear, not doubling: with the defaults the lengths go 50, 75, 100, so each
         // fill of incrementSize slots copies the whole array again.
         newSize = theArray.length + incrementSize;
         growing = true;
      }

      if (newSize != -1)
      {
         // Without an item class the new array takes the runtime class of the value being added,
         // so a null value here throws, and a later value of a sibling type throws
         // ArrayStoreException when stored.
         if (itemClass == null)
            newArray = (Object[]) Array.newInstance(theValue.getClass(), newSize);
         else
            newArray = (Object[]) Array.newInstance(itemClass, newSize);

         // Only a grown array needs copying; a freshly started array has nothing in it yet.
         if (growing)
            System.arraycopy(theArray, 0, newArray, 0, elementCount);

         theArray = newArray;
      }

      // When the array is passed in non-null and not full, the handler trusts elementCount as the
      // next free slot; passing an array this handler did not build, or one it has since replaced,
      // writes at the wrong index.
      theArray[elementCount] = theValue;
      elementCount++;

      return theArray;
   }

   /**
    * Helper method to delete an element in an array.
    * 
    * @param theArray the array to be operated on.
    * @param theDeleteIndex the index of the element to be deleted.
    * @throws VWException
    */
   public void deleteElementFromArray(Object[] theArray, int theDeleteIndex) throws VWException
   {
      if ((theDeleteIndex >= 0) && (theDeleteIndex < elementCount))
      {
         // Later elements shift down one place to keep the live elements contiguous from index
         // zero, which addElementToArray and getElements rely on.
         for (int index = theDeleteIndex; index < (elementCount - 1); ++index)
            theArray[index] = theArray[index + 1];

         // The vacated last slot is cleared so the array holds no stale reference past
         // elementCount.
         theArray[elementCount - 1] = null;
         elementCount--;
      }
      else
         throw new VWException("vw.api.VWArrayHandlerDeleteIndexOutOfBounds", "Attempting to delete using invalid index {0}, count is {1}.", String.valueOf(theDeleteIndex), String.valueOf(elementCount));
   }

   /**
    * Helper method to replace an element in an array.
    * 
    * @param theArray the array to be operated on.
    * @param theValue the value to be added.
    * @param theIndex the index of the value to be replaced.
    * @throws VWException
    */
   public void replaceElementInArray(Object[] theArray, Object theValue, int theIndex) throws VWException
   {
      // Only slots below elementCount may be replaced; a slot that exists in the array but was
      // never added is rejected.
      if ((theIndex >= 0) && (theIndex < elementCount))
         theArray[theIndex] = theValue;
      else
         throw new VWException("vw.api.VWArrayHandlerReplaceIndexOutOfBounds", "Attempting to replace using invalid index {0}, count is {1}.", String.valueOf(theIndex), String.valueOf(elementCount));
   }

   /**
    * Helper method to obtain a string-based value from a class of any type.
    * It uses reflection to grab the value from a particular field.
    * 
    * @param theArray the array to be operated on.
    * @param theFieldName the name of the field (property) to be searched.
    * @param theValue the string value to be matched.
    * @return the index of the array element that matched
    * (and returned) the given value, otherwise -1.
    * @throws VWException
    */
   public int getIndexFromStringFieldValue(Object[] theArray, String theFieldName, String theValue) throws VWException
   {
      // we can't handle nulls.
      if (theValue == null)
         throw new VWException("vw.api.VWArrayHandlerNoNullMatch", "Cannot search for null value.");

      // it is a string, so we use a string value...
      try
      {
         Field f = null;

         // The field is looked up on the class of element zero only, so every element must have
         // that class or one that declares or inherits the same field.
         if (elementCount > 0)
         {
            boolean bFound = false;
            Class theClass = theArray[0].getClass();

            // search class and super-class for this field.
            while (bFound == false && theClass != null)
            {
               try
               {
                  f = theClass.getDeclaredField(theFieldName);
                  bFound = true;
               }

               catch (NoSuchFieldException e)
               {
                  // Walking up through getSuperclass lets a field declared in a parent class be
                  // found; when the chain runs out the loop stops with the field unset.
                  theClass = theClass.getSuperclass();
               }
            }
         }

         // now try and find proper object based on field.
         for (int index = 0; index < elementCount; ++index)
         {
            // if it matched our value, then bingo!
            if (f.get(theArray[index]) != null)
            { if (f.get(theArray[index]).equals(theValue))
               return index;
            }
         }
      }

      catch (Exception e)
      {
         // Any reflection failure, including a field that was not found or cannot be read, reaches
         // the caller as a VWException rather than the raw exception.
         throw new VWException(e);
      }

      // An empty handler, or no element whose field equals the value, gives -1.
      return -1;
   }

   /**
    * Helper method to obtain an int-based value from a class of any type.
    * It uses reflection to grab the value from a particular field.
    * 
    * @param theArray the array to be operated on.
    * @param theFieldName the name of the field (property) to be searched.
    * @param theValue the int value to be matched.
    * @return the index of the array element that matched (and returned) the given value, otherwise -1.
    * @throws VWException
    */
   public int getIndexFromIntFieldValue(Object[] theArray, String theFieldName, int theValue) throws VWException
   {
      // it isn't a string, so we use an int.
      try
      {
         Field f = null;

         if (elementCount > 0)
         {
            boolean bFound = false;
            // As in the string search, the field is resolved from the class of element zero and
            // reused for every element.
            Class theClass = theArray[0].getClass();

            // search class and super-class for this field.
            while (bFound == false && theClass != null)
            {
               try
               {
                  f = theClass.getDeclaredField(theFieldName);
                  bFound = true;
               }

               catch (NoSuchFieldException e)
               {
                  theClass = theClass.getSuperclass();
               }
            }
         }

         // now try and find proper object based on field.
         for (int index = 0; index < elementCount; ++index)
         {
            // if it matched our value, then bingo!
            if (f.getInt(theArray[index]) == theValue)
               return index;
         }
      }

      catch (Exception e)
      {
         // Reflection failures, including a field that is not an int-compatible type, are rethrown
         // wrapped in a VWException.
         throw new VWException(e);
      }

      return -1;
   }

   /**
    * Return the number of elements actually added to the array.
    * 
    * @return the actual number of elements added to the array.
    */
   public int getElementCount()
   {
      return elementCount;
   }

   /**
    * Return a copy of the elements from the array, with exactly the correct number of slots.
    * 
    * @param theArray the array to be operated on.
    * @return a copy of the elements from the array, with exactly the correct number of slots.
    * @throws VWException
    */
   
   public Object[] getElements(Object[] theArray) throws VWException
   {
      // nothing added, nothing to return.
      if (elementCount <= 0)
         return null;
      // A positive count with no array means the count and the array have got out of step with
      // each other.
      if (theArray == null)
         throw new VWException("vw.api.VWArrayHandlerInconsistentElementCount", "Element count is {0}, but theArray is null.", String.valueOf(elementCount));

      try
      {
         // The copy keeps the component type of the given array, so a String[] comes back as a
         // String[] and not a plain Object[].
         Object[] rightSizeArray = (Object[])Array.newInstance(theArray.getClass().getComponentType(), elementCount);

         System.arraycopy(theArray, 0, rightSizeArray, 0, elementCount);

         return rightSizeArray;
      }

      catch (Exception e)
      {
         throw new VWException(e);
      }
   }
   
   /**
	 * Set the number of elements actually added to the array.
	 *
	 * @param theCount The actual number of Array elements.
	 */
	protected void setElementCount (int theCount)
	{
		// This overrides the count without touching any array, so the caller must keep it in step
		// with the array it passes to the other methods.
		this.elementCount = theCount;
	}

	/**
	 * Method to convert an array into its string representation,
	 * such as {1,2,3}.
	 *
	 * @param   value               The Array field object to convert.
	 * @return  The converted string equivalent, or null if value is null
	 *          or not an Array type.
	 * @throws  VWException if the array contains nulls that cannot be converted.
	 * @see     #runtimeConvertArrayToString
	 */
	protected static String convertArrayToString(Object value)
		throws VWException
	{
        if (value == null)
        	return null;
        if (!value.getClass().isArray())
        	return null;
        
		String theString = "{";
		// The quoting and empty-value rules below are chosen from this field type code for the
		// whole array, not per element.
		int theFieldType = VWFieldType.getVWFieldType(value);
        String quoteChar = "";
        // these field types are enclosed in quotes
        if (theFieldType == 64 ||
        	theFieldType == 32 ||
        	theFieldType == 16 ||
        	theFieldType == 256 ||
        	theFieldType == 512 )
        {
            quoteChar = "\"";
        }
        int arrayCount = ((Object[])value).length;  // value is known to be an array
        // An empty array and an array holding a single null are both written as the default for
        // the field type, so both yield the same string.
        if ((arrayCount <= 0) ||    // empty or..
            ((arrayCount == 1) &&   // contains a null..
              (((Object[])value)[0] == null)))
        {
            if ((theFieldType == 64) ||
            	(theFieldType == 32) ||
            	(theFieldType == 16) ||
            	(theFieldType == 256) ||
            	(theFieldType == 2) ||
            	(theFieldType == 512) )             
            {
                // Types quoted here come out as a pair of quotes; type 2 is not quoted, so its
                // default is the bare braces.
                theString = theString + quoteChar + quoteChar;
            }
            else if ((theFieldType == 4))
            {
                // Field type 4 defaults to true when the array is empty.
                theString = theString + "true";
            }
            else if ((theFieldType == 8) ||
                     (theFieldType == 1))    
            {
                // Field types 8 and 1 default to 0 when the array is empty.
                theString = theString + "0";
            }
        }
        else if (arrayCount > 0)
        {
            // For these types a null element is written as an empty value inside the quotes
            // instead of failing.
            if ((theFieldType == 64) ||
            	(theFieldType == 32) ||
            	(theFieldType == 512) )        
            {
                // Example: a two-element array of this kind holding a and b gives {"a","b"}.
                theString = theString + quoteChar +
                            ((((Object[])value)[0] == null) ?
                             "" : (((Object[])value)[0]).toString()) +
                            quoteChar;
            }
            else if ((theFieldType == 16) ||
                     (theFieldType == 256))
            {
                // date field types
                theString = theString + quoteChar +
                            VWFieldUtility.convertDateToString(((Object[])value)[0]) +
                            quoteChar;
            }
            else
            {
            	// For the remaining types a null element cannot be written, so conversion stops
            	// with an exception.
            	if (((Object[])value)[0] == null)
            	{
            		throw new VWException("vw.api.VWArrayHandlerArrayHasNullsToString", "Attempt to convert an array containing nulls to a string");
            	}
                theString += ((Object[])value)[0].toString();
            }
            
            // Elements after the first follow the same per-type rules, each preceded by a comma.
            for (int loop = 1; loop < arrayCount; loop++)
            {
                if ((theFieldType == 64) ||
                	((theFieldType == 32)) ||
                	(theFieldType == 512))
                {
                    theString = theString + 
                                "," + quoteChar + 
                                ((((Object[])value)[loop] == null) ?
                                 "" : ((Object[])value)[loop].toString()) +
                                quoteChar;
                }
                else if ((theFieldType == 16) ||
                         (theFieldType == 256))
                {
                    theString = theString +
                                "," + quoteChar + 
                                VWFieldUtility.convertDateToString(((Object[])value)[loop]) +
                                quoteChar;
                }
                else
                {
                	if (((Object[])value)[loop] == null)
                	{
                		throw new VWException("vw.api.VWArrayHandlerArrayHasNullsToString", "Attempt to convert an array containing nulls to a string");
                	}
                    theString += ("," + ((Object[])value)[loop].toString());
                }
            }
        }
        // The closing brace is added on every path, including the empty default cases.
        theString = theString + "}";
		
		return theString;
	}

    /**
     * Method to convert an array into its string representation,
     * such as {1,2,3}, for use by runtime.<br>
	 * <b>Note:</b> Unlike <code>convertArrayToString</code>, field type 64
	 * is not enclosed in quotes.
     *
     * @param   value               Object to convert to a string
     * @return  The converted string equivalent, or null if value is null
     *          or not an Array type.
     * @throws  VWException if the array contains nulls that cannot be converted.
     * @see     #convertArrayToString
     */
	protected static String runtimeConvertArrayToString(Object value)
		throws VWException
	{
        if (value == null)
        	return null;
        if (!value.getClass().isArray())
        	return null;
        
		String theString = "{";
		// Same layout as convertArrayToString except that type 64 is left out of the quoted set
		// below.
		int theFieldType = VWFieldType.getVWFieldType(value);
        String quoteChar = "";
        // these field types are enclosed in quotes
        if (theFieldType == 32 ||
           	theFieldType == 16 ||
           	theFieldType == 256 ||
           	theFieldType == 512 )
        {
            quoteChar = "\"";
        }
        int arrayCount = ((Object[])value).length;  // value is known to be an array
        if ((arrayCount <= 0) ||       // no entries
            ((arrayCount == 1) &&      // one entry and that entry
              (((Object[])value)[0] == null)))    // is null
        {
            // Type 64 is absent from this list, so an empty type 64 array gives plain {} here
            // rather than a pair of quotes.
            if ((theFieldType == 32) ||
               	(theFieldType == 16) ||
               	(theFieldType == 256) ||
               	(theFieldType == 2) ||
               	(theFieldType == 512) )
            {
                theString = theString + quoteChar + quoteChar;    
            }
            else if ((theFieldType == 4))
            {
                theString = theString + "true";   
            }
            else if ((theFieldType == 8) ||
                     (theFieldType == 1))
            {
                theString = theString + "0";      
            }
        }
        else if (arrayCount > 0)
        {
            // Type 64 still shares this branch, so its null elements become empty text, but since
            // quoteChar is empty for it no quotes are added.
            if ((theFieldType == 64) ||
            	(theFieldType == 32) ||
            	(theFieldType == 512) )
            {
                // Example: a type 64 array holding a and b gives {a,b} here but {"a","b"} from
                // convertArrayToString.
                theString = theString + quoteChar +
                            ((((Object[])value)[0] == null) ?
                             "" : (((Object[])value)[0]).toString()) +
                            quoteChar;
            }
            else if ((theFieldType == 16) ||
            		(theFieldType == 256))      
            {
                // date field types
                theString = theString + quoteChar +
                            VWFieldUtility.convertDateToString(((Object[])value)[0]) +
                            quoteChar;
            }
            else
            {
            	if (((Object[])value)[0] == null)
            	{
            		throw new VWException("vw.api.VWArrayHandlerArrayHasNullsToString", "Attempt to convert an array containing nulls to a string");
            	}
                theString += ((Object[])value)[0].toString();
            }
            
            for (int loop = 1; loop < arrayCount; loop++)
            {
                if ((theFieldType == 64) ||
                    (theFieldType == 32) ||
                    (theFieldType == 512))
                {
                    theString = theString + 
                                "," + quoteChar + 
                                ((((Object[])value)[loop] == null) ?
                                 "" : ((Object[])value)[loop].toString()) +
                                quoteChar;
                }
                else if ((theFieldType == 16) ||
                    	 (theFieldType == 256))    
                {
                    theString = theString +
                                "," + quoteChar + 
                                VWFieldUtility.convertDateToString(((Object[])value)[loop]) +
                                quoteChar;
                }
                else
                {
                	if (((Object[])value)[loop] == null)
                	{
                		throw new VWException("vw.api.VWArrayHandlerArrayHasNullsToString", "Attempt to convert an array containing nulls to a string");
                	}
                    theString += ("," + ((Object[])value)[loop].toString());
                }
            }
        }
        theString = theString + "}";

		return theString;
	}
	
	/**
	 * Create a copy of this array handler object.<br>
	 * <b>Note:</b> This is a shallow copy.
	 *
	 * @return VWArrayHandler object or null if the clone failed.
	 */
	@Override
	protected Object clone()
	{
		try
		{
			// The clone shares nothing mutable besides the item class, so copying the fields is
			// enough for it to track its own count from here on.
			return super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
		}
		// Reached only if cloning is refused, which a Cloneable class does not expect.
		return null;
	}  
}

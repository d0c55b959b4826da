/*
 * Checks the array handler: an element count kept by the handler, not the array length, bounds
 * every index and sets how many elements getElements returns. It also checks lookup of an element
 * by a named field's value, the brace-delimited text forms of arrays, and the exact VWException
 * messages for bad input.
 */
package filenet.vw.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Date;

import org.junit.Test;

public class VWArrayHandlerTest
{
   static class Parent
   {
      String name;
   }

   static class Child extends Parent
   {
      int id;

      Child(String theName, int theId)
      {
         name = theName;
         id = theId;
      }
   }

   @Test
   public void growsDeletesAndReplacesElements() throws VWException
   {
      // With arguments 2 and 2, the third add runs past two slots, and the test expects four slots
      // with the last one still null.
      VWArrayHandler handler = new VWArrayHandler(2, 2);
      Object[] array = null;
      for (String value : new String[] { "a", "b", "c" })
         array = handler.addElementToArray(array, value);
      assertArrayEquals(new Object[] { "a", "b", "c", null }, array);

      // Deleting index 0 shifts b and c left, and replacing index 1 then puts z in place of c,
      // leaving two null slots at the end.
      handler.deleteElementFromArray(array, 0);
      handler.replaceElementInArray(array, "z", 1);
      assertArrayEquals(new Object[] { "b", "z", null, null }, array);

      // The test expects a String[] holding only the two counted elements, not the four-slot
      // array.
      Object[] elements = handler.getElements(array);
      assertEquals(String[].class, elements.getClass());
      assertArrayEquals(new String[] { "b", "z" }, elements);
   }

   @Test
   public void badIndexOrArrayGivesVWException() throws VWException
   {
      VWArrayHandler handler = new VWArrayHandler();
      // A new handler counts zero elements, so a null array gives null, and index 0 is out of
      // range even though the array has one slot.
      assertNull(handler.getElements(null));
      VWException e = assertThrows(VWException.class, () -> handler.deleteElementFromArray(new Object[1], 0));
      assertEquals("Attempting to delete using invalid index 0, count is 0.", e.getMessage());
      e = assertThrows(VWException.class, () -> handler.replaceElementInArray(new Object[1], "x", -1));
      assertEquals("Attempting to replace using invalid index -1, count is 0.", e.getMessage());
      // Once the count is 1, a null array is an error rather than a null result.
      handler.setElementCount(1);
      e = assertThrows(VWException.class, () -> handler.getElements(null));
      assertEquals("Element count is 1, but theArray is null.", e.getMessage());
   }

   @Test
   public void findsIndexByFieldValue() throws VWException
   {
      // The name field is declared in Parent, so the lookups are expected to reach inherited
      // fields of the Child elements.
      VWArrayHandler handler = new VWArrayHandler(Child.class);
      Object[] array = handler.addElementToArray(null, new Child("first", 1));
      array = handler.addElementToArray(array, new Child("second", 2));

      assertEquals(1, handler.getIndexFromStringFieldValue(array, "name", "second"));
      assertEquals(0, handler.getIndexFromIntFieldValue(array, "id", 1));
      // A value that no element holds gives -1, for both the String and the int lookup.
      assertEquals(-1, handler.getIndexFromStringFieldValue(array, "name", "third"));
      assertEquals(-1, handler.getIndexFromIntFieldValue(array, "id", 3));
   }

   @Test
   public void searchErrorsGiveVWException() throws VWException
   {
      // This handler is built without an element class, yet the test still expects it to search
      // the Child element by field.
      VWArrayHandler handler = new VWArrayHandler();
      Object[] array = handler.addElementToArray(null, new Child("first", 1));
      VWException e = assertThrows(VWException.class, () -> handler.getIndexFromStringFieldValue(array, "name", null));
      assertEquals("Cannot search for null value.", e.getMessage());
      assertThrows(VWException.class, () -> handler.getIndexFromIntFieldValue(array, "missing", 1));
   }

   @Test
   public void convertsArraysToText() throws VWException
   {
      // Integers and Strings are joined by commas inside braces with no spaces, and both
      // converters give the same text.
      assertEquals("{1,2,3}", VWArrayHandler.convertArrayToString(new Integer[] { 1, 2, 3 }));
      assertEquals("{1,2,3}", VWArrayHandler.runtimeConvertArrayToString(new Integer[] { 1, 2, 3 }));
      assertEquals("{a,b}", VWArrayHandler.convertArrayToString(new String[] { "a", "b" }));
      // Each Date is quoted in UTC, with the same pattern that VWFieldUtility uses, and a null
      // Date becomes an empty quoted string.
      assertEquals("{\"1970-01-01T00:00:00Z\",\"\"}", VWArrayHandler.convertArrayToString(new Date[] { new Date(0), null }));
      // An empty Boolean array gives {true}, and the runtime converter writes a null Integer as 0.
      assertEquals("{true}", VWArrayHandler.convertArrayToString(new Boolean[0]));
      assertEquals("{0}", VWArrayHandler.runtimeConvertArrayToString(new Integer[] { null }));
      // A value that is not an array gives null instead of an exception.
      assertNull(VWArrayHandler.convertArrayToString("not an array"));
   }

   @Test
   public void nullInIntegerArrayGivesVWException()
   {
      // Unlike the runtime converter, the plain converter rejects a null inside an Integer array.
      VWException e = assertThrows(VWException.class, () -> VWArrayHandler.convertArrayToString(new Integer[] { 1, null }));
      assertEquals("Attempt to convert an array containing nulls to a string", e.getMessage());
   }
}

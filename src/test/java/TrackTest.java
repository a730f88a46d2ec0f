/*
 * Checks that Track parsing turns nested records into objects. group writes a record with a
 * leading 0, the title "Tour", a child count, the raw child records and a fixed tail. The first
 * test asserts the group and panorama fields, and the second asserts that malformed input throws
 * IOException.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

public class TrackTest {

   private static byte[] group(int count, byte[]... children) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // A leading 0 here, against 1 in Tours.panorama, is what the test pairs with ChildGroup
      // rather than PanoramaHeader.
      out.writeInt(0);
      out.writeInt(0);
      out.writeUTF("Tour");
      Tours.ints(out, 0, count);
      for (byte[] child : children) {
         out.write(child);
      }
      // The 5 and the trailing 1 come back as delay 5 and repeating true.
      Tours.ints(out, 0, 0, 0, 5, 0, 1);
      return bytes.toByteArray();
   }

   @Test
   public void readsGroupOfTwoPanoramas() throws IOException {
      ChildGroup group = (ChildGroup) Tours.read(group(2,
         Tours.panorama("Hall", 1, 30, 1, 0, Tours.faces(8, 0), Tours.faces(16, 0)),
         Tours.panorama("Yard", 0, 0, 0, 1, Tours.faces(8, 0))));
      assertEquals("Tour", group.title);
      assertFalse(group.visible);
      assertEquals(5, group.delay);
      assertTrue(group.repeating);
      PanoramaHeader hall = (PanoramaHeader) group.children[0];
      PanoramaHeader yard = (PanoramaHeader) group.children[1];
      assertEquals("Hall", hall.title);
      assertEquals(120, hall.height);
      assertEquals(30, hall.origin.x);
      assertTrue(hall.highQuality && hall.loop && !hall.reverse);
      // maxQuality follows the first image, 8 pixels high; source follows the second, 16 high.
      assertEquals(8, hall.buffer.maxQuality);
      assertEquals(16, hall.source.height);
      assertTrue(!yard.highQuality && !yard.loop && yard.reverse);
      // With a single image, buffer and source are the same object.
      assertSame(yard.buffer, yard.source);
   }

   @Test
   public void rejectsBrokenTours() throws IOException {
      // Negative child count, a stream holding only the int 7, and a 3-byte image that is not a
      // PNG; fail() throws AssertionError, which the catch does not swallow.
      byte[][] broken = { group(-1), { 0, 0, 0, 7 },
         Tours.panorama("Bad", 0, 0, 0, 0, new byte[] { 1, 2, 3 }) };
      for (byte[] bytes : broken) {
         try {
            Tours.read(bytes);
            fail();
         } catch (IOException expected) {
         }
      }
   }
}

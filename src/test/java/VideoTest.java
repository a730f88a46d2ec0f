/*
 * Writes a two-frame clip to a temporary file, plays it through VideoDataSource and checks the
 * decoded frames. clip builds a header of ints followed by two frames, each with a length field
 * and an identical payload. The first test expects both frames, each audio byte shifted left 8
 * bits, then null with error code 0; the second expects damaged files to give one frame, then null
 * with error code 5.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import org.junit.Test;

public class VideoTest {

   /** Two red 2x2 frames, each with audio chunks {1, -2} and {3}. */
   private static byte[] clip(int secondFrameLength) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // The 40 and 80 come back as frameTime and duration.
      Tours.ints(out, 2, 2, 40, 2, 2, 80, 1);
      // Only the second frame's length varies, so damage always falls after the first frame
      // decodes.
      for (int length : new int[] { 6, secondFrameLength }) {
         Tours.ints(out, 0, length);
         out.write(new byte[] { 76, 76, 76, 76, 85, (byte) 255, 2, 0, 0, 0, 2, 1, -2, 0, 0, 0, 1, 3 });
      }
      return bytes.toByteArray();
   }

   private static VideoDataSource play(byte[] bytes) throws Exception {
      File file = File.createTempFile("clip", ".vid");
      file.deleteOnExit();
      try (FileOutputStream out = new FileOutputStream(file)) {
         out.write(bytes);
      }
      VideoDataSource source = new VideoDataSource(file.toURI().toURL(), 65536);
      // Total frames is -1 before open.
      assertEquals(-1, source.getTotalFrames());
      source.open();
      // Waiting at most 5000 ms means a stuck decode fails the asserts instead of hanging the
      // test.
      source.join(5000);
      return source;
   }

   @Test
   public void decodesFramesAndJoinsAudio() throws Exception {
      VideoDataSource source = play(clip(6));
      assertEquals(80, source.getDuration());
      assertEquals(40, source.frameTime, 0);
      for (int i = 0; i < 2; i++) {
         VideoFrame frame = source.nextFrame();
         assertArrayEquals(new int[] { 0xfffe0000, 0xfffe0000, 0xfffe0000, 0xfffe0000 }, frame.video);
         // Audio bytes 1, -2, 3 become shorts 256, -512, 768 (each byte times 256), joined across
         // both chunks.
         assertArrayEquals(new short[] { 256, -512, 768 }, frame.audio);
      }
      assertNull(source.nextFrame());
      assertTrue(source.stopped);
      assertEquals(0, source.errorCode);
   }

   @Test
   public void brokenFilesStopWithError5() throws Exception {
      byte[] whole = clip(6);
      // Cases: the last 3 bytes cut off, a second-frame length of -1, and a length of 5 instead of
      // 6.
      byte[][] broken = { Arrays.copyOf(whole, whole.length - 3), clip(-1), clip(5) };
      for (byte[] bytes : broken) {
         VideoDataSource source = play(bytes);
         assertNotNull(source.nextFrame());
         assertNull(source.nextFrame());
         assertEquals(5, source.errorCode);
         assertEquals("Error playing video", source.errorMessage);
      }
   }
}

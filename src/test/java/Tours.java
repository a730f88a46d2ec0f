/*
 * Builds tour byte streams for the tests and parses them back. faces renders a PNG strip of six
 * colored bands, panorama writes a title, length-prefixed images and a fixed tail of ints into one
 * record, and ints writes each value as a 4-byte big-endian int. read passes finished bytes to
 * Track.read through a DataReader.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/** Writes tour files as the README describes them. */
class Tours {
   static final int[] COLORS = { 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0xff00ff, 0x00ffff };

   static byte[] faces(int size, int tint) throws IOException {
      // Each color band is size+2 pixels wide and the last is size wide; for size 8 the width is
      // 58 and x/10 runs 0 to 5, so COLORS is never overrun.
      BufferedImage image = new BufferedImage(6 * size + 10, size, BufferedImage.TYPE_INT_RGB);
      for (int x = 0; x < image.getWidth(); x++) {
         for (int y = 0; y < size; y++) {
            // XOR with tint lets callers vary the colors.
            image.setRGB(x, y, COLORS[x / (size + 2)] ^ tint);
         }
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "png", out);
      return out.toByteArray();
   }

   /** A 160x120 view; tags are 0. */
   static byte[] panorama(String title, int quality, int originX, int loop, int reverse, byte[]... images)
      throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(1);
      out.writeInt(0);
      out.writeUTF(title);
      ints(out, 0, images.length);
      for (byte[] image : images) {
         out.writeInt(image.length);
         out.write(image);
      }
      // Only quality, originX, loop and reverse vary; the test reads 120 back as height.
      ints(out, 0, 160, 120, 0, quality, 0, 640, 0, originX, 0, 0, loop, 0, 320, 0, reverse);
      return bytes.toByteArray();
   }

   static void ints(DataOutputStream out, int... values) throws IOException {
      for (int value : values) {
         out.writeInt(value);
      }
   }

   static Track read(byte[] bytes) throws IOException {
      return Track.read(new DataReader(new ByteArrayInputStream(bytes)));
   }
}

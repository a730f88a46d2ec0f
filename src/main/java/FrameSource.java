/*
 * Reads an int length and that many bytes, decodes them with ImageIO and keeps the image size;
 * release flushes the image and drops it.
 */
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

class FrameSource {
   Image image;
   int width, height, maxQuality;

   FrameSource(DataReader reader) throws IOException {
      byte[] data = new byte[reader.readInt()];
      // readFully throws EOFException if the stream ends before the length is reached.
      reader.readFully(data);
      BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(data));
      if (decoded == null) {
         throw new IOException("Not an image");
      }
      image = decoded;
      width = decoded.getWidth();
      height = maxQuality = decoded.getHeight();
   }

   public void release() {
      image.flush();
      image = null;
   }
}

/*
 * Extends the image header with panorama settings read in a fixed order, each after a skipped tag.
 * Flags count as true only when the stored int is exactly 1. Face flags and zoom limits are not
 * read here and keep their field defaults.
 */
import java.awt.Image;
import java.awt.Point;
import java.io.IOException;

class PanoramaHeader extends ImageHeader {
   public Point origin;
   public boolean loop;
   public boolean reverse;
   public boolean highQuality;
   public int panoramaWidth, panoramaHeight;
   public boolean vertical;
   public boolean[] faceEnabled = { true, true, true, true, true, true };
   public Image faceImage;
   public double minZoom = 30, maxZoom = 90, defaultZoom = 60;

   PanoramaHeader(DataReader reader) throws IOException {
      super(reader);
      version = 1;
      reader.skipTag();
      highQuality = (reader.readInt() == 1);

      reader.skipTag();
      panoramaWidth = reader.readInt();

      reader.skipTag();
      origin = reader.readPoint();

      reader.skipTag();
      loop = (reader.readInt() == 1);

      reader.skipTag();
      panoramaHeight = reader.readInt();

      reader.skipTag();
      reverse = (reader.readInt() == 1);

   }

}

/*
 * Extends the base header with image width and height, read as two ints after one skipped tag.
 */
import java.io.IOException;

class ImageHeader extends BaseHeader {
   public int width, height;

   ImageHeader(DataReader reader) throws IOException {
      super(reader);
      reader.skipTag();
      width = reader.readInt();
      height = reader.readInt();
   }

}

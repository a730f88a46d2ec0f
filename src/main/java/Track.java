/*
 * Reads a type int and builds a group for 0 or a panorama for 1; the track constructor then skips
 * a tag and reads a UTF title.
 */
import java.io.IOException;

abstract class Track {
   String title;
   int bufferSize;

   Track(DataReader reader) throws IOException {
      reader.skipTag();
      title = reader.readUTF();
   }

   static Track read(DataReader reader) throws IOException {
      int type = reader.readInt();
      if (type == 0) {
         return new ChildGroup(reader);
      } else if (type == 1) {
         return new PanoramaHeader(reader);
      }
      throw new IOException("Unknown track type: " + type);
   }
}

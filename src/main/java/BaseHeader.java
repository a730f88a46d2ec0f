/*
 * Reads the track fields, skips a tag and reads an image count; only a count of exactly 2 loads a
 * separate source, otherwise buffer and source are one image.
 */
import java.io.IOException;

class BaseHeader extends Track {
   int version;
   FrameSource buffer, source;
   RenderLock renderLock = new RenderLock();
   boolean tracing;
   String tracePath;
   double traceOffset;

   BaseHeader(DataReader reader) throws IOException {
      super(reader);
      reader.skipTag();
      int count = reader.readInt();
      buffer = source = new FrameSource(reader);
      if (count == 2) {
         source = new FrameSource(reader);
      }
   }
}

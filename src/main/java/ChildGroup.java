/*
 * Reads a group of nested tracks after the base track data, followed by its visibility, delay and
 * repeat settings. A tag is skipped before each of these fields.
 */
import java.io.IOException;
import java.util.Vector;

class ChildGroup extends Track {
   boolean visible = true;
   int delay = 20;
   boolean repeating = true;

   Track[] children;

   public ChildGroup(DataReader reader) throws IOException {
      super(reader);
      bufferSize = 2048;

      reader.skipTag();
      int childCount = reader.readInt();
      // A negative count is rejected before any child is read, while zero gives an empty children
      // array.
      if (childCount < 0) {
         throw new IOException("Invalid child count: " + childCount);
      }
      Vector list = new Vector();
      for (int i = 0; i < childCount; i++) {
         list.addElement(read(reader));
      }
      children = new Track[list.size()];
      list.copyInto(children);

      reader.skipTag();
      visible = (reader.readInt() != 0);

      reader.skipTag();
      delay = reader.readInt();

      reader.skipTag();
      repeating = (reader.readInt() != 0);
   }

}

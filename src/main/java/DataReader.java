/*
 * Adds two reads to DataInputStream: a four-byte tag that is dropped, and a point as two
 * big-endian ints, x first.
 */
import java.awt.Point;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class DataReader extends DataInputStream {

   DataReader(InputStream in) {
      super(in);
   }

   public void skipTag() throws IOException {
      readInt();
   }

   public Point readPoint() throws IOException {
      int x = readInt();
      return new Point(x, readInt());
   }
}

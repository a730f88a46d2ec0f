/*
 * Reads the header as seven big-endian ints: width, height, frame time, frame count, total frames,
 * duration, and an audio flag that is true when nonzero.
 */
import java.io.IOException;

class VideoStream {
   VideoHeader header = new VideoHeader();

   VideoStream(DataReader reader) throws IOException {
      header.width = reader.readInt();
      header.height = reader.readInt();
      header.frameTime = reader.readInt();
      header.frameCount = reader.readInt();
      header.totalFrames = reader.readInt();
      header.duration = reader.readInt();
      header.audio = reader.readInt() != 0;
   }

   public boolean hasAudio() {
      return header.audio;
   }
}

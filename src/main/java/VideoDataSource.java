/*
 * Decodes a video stream on its own thread. open parses the stream header and starts the thread.
 * run reads each frame as a timestamp and a length-prefixed video block; when the stream has
 * audio, it also reads a chunk count followed by length-prefixed audio chunks. It then delivers
 * the decoded frame. Reading ends after the header's frame count or once stopped is set, and the
 * source closes either way, with any failure first recorded under playErrorCode.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

class VideoDataSource extends StreamDataSource {
   public static int playErrorCode = 5;

   public VideoStream stream;

   synchronized public void open() throws IOException {
      super.open();
      stream = new VideoStream(reader);
      // frameTime is derived from the header's frame time before start(), so the decoding thread
      // already has it when run() begins.
      frameTime = stream.header.frameTime * timeScale;
      start();
   }

   public void run() {
      int chunk, samples;

      int[] video;
      int chunkCount;
      short[][] chunks;
      short[] audio = null;
      FrameDecoder decoder;
      SampleDecoder audioDecoder = null;

      try {
         decoder = new FrameDecoder(stream);
         if (stream.hasAudio()) {
            audioDecoder = new SampleDecoder();
         }
         for (int i = 0; !stopped && i < stream.header.frameCount; i++) {
            int timestamp = reader.readInt();
            byte[] videoData = readBlock(reader.readInt());
            video = decoder.decode(videoData);
            if (stream.hasAudio()) {
               chunkCount = reader.readByte();
               chunks = new short[chunkCount][];
               // Two passes are used: the first decodes the chunks and sums their lengths, and the
               // second copies them end to end. Chunks of 2032 and 1000 samples give 3032 samples,
               // with the second chunk at offset 2032.
               for (chunk = 0, samples = 0; chunk < chunkCount; chunk++) {
                  byte[] data = readBlock(reader.readInt());
                  chunks[chunk] = audioDecoder.decode(data, 8 * 254);
                  samples += chunks[chunk].length;
               }
               audio = new short[samples];
               for (chunk = 0, samples = 0; chunk < chunkCount; chunk++) {
                  System.arraycopy(chunks[chunk], 0, audio, samples, chunks[chunk].length);
                  samples += chunks[chunk].length;
               }
            }
            // audio stays null for streams without audio.
            deliver(new VideoFrame(video, audio, timestamp));
         }
         close();
      } catch (Exception e) {
         setError(playErrorCode, "Error playing video");
         close();
      }
   }

   private byte[] readBlock(int length) throws IOException {
      if (length < 0) {
         throw new IOException("Invalid block length: " + length);
      }
      // Reads in pieces of at most 8192 bytes and shrinks the buffer for the last piece, so 20000
      // bytes are read as 8192, 8192 and 3616. A length of 0 returns an empty array.
      int step = Math.min(length, 8192);
      ByteArrayOutputStream out = new ByteArrayOutputStream(step);
      byte[] buf = new byte[step];
      int remaining = length;
      while (remaining > 0) {
         if (remaining < buf.length) {
            buf = new byte[remaining];
         }
         reader.readFully(buf);
         out.write(buf, 0, buf.length);
         remaining -= buf.length;
      }
      return out.toByteArray();
   }

   /**
    * Returns -1 until open has parsed the stream header.
    */
   synchronized public int getTotalFrames() {
      return (stream != null) ? stream.header.totalFrames : -1;
   }

   /**
    * Returns -1 until open has parsed the stream header.
    */
   synchronized public int getDuration() {
      return (stream != null) ? stream.header.duration : -1;
   }

   VideoDataSource(URL source, int bufferSize) {
      super(source, bufferSize);
      setName("VideoDataSource");

   }
}

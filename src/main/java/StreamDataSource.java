/*
 * Bounded frame queue between a producer calling deliver and a consumer polling nextFrame. deliver
 * blocks while 8 or more frames wait, nextFrame never blocks and wakes the producer, and close
 * sets stopped and wakes all waiters. open must come before close, which closes the reader.
 */
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

class StreamDataSource extends Thread {
   static double timeScale = 1;
   URL source;
   int bufferSize;
   DataReader reader;
   double frameTime;
   volatile boolean stopped;
   int errorCode;
   String errorMessage;
   private Vector queue = new Vector();

   StreamDataSource(URL source, int bufferSize) {
      this.source = source;
      this.bufferSize = bufferSize;
   }

   synchronized public void open() throws IOException {
      reader = new DataReader(new BufferedInputStream(source.openStream(), bufferSize));
   }

   synchronized public void close() {
      stopped = true;
      try {
         reader.close();
      } catch (IOException e) {
      }
      notifyAll();
   }

   synchronized public void deliver(VideoFrame frame) {
      queue.addElement(frame);
      // The frame is queued before the wait, so the producer blocks after adding the eighth and
      // resumes once a poll brings the count to 7.
      while (queue.size() >= 8 && !stopped) {
         try {
            wait();
         } catch (InterruptedException e) {
         }
      }
   }

   synchronized public VideoFrame nextFrame() {
      if (queue.isEmpty()) {
         return null;
      }
      VideoFrame frame = (VideoFrame) queue.firstElement();
      queue.removeElementAt(0);
      notifyAll();
      return frame;
   }

   synchronized public void setError(int code, String message) {
      errorCode = code;
      errorMessage = message;
   }
}

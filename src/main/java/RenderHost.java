/*
 * Application window that shows either a panorama tour or a video on one canvas. main chooses by
 * file name: a .vid path goes to play, anything else is parsed by Track.read and given to open.
 * open builds a thumbnail strip for a group, and show swaps in a new PanoramaView and, for groups,
 * a tour timer. actionPerformed serves three sources: the video timer draws the next frame, a
 * thumbnail click shows its next panorama, and the tour timer moves on.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

class RenderHost extends Frame implements ActionListener {
   JCanvasSCv1 canvas = new JCanvasSCv1();
   AbstractViewer viewer;
   ChildGroup group;
   Vector panoramas = new Vector();
   TimerThread tourTimer;
   VideoDataSource video;
   TimerThread videoTimer;
   MemoryImageSource videoSource;
   int[] videoPixels;
   SourceDataLine audioLine;

   public static void main(String[] args) throws Exception {
      RenderHost host = new RenderHost();
      // args[0] must be present; only the .vid suffix selects video playback.
      if (args[0].endsWith(".vid")) {
         host.play(args[0]);
      } else {
         host.open(Track.read(new DataReader(new BufferedInputStream(new FileInputStream(args[0])))));
      }
   }

   RenderHost() {
      add(canvas, BorderLayout.CENTER);
      addWindowListener(new WindowAdapter() {
         // Iconifying pauses the viewer's timer and restoring resumes it; with no viewer, as
         // during video, nothing changes.
         public void windowIconified(WindowEvent e) {
            if (viewer != null) {
               viewer.timer.setPaused(true);
            }
         }

         public void windowDeiconified(WindowEvent e) {
            if (viewer != null) {
               viewer.timer.setPaused(false);
            }
         }

         public void windowClosing(WindowEvent e) {
            if (viewer != null) {
               viewer.stop();
            }
            if (video != null) {
               video.close();
            }
            System.exit(0);
         }
      });
   }

   void open(Track root) throws IOException {
      PanoramaHeader first;
      if (root instanceof ChildGroup) {
         group = (ChildGroup) root;
         JImageListSCv1 list = new JImageListSCv1(canvas, this);
         for (int i = 0; i < group.children.length; i++) {
            if (group.children[i] instanceof PanoramaHeader) {
               PanoramaHeader child = (PanoramaHeader) group.children[i];
               panoramas.addElement(child);
               int face = child.buffer.height;
               BufferedImage thumbnail = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
               Graphics g = thumbnail.getGraphics();
               // Scales the top-left square of the first image, as tall as that image, into 64x48.
               g.drawImage(child.buffer.image, 0, 0, 64, 48, 0, 0, face, face, null);
               g.dispose();
               list.addImage(child.title, thumbnail, child);
            }
         }
         list.setVisible(group.visible);
         canvas.add(list, BorderLayout.SOUTH);
         // A group with no panorama child makes firstElement throw NoSuchElementException.
         first = (PanoramaHeader) panoramas.firstElement();
      } else {
         first = (PanoramaHeader) root;
      }
      showWindow(first.width, first.height);
      show(first);
   }

   private void showWindow(int width, int height) {
      canvas.setPreferredSize(new Dimension(width, height));
      pack();
      setVisible(true);
   }

   synchronized void show(PanoramaHeader header) throws IOException {
      // Stopping the old viewer first leaves one timer and one key listener on the canvas.
      if (viewer != null) {
         viewer.stop();
      }
      setTitle(header.title);
      viewer = new PanoramaView(this, canvas, header, header);
      viewer.start();
      canvas.requestFocus();
      if (group == null) {
         return;
      }
      // Each show replaces the tour timer; a new one starts only if another panorama follows or
      // the group repeats, and a delay of 5 gives 5000 ms.
      if (tourTimer != null) {
         tourTimer.stopTimer();
      }
      if (panoramas.indexOf(header) + 1 < panoramas.size() || group.repeating) {
         tourTimer = new TimerThread("Tour", true);
         tourTimer.setInterval(group.delay * 1000);
         tourTimer.addListener(this);
         tourTimer.start();
      }
   }

   public void actionPerformed(ActionEvent e) {
      if (e.getSource() == videoTimer) {
         showVideoFrame();
         return;
      }
      Object next;
      if (e.getSource() instanceof ComponentBase) {
         next = ((ComponentBase) e.getSource()).next;
      } else {
         // Tour ticks move to the next panorama and wrap: with 3 panoramas, index 2 goes to 0.
         next = panoramas.elementAt((panoramas.indexOf(viewer.header) + 1) % panoramas.size());
      }
      try {
         show((PanoramaHeader) next);
      } catch (IOException ex) {
         // A panorama that fails to load is logged instead of being thrown out of the event
         // handler.
         Log.out.info(ex.getMessage());
      }
   }

   void play(String path) throws IOException {
      video = new VideoDataSource(new File(path).toURI().toURL(), 65536);
      video.open();
      Log.out.info("Total frames: " + video.getTotalFrames());
      Log.out.info("Duration: " + video.getDuration() + " ms");
      int width = video.stream.header.width, height = video.stream.header.height;
      videoPixels = new int[width * height];
      videoSource = new MemoryImageSource(width, height, videoPixels, 0, width);
      videoSource.setAnimated(true);
      canvas.frame = canvas.createImage(videoSource);
      setTitle(path);
      showWindow(width, height);
      try {
         // 8000 Hz, 16-bit, mono, signed, big-endian, which matches the high-byte-first packing in
         // showVideoFrame; if no line opens, the video plays silent.
         AudioFormat format = new AudioFormat(8000, 16, 1, true, true);
         audioLine = AudioSystem.getSourceDataLine(format);
         audioLine.open(format);
         audioLine.start();
      } catch (Exception e) {
         audioLine = null;
      }
      videoTimer = new TimerThread("Video");
      videoTimer.setInterval((int) video.frameTime);
      videoTimer.addListener(this);
      videoTimer.start();
   }

   private void showVideoFrame() {
      // stopped is read before polling, so an empty queue after a stop is final; read afterwards,
      // it could end playback while a frame delivered just before the stop still waits.
      boolean ended = video.stopped;
      VideoFrame frame = video.nextFrame();
      if (frame == null) {
         if (ended) {
            videoTimer.stopTimer();
            if (video.errorCode != 0) {
               canvas.showStatus(0, video.errorMessage);
               canvas.finishFrame();
            }
         }
         return;
      }
      // Fills the buffer behind the canvas frame, and newPixels pushes it into the image.
      System.arraycopy(frame.video, 0, videoPixels, 0, videoPixels.length);
      videoSource.newPixels();
      canvas.finishFrame();
      if (audioLine != null && frame.audio != null) {
         // Each sample becomes two bytes, high first: 0x1234 gives 0x12 then 0x34.
         byte[] bytes = new byte[frame.audio.length * 2];
         for (int i = 0; i < frame.audio.length; i++) {
            bytes[2 * i] = (byte) (frame.audio[i] >> 8);
            bytes[2 * i + 1] = (byte) frame.audio[i];
         }
         audioLine.write(bytes, 0, bytes.length);
      }
   }
}

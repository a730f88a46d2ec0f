/*
 * Shares the setup, timing and key handling of a panorama viewer, while subclasses do the
 * rendering. start sets up the renderer, sizes a pixel buffer to the canvas, builds the panorama
 * and starts a timer whose ticks reach updateFrame through actionPerformed. Key events only set
 * fields such as rotating, zoomingIn, animating and frozen, which updateFrame reads on later
 * ticks. stop waits for the timer thread before it releases the renderer.
 */
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.MemoryImageSource;
import java.io.IOException;

abstract class AbstractViewer extends KeyAdapter implements ActionListener {
   /**
    * Static, so one F press freezes or unfreezes every viewer in the process.
    */
   static boolean frozen = false;
   RenderHost host;
   JCanvasSCv1 canvas;
   Track track;
   PanoramaHeader header;
   TimerThread timer;
   int[] pixels;
   MemoryImageSource pixelSource;
   Image frame;
   int imageWidth, imageHeight, viewWidth, viewHeight;
   int lowFps, renderFlags, rotateState, frameIndex, lastFrameIndex, revolutions;
   double fieldOfView, startYaw, startPitch, zoom, lastZoom, zoomTarget;
   double yawStep, pitchStep, yawAngle, panRate, zoomRate, yawRate, pitchRate;
   boolean shown, upgradeToHq, animating, rotating, zoomingIn, zoomingOut, zoomReached;

   AbstractViewer(RenderHost host, JCanvasSCv1 canvas, Track track, PanoramaHeader header) {
      this.host = host;
      this.canvas = canvas;
      this.track = track;
      this.header = header;
      imageWidth = header.width;
      imageHeight = header.height;
      fieldOfView = header.defaultZoom;
      startYaw = header.origin.x;
      startPitch = header.origin.y;
      rotateState = header.reverse ? 1 : 0;
      animating = header.loop;
      zoomTarget = -1;
      // Once the buffer has been released the source is all there is to show.
      upgradeToHq = header.buffer != null && header.source != header.buffer;
      canvas.highQuality = header.highQuality;
      // 1 for high quality, else 0; ProjectionEngine.render takes bit 1 of its flags as bilinear
      // smoothing.
      renderFlags = header.highQuality ? 1 : 0;
      timer = new TimerThread(track.title);
      timer.addListener(this);
   }

   protected abstract void setupRenderer();

   protected abstract void releaseRenderer();

   protected abstract void buildPanorama(FrameSource source) throws IOException;

   public abstract void updateFrame();

   protected abstract void setZoomPercent(int pct);

   /**
    * lowFps must be positive by the interval line: 20 gives a 50 ms tick, and 0 throws
    * ArithmeticException.
    */
   public void start() throws IOException {
      setupRenderer();
      viewWidth = canvas.getWidth();
      viewHeight = canvas.getHeight();
      resize(viewWidth, viewHeight);
      refresh();
      buildPanorama(header.buffer != null ? header.buffer : header.source);
      shown = true;
      timer.setInterval(1000 / lowFps);
      canvas.addKeyListener(this);
      timer.start();
   }

   /**
    * Joining the timer keeps ticks out of releaseRenderer; an interrupted join is ignored and the
    * release still runs.
    */
   public void stop() {
      timer.stopTimer();
      canvas.removeKeyListener(this);
      try {
         timer.join();
      } catch (InterruptedException e) {
      }
      releaseRenderer();
   }

   /**
    * With setAnimated, later newPixels calls push changes in pixels into frame without a new
    * image.
    */
   void resize(int w, int h) {
      pixels = new int[w * h];
      pixelSource = new MemoryImageSource(w, h, pixels, 0, w);
      pixelSource.setAnimated(true);
      frame = canvas.createImage(pixelSource);
   }

   void refresh() {
      canvas.frame = frame;
   }

   void applyRotation(int state) {
      rotateState = state;
      animating = true;
   }

   public void actionPerformed(ActionEvent e) {
      updateFrame();
   }

   /**
    * Codes for 0 to 9 are consecutive, so 7 sends 70 percent; space stops the animation or resumes
    * it with the current rotateState.
    */
   public void keyPressed(KeyEvent e) {
      int code = e.getKeyCode();
      if (code == KeyEvent.VK_SPACE) {
         if (animating) {
            animating = false;
         } else {
            applyRotation(rotateState);
         }
      } else if (code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9) {
         setZoomPercent((code - KeyEvent.VK_0) * 10);
      } else if (code == KeyEvent.VK_F) {
         frozen = !frozen;
      } else {
         holdKey(code, true);
      }
   }

   public void keyReleased(KeyEvent e) {
      holdKey(e.getKeyCode(), false);
   }

   /**
    * One rotating flag serves both axes, so releasing one arrow clears it while another is still
    * held.
    */
   private void holdKey(int code, boolean down) {
      if (code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT) {
         rotating = down;
         yawStep = code == KeyEvent.VK_LEFT ? -panRate : panRate;
      } else if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) {
         rotating = down;
         pitchStep = code == KeyEvent.VK_UP ? panRate : -panRate;
      } else if (code == KeyEvent.VK_SHIFT) {
         zoomingIn = down;
      } else if (code == KeyEvent.VK_CONTROL) {
         zoomingOut = down;
      }
   }
}

/*
 * Tests PanoramaView with no host on a 160x120 canvas, mostly stepping updateFrame by hand after
 * stopping its timer. They cover keys, the change to a second image, auto-rotation turning at
 * limits, failure with no enabled face, and a live timer that pauses and restarts.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.IOException;
import org.junit.Test;

public class PanoramaViewTest {

   private static PanoramaHeader header(int quality, int loop, byte[]... images) throws IOException {
      return (PanoramaHeader) Tours.read(Tours.panorama("View", quality, 0, loop, 0, images));
   }

   /** Unless ticking, the timer stops at once and the test updates the view. */
   private static PanoramaView start(PanoramaHeader header, boolean ticking) throws IOException {
      JCanvasSCv1 canvas = new JCanvasSCv1();
      canvas.setSize(160, 120);
      PanoramaView view = new PanoramaView(null, canvas, header, header);
      if (!ticking) {
         view.timer.stopTimer();
      }
      view.start();
      return view;
   }

   /**
    * Row 60, column 80 is the centre of 160x120; alpha is masked off.
    */
   private static int centre(PanoramaView view) {
      return view.pixels[60 * 160 + 80] & 0xffffff;
   }

   /**
    * A tick count of 0 only presses and releases, which is how the toggle keys are sent.
    */
   private static void hold(PanoramaView view, int code, int ticks) {
      view.keyPressed(new KeyEvent(view.canvas, KeyEvent.KEY_PRESSED, 0, 0, code, '\0'));
      for (int i = 0; i < ticks; i++) {
         view.updateFrame();
      }
      view.keyReleased(new KeyEvent(view.canvas, KeyEvent.KEY_RELEASED, 0, 0, code, '\0'));
      view.updateFrame();
   }

   @Test
   public void keysTurnZoomRotateAndFreeze() throws IOException {
      PanoramaView view = start(header(0, 0, Tours.faces(16, 0)), false);
      assertEquals(Tours.COLORS[0], centre(view));
      assertEquals(new Point(80, 60), view.projectPoint(0, 0));
      assertNull(view.projectPoint(180, 0));
      // frozen is static, so it is turned back off before the test goes on; while it is on, 30
      // ticks of RIGHT leave the centre colour unchanged.
      hold(view, KeyEvent.VK_F, 0);
      hold(view, KeyEvent.VK_RIGHT, 30);
      assertEquals(Tours.COLORS[0], centre(view));
      hold(view, KeyEvent.VK_F, 0);
      hold(view, KeyEvent.VK_RIGHT, 30);
      assertEquals(Tours.COLORS[1], centre(view));
      hold(view, KeyEvent.VK_UP, 30);
      assertEquals(Tours.COLORS[4], centre(view));

      hold(view, KeyEvent.VK_SHIFT, 40);
      assertEquals(30, view.zoom, 0);
      hold(view, KeyEvent.VK_CONTROL, 80);
      assertEquals(90, view.zoom, 0);
      // Key 5 asks for 50 percent, which should reach a zoom of 60 within 30 ticks.
      hold(view, KeyEvent.VK_5, 30);
      assertTrue(view.zoomReached);
      assertEquals(60, view.zoom, 0);
      // loop is 0 here, so animation starts off and the first SPACE turns it on.
      hold(view, KeyEvent.VK_SPACE, 0);
      assertTrue(view.animating);
      hold(view, KeyEvent.VK_SPACE, 0);
      assertFalse(view.animating);
   }

   @Test
   public void switchesToHighQualityOnlyWithSecondImage() throws IOException {
      PanoramaHeader header = header(1, 0, Tours.faces(8, 0), Tours.faces(32, 0x80));
      PanoramaView view = start(header, false);
      // With two images, the first tick clears shown and the second sets it again, drops the first
      // image and draws colours from the second.
      view.updateFrame();
      assertFalse(view.shown);
      view.updateFrame();
      assertTrue(view.shown);
      assertNull(header.buffer);
      assertEquals(Tours.COLORS[0] ^ 0x80, centre(view));

      // With one image, buffer and source are the same, so the buffer is kept.
      header = header(0, 0, Tours.faces(8, 0));
      view = start(header, false);
      view.updateFrame();
      view.updateFrame();
      assertNotNull(header.buffer);
   }

   @Test
   public void autoRotationTurnsBackAtLimits() throws IOException {
      PanoramaView view = start(header(0, 1, Tours.faces(16, 0)), false);
      view.applyRotation(2);
      // The 400-tick bound makes a missing state change fail the test instead of hanging it.
      for (int i = 0; i < 400 && view.rotateState == 2; i++) {
         view.updateFrame();
      }
      assertEquals(3, view.rotateState);
      assertEquals(1, view.revolutions);

      PanoramaHeader header = header(0, 1, Tours.faces(16, 0));
      header.vertical = true;
      view = start(header, false);
      for (int i = 0; i < 400 && view.rotateState == 0; i++) {
         view.updateFrame();
      }
      assertEquals(1, view.rotateState);
   }

   @Test
   public void startFailsWithoutEnabledFace() throws IOException {
      PanoramaHeader header = header(0, 0, Tours.faces(16, 0));
      // All six entries are false, so no face is enabled.
      header.faceEnabled = new boolean[6];
      try {
         start(header, false);
         fail();
      } catch (IOException e) {
         assertEquals("Error initilizing panorama", e.getMessage());
      }
   }

   @Test
   public void timerDrivesViewUntilStopped() throws Exception {
      PanoramaView view = start(header(0, 1, Tours.faces(16, 0)), true);
      Thread.sleep(300);
      assertTrue(view.yawAngle > 0);
      view.timer.setPaused(true);
      Thread.sleep(100);
      double paused = view.yawAngle;
      Thread.sleep(200);
      assertEquals(paused, view.yawAngle, 0);
      view.timer.stopTimer();
      view.timer.join();
      // The same timer is restarted after stopTimer and join, and yaw grows again.
      view.timer.restart();
      Thread.sleep(200);
      assertTrue(view.yawAngle > paused);
      // stop joins the timer thread, so the thread is no longer alive.
      view.stop();
      assertFalse(view.timer.isAlive());
   }
}

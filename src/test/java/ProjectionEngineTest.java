/*
 * Tests rendering on a 9x9 view, where index 40 is the centre pixel, and blending on a 4x1 strip.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import org.junit.Test;

public class ProjectionEngineTest {

   @Test
   public void rendersFacesAndClampsTheView() {
      ProjectionEngine engine = new ProjectionEngine(false, 9, 9, 60, Color.blue);
      for (int face = 2; face < 5; face++) {
         engine.setFacePixels(face, new int[] { face + 1 }, 1, 1);
      }
      // At zoom 30, yaw 180 sees face 2 (value 3), pitch -60 sees unset face 5 and gets opaque
      // blue, and yaw -90 sees face 3 (value 4).
      double[][] views = { { 180, 0, 3 }, { 0, -60, 0xff0000ff }, { -90, 0, 4 } };
      for (double[] view : views) {
         assertEquals(0, engine.render(view[0], view[1], 30, 9, 9, 0));
         assertEquals((int) view[2], engine.pixels[40]);
      }
      assertEquals(270, engine.yaw, 0);
      assertEquals(1, engine.render(0, 70, 60, 9, 9, 0));
      assertEquals(60, engine.pitch, 0);
      assertEquals(2, engine.render(0, -70, 60, 9, 9, 0));

      engine = new ProjectionEngine(true, 9, 9, 60, Color.blue);
      // Zoom 60 limits vertical yaw to -15..15, so -20 clamps and sets bit 8.
      assertEquals(8, engine.render(-20, 0, 60, 9, 9, 0));
      assertEquals(-15, engine.yaw, 0);
      assertEquals(4, engine.render(20, 0, 60, 9, 9, 0));
   }

   @Test
   public void smoothFlagBlendsTexels() {
      ProjectionEngine engine = new ProjectionEngine(false, 4, 1, 90, Color.black);
      engine.setFacePixels(0, new int[] { 0, 200 }, 2, 1);
      // Pixel 1 lands at 0.75 across the 2-wide face: nearest gives texel 0, smoothing gives
      // 0.75*0 + 0.25*200 = 50.
      engine.render(0, 0, 90, 4, 1, 0);
      assertEquals(0, engine.pixels[1] & 255);
      engine.render(0, 0, 90, 4, 1, 1);
      assertEquals(50, engine.pixels[1] & 255);
   }
}

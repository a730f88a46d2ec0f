/*
 * Renders a perspective view of a cube panorama into pixels. render clamps the requested view,
 * stores it in yaw, pitch and zoom, then casts one ray per output pixel, turned by pitch and then
 * yaw, and sample finds the face and texel it hits. project maps a direction back to the screen
 * with the stored view, so it follows the last render. Faces are 0 ahead, 1 right, 2 behind, 3
 * left, 4 up, 5 down; a face never set draws the background.
 */
import java.awt.Color;
import java.awt.Point;

class ProjectionEngine {
   public double yaw, pitch, zoom;
   public int[] pixels;
   private boolean vertical;
   private int background;
   private int[][] faces = new int[6][];
   private int[] faceWidths = new int[6];
   private int[] faceHeights = new int[6];

   ProjectionEngine(boolean vertical, int width, int height, double fieldOfView, Color bg) {
      this.vertical = vertical;
      // render writes w*h entries here, so later calls must not ask for more than width*height.
      pixels = new int[width * height];
      zoom = fieldOfView;
      background = 0xff000000 | bg.getRGB();
   }

   public void setFacePixels(int face, int[] pixels, int w, int h) {
      faces[face] = pixels;
      faceWidths[face] = w;
      faceHeights[face] = h;
   }

   public void release() {
      faces = new int[6][];
   }

   /**
    * Scales the screen width to 90 degrees of view: w 160 at zoom 60 gives ceil(14400/60) = 240,
    * and h is unused.
    */
   public int quality(int w, int h, double zoom) {
      return (int) Math.ceil(w * 90 / zoom);
   }

   /**
    * Result bits: 1 and 2 pitch at its top and bottom limit, 8 and 4 a vertical panorama's yaw at
    * its low and high limit.
    */
   public int render(double yaw, double pitch, double zoom, int w, int h, int flags) {
      int result = 0;
      // Keeps the view's edge from passing the pole: zoom 60 allows pitch -60..60, so 70 becomes
      // 60 and sets bit 1.
      double limit = 90 - zoom / 2;
      if (pitch > limit) {
         pitch = limit;
         result |= 1;
      } else if (pitch < -limit) {
         pitch = -limit;
         result |= 2;
      }
      if (vertical) {
         // Keeps the view's sides within 45 degrees of centre: zoom 60 limits yaw to -15..15, and
         // zoom 90 or wider pins it at 0.
         limit = Math.max(0, 45 - zoom / 2);
         if (yaw < -limit) {
            yaw = -limit;
            result |= 8;
         } else if (yaw > limit) {
            yaw = limit;
            result |= 4;
         }
      } else {
         // Wraps any yaw into 0..360, so -90 becomes 270.
         yaw = (yaw % 360 + 360) % 360;
      }
      this.yaw = yaw;
      this.pitch = pitch;
      this.zoom = zoom;

      double focal = focalLength(w);
      double sinYaw = Math.sin(Math.toRadians(yaw)), cosYaw = Math.cos(Math.toRadians(yaw));
      double sinPitch = Math.sin(Math.toRadians(pitch)), cosPitch = Math.cos(Math.toRadians(pitch));
      for (int j = 0; j < h; j++) {
         double y = h / 2.0 - j - 0.5;
         double up = y * cosPitch + focal * sinPitch;
         double ahead = focal * cosPitch - y * sinPitch;
         for (int i = 0; i < w; i++) {
            double x = i + 0.5 - w / 2.0;
            pixels[j * w + i] = sample(x * cosYaw + ahead * sinYaw, up, ahead * cosYaw - x * sinYaw,
               (flags & 1) != 0);
         }
      }
      return result;
   }

   public Point project(double yaw, double pitch, int w, int h) {
      double turn = Math.toRadians(yaw - this.yaw), tilt = Math.toRadians(pitch);
      double x = Math.cos(tilt) * Math.sin(turn);
      double y = Math.sin(tilt);
      double z = Math.cos(tilt) * Math.cos(turn);
      double sinPitch = Math.sin(Math.toRadians(this.pitch)), cosPitch = Math.cos(Math.toRadians(this.pitch));
      double up = y * cosPitch - z * sinPitch;
      double ahead = y * sinPitch + z * cosPitch;
      if (ahead <= 0) {
         return null;
      }
      double focal = focalLength(w);
      return new Point((int) Math.round(w / 2.0 + focal * x / ahead),
         (int) Math.round(h / 2.0 - focal * up / ahead));
   }

   /**
    * The distance in pixels from eye to image plane at which w spans the zoom angle: w 4 at zoom
    * 90 gives 2.
    */
   private double focalLength(int w) {
      return w / 2.0 / Math.tan(Math.toRadians(zoom / 2));
   }

   // The ray has x right, y up and z ahead at yaw 0; u and v run -1..1 across the face image.
   private int sample(double x, double y, double z, boolean smooth) {
      double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
      int face;
      double u, v;
      // The largest ray component picks the face; ties go to front or back, then to left or right.
      if (az >= ax && az >= ay) {
         face = z > 0 ? 0 : 2;
         u = x / z;
         v = -y / az;
      } else if (ax >= ay) {
         face = x > 0 ? 1 : 3;
         u = -z / x;
         v = -y / ax;
      } else {
         face = y > 0 ? 4 : 5;
         u = x / ay;
         v = z / y;
      }
      int[] texels = faces[face];
      if (texels == null) {
         return background;
      }
      int w = faceWidths[face], h = faceHeights[face];
      double fx = (u + 1) / 2 * w, fy = (v + 1) / 2 * h;
      if (!smooth) {
         return texel(texels, w, h, (int) fx, (int) fy);
      }
      // The half-texel shift puts texel centres on whole numbers; the four neighbours are blended
      // for blue, green and red, and alpha is set opaque.
      fx -= 0.5;
      fy -= 0.5;
      int x0 = (int) Math.floor(fx), y0 = (int) Math.floor(fy);
      double dx = fx - x0, dy = fy - y0;
      int a = texel(texels, w, h, x0, y0), b = texel(texels, w, h, x0 + 1, y0);
      int c = texel(texels, w, h, x0, y0 + 1), d = texel(texels, w, h, x0 + 1, y0 + 1);
      int rgb = 0xff000000;
      for (int shift = 0; shift < 24; shift += 8) {
         double top = (a >> shift & 255) * (1 - dx) + (b >> shift & 255) * dx;
         double bottom = (c >> shift & 255) * (1 - dx) + (d >> shift & 255) * dx;
         rgb |= (int) Math.round(top * (1 - dy) + bottom * dy) << shift;
      }
      return rgb;
   }

   /**
    * Clamps to the face edge, so neighbours past a border repeat the edge texel.
    */
   private static int texel(int[] texels, int w, int h, int x, int y) {
      return texels[Math.max(0, Math.min(w - 1, x)) + Math.max(0, Math.min(h - 1, y)) * w];
   }
}

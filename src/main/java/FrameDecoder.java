/*
 * Turns one planar YUV 4:2:0 frame into ARGB pixels of the size the stream header gives.
 */
import java.io.IOException;

class FrameDecoder {
   private int width, height;

   FrameDecoder(VideoStream stream) {
      width = stream.header.width;
      height = stream.header.height;
   }

   public int[] decode(byte[] data) throws IOException {
      int chromaWidth = width / 2, chromaHeight = height / 2;
      int chromaSize = chromaWidth * chromaHeight;
      // Needs the full luma plane and two quarter-size chroma planes: 4x2 pixels need 8 + 2 + 2 =
      // 12 bytes, and extra bytes are ignored.
      if (data.length < width * height + 2 * chromaSize) {
         throw new IOException("Frame too short: " + data.length + " bytes");
      }
      YuvPlanes planes = new YuvPlanes();
      planes.yPlane = plane(data, 0, width, height);
      planes.uPlane = plane(data, width * height, chromaWidth, chromaHeight);
      planes.vPlane = plane(data, width * height + chromaSize, chromaWidth, chromaHeight);
      int[] rgb = new int[width * height];
      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            int luma = planes.yPlane[y][x];
            // Each chroma sample covers a 2x2 block of pixels and is centred on 128.
            int u = planes.uPlane[y / 2][x / 2] - 128, v = planes.vPlane[y / 2][x / 2] - 128;
            // Full-range YCbCr to RGB coefficients, with alpha forced opaque.
            rgb[y * width + x] = 0xff000000 | clamp(luma + 1.402 * v) << 16
               | clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u);
         }
      }
      return rgb;
   }

   private static short[][] plane(byte[] data, int offset, int w, int h) {
      short[][] plane = new short[h][w];
      for (int y = 0; y < h; y++) {
         for (int x = 0; x < w; x++) {
            plane[y][x] = (short) (data[offset + y * w + x] & 255);
         }
      }
      return plane;
   }

   /**
    * Limits to 0..255 before rounding, so 300.4 gives 255 and -3 gives 0.
    */
   private static int clamp(double value) {
      return (int) Math.round(Math.max(0, Math.min(255, value)));
   }
}

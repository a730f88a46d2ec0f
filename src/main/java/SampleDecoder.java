/**
 * Widens signed 8-bit samples to 16 bits, at most max of them: -1 becomes -256 and 127 becomes
 * 32512.
 */
class SampleDecoder {

   public short[] decode(byte[] data, int max) {
      short[] samples = new short[Math.min(data.length, max)];
      for (int i = 0; i < samples.length; i++) {
         samples[i] = (short) (data[i] * 256);
      }
      return samples;
   }
}

/**
 * One decoded frame: ARGB pixels, 16-bit audio samples or null, and a timestamp.
 */
class VideoFrame {
   int[] video;
   short[] audio;
   int timestamp;

   VideoFrame(int[] video, short[] audio, int timestamp) {
      this.video = video;
      this.audio = audio;
      this.timestamp = timestamp;
   }
}

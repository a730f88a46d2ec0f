class VideoHeader {
   int width, height, frameRate, frameCount, totalFrames, duration;
   boolean audio;
}

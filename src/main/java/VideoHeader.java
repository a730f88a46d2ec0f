/**
 * Stream properties that VideoStream fills in read order; audio marks an audio track.
 */
class VideoHeader {
   int width, height, frameTime, frameCount, totalFrames, duration;
   boolean audio;
}

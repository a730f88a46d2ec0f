/*
 * Renders a panorama by loading face strips cut from a source image into a ProjectionEngine, then
 * redrawing the view from its yaw, pitch and zoom on each timer tick. setupRenderer must create
 * the engine before resize or any render, since both dereference it. updateFrame runs a two-step
 * switch to a high-quality build and applies automatic rotation, a target zoom and held zoom
 * buttons. It renders only when the size, angles, zoom or frame index changed.
 */
import java.awt.Point;
import java.awt.image.PixelGrabber;
import java.io.IOException;

class PanoramaView extends AbstractViewer {
   static double panSpeed = 1.7;
   static double zoomSpeed = 1.7;
   static double yawSpeed = 0.2;
   static double pitchSpeed = 0.2;
   static double zoomStep = 1.00;
   static boolean debugMode = false;
   private ProjectionEngine projection;
   private boolean rebuilding;
   /**
    * In updateFrame these rates become timer intervals: 1000/30 gives 33 ms and 1000/15 gives 66
    * ms.
    */
   static int lowQualityFps = 30;
   static int highQualityFps = 15;

   protected Point projectPoint(double x, double y) {
      return this.projection.project(x, y, viewWidth, viewHeight);
   }

   protected void setupRenderer() {
      projection = new ProjectionEngine(
         header.vertical,
         imageWidth, imageHeight,
         fieldOfView,
         canvas.getBackground());
      zoom = header.defaultZoom;
      projection.yaw = startYaw;
      projection.pitch = startPitch;
   }

   void resize(int w, int h) {
      super.resize(w, h);
      // Hands the engine the viewer's pixel array after the base class has resized.
      projection.pixels = pixels;
   }

   protected void releaseRenderer() {
      if (projection != null) {
         projection.release();
         projection = null;
      }
      System.gc();
   }

   /**
    * Zooming in lowers the value by zoomStep and zooming out raises it; the result is then clamped
    * to the header limits. For example, 30.5 zoomed in by 1.0 gives 29.5, which is clamped to the
    * minimum 30.
    */
   protected void adjustZoom(boolean zoomIn) {
      if (zoomIn) {
         zoom -= zoomStep;
      } else {
         zoom += zoomStep;
      }
      if (zoom > header.maxZoom) {
         zoom = header.maxZoom;
      } else if (zoom < header.minZoom) {
         zoom = header.minZoom;
      }
   }

   PanoramaView(RenderHost host, JCanvasSCv1 canvas, Track track, PanoramaHeader header) {
      super(host, canvas, track, header);
      lowFps = lowQualityFps;
      panRate = panSpeed;
      zoomRate = zoomSpeed;
      yawRate = yawSpeed;
      pitchRate = pitchSpeed;
      rebuilding = false;
   }

   protected void buildPanorama(FrameSource source) throws IOException {
      try {
         int enabledFaces = 0;
         for (int i = 0; i < 6; i++) {
            if (header.faceEnabled[i]) {
               enabledFaces++;
            }
         }

         // Faces sit side by side in the source with 2-pixel gaps. A 1034-wide source with 6
         // enabled faces gives (1034 - 10) / 6 = 170, so face j starts at x = j * 172.
         int panWidth = (source.width - (enabledFaces - 1) * 2) / enabledFaces;
         int panHeight = source.height;
         int[] face;
         PixelGrabber pg;
         // j counts only the enabled faces placed so far, so a disabled face takes no slot in the
         // strip while orient still names which face is filled.
         int j = 0;

         header.faceImage = null;
         header.faceImage = source.image;
         for (int orient = 0; orient < 6; orient++) {
            // if face is unused, skip
            if (header.faceEnabled[orient]) {
               face = new int[panWidth * panHeight];
               pg = new PixelGrabber(
                  header.faceImage,
                  j * (panWidth + 2), 0,
                  panWidth, panHeight,
                  face,
                  0, panWidth);
               pg.grabPixels();
               pg = null;
               projection.setFacePixels(orient, face, panWidth, panHeight);
               j++;
               face = null;
               System.gc();
            }
         }
         System.gc();
         projection.render(
            projection.yaw,
            projection.pitch,
            zoom,
            viewWidth, viewHeight, renderFlags);
         pixelSource.newPixels();
         canvas.finishFrame();
         System.gc();
      } catch (Exception e) {
         // Any failure, including a division by zero when no face is enabled, surfaces as this
         // single IOException.
         throw new IOException("Error initilizing panorama");
      }

   }

   public void updateFrame() {
      int redrawResult = 0;
      // This is the second step of the high-quality switch. A flag set on an earlier tick makes
      // this tick rebuild from header.source under the render lock and then drop the buffer.
      if (rebuilding) {
         rebuilding = false;
         header.renderLock.lock(this);
         try {
            buildPanorama(header.source);
            header.buffer.release();
            header.buffer = null;
            header.renderLock.unlock(this);
         } catch (Exception e) {
         }
         canvas.showStatus(0, "");
         canvas.repaint();
         header.renderLock.unlock(this);
         Log.out.info("Showing panorama " + header.title);
         shown = true;

      } else if (upgradeToHq) {
         header.renderLock.lock(this);
         // A rebuild is scheduled only when the canvas size changed or the current size and zoom
         // need more quality than the buffer holds. Otherwise upgradeToHq stays set and is checked
         // again on the next tick.
         if ((viewWidth != canvas.getBounds().width) ||
            (viewHeight != canvas.getBounds().height) ||
            (projection.quality(canvas.getBounds().width,
               canvas.getBounds().height,
               zoom) > header.buffer.maxQuality)) {
            shown = false;
            rebuilding = true;
            upgradeToHq = false;
            canvas.showStatus(0, "Changing to HQ panorama...");
            canvas.repaint();
         }
         header.renderLock.unlock(this);
      }

      if (animating) {
         // States map to steps: 0 yaws by -yawRate, 1 by +yawRate, 2 pitches by +pitchRate and 3
         // by -pitchRate.
         switch (rotateState) {
         case 0:
            yawStep = -yawRate;
            pitchStep = 0;
            break;
         case 1:
            yawStep = yawRate;
            pitchStep = 0;
            break;
         case 2:
            pitchStep = pitchRate;
            yawStep = 0;
            break;
         case 3:
            pitchStep = -pitchRate;
            yawStep = 0;
            break;
         }
      } else if (!rotating) {
         yawStep = 0;
         pitchStep = 0;
      }

      // -1 means no target. Otherwise zoom moves in by one step per tick until projection.zoom
      // reaches the target, so a target above the current zoom counts as reached at once.
      if (zoomTarget != -1) {
         if (projection.zoom <= zoomTarget) {
            zoomTarget = -1;
            zoomReached = true;
         } else {
            adjustZoom(true);
         }
      }
      if (zoomingIn) {
         adjustZoom(true);
      } else if (zoomingOut) {
         adjustZoom(false);
      }

      // A size change forces a resize, a new timer interval and a redraw, even when nothing else
      // moved.
      if (viewWidth != canvas.getBounds().width || viewHeight != canvas.getBounds().height) {
         viewWidth = canvas.getBounds().width;
         viewHeight = canvas.getBounds().height;
         resize(viewWidth, viewHeight);
         lastFrameIndex = frameIndex;
         if (canvas.highQuality) {
            timer.setInterval(1000 / highQualityFps);
         } else {
            timer.setInterval(1000 / lowQualityFps);
         }
         redrawResult = projection.render(
            projection.yaw + yawStep,
            projection.pitch + pitchStep,
            zoom,
            viewWidth, viewHeight,
            renderFlags);
         if (header.tracing) {
            Log.out.trace(header.tracePath, projection.yaw + header.traceOffset, zoom, this);
         }
         refresh();
         lastZoom = zoom;
         pixelSource.newPixels();
         canvas.repaint();
      } else if (yawStep != 0 || pitchStep != 0 || lastZoom != zoom || lastFrameIndex != frameIndex) {
         // While frozen these records stay stale, so the first unfrozen tick still sees the change
         // and redraws.
         if (AbstractViewer.frozen) {
            // frozen: keep the current frame
         } else {
            lastFrameIndex = frameIndex;
            redrawResult = projection.render(
               projection.yaw + yawStep,
               projection.pitch + pitchStep,
               zoom,
               viewWidth, viewHeight,
               renderFlags);
            if (header.tracing) {
               Log.out.trace(header.tracePath, projection.yaw + header.traceOffset, zoom, this);
            }
            refresh();
            lastZoom = zoom;
            pixelSource.newPixels();
            canvas.repaint();
         }
      }

      if (animating) {
         // The old state is kept so that a change below can apply the new rotation. For example,
         // state 3 with bit value 2 set in the render result becomes state 2, and vertical
         // panoramas swap states 0 and 1 on bit values 8 and 4.
         int prevRotateState = rotateState;

         // turn around when the render result flags an edge
         if (rotateState == 3 && (redrawResult & 2) != 0) {
            rotateState = 2;
         } else if (rotateState == 2 && (redrawResult & 1) != 0) {
            rotateState = 3;
         } else if (header.vertical) {
            if (rotateState == 0 && (redrawResult & 8) != 0) {
               rotateState = 1;
            } else if (rotateState == 1 && (redrawResult & 4) != 0) {
               rotateState = 0;
            }
         } else if (!header.vertical) {
            // if horizontal pan, then position in rotation
            if (yawStep > 0) {
               // In both branches yawAngle grows by the step's absolute value, so either direction
               // counts. At a yawRate of 0.2, one revolution takes 1800 ticks.
               yawAngle += yawStep;
            } else {
               yawAngle -= yawStep;
            }
            // count a revolution if we complete a 360 degree rotation
            // in any direction
            if (yawAngle >= 360) {
               ++revolutions;
               yawAngle = 0;
            }
         }
         // Each turnaround also increments revolutions, so the count covers direction changes as
         // well as full turns.
         if (rotateState != prevRotateState) {
            applyRotation(rotateState);
            ++revolutions;
         }
      }
   }

   protected void setZoomPercent(int pct) {
      // Maps 0 to 100 percent linearly onto the zoom limits. With the default limits of 30 and 90,
      // 50 percent gives 60.
      zoomTarget = (header.maxZoom - header.minZoom) * pct / 100.0 + header.minZoom;
   }

}

/*
 * Container that keeps a reference to the canvas it works with.
 */
import java.awt.Container;

class ViewCanvasHolder extends Container {
   JCanvasSCv1 canvas;
}

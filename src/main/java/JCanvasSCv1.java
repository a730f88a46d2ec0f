/*
 * Black panel that composes the current frame and lines of status text into a back image and draws
 * it, either on repaint or at once through finishFrame.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.util.Vector;

class JCanvasSCv1 extends Panel {
   Image backImage, frame;
   Graphics offscreen;
   boolean highQuality;
   private Vector status = new Vector();

   JCanvasSCv1() {
      super(new BorderLayout());
      setBackground(Color.black);
   }

   public void showStatus(int line, String text) {
      while (status.size() <= line) {
         status.addElement("");
      }
      status.setElementAt(text, line);
   }

   public void finishFrame() {
      compose();
      Graphics g = getGraphics();
      if (g != null) {
         g.drawImage(backImage, 0, 0, this);
         g.dispose();
      }
   }

   /**
    * Skips the background clear of the default update, since compose fills the whole area itself.
    */
   public void update(Graphics g) {
      paint(g);
   }

   public void paint(Graphics g) {
      compose();
      g.drawImage(backImage, 0, 0, this);
      super.paint(g);
   }

   /**
    * paint and finishFrame both compose into the same back image, hence the lock; a zero side
    * counts as 1 because BufferedImage needs positive sides.
    */
   synchronized private void compose() {
      int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
      if (backImage == null || backImage.getWidth(this) != w || backImage.getHeight(this) != h) {
         backImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
         offscreen = backImage.getGraphics();
      }
      offscreen.setColor(getBackground());
      offscreen.fillRect(0, 0, w, h);
      if (frame != null) {
         offscreen.drawImage(frame, 0, 0, this);
      }
      offscreen.setColor(Color.white);
      for (int i = 0; i < status.size(); i++) {
         // Line i has its baseline at y = 16*(i+1).
         offscreen.drawString((String) status.elementAt(i), 4, 16 * (i + 1));
      }
   }
}

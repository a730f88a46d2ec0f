/*
 * Draws an image inside a border whose width and colors come from the owning list view. The border
 * uses the list's highlight color while highlighted and the list background otherwise. highlight
 * and unhighlight flip the inherited flag and repaint only when it changes. Each on-screen paint
 * is repeated into the list canvas's offscreen graphics, clipped to the list view, so that buffer
 * matches the screen.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

class BorderedImagePanel extends ComponentBase {
   private JImageListSCv1 listView;
   private Image image;

   public void unhighlight() {
      if (!highlighted) {
         return;
      }
      highlighted = false;
      repaint();
   }

   public void update(Graphics g) {
      paint(g);
   }

   public void paint(Graphics g) {
      Rectangle bounds = getBounds();
      int x = 0;
      int y = 0;

      // The offscreen graphics covers the whole canvas, so drawing there is shifted by the list
      // view's and this panel's positions. On-screen drawing uses the panel's own coordinates.
      if (g == listView.canvas.offscreen) {
         x = listView.getBounds().x + getBounds().x;
         y = listView.getBounds().y + getBounds().y;
      }

      g.drawImage(image,
         x + listView.borderWidth,
         y + listView.borderWidth,
         this);
      if (listView.borderWidth > 0 && highlighted) {
         g.setColor(listView.highlightColor);
      } else {
         g.setColor(listView.getBackground());
      }
      // Four strips, each borderWidth thick: top, left, bottom, then right. With 100x50 bounds and
      // width 3, each edge gets a 3-pixel band.
      g.fillRect(x, y, bounds.width, listView.borderWidth);
      g.fillRect(x, y, listView.borderWidth, bounds.height);
      g.fillRect(x, y + bounds.height - listView.borderWidth, bounds.width, listView.borderWidth);
      g.fillRect(x + bounds.width - listView.borderWidth, y, listView.borderWidth, bounds.height);
      // This check stops the paint call made by drawToOffscreen from recursing back into it.
      if (g != listView.canvas.offscreen) {
         drawToOffscreen();
      }
   }

   public void drawToOffscreen() {
      listView.canvas.offscreen.setClip(listView.getBounds().x,
         listView.getBounds().y,
         listView.getBounds().width,
         listView.getBounds().height);
      paint(listView.canvas.offscreen);
      // Puts the clip back to the full back image once the clipped paint is done.
      listView.canvas.offscreen.setClip(0, 0,
         listView.canvas.backImage.getWidth(this),
         listView.canvas.backImage.getHeight(this));
   }

   public void highlight() {
      if (highlighted) {
         return;
      }
      highlighted = true;
      repaint();
   }

   BorderedImagePanel(JImageListSCv1 listView, String handle, Image image, Object next) {
      super(handle, next);
      this.listView = listView;
      this.image = image;
      // The border is added on both sides, so a 100x50 image with borderWidth 3 gives a 106x56
      // panel.
      this.setSize(
         image.getWidth(this) + (2 * listView.borderWidth),
         image.getHeight(this) + (2 * listView.borderWidth)
      );
      // unhighlight returns early when the flag is already false, so setting it true first forces
      // the initial repaint in the unhighlighted state.
      highlighted = true;
      unhighlight();
   }
}

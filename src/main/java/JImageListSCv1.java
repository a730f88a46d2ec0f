/*
 * Lays thumbnails left to right with no gaps; each one highlights while the mouse is over it, and
 * a click sends the listener an ActionEvent with the thumbnail as source and its handle as
 * command.
 */
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JImageListSCv1 extends ViewCanvasHolder {
   int borderWidth = 2;
   Color highlightColor = Color.yellow;
   private ActionListener listener;

   JImageListSCv1(JCanvasSCv1 canvas, ActionListener listener) {
      this.canvas = canvas;
      this.listener = listener;
      setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
   }

   public void addImage(String handle, Image image, Object next) {
      final BorderedImagePanel panel = new BorderedImagePanel(this, handle, image, next);
      panel.addMouseListener(new MouseAdapter() {
         public void mouseEntered(MouseEvent e) {
            panel.highlight();
         }

         public void mouseExited(MouseEvent e) {
            panel.unhighlight();
         }

         public void mouseClicked(MouseEvent e) {
            // RenderHost.actionPerformed reads next from this source to pick the panorama to show.
            listener.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, panel.handle));
         }
      });
      add(panel);
   }
}

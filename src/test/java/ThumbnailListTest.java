/*
 * Tests that a thumbnail is highlighted only between mouse enter and exit, and that a click sends
 * one event whose source carries the object given to addImage.
 */
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;
import org.junit.Test;

public class ThumbnailListTest {

   @Test
   public void thumbnailHighlightsAndReportsClicks() {
      final Vector events = new Vector();
      JImageListSCv1 list = new JImageListSCv1(new JCanvasSCv1(), e -> events.addElement(e));
      Object next = new Object();
      list.addImage("Hall", new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), next);
      BorderedImagePanel panel = (BorderedImagePanel) list.getComponent(0);
      assertFalse(panel.highlighted);
      int[] ids = { MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_EXITED, MouseEvent.MOUSE_CLICKED };
      for (int id : ids) {
         // dispatchEvent delivers each event to the listener that addImage installed.
         panel.dispatchEvent(new MouseEvent(panel, id, 0, 0, 5, 5, 1, false));
         assertEquals(id == MouseEvent.MOUSE_ENTERED, panel.highlighted);
      }
      assertEquals(1, events.size());
      assertSame(next, ((ComponentBase) ((ActionEvent) events.elementAt(0)).getSource()).next);
   }
}

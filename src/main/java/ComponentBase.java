/*
 * Component with a handle and a next target; its preferred size is its current size, so layouts
 * keep the size that was set.
 */
import java.awt.Component;
import java.awt.Dimension;

class ComponentBase extends Component {
   String handle;
   Object next;
   boolean highlighted;

   ComponentBase(String handle, Object next) {
      this.handle = handle;
      this.next = next;
   }

   public Dimension getPreferredSize() {
      return getSize();
   }
}

/**
 * Single shared logger that prints lines to standard output; trace adds the viewer's track title,
 * yaw and zoom.
 */
class Log {
   static Log out = new Log();

   public void info(String text) {
      System.out.println(text);
   }

   public void trace(String path, double yaw, double zoom, AbstractViewer viewer) {
      info(path + ": " + viewer.track.title + " yaw " + yaw + " zoom " + zoom);
   }
}

/**
 * Holds the three colour channels as 2D short arrays; no sizes are checked here.
 */
class YuvPlanes {

   /**
    * The Y channel.
    */
   public short[][] yPlane;

   /**
    * The U channel.
    */
   public short[][] uPlane;

   /**
    * The V channel.
    */
   public short[][] vPlane;
}

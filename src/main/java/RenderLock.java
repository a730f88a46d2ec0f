/**
 * Owner-keyed lock: lock waits while another owner holds it, the holder passes straight through,
 * and only the holder's unlock frees it, however many times it locked.
 */
class RenderLock {
   private Object owner;

   synchronized public void lock(Object owner) {
      while (this.owner != null && this.owner != owner) {
         try {
            wait();
         } catch (InterruptedException e) {
         }
      }
      this.owner = owner;
   }

   synchronized public void unlock(Object owner) {
      if (this.owner == owner) {
         this.owner = null;
         notifyAll();
      }
   }
}

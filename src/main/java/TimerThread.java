/*
 * Calls every registered listener on its own thread, about every interval milliseconds, until
 * stopped, or only once in one-shot mode. Time spent in the listeners is subtracted from the next
 * sleep. While paused, the loop blocks after a tick until setPaused(false) or stopTimer wakes it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class TimerThread extends Thread {
   private int interval;
   private Vector listeners;
   public boolean paused = false;
   public boolean oneShot;
   public boolean stopped;
   /**
    * Starts out as this thread. Once it has terminated, restart runs this object on a new Thread,
    * because a Thread cannot be started twice.
    */
   private Thread runner = this;

   synchronized public void waitWhilePaused() {
      if (paused && !stopped) {
         try {
            wait();
         } catch (Exception e) {
         }
      }
   }

   public void run() {
      ActionEvent event;
      ActionListener al;
      long sleepTime, actualTime;
      sleepTime = actualTime = 0;

      event = new ActionEvent(this, 0, "OnTriggerTimer");
      do {
         try {
            // For example, an interval of 33 with 10 ms spent in listeners gives a 23 ms sleep. An
            // interval of 0, or listeners slower than the interval, skip the sleep.
            if (interval - actualTime > 0) {
               Thread.sleep(interval - actualTime);
            }
            long startTime = System.currentTimeMillis();
            if (!stopped) {
               for (int i = 0; i < listeners.size(); i++) {
                  al = (ActionListener) listeners.elementAt(i);
                  // Listeners run on this thread in registration order. An exception from one
                  // skips the rest of that tick but does not end the loop.
                  al.actionPerformed(event);
               }
               actualTime = System.currentTimeMillis() - startTime;
               waitWhilePaused();
            }
         } catch (Exception e) {
         }
      } while (!stopped && !oneShot);
   }

   synchronized public void restart() {
      stopped = false;
      if (runner.getState() == State.TERMINATED) {
         runner = new Thread(this, getName());
      }
      if (runner.getState() == State.NEW) {
         runner.start();
      }
   }

   TimerThread(String name, boolean oneShot) {
      setPriority(Thread.NORM_PRIORITY);
      listeners = new Vector();
      setName(name);
      this.oneShot = oneShot;
   }

   synchronized public void setPaused(boolean paused) {
      this.paused = paused;
      if (!paused)
         notifyAll();
   }

   public void addListener(ActionListener listener) {
      listeners.addElement(listener);
   }

   TimerThread(String name) {
      setPriority(Thread.NORM_PRIORITY);
      listeners = new Vector();
      setName(name);
      oneShot = false;
   }

   synchronized public void stopTimer() {
      if (stopped) {
         return;
      }
      // Paused is cleared and waiters are woken so that a thread blocked in waitWhilePaused can
      // leave the loop.
      paused = false;
      stopped = true;
      notifyAll();
   }

   public void setInterval(int interval) {
      this.interval = interval;
   }
}

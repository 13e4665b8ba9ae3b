/*
 * Control interface for the players that MediaCache returns.
 */
package unnamed;

public interface Player {
   long seekTo(long position);

   void setLoopCount(int count);

   void prepare();

   void pause();

   void close();

   int getState();

   void start();

   void stop();
}

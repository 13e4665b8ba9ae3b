package unnamed;

/**
 * Positionable input control that reports key state and can be enabled, disabled or shut down.
 */
public interface Widget {
   void setPosition(int x, int y);

   void setBounds(int x, int y, int width, int height);

   void setSelection(int index);

   boolean isPressed(int key);

   boolean isActive(int key);

   void setEnabled(boolean enabled);

   void shutdown();
}

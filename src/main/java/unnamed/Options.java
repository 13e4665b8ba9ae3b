/*
 * Holds a scene's settings; copyFrom overwrites every field with another instance's values.
 */
package unnamed;

public class Options {
   public long timeout = 10L;
   public boolean visible = false;
   public boolean enabled = true;
   public boolean focusable = true;
   public boolean dirty = false;
   public boolean active = true;

   void copyFrom(Options other){
      this.timeout = other.timeout;
      this.visible = other.visible;
      this.enabled = other.enabled;
      this.focusable = other.focusable;
      this.dirty = other.dirty;
      this.active = other.active;
   }
}

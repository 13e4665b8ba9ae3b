/*
 * Runs a fixed set of media slots, each holding one Player with a loop count and a priority, and
 * plays them on channels. Slots and channels both number capacity. For each channel, pending holds
 * the slot waiting to start and active the slot last started, with -1 for none. load and playNamed
 * build a player from a locator or from bytes, play queues a loaded slot by priority, and run, as
 * the Runnable body, starts each queued slot. shutdown sets closed, after which load,
 * playNamedSafe, play and run do nothing, isPlaying reports false, and every player is released.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class MediaScheduler implements Widget, Runnable {
   private int bufferSize = 1025;
   private AppHost owner;
   private int capacity;
   /**
    * Indexed by slot, as are loops and priorities.
    */
   private Object[] players;
   private int[] loops;
   private int[] priorities;
   /**
    * Indexed by channel, each entry holding a slot index or -1.
    */
   private int[] pending;
   private int[] active;
   private int[] volumes;
   /**
    * Volatile because isPlaying and setEnabled read it outside the lock.
    */
   private volatile boolean closed;
   
   public MediaScheduler(AppHost owner, int capacity) {
      this.owner = owner;
      this.capacity = capacity;
      this.players = new Object[this.capacity];
      this.loops = new int[this.capacity];
      this.priorities = new int[this.capacity];
      this.pending = new int[this.capacity];
      this.active = new int[this.capacity];
      this.volumes = new int[this.capacity];

      for(int i = 0; i < this.capacity; ++i) {
         // -1 marks a channel with nothing pending or active; play and run test for it.
         this.pending[i] = -1;
         this.active[i] = -1;
         this.active[i] = -1;
         this.volumes[i] = 100;
      }

      owner.scheduler = this;
   }

   private int clampIndex(int index) {
      // Out-of-range channels map to the nearest end: with capacity 4, 7 becomes 3 and -2 becomes
      // 0.
      return Math.max(0, Math.min(index, this.active.length - 1));
   }

   private int activeAt(int channel) {
      int clamped = this.clampIndex(channel);
      return this.active[clamped];
   }

   private void startNamed(int slot, int scheme, byte type, String name, int loopCount) {
      String locator = this.schemePrefix(scheme);
      if(name != null && name.length() > 0) {
         locator = locator + name;
      }

      this.loadPlayer(slot, locator, loopCount);
   }

   private void initPlayer(int slot, Player player, int loopCount) {
      this.onPlayerReady(player);
      player.pause();
      player.setLoopCount(loopCount);
      this.configurePlayer(slot, player, loopCount);
   }

   /**
    * Any failure is swallowed. If creation fails, the slot keeps its previous player; else that
    * player is stopped and closed. If setup fails after the assignment, the slot holds the
    * half-set-up player.
    */
   private void loadPlayer(int slot, String locator, int loopCount) {
      try {
         Player player = MediaCache.createPlayer(locator);
         if(this.isLoaded(slot)) {
            this.stopAndRelease(slot);
         }
         this.players[slot] = player;
         this.initPlayer(slot, player, loopCount);
      } catch (Throwable ignored) {
      }

   }

   private void onBytesLoaded(int slot, byte[] data, byte type, int loopCount) {
   }

   private void onPlayerReady(Player player) {
   }

   private void configurePlayer(int slot, Player player, int loopCount) {
      player.prepare();
   }

   private void onBytesQueued(int slot, byte[] data, byte type, int loopCount) {
   }

   private void onPlayerAttached(Player player) {
   }

   private void loadBytes(int slot, byte[] data, byte type, int loopCount) {
      this.loadFromStream(slot, data, type, loopCount);
   }

   private void loadFromStream(int slot, byte[] data, byte type, int loopCount) {
      try {
         // The type byte picks the MIME type the stream is decoded as; failures are swallowed as
         // in loadPlayer, with the same slot outcomes.
         Player player = MediaCache.createPlayerFromStream(new ByteArrayInputStream(data), this.mimeTypeOf(type));
         if(this.isLoaded(slot)) {
            this.stopAndRelease(slot);
         }
         this.players[slot] = player;
         this.initPlayer(slot, player, loopCount);
      } catch (Throwable ignored) {
      }

   }

   private void onPaused(int slot) {
   }

   private void onFlush() {
   }

   private void onStopped(int slot) {
   }

   private void onReleased(int slot) {
   }

   private boolean canPlay() {
      return this.isEnabled();
   }

   private boolean isPausedAt(int slot) {
      return false;
   }

   private void onSeek(int slot) {
   }

   private void onEnd(int slot) {
   }

   private void onMute(int slot) {
   }

   private boolean isLoopingAt(int slot) {
      return false;
   }

   private void rewindAndStart(int slot) {
      Player player = (Player)this.players[slot];
      try {
         // Rewinds so a slot played again starts from the beginning; errors are swallowed and
         // leave the player as it was.
         player.seekTo(0L);
         player.start();
      } catch (Throwable ignored) {
      }
   }

   private void stopPlayer(int slot) {
      Player player = (Player)this.players[slot];
      if(player != null) {
         try {
            player.stop();
         } catch (Throwable ignored) {
         }

      }
   }

   private void onStopping(int slot) {
   }

   private void stopAndRelease(int slot) {
      this.onStopping(slot);
      this.releasePlayer(slot);
   }

   /**
    * Clearing the slot makes isLoaded false, so the slot cannot be queued again until something
    * is loaded into it.
    */
   private void releasePlayer(int slot) {
      Player player = (Player)this.players[slot];
      this.onPlayerAttached(player);
      // There is no null check here; callers reach this only after isLoaded is true, through
      // loadPlayer, loadFromStream and disposeAt.
      player.close();
      this.players[slot] = null;
   }

   private boolean isStartedAt(int slot) {
      Player player = (Player)this.players[slot];
      // Started means the player's state equals the code of PlayerState.Started, so a paused or
      // prepared player reports false.
      return player != null && player.getState() == PlayerState.Started.getCode();
   }

   private boolean isTypeOne(int slot) {
      return true;
   }

   private boolean isTypeTwo(int slot) {
      return true;
   }

   private boolean isTypeThree(int slot) {
      return true;
   }

   public void onDestroyed(int slot) {
   }

   public boolean isRunning(int slot) {
      // isTypeOne returns true, so the result is isStartedAt.
      return this.isTypeOne(slot)?this.isStartedAt(slot):(this.isTypeTwo(slot)?this.isPausedAt(slot):(this.isTypeThree(slot)?this.isLoopingAt(slot):false));
   }

   void stopByKind(int slot) {
      // As isTypeOne returns true, this stops the slot's player without releasing it.
      if(!this.isTypeOne(slot)) {
         if(this.isTypeTwo(slot)) {
            this.onStopped(slot);
         } else if(this.isTypeThree(slot)) {
            this.onEnd(slot);
         }
      } else {
         this.stopPlayer(slot);
      }

   }

   void releaseByKind(int slot) {
      // With isTypeOne true, this stops and closes the player and empties the slot.
      if(!this.isTypeOne(slot)) {
         if(this.isTypeTwo(slot)) {
            this.onReleased(slot);
         } else if(this.isTypeThree(slot)) {
            this.onMute(slot);
         }
      } else {
         this.stopAndRelease(slot);
      }

   }

   // -1 disposes every slot
   public void disposeAt(int slot) {
      int i;
      if(slot == -1) {
         if(this.closed) {
            this.onFlush();
         }

         // Each index is disposed in turn, and empty slots are skipped by the isLoaded check.
         for(i = 0; i < this.capacity; ++i) {
            this.disposeAt(i);
         }

      } else if(this.isLoaded(slot)) {
         // Pending entries naming this slot are cleared so run does not start a slot whose player
         // is about to be closed.
         for(i = 0; i < this.pending.length; ++i) {
            if(this.pending[i] == slot) {
               this.pending[i] = -1;
            }
         }

         this.releaseAt(slot);
         this.onDestroyed(slot);
      }
   }

   void stopAt(int slot) {
      this.stopByKind(slot);
   }

   void releaseAt(int slot) {
      this.releaseByKind(slot);
   }

   String mimeTypeOf(byte type) {
      // Unknown codes, including 0, fall back to audio/midi; the codes match VfsoChunk's extension
      // table, where 2 is mp3 and 26 is ogg.
      return type == 14?"video/3gp":(type == 16?"video/h263-2000":(type == 17?"video/h264":(type == 19?"video/mpeg4":(type == 1?"audio/x-wav":(type == 2?"audio/mpeg":(type == 3?"audio/amr":(type == 4?"audio/aac":(type == 7?"application/vnd.nokia.ringing-tone":(type == 9?"audio/imelody":(type == 26?"audio/ogg":(type == 27?"audio/x-ms-wma":"audio/midi")))))))))));
   }

   void setTypeAt(int slot, byte type) {
   }

   /**
    * Priority is stored before loading, so play sees it even when the load then fails.
    */
   void configureSlot(int slot, byte type, int loopCount, int priority) {
      this.setType(slot, type);
      this.loops[slot] = loopCount;
      this.priorities[slot] = priority;
   }

   // Queues the slot on the channel unless a higher-priority sound is pending or playing there
   @Override
   public synchronized void play(int channel, int slot) {
      if(this.canPlay() && this.isLoaded(slot)) {
         channel = this.clampIndex(channel);
         int queued = this.pending[channel];
         // Equal priority replaces the queued slot: with slot 3 pending at priority 5, slot 4 at
         // priority 5 takes its place, while slot 4 at priority 4 is ignored.
         if(queued < 0 || this.priorities[queued] <= this.priorities[slot]) {
            int current = this.activeAt(channel);
            // The active slot blocks only while it is still playing at a higher priority; a
            // finished or stopped one never blocks.
            if(current < 0 || !this.isPlaying(current) || this.priorities[current] <= this.priorities[slot]) {
               this.pending[channel] = slot;
            }
         }
      }
   }

   public void playNamed(int slot, int scheme, byte type, String name, int loopCount, int priority) {
      // Not synchronized and not guarded by closed; playNamedSafe adds both.
      this.configureSlot(slot, type, loopCount, priority);
      this.startNamed(slot, scheme, type, name, loopCount);
   }

   @Override
   public synchronized void load(int slot, int resourceId, int loopCount, int priority) {
      if(!this.closed) {
         String name = ResourceReader.getName(resourceId);
         if(name != null) {
            this.playNamedSafe(slot, 1, ResourceReader.getKind(resourceId), name, loopCount, priority);
         } else {
            this.loadAndConfigure(slot, ResourceReader.getBytes(resourceId), ResourceReader.getKind(resourceId), loopCount, priority);
         }

      }
   }

   void loadByKind(int slot, byte[] data, byte type, int loopCount, int priority) {
      if(!this.isTypeOne(slot)) {
         if(this.isTypeTwo(slot)) {
            this.onBytesLoaded(slot, data, type, loopCount);
         } else if(this.isTypeThree(slot)) {
            this.onBytesQueued(slot, data, type, loopCount);
         }
      } else {
         this.loadBytes(slot, data, type, loopCount);
      }

   }

   void setType(int slot, byte type) {
      this.setTypeAt(slot, type);
   }

   public synchronized void playNamedSafe(int slot, int scheme, byte type, String name, int loopCount, int priority) {
      if(!this.closed) {
         this.playNamed(slot, scheme, type, name, loopCount, priority);
      }

   }

   void loadAndConfigure(int slot, byte[] data, byte type, int loopCount, int priority) {
      this.configureSlot(slot, type, loopCount, priority);
      this.loadByKind(slot, data, type, loopCount, priority);
   }

   @Override
   public void stop(int channel) {
      int i;
      if(channel < 0) {
         // A negative channel stops every channel in turn.
         for(i = 0; i < this.size(); ++i) {
            this.stop(i);
         }

      } else {
         channel = this.clampIndex(channel);
         // The pending request is dropped too, so run will not start it; active keeps its slot
         // index.
         this.pending[channel] = -1;
         i = this.activeAt(channel);
         if(i >= 0) {
            this.stopAt(i);
         }

      }
   }

   void resetByKind(int slot, int channel) {
      if(!this.isTypeOne(slot)) {
         if(this.isTypeTwo(slot)) {
            this.onPaused(slot);
         } else if(this.isTypeThree(slot)) {
            this.onSeek(slot);
         }
      } else {
         this.rewindAndStart(slot);
      }

   }

   void resetAt(int slot, int channel) {
      this.resetByKind(slot, channel);
   }

   @Override
   public boolean isLoaded(int slot) {
      // slot must be in 0 to capacity-1, since it is not clamped here.
      return this.players[slot] != null;
   }

   // -1 asks whether any slot is playing
   @Override
   public boolean isPlaying(int slot) {
      boolean playing;
      if(this.closed) {
         playing = false;
      } else {
         playing = false;
         int i;
         if(slot == -1) {
            for(i = 0; i < this.capacity; ++i) {
               if(this.isPlaying(i)) {
                  playing = true;
                  break;
               }
            }
         }

         // The slot != -1 test keeps -1 from indexing players after the loop found nothing
         // playing.
         if(!playing && slot != -1) {
            if(this.isLoaded(slot)) {
               playing = this.isRunning(slot);
            } else {
               playing = false;
            }
         }
      }

      return playing;
   }

   String schemePrefix(int scheme) {
      return scheme == 1?"apk://":"";
   }

   public boolean isEnabled() {
      // Notifies the owner on every call, which includes each play and run through canPlay.
      this.owner.notifyChange(false);
      return !this.closed && this.owner.enabled;
   }

   public int size() {
      // Channel count, equal to capacity.
      return this.active.length;
   }

   /**
    * For each channel with a pending slot, the old sound is stopped and the pending entry cleared
    * by stop. The new slot is then rewound, started and recorded as active, so each
    * request starts exactly once.
    */
   @Override
   public synchronized void run() {
      if(this.canPlay()) {
         for(int channel = 0; channel < this.size(); ++channel) {
            // The slot is read before stop, because stop resets pending for this channel to -1.
            int slot = this.pending[channel];
            if(slot >= 0) {
               this.stop(channel);
               this.resetAt(slot, channel);
               // Recorded even if starting failed, since rewindAndStart swallows errors.
               this.active[channel] = slot;
            }
         }

      }
   }

   @Override
   public void setEnabled(boolean enabled) {
      // Compared with isEnabled, which also folds in closed, so after shutdown setEnabled(true)
      // still stops all channels and stores the flag.
      if(this.isEnabled() != enabled) {
         // Every channel is stopped before the flag changes, whether enabling or disabling.
         this.stop(-1);
         this.owner.enabled = enabled;
         this.owner.notifyChange(true);
      }

   }

   @Override
   public synchronized void shutdown() {
      if(!this.closed) {
         // closed is set before disposing, so disposeAt(-1) calls onFlush and later calls see the
         // scheduler as shut; a second shutdown does nothing.
         this.closed = true;
         this.disposeAt(-1);
      }

   }
}

package unnamed;

// 二进制信号量
abstract class Notifier {
    private final Object lock;
    private final String name;
    final MediaClip player;
    /**
     * Set under the lock before notifyAll. Volatile so a reader outside the lock sees it. Nothing
     * shown clears it.
     */
    private volatile boolean signaled;

    protected Notifier (MediaClip player, String name) {
        this.player = player;
        this.lock = new Object();
        this.name = name;
    }

    private void log (String message) {
        // logging is disabled
    }

    public void notifyWaiters () {
        log("notifier is acquiring lock");
        try {
            synchronized (this.lock) {
                // Set the 'signaled' flag to true before we wake up the
                // waiting thread.
                this.signaled = true;
                // Wakes every thread waiting on this lock, not just one.
                this.lock.notifyAll();
            }
        } finally {
            log("notifier released lock");
        }
    }

    /**
     * The operation being waited for has finished: wakes the waiters as notifyWaiters does.
     */
    public void finish () {
        notifyWaiters();
    }
}

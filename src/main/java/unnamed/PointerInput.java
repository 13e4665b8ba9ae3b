/*
 * Static pointer-event pipeline: dispatch filters raw events for pointer 0 by a region and screen
 * offset and fixes their press, drag and release order, and enqueue stores them in a ring of 20
 * events that pollEvent drains into the current* fields read by the getters. init must run before
 * dispatch or releaseAll, since it creates the per-pointer arrays, and setEnabled(true) creates
 * the ring; while disabled, events only update the last-known state of each pointer. events_lock
 * guards the ring and region_lock the region. When the ring is full, compactQueue drops the oldest
 * events but tries to keep the oldest release.
 */
package unnamed;

/**
 * 触摸输入事件队列.
 */
public final class PointerInput {

    /**
     * 当前事件x坐标
     */
    private static int currentX;
    /**
     * 当前事件y坐标
     */
    private static int currentY;

    /**
     * 是否对事件队列进行处理
     */
    private static boolean enabled;

    /**
     * 区域左上角y坐标
     */
    private static int regionY;

    /**
     * 区域宽
     */
    private static int regionWidth;

    /**
     * 区域左上角x坐标
     */
    private static int regionX;

    /**
     * 队列头
     */
    private static int queueHead;

    /**
     * 区域高
     */
    private static int regionHeight;

    /**
     * 事件数量
     */
    private static int eventCount;

    /**
     * 当前事件动作
     */
    private static byte currentAction;

    /**
     * 当前事件的触摸点id
     */
    private static byte currentPointer;

    /**
     * 事件最大容纳个数
     */
    private static final int MAX_EVENTS = 20;

    /**
     * 事件列表（环形队列）
     */
    private static PointerEvent[] events;

    /**
     * 设置的区域高，负数表示使用最大值(屏幕最大值)
     */
    private static int regionHeightCache;

    /**
     * 设置的区域宽，负数表示使用最大值(屏幕最大值)
     */
    private static int regionWidthCache;

    private static boolean[] eventCancelled;

    /**
     * Absolute time of the polled event, rebuilt by adding startTime back to the stored offset;
     * reset sets it to -1.
     */
    private static long currentTime;

    /**
     * Event times are stored as int offsets from this class-load time, so they fit in an int.
     */
    private static final long startTime = System.currentTimeMillis();

    private static long[] eventTimes;

    /**
     * Last x, y, time and pressed flag for each pointer id; init sizes them for pointer 0 only,
     * which matches the filter in dispatch.
     */
    private static int[] eventXArray;

    private static int[] eventYArray;

    private static long[] eventTimeArray;

    private static boolean[] eventPressedArray;

    /**
     * While paused, pollEvent delivers nothing, but dispatch still fills the queue.
     */
    private static boolean isPaused;

    private static final Object events_lock = new Object();

    private static final Object region_lock = new Object();

    /**
     * Index of the newest event; compactQueue advances it before each write.
     */
    private static int queueTail = 0;

    /**
     * While locked, dispatch ignores every event, and neither the queue nor the pointer state
     * changes.
     */
    private static boolean isLocked;

    private static int offsetX;

    private static int offsetY;

    // 构造与初始化

    private PointerInput () {
    }

    /**
     * Must run before dispatch, enqueue or releaseAll, which index the per-pointer arrays; the
     * negative caches make refresh follow the screen size.
     */
    public static void init () {
        // 区域宽为负数，表示使用最大值(屏幕最大值)
        regionWidthCache = -1;
        // 区域高为负数，表示使用最大值(屏幕最大值)
        regionHeightCache = -1;

        // 区域宽
        regionWidth = AppHost.instance.getScreenWidth();
        // 区域高
        regionHeight = AppHost.instance.getScreenHeight();
        eventTimes = new long[1];
        eventXArray = new int[1];
        eventYArray = new int[1];

        eventTimeArray = new long[1];
        eventCancelled = new boolean[1];
        eventPressedArray = new boolean[1];
    }

    public static void dispatch (final byte name, int x, int y, byte state,
                                 long time) {
        if (!isLocked) {
            // Only pointer 0 is accepted, since the per-pointer arrays from init have one slot.
            if (name != 0)
                return;
            // Moves the event into region coordinates by removing the offset set through setOffset
            // or refresh.
            x -= offsetX;
            y -= offsetY;
            boolean inRegion = true;
            synchronized (region_lock) {
                inRegion = (x >= regionX &&
                        y >= regionY &&
                        x < regionX + regionWidth &&
                        y < regionY + regionHeight);
                // a pressed pointer leaving the region is clamped to it and released
                if (!inRegion && eventPressedArray[name]) {
                    // Example: with region 0,0 of 100x50 and pointer 0 held down, an event at
                    // (120,-5) becomes a release at (99,0).
                    if (x < regionX) {
                        x = regionX;
                    } else if (x >= regionX + regionWidth) {
                        x = regionX + regionWidth - 1;
                    }
                    if (y < regionY) {
                        y = regionY;
                    } else if (y >= regionY + regionHeight) {
                        y = regionY + regionHeight - 1;
                    }
                    inRegion = true;
                    state = 3;
                }
            }
            // An event outside the region with no press held is dropped.
            if (inRegion) {
                if (!eventPressedArray[name]) {
                    // A release with no press before it is ignored, and a drag with no press
                    // before it is turned into a press.
                    if (state == 3) {
                        return;
                    }
                    if (state == 2) {
                        state = 1;
                    }
                }
                // A second press with no release in between gets a synthetic release at the last
                // known position first, so presses and releases stay paired.
                if (state == 1 && eventPressedArray[name]) {
                    enqueue(name, eventXArray[name], eventYArray[name], (byte)3,
                            eventTimeArray[name]);
                }
                enqueue(name, x, y, state, time);
            }
        }
    }

    public static boolean isEnabled () {
        return enabled;
    }

    public static void refresh () {
        // The screen size is read again only when a dimension was set negative; the host offset is
        // then applied again.
        if (regionWidthCache < 0 || regionHeightCache < 0) {
            setRegion(regionX, regionY, regionWidthCache, regionHeightCache);
        }
        setOffset(AppHost.instance.getOffsetX(), AppHost.instance.getOffsetY());
    }

    public static boolean pollEvent () {
        boolean b = false;
        // Count and pause are read outside the lock; enabled is checked again inside, since
        // disabling sets the ring to null.
        if (eventCount > 0 && !isPaused) {
            synchronized (events_lock) {
                if (enabled) {
                    PointerEvent e = events[queueHead];
                    currentX = e.x;
                    currentY = e.y;
                    currentAction = e.action;
                    // Turns the stored offset back into an absolute time.
                    currentTime = e.time + startTime;
                    currentPointer = e.pointer;
                    eventCount--;
                    queueHead = ((queueHead + 1) % MAX_EVENTS);
                    b = true;
                }
            }
        }
        return b;
    }

    public static void reset () {
        synchronized (events_lock) {
            eventCount = 0;
            // The tail sits one slot behind the head, so the first write lands at index 0; the
            // per-pointer pressed flags are not cleared.
            queueTail = MAX_EVENTS - 1;
            queueHead = 0;
            currentX = 0;
            currentY = 0;
            currentAction = 0;
            currentTime = -1;
        }
    }

    public static int getCurrentX () {
        return currentX;
    }

    public static int getCurrentY () {
        return currentY;
    }

    public static byte getCurrentAction () {
        return currentAction;
    }

    public static byte getCurrentPointer () {
        return currentPointer;
    }

    /**
     * 释放所有按键.
     */
    public static void releaseAll () {
        // Each synthetic release uses that pointer's last position and the current time.
        long t = System.currentTimeMillis();

        // release all pressed buttons
        for (int i = 0; i < eventPressedArray.length; i++) {
            if (eventPressedArray[i]) {
                // simulate a release event
                enqueue((byte) i, eventXArray[i], eventYArray[i], (byte)3,
                        t);
            }
        }
    }

    // 内部工具方法

    private static void compactQueue () {
        // The tail is advanced first; meeting the head with events queued means all 20 slots are
        // full, so one or two of the oldest events are dropped to make room.
        queueTail = (queueTail + 1) % MAX_EVENTS;
        if (eventCount > 0 && queueTail == queueHead) {
            // queue is full: drop the oldest events
            int readIndex = queueHead;
            PointerEvent e = events[readIndex];
            int movesMade;
            boolean writeSingleMove;
            // Example: with release, press, drag at the head, the drag is dropped, the press is
            // swapped forward and the release kept, so the head moves by one and the queue reads
            // release, press.
            if (e.action == 3) {
                // keep the oldest release and look at the event after it
                readIndex = (readIndex + 1) % MAX_EVENTS;
                e = events[readIndex];
                writeSingleMove = true;
            } else {
                writeSingleMove = false;
            }

            if (e.action == 1) {
                int readIndex2 = (readIndex + 1) % MAX_EVENTS;
                PointerEvent e2 = events[readIndex2];
                if (e2.action == 3) {
                    // a press followed by a release: drop both
                    movesMade = 2;
                } else {
                    // keep the press, drop the event after it
                    swapEvents(readIndex, readIndex2);
                    movesMade = 1;
                }
            } else {
                movesMade = 1;
            }
            if (writeSingleMove) {
                // move the kept release out of the dropped slots
                int writeIndex = movesMade == 2 ? ((readIndex + 1) % MAX_EVENTS) : readIndex;
                swapEvents(queueHead, writeIndex);
            }
            // Example: a press then a release at the head are both dropped, so the count falls by
            // 2 before enqueue adds 1.
            queueHead = ((queueHead + movesMade) % MAX_EVENTS);
            eventCount -= movesMade;
        }
    }

    private static void enqueue (byte pointer, int x, int y, byte action,
                                 long time) {
        synchronized (events_lock) {
            if (enabled) {
                // Room is made before the count is raised and the tail slot overwritten.
                compactQueue();
                eventCount++;
                PointerEvent e = events[queueTail];
                // Coordinates are narrowed to short and the time to an int offset from startTime.
                e.x = (short) x;
                e.y = (short) y;
                e.action = action;
                e.pointer = pointer;
                e.time = (int) (time - startTime);
            }
        }
        // Pointer state is updated even while the queue is disabled, so the pairing in dispatch
        // still works; action 1 or 2 counts as pressed.
        eventPressedArray[pointer] = action == 1 || action == 2;
        eventXArray[pointer] = x;
        eventYArray[pointer] = y;
        eventTimeArray[pointer] = time;
    }

    public static boolean setRegion (int x, int y, int region_width,
                                     int region_height) {
        synchronized (region_lock) {
            regionWidthCache = region_width;
            regionHeightCache = region_height;
            regionX = x;
            regionY = y;

            // A negative size means the full screen dimension; the negative value stays in the
            // cache so refresh can read the screen again.
            if (region_width < 0) {
                regionWidth = AppHost.instance.getScreenWidth();
            } else {
                regionWidth = region_width;
            }
            if (region_height < 0) {
                regionHeight = AppHost.instance.getScreenHeight();
            } else {
                regionHeight = region_height;
            }
            return true;
        }
    }

    public static boolean setEnabled (boolean b) {
        synchronized (events_lock) {
            // Enabling creates 20 fresh events and empties the queue; disabling drops the ring and
            // the count. Passing the current value changes nothing.
            if (enabled != b) {
                enabled = b;
                if (b) {
                    events = new PointerEvent[MAX_EVENTS];
                    for (int i = events.length - 1; i >= 0; i--) {
                        events[i] = new PointerEvent();
                    }

                    reset();
                } else {
                    events = null;
                    eventCount = 0;
                }
            }
        }
        return true;
    }

    private static void swapEvents (int i, int j) {
        PointerEvent e = events[i];
        events[i] = events[j];
        events[j] = e;
    }

    public static boolean invert (boolean value) {
        return !value;
    }

    public static void setPaused (boolean pauseStatus) {
        isPaused = pauseStatus;
    }

    public static void setLocked (boolean locked) {
        isLocked = locked;
    }

    public static void setOffset (int x, int y) {
        offsetX = x;
        offsetY = y;

    }
}

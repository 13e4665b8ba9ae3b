/*
 * Builds and draws a paged dialog whose current page is the static GameHud.introPage. loadItems
 * picks MenuItem pages by GameHud.savedLevel, each with a text id, a slot array and a type.
 * updateLayout sizes the box to the current page's wrapped text. paint draws a three-layer frame,
 * a blinking half of a shared image and the dialog text while GameHud.paused is set. onKey scrolls
 * or advances pages, and unpauses play on reaching a type 2 page or when advancing past the last
 * one. startMenu or reset must run before paint or onKey, since both index items.
 */
package unnamed;

public class ItemMenu {

    /**
     * Shared by every instance and overwritten by each constructor: 10 rows on screens at least
     * 320 pixels tall, otherwise 7.
     */
    public static int visibleLines = 10; // initial value
    /**
     * Colours for the outer, middle and inner layers of the three nested rectangles paint draws.
     */
    static final int frameTop = GameHud.colorPanel;
    static final int frameMiddle = GameHud.colorInner;
    static final int frameBottom = GameHud.colorBorderLight;
    /**
     * Pages of the dialog, indexed by GameHud.introPage; null until loadItems runs for scene 3.
     */
    MenuItem[] items;
    byte itemCount;
    /**
     * Set by loadItems to the first and last slot arrays built for the level; in level 3 the
     * second page reads its slots through bottom.
     */
    byte[] top;
    byte[] bottom;
    /**
     * Pixel layout derived by updateLayout from the current page's wrapped text and read by paint.
     */
    int topOffset;
    int boxHeight;
    int boxY;
    int textY;
    /**
     * Created empty by allocCursors; paint sums the widths of those before each slot.
     */
    ImageHolder[] cursors;
    int cursorCount = 3;
    /**
     * Blink timer advanced once per paint: tickCount counts paints between toggles, repeatCount
     * counts toggle periods, and count holds a pause after maxRepeat is exceeded.
     */
    public boolean blink = true;
    public int speed = 50;
    public int count = 0;
    public int repeatCount = 0;
    public int maxRepeat = 15;
    public int tick = 1;
    public int tickCount = 0;
    /**
     * The frame starts at x marginLeft and is screenWidth minus marginRight wide before the inner
     * layers shrink it.
     */
    int marginRight = 15;
    int marginLeft = 8;
    MenuScene parent;
    GameHud gcom;

    public ItemMenu(MenuScene parent_) {
        parent = parent_;
        gcom = new GameHud();
        if (GameHud.screenHeight >= 320) {
            visibleLines = 10;
        } else {
            visibleLines = 7;
        }
    }

    /**
     * Keys 1 and 18 call scroll(true), and 6 and 24 call scroll(false); 8, 21 and 27 advance a
     * page or, on the last page, close the dialog.
     */
    public void onKey(int key) {
        switch (key) {
            case 1:
            case 18:
                parent.canvas.dialog.scroll(true);
                break;
            case 6:
            case 24:
                parent.canvas.dialog.scroll(false);
                break;
            case 8:
            case 21:
            case 27:
                // True while a further page exists; with 3 items it holds for introPage 0 and 1
                // only.
                if (items.length - 1 > GameHud.introPage) {
                    GameHud.introPage++;
                    // The scroll offset is cleared before updateLayout, so the new page's text
                    // starts at its first row.
                    parent.canvas.dialog.scrollOffset = 0;
                    updateLayout();
                    // Reaching a type 2 page resumes play at once: the pause and submenu flags are
                    // cleared and the frame timer restarted.
                    if (items[GameHud.introPage].type == 2) {
                        {
                            MenuScene.updatesPaused = false;
                            MenuScene.inSubmenu = false;
                            GameHud.paused = false;
                            GameHud.frameTimer.reset();
                            switch (MenuScene.sceneId) {
                                case 3:
                                    // In scene 3 the region list restarts from zero. A strip
                                    // columnWidth wide and rowHeight tall goes along the bottom
                                    // edge with id 27, then one quad per grid cell is numbered
                                    // from 17 in row-major order, so a 2 by 3 grid gets ids 17 to
                                    // 22.
                                    GameCanvas.regionCount = 0;
                                    parent.game.enqueueQuad(0,
                                            GameHud.screenHeight - GameCanvas.rowHeight,
                                            GameCanvas.columnWidth,
                                            GameCanvas.rowHeight, 27);
                                    int quadCount = 0;
                                    for (int rows = 0; rows < parent.grid.gridRows; ++rows) {
                                        for (int cols = 0; cols < parent.grid.gridColumns;
                                             ++cols) {
                                            // The shift binds looser than the minus, so this is
                                            // (screenHeight - bottomMargin) / 2, for example (320 -
                                            // 80) >> 1 = 120; columns are screenWidth / 3 wide.
                                            parent.game.enqueueQuad(
                                                    cols * (GameHud.screenWidth / 3),
                                                    (rows * (GameHud.screenHeight -
                                                            parent.grid.bottomMargin >> 1)),
                                                    GameHud.screenWidth / 3,
                                                    GameHud.screenHeight -
                                                            parent.grid.bottomMargin >> 1,
                                                    17 + quadCount++);
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                } else {
                    {
                        MenuScene.updatesPaused = false;
                        MenuScene.inSubmenu = false;
                        GameHud.paused = false;
                        GameHud.frameTimer.reset();
                    }
                }
                break;
        }
    }

    /**
     * Order matters: the page index and scroll are reset, and old items dropped and new ones
     * loaded, before updateLayout indexes items by introPage.
     */
    public void startMenu() {
        GameHud.introPage = 0;
        parent.canvas.dialog.scrollOffset = 0;
        clearItems();
        loadItems();
        allocCursors();
        updateLayout();
    }

    /**
     * Only scene 3 fills items, choosing pages by GameHud.savedLevel 0 to 7; any other scene or
     * level leaves items null, as clearItems left it. Level 0 has three pages of types 0, 1 and 2,
     * and every other level has two, of types 1 and 2.
     */
    public void loadItems() {
        switch (MenuScene.sceneId) {
            case 3:
                switch (GameHud.savedLevel) {
                    case 0: {
                        itemCount = 3;
                        byte[] top0 = {3, 2, 1};
                        byte[] bottom0 = {6};
                        byte[] bothRows0 = {4, 2, 1};
                        top = top0;
                        bottom = bothRows0;
                        // Filled from the last index down so every configure call below finds an
                        // object.
                        items = new MenuItem[itemCount];
                        int itemIdx = itemCount - 1;
                        while (itemIdx >= 0) {
                            items[itemIdx] = new MenuItem();
                            --itemIdx;
                        }
                        items[0].configure(84, top0, (byte) 0);
                        items[1].configure(85, bottom0, (byte) 1);
                        items[2].configure(86, bothRows0, (byte) 2);
                        break;
                    }
                    case 1: {
                        itemCount = 2;
                        byte[] top0 = {6};
                        byte[] bottom0 = {6};
                        byte[] bothRows0 = {3, 2, 4};
                        top = top0;
                        bottom = bothRows0;
                        items = new MenuItem[itemCount];
                        int itemIdx = itemCount - 1;
                        while (itemIdx >= 0) {
                            items[itemIdx] = new MenuItem();
                            --itemIdx;
                        }
                        items[0].configure(87, bottom0, (byte) 1);
                        items[1].configure(88, bothRows0, (byte) 2);
                        break;
                    }
                    case 2: {
                        itemCount = 2;
                        byte[] top0 = {6};
                        byte[] bottom0 = {6};
                        byte[] bothRows0 = {4, 2, 3};
                        top = top0;
                        bottom = bothRows0;
                        items = new MenuItem[itemCount];
                        int itemIdx = itemCount - 1;
                        while (itemIdx >= 0) {
                            items[itemIdx] = new MenuItem();
                            --itemIdx;
                        }
                        items[0].configure(89, bottom0, (byte) 1);
                        items[1].configure(90, bothRows0, (byte) 2);
                        break;
                    }
                    case 3: {
                        itemCount = 2;
                        byte[] top0 = new byte[0];
                        byte[] bottom0 = {6};
                        // Only two bytes are set and the third stays 0, so the slots are 4, 2, 0,
                        // as in levels 4 to 7.
                        byte[] bothRows0 = new byte[3];
                        bothRows0[0] = 4;
                        bothRows0[1] = 2;
                        top = top0;
                        bottom = bothRows0;
                        items = new MenuItem[itemCount];
                        int itemIdx = itemCount - 1;
                        while (itemIdx >= 0) {
                            items[itemIdx] = new MenuItem();
                            --itemIdx;
                        }
                        items[0].configure(91, bottom0, (byte) 1);
                        // Passes bottom, which was just set to bothRows0, so this page gets the
                        // same 4, 2, 0 slots.
                        items[1].configure(92, bottom, (byte) 2);
                        break;
                    }
                    case 4: {
                        itemCount = 2;
                        byte[] top0 = {6};
                        byte[] bottom0 = {6};
                        byte[] bothRows0 = new byte[3];
                        bothRows0[0] = 4;
                        bothRows0[1] = 2;
                        top = top0;
                        bottom = bothRows0;
                        items = new MenuItem[itemCount];
                        int itemIdx = itemCount - 1;
                        while (itemIdx >= 0) {
                            items[itemIdx] = new MenuItem();
                            --itemIdx;
                        }
                        items[0].configure(93, bottom0, (byte) 1);
                        items[1].configure(94, bothRows0, (byte) 2);
                        break;
                    }
                    case 5: {
                        itemCount = 2;
                        byte[] top0 = {6};
                        byte[] bottom0 = {6};
                        byte[] bothRows0 = new byte[3];
                        bothRows0[0] = 4;
                        bothRows0[1] = 2;
                        top = top0;
                        bottom = bothRows0;
                        items = new MenuItem[itemCount];
                        int itemIdx = itemCount - 1;
                        while (itemIdx >= 0) {
                            items[itemIdx] = new MenuItem();
                            --itemIdx;
                        }
                        items[0].configure(95, bottom0, (byte) 1);
                        items[1].configure(96, bothRows0, (byte) 2);
                        break;
                    }
                    case 6: {
                        itemCount = 2;
                        byte[] top0 = {6};
                        byte[] bottom0 = {6};
                        byte[] bothRows0 = new byte[3];
                        bothRows0[0] = 4;
                        bothRows0[1] = 2;
                        top = top0;
                        bottom = bothRows0;
                        items = new MenuItem[itemCount];
                        int itemIdx = itemCount - 1;
                        while (itemIdx >= 0) {
                            items[itemIdx] = new MenuItem();
                            --itemIdx;
                        }
                        items[0].configure(97, bottom0, (byte) 1);
                        items[1].configure(98, bothRows0, (byte) 2);
                        break;
                    }
                    case 7: {
                        itemCount = 2;
                        byte[] top0 = {6};
                        byte[] bottom0 = {6};
                        byte[] bothRows0 = new byte[3];
                        bothRows0[0] = 4;
                        bothRows0[1] = 2;
                        top = top0;
                        bottom = bothRows0;
                        items = new MenuItem[itemCount];
                        int itemIdx = itemCount - 1;
                        while (itemIdx >= 0) {
                            items[itemIdx] = new MenuItem();
                            --itemIdx;
                        }
                        items[0].configure(99, bottom0, (byte) 1);
                        items[1].configure(100, bothRows0, (byte) 2);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * The small font is set first so the wrapping and font heights below use it.
     */
    public void updateLayout() {
        parent.canvas.setFont(GameCanvas.fontSmall);
        GameCanvas.renderer.layoutDefault(GameCanvas.strings.getString(items[GameHud.introPage].textId), parent.canvas
                .dialog.textWidth);
        // Rows are min(lineCount, visibleLines) + 2: with a 12-pixel font, 7 visible lines and 20
        // wrapped lines, topOffset is 12 * 9 = 108.
        topOffset = parent.canvas.getFontHeight() * (visibleLines <= GameCanvas.renderer.getLineCount() ? visibleLines + 2 : GameCanvas.renderer.getLineCount() + 2);
        // Type 1 pages add two font heights and all others four: 108 + 24 = 132 for type 1, or 108
        // + 48 = 156 otherwise.
        boxHeight = topOffset + (items[GameHud.introPage].type == 1 ? parent.canvas.getFontHeight() * 2 : parent.canvas.getFontHeight() * 4);
        // The shift binds looser than the minus, so this centres the box vertically: (240 - 132)
        // >> 1 = 54.
        boxY = GameHud.screenHeight - boxHeight >> 1;
        // Text starts one font height below the box top for type 1 and two otherwise: 54 + 12 =
        // 66.
        textY = boxY + (items[GameHud.introPage].type == 1 ? parent.canvas.getFontHeight() : parent.canvas.getFontHeight() * 2);
        // The dialog gets the same row count as topOffset, so its scrolling matches the box size.
        parent.canvas.dialog.setText(GameCanvas.strings.getString(items[GameHud.introPage].textId), visibleLines <= GameCanvas.renderer.getLineCount() ? visibleLines + 2 : GameCanvas.renderer.getLineCount() + 2);
    }

    /**
     * Loops to itemCount, which loadItems keeps equal to items.length.
     */
    public void clearItems() {
        if (items != null) {
            for (int itemIdx = 0; itemIdx < itemCount; ++itemIdx) {
                items[itemIdx] = null;
            }
            items = null;
        }
    }

    /**
     * Draws nothing unless GameHud.paused is set; onKey clears that flag when the dialog closes.
     */
    public void paint(Graphics g) {
        if (GameHud.paused) {
            // Three filled rectangles, each inset 2 pixels per side from the last; with
            // screenWidth 240 and marginRight 15 their widths are 225, 221 and 217.
            GameHud.renderer.fillOrDrawRect(g, marginLeft, boxY,
                    GameHud.screenWidth - marginRight, boxHeight, frameTop, true);
            GameHud.renderer.fillOrDrawRect(g, marginLeft + 2, boxY + 2,
                    GameHud.screenWidth - 2 * 2 - marginRight, boxHeight -
                            2 * 2, frameMiddle, true);
            GameHud.renderer.fillOrDrawRect(g, marginLeft + 4, boxY + 4,
                    GameHud.screenWidth - 2 * 4 - marginRight, boxHeight -
                            2 * 4, frameBottom, true);
            // Image 7170 is loaded once into a static shared with MenuScreen and reused by later
            // paints.
            if (MenuScreen.loadingBackground == null) {
                MenuScreen.loadingBackground = new ImageHolder();
                MenuScreen.loadingBackground.load(7170, null);
            }
            // Places the image so its bottom edge sits 8 pixels below the box top, overlapping the
            // frame.
            int blinkY = boxY + 8 - MenuScreen.loadingBackground.height;
            if (items[GameHud.introPage].type != 1) {
                // When blink is set the left half of the image is drawn, from source x 0;
                // otherwise the right half, from source x width / 2.
                if (blink) {
                    GameHud.renderer.drawRegion(g, MenuScreen.loadingBackground, 0,
                            blinkY, 0, 0, MenuScreen.loadingBackground.width / 2, MenuScreen.loadingBackground.height, 0,
                            0);
                } else {
                    GameHud.renderer.drawRegion(g, MenuScreen.loadingBackground, 0,
                            blinkY, MenuScreen.loadingBackground.width / 2, 0, MenuScreen.loadingBackground.width /
                                    2, MenuScreen.loadingBackground.height, 0, 0);
                }
            } else {
                if (blink) {
                    GameHud.renderer.drawRegion(g, MenuScreen.loadingBackground, 0,
                            blinkY, 0, 0, MenuScreen.loadingBackground.width / 2, MenuScreen.loadingBackground.height, 0,
                            0);
                } else {
                    GameHud.renderer.drawRegion(g, MenuScreen.loadingBackground, 0,
                            blinkY, MenuScreen.loadingBackground.width / 2, 0, MenuScreen.loadingBackground.width /
                                    2, MenuScreen.loadingBackground.height, 0, 0);
                }
            }
            // After more than maxRepeat toggle periods (16 with the default 15), count is set to
            // 15. It then blocks toggling until it counts back to 0, one step per paint.
            if (repeatCount > maxRepeat) {
                count = maxRepeat;
                repeatCount = 0;
            }
            if (count > 0) {
                --count;
            } else {
                count = 0;
            }
            // tickCount runs 0, 1, 2, so with tick 1 a period ends on every third paint; blink
            // flips only when no pause is counting down.
            if (tickCount > tick) {
                if (count == 0) {
                    blink = !blink;
                }
                tickCount = 0;
                ++repeatCount;
            } else {
                ++tickCount;
            }
            for (int slotIdx = 0; slotIdx < items[GameHud.introPage].slots.length; ++slotIdx) {
                if (items[GameHud.introPage].slots[slotIdx] != 6) {
                    int x = 4;
                    for (int i = 0; i < slotIdx; i++) {
                        x += cursors[i].width + 0;
                    }
                }
            }
            // The text is drawn 5 pixels above textY.
            parent.canvas.dialog.draw(g, textY - 5);
            // Restores the full-screen clip before the footer bars are drawn.
            g.setClip(0, 0, GameHud.screenWidth, GameHud.screenHeight);
            // Footer labels come from string ids 11 and 14.
            parent.game.drawFooterBars(g, GameCanvas.strings.getString(11), GameCanvas.strings
                    .getString(14), null);
        }
    }

    /**
     * Same sequence as startMenu but without allocCursors, so cursors keep whatever an earlier
     * startMenu created.
     */
    public void reset() {
        GameHud.introPage = 0;
        parent.canvas.dialog.scrollOffset = 0;
        clearItems();
        loadItems();
        updateLayout();
    }

    /**
     * Allocates only when cursors is null, so later calls keep the existing array. It holds three
     * empty ImageHolder objects, none of which is loaded here.
     */
    public void allocCursors() {
        if (cursors == null) {
            cursors = new ImageHolder[cursorCount];
            int itemIdx = cursors.length - 1;
            while (itemIdx >= 0) {
                cursors[itemIdx] = new ImageHolder();
                --itemIdx;
            }
        }
    }

}

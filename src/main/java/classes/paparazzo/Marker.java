/*
 * Holds the state of one on-screen marker: a position derived from the table, a target with the
 * remaining offset to it, a screen position, and animation counters and flags. Every field is
 * public and set directly by callers.
 */
package classes.paparazzo;

public class Marker {

    public int duration;
    public int spawnFrame;
    public int targetX;
    public int targetY;
    public int anchorX;
    /**
     * Shared by all markers and added to every y computed in placeAt.
     */
    public static int baseOffset;

    //=======================================================
    // current location
    //=======================================================
    public int x;
    public int y;
    public Actor actor;
    public int deltaX;
    public int deltaY;
    public boolean done;
    public int frameIndex;
    public int target;
    public int delay;
    public int shape = 0;
    public int repeats;
    public int followIndex;

    public Marker() {
        idle = true;
    }

    public boolean idle;

    //=======================================================
    // arc or rise
    //=======================================================
    public boolean arcing;

    //=======================================================
    // position based on table location, with a per-column adjustment
    //=======================================================
    public final void placeAt(final int cellX, final int cellY) {
        // Column 0 gets its own offsets: for cellX 0, x is tableX minus 8 and y is tableY plus
        // baseOffset minus 9; for any other column, x is tableX minus 10 and y has no extra shift.
        x = GameResources.getTableX(cellX, cellY) + (cellX == 0 ? -8 : -10);
        y = GameResources.getTableY(cellX, cellY) + baseOffset + (cellX == 0 ? -9 : 0);
    }

    //=======================================================
    // distance to the target, starting from the current location
    //=======================================================
    public final void computeScreenPosition() {
        // Call after x, y and the target are set: a target of 100 with x at 60 gives deltaX 40,
        // and the screen position restarts at the current location.
        deltaX = targetX - x;
        deltaY = targetY - y;
        screenX = x;
        screenY = y;
    }

    //=======================================================
    // current position recalced to screen location
    //=======================================================
    public int screenX, screenY;

}

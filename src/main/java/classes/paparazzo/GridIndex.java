package classes.paparazzo;

/**
 * Maps the game's locations into a suitable array. Allows insert/fetch by
 * location.
 */
public class GridIndex {
    /**
     * Cell index for each id, or -1 while the id is unplaced.
     */
    private int[] cellFirst;
    public int[] bucketTable;
    private int[] cellLast;
    /**
     * Starts at 1, so the constructor's reset allocates a single id slot until allocate is called
     * with more.
     */
    private int capacity = 1;
    public int cellCount;

    public boolean[] movedRight;

    public int width, height;

    //=======================================================
    // slot stored at each map cell, -1 if none
    //=======================================================
    private int[] slotOwner;

    public int alertCell = -1;
    private int[] xCoords, yCoords;

    public int alertFrame = -1;

    public GridIndex(final int xSize, final int ySize) {
        // capacity set
        width = xSize;
        height = ySize;
        cellCount = width * height;
        // map creation
        slotOwner = new int[cellCount];
        xCoords = new int[cellCount];
        yCoords = new int[cellCount];
        reset();
    }

    public void allocate(final int arrayCapacity) {
        cellFirst = new int[arrayCapacity];
        movedRight = new boolean[arrayCapacity];
        bucketTable = new int[arrayCapacity * 2];
        cellLast = new int[arrayCapacity];
        for (int i = arrayCapacity; --i >= 0;) {
            cellFirst[i] = -1;
        }
        capacity = arrayCapacity;
    }

    public final int getX(final int index) {
        return xCoords[index];
    }

    public final int getY(final int index) {
        return yCoords[index];
    }

    public int cellOf(final int id) {
        return cellFirst[id];
    }

    public int alertX = -1, alertY = -1;

    /**
     * Moves id to cell and frees its previous cell. If another id already owns cell, slotOwner is
     * overwritten and that id's cellFirst is left unchanged.
     */
    public void insert(final int id, final int cell) {
        if (cellFirst[id] >= 0) {
            final int oldCell = cellFirst[id];
            // The column is cell % width; with width 5, cell 12 is column 2. A purely vertical
            // move leaves movedRight as it was.
            final int oldColumn = oldCell % width;
            final int newColumn = cell % width;
            slotOwner[oldCell] = -1;
            // remember the horizontal direction of the move
            if (newColumn != oldColumn) {
                movedRight[id] = newColumn > oldColumn;
            }
        }
        cellFirst[id] = cell;
        slotOwner[cell] = id;
    }

    /**
     * Reallocating at the current capacity clears every placement, every direction flag and every
     * cell owner.
     */
    public void reset() {
        allocate(capacity);
        for (int i = cellCount; --i >= 0;) {
            slotOwner[i] = -1;
        }
    }

    public void setCoords(final int index, final int sx, final int sy) {
        xCoords[index] = sx;
        yCoords[index] = sy;
    }

    public void setCellLast(final int index, final int val) {
        cellLast[index] = val;
    }

}

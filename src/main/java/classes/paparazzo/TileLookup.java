package classes.paparazzo;

public class TileLookup {

	public static int difficulty = 7;

	private static int patternCount = GameResources.pathTable.length;
	private static int centerPattern;

	public static int rowStep = 1;
	private static int[] patternOrder;

	public int[] keys;
	public int[] values;
	public int[] next;
	public int capacity = 99;
	public int side = 0;

	/**
	 * Shuffles indices 0..4 with 20 random swaps, then expands each one. Indices 0..2 give a pair
	 * of patterns in random order; 3 and 4 give three patterns rotated from a random start. For
	 * example, index 4 with start 2 yields 11, 9, 10. pathTable needs at least 12 entries.
	 */
	public static void regenerate(int difficulty) {
		TileLookup.difficulty = difficulty;
		int[] order = new int[5];
		int count = order.length;
		for (int i = count - 1; i >= 0; i--) {
			order[i] = i;
		}
		int shuffleCount = 19;
		for (int i = shuffleCount; i >= 0; i--) {
			int first = GameResources.nextRandom() % count;
			int second = GameResources.nextRandom() % count;
			int swap = order[first];
			order[first] = order[second];
			order[second] = swap;
		}

		int[] result = new int[GameResources.pathTable.length];
		int ri = 0;
		int pathSelection = 0;
		for (; pathSelection < 5; pathSelection++) {
			int orderIndex = order[pathSelection];
			if (orderIndex > 2) {
				int start = (GameResources.nextRandom() % 3);
				int base = 6 + ((orderIndex - 3) * 3);
				int secondOffset = (start + 1) % 3;
				int thirdOffset = (start + 2) % 3;
				result[(ri++)] = (base + start);
				result[(ri++)] = (base + secondOffset);
				result[(ri++)] = (base + thirdOffset);
			} else {
				int flip = (GameResources.nextRandom() % 2);
				int pairBase = orderIndex * 2;
				result[(ri++)] = (pairBase + flip);
				result[(ri++)] = (pairBase + 1 - flip);
			}
		}
		patternOrder = result;
		centerPattern = GameResources.nextRandom() % patternCount;
	}

	/**
	 * i must be non-negative; it wraps by capacity.
	 */
	public final int valueAt(int i) {
		return values[(i % capacity)];
	}

	public final int keyAt(int i) {
		return keys[(i % capacity)];
	}

	public final int nextAt(int i) {
		return next[(i % capacity)];
	}

	/**
	 * Needs regenerate first. Each pattern gets a block of difficulty + 5 slots; with difficulty 7
	 * that is 12, and block di starts at di * 12. Parity 0 or 1 skips blocks of that parity, and
	 * -1 keeps all of them.
	 */
	public void build() {
		capacity = ((difficulty + 5) * patternCount);
		keys = null;
		values = null;
		next = null;
		keys = new int[capacity];
		values = new int[capacity];
		next = new int[capacity];

		for (int i = capacity - 1; i >= 0; i--) {
			next[i] = (keys[i] = values[i] = -1);
		}
		for (int di = 0; di < patternOrder.length; di++) {
			if (side != -1 && di % 2 == side) {
				continue;
			}
			int baseSlot = di == 0 ? 0 : di * (difficulty + 5);
			int pathSelection = patternOrder[di];
			int[] route = GameResources.pathTable[pathSelection];
			int pathPairs = route.length >> 1;
			boolean hasGap = (pathSelection == centerPattern);
			// Drawn for every pattern, even without a gap, so the random sequence doesn't depend
			// on centerPattern.
			int gapPos = (GameResources.nextRandom() % pathPairs);

			int slotShift = 0;
			for (int k = 0; k < pathPairs; k++) {
				if (hasGap) {
					if (gapPos == k) {
						continue;
					}
				}
				int pairIndex = k << 1;
				int col = baseSlot + slotShift;
				keys[col] = route[pairIndex];
				values[col] = route[(pairIndex + 1)];
				slotShift++;
			}
		}

		for (int di = GameResources.routeTable.length - 1; di >= 0; di--) {
			if ((side == -1) || (di % 2 != side)) {
				int val = GameResources.routeTable[di][0];
				int routeLength = GameResources.routeTable[di].length;
				if (routeLength <= rowStep) {
					int baseSlot = (di * (difficulty + 5) % capacity);
					// Walks backward from the block start across the whole table, wrapping, and
					// links the first slot with a matching key and no next.
					for (int offset = capacity; offset >= 0; offset--) {
						int slot = (offset + baseSlot) % capacity;
						if (keys[slot] != val) {
							continue;
						}
						if (next[slot] == -1) {
							next[slot] = di;
							break;
						}
					}
				}
			}
		}
	}
}

package classes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import app.tree.DataNode;
import app.tree.StateNode;
import common.buffer.Buffer;

/** The tree nodes, which no game code uses: a plain test without the phone. */
public class TreeNodeTest {

	@Test
	public void nodesGiveTheirParentAndDataAndOneCacheBuffer() throws Exception {
		StateNode root = new StateNode();
		DataNode leaf = new DataNode();
		byte[] data = { 1, 2 };
		EmulatorTest.write(leaf, "parent", root);
		EmulatorTest.write(leaf, "data", data);
		assertSame(root, leaf.getParent());
		assertSame(data, leaf.getData());
		Buffer cache = root.getCache();
		assertNotNull(cache);
		assertSame(cache, root.getCache());
	}
}

package app.tree;

import common.buffer.Buffer;
import app.tree.core.TreeNode;

public class StateNode implements TreeNode {

	public StateNode() {
		super();
	}

	private Buffer cache;
	
	private TreeNode parent;
	
	/**
	 * Creates the buffer on first call; every later call returns that same instance.
	 */
	public Buffer getCache() {
		if (this.cache == null) {
			this.cache = new Buffer();
		}
		return this.cache;
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}
	
	

}

package app.tree;

import app.tree.core.TreeNode;

public class DataNode implements TreeNode {

	public DataNode() {
		super();
	}

	private TreeNode parent;
	
	private byte data[];

	/**
	 * Returns the stored array itself, so changes made by the caller alter this node.
	 */
	public byte[] getData() {
		return data;
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	
}

/*
 * Declares a node type whose only operation returns its parent node.
 */
package app.tree.core;

public interface TreeNode {

	public TreeNode getParent();

}

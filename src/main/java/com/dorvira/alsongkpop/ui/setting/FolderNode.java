/*
 * A node of an in-memory file tree, holding either a folder or a music file, with song and folder
 * counts, a check state and children kept in a PriorityQueue ordered by compareTo. findByPath
 * searches the subtree depth first and returns the first node whose path matches, or null. equals
 * also matches a raw path String or a File.
 */
package com.dorvira.alsongkpop.ui.setting;

import java.io.File;
import java.util.Iterator;
import java.util.PriorityQueue;

final class FolderNode implements Comparable {

	File file;
	FolderNode parent;
	PriorityQueue children = new PriorityQueue();
	int folderCount;
	int songCount;
	int checkState; //1 unchecked, 2 checked, 3 partially checked

	public FolderNode() {}

	public FolderNode(File file, FolderNode parent) {
		this.file = file;
		this.parent = parent;
	}

	/**
	 * With no linked parent, this returns a new detached node for the parent directory, so each
	 * call gives a different object. At the filesystem root it returns null.
	 */
	public final FolderNode getParent() {
		if (parent == null) {
			final File parentFile = file.getParentFile();
			return parentFile == null ? null : new FolderNode(parentFile, null);
		}

		return parent;
	}

	private FolderNode searchByPath(FolderNode node, String path) {
		if (node.file.getPath().equals(path))
			return node;

		FolderNode subNode = null;
		for (Iterator itr = node.children.iterator(); itr.hasNext(); ) {
			subNode = searchByPath((FolderNode) itr.next(), path);

			if (subNode != null) break;
		}

		return subNode;
	}

	public final FolderNode findByPath(String path) {
		return searchByPath(this, path);
	}

	public final boolean isFolder() {
		return file == null ? true : file.isDirectory();
	}

	@Override
	public final int compareTo(Object another) {
		FolderNode folderNode = (FolderNode) another;

		// The order puts a node without a file first, then folders before files, then File path
		// order.
		if (file == null)
			return -1;
		else if (folderNode.file == null)
			return 1;
		else if (isFolder() && !folderNode.isFolder())
			return -1;
		else if (!isFolder() && folderNode.isFolder())
			return 1;

		return file.compareTo(folderNode.file);
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof String)
			return file.getPath().equals(obj);
		else if (obj instanceof File)
			return file.equals(obj);

		FolderNode node = (FolderNode) obj;
		return file.equals(node.file);
	}

	@Override
	public final int hashCode() {
		return file.getPath().hashCode();
	}
}

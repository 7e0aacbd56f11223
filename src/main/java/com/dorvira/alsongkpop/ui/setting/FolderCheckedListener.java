/*
 * Handles a checkbox change on a folder row of the filter list. It marks the tapped folder and
 * every folder below it as checked or unchecked in owner.checkedFolders, then walks up through the
 * parents and recomputes each one's checkState from its children.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.widget.CompoundButton;

import java.util.Iterator;

final class FolderCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final LocalFolderFilterDialog owner;
	int position;

	public FolderCheckedListener(final LocalFolderFilterDialog owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	/**
	 * Sets state 2 and adds the path, or sets state 1 and removes it. It recurses into folder
	 * children only.
	 */
	private void setFolderChecked(FolderNode node, boolean flag) {
		if (flag) {
			owner.checkedFolders.add(node.file.getPath());
			node.checkState = 2;
		}
		else {
			owner.checkedFolders.remove(node.file.getPath());
			node.checkState = 1;
		}

		for (Iterator itr = node.children.iterator(); itr.hasNext(); ) {
			FolderNode subNode = (FolderNode) itr.next();

			if (subNode.isFolder())
				setFolderChecked(subNode, flag);
		}
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		FolderNode node = (FolderNode) owner.displayedItems.get(position);
		setFolderChecked(node, checked);
		node = node.getParent();

		while (node != null) {
			// The base is 1 if the parent was unchecked, else 2 while its own path stays checked.
			// OR-ing the folder children's states gives 3 on a mix, e.g. 1|2|1 = 3. A 3 is raised
			// to 2 when every child is a folder in state 2.
			int folderCheckState = node.checkState != 1
					? (owner.checkedFolders.contains(node.file.getPath()) ? 2 : 1) : 1;
			boolean labelCheckState = true;

			for (Iterator itr = node.children.iterator(); itr.hasNext(); ) {
				FolderNode subNode = (FolderNode) itr.next();

				if (subNode.isFolder()) {
					folderCheckState |= subNode.checkState;

					if (subNode.checkState != 2)
						labelCheckState = false;
				}
				else
					labelCheckState = false;
			}

			if (labelCheckState && folderCheckState == 3)
				folderCheckState = 2;

			node.checkState = folderCheckState;
			node = node.getParent();
		}

		// Clears the selected flag that the adapter uses to draw state 3, so the tapped box no
		// longer looks partial.
		button.setSelected(false);
	}
}

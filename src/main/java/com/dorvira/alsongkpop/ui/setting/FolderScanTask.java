/*
 * Builds the folder tree for the filter dialog in the background and restores its saved state.
 * onPreExecute clears the owner's lists. doInBackground sorts the music files by directory, files
 * each one under a matching root in owner.allFolders or builds a new root up to the filesystem
 * root, and collapses single-folder chains. It then reloads the saved checked folders, computes
 * check states and looks up the last shown folder. onPostExecute either restarts the scan or
 * refreshes the list.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;

final class FolderScanTask extends AsyncTask implements Comparator {

	final LocalFolderFilterDialog owner;

	FolderScanTask(final LocalFolderFilterDialog owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Matches by File equality, depth first, and returns the first hit or null.
	 */
	private FolderNode searchByFile(FolderNode node, File file) {
		if (node.file.equals(file))
			return node;

		FolderNode subNode = null;
		for (Iterator itr = node.children.iterator(); itr.hasNext(); ) {

			subNode = searchByFile((FolderNode) itr.next(), file);

			if (subNode != null) break;
		}

		return subNode;
	}

	private FolderNode findNodeByFile(File file) {
		FolderNode node;
		for (Iterator itr = owner.allFolders.iterator(); itr.hasNext(); ) {
			node = searchByFile((FolderNode) itr.next(), file);

			if (node != null) return node;
		}

		return null;
	}

	// 체크 상태 업데이트
	private int computeCheckState(FolderNode node) {
		// Returns the node's state and stores it on folders; a file returns 2 without storing
		// anything. Example: an unchecked path (1) with folder children in states 2 and 1 gives
		// 1|2|1 = 3. A 3 becomes 2 when there are no file children and every folder child is in
		// state 2.
		int state = 2;
		boolean check = true;

		if (node.isFolder()) {
			state = owner.checkedFolders.contains(node.file.getPath()) ? 2 : 1;

			boolean labelCheckState = false;

			for (Iterator itr = node.children.iterator(); itr.hasNext(); ) {
				FolderNode subNode = (FolderNode) itr.next();

				if (subNode.isFolder()) {
					state |= computeCheckState(subNode);

					if (subNode.checkState != 2)
						check = false;
				}
				else
					labelCheckState = true;
			}

			if (!labelCheckState && check && state == 3)
				state = 2;

			node.checkState = state;
		}

		return state;
	}

	private void updateCheckStates() {
		for (Iterator itr = owner.allFolders.iterator(); itr.hasNext(); computeCheckState((FolderNode) itr.next()));
	}

	@Override
	protected final Object doInBackground(Object[] values) {
		ArrayList files = LocalFolderFilterDialog.findMusicFiles(owner.getActivity());

		if (files != null) {
			// Orders by parent path string, so the files of one folder sit next to each other.
			Collections.sort(files, this);

			for (Iterator fileItr = files.iterator(); fileItr.hasNext(); ) {
				File file = (File) fileItr.next();
				boolean pathFound = false;

				for (Iterator itr = owner.allFolders.iterator(); itr.hasNext(); ) {
					FolderNode rootNode = (FolderNode) itr.next();

					// Example: root "/sdcard" and file "/sdcard/Music/a.mp3" give subPath
					// "/Music/a.mp3" with the tokens "Music" and "a.mp3". The loop stops once only
					// the file name is left, so only "Music" is walked. The root's songCount
					// rises, and a new "/sdcard/Music" node is created and counted in folderCount.
					// That node then takes the song and the file node.
					if (file.getPath().startsWith(rootNode.file.getPath())) {
						int start = file.getPath().indexOf(rootNode.file.getPath());
						int end = rootNode.file.getPath().length() + start;
						String subPath = file.getPath().substring(end);
						StringTokenizer tokenizer = new StringTokenizer(subPath, File.separator);
						FolderNode currentNode = rootNode;

						while (tokenizer.hasMoreTokens() && tokenizer.countTokens() > 1) {
							String token = (String) tokenizer.nextElement();
							String parentPath = currentNode.file.getPath();
							// Joining through new File normalizes the path, so a "/" parent plus
							// "Music" gives "/Music", not "//Music". An empty parent path uses the
							// token alone.
							String scanningPath = parentPath.length() == 0 ? token : new File(parentPath + File.separator + token).getPath();
							FolderNode scanningNode = null;

							for (Iterator subItr = currentNode.children.iterator(); subItr.hasNext(); ) {
								FolderNode folderNode = (FolderNode) subItr.next();

								if (folderNode.equals(scanningPath)) {
									scanningNode = folderNode;
									break;
								}
							}

							// Each folder passed on the way counts this song, so a folder's
							// songCount covers its whole subtree.
							++currentNode.songCount;

							if (scanningNode == null) {
								scanningNode = new FolderNode(new File(scanningPath), currentNode);
								currentNode.children.add(scanningNode);
								++currentNode.folderCount;
								currentNode = scanningNode;
							} else
								currentNode = scanningNode;
						}

						++currentNode.songCount;
						currentNode.children.add(new FolderNode(file, currentNode));
						pathFound = true;
						break;
					}
				}

				// Here the start node is the file's own directory, so subPath holds a single token
				// and the walk loop does not run; the file node is added directly.
				if (!pathFound) {
					FolderNode parentNode = new FolderNode(file.getParentFile(), null);
					int start = file.getPath().indexOf(parentNode.file.getPath());
					int end = parentNode.file.getPath().length() + start;
					String subPath = file.getPath().substring(end);
					StringTokenizer tokenizer = new StringTokenizer(subPath, File.separator);
					FolderNode currentNode = parentNode;

					while (tokenizer.hasMoreTokens() && tokenizer.countTokens() > 1) {
						String token = (String) tokenizer.nextElement();
						String parentPath = currentNode.file.getPath();
						String scanningPath = parentPath.length() == 0 ? token : new File(parentPath + File.separator + token).getPath();
						FolderNode scanningNode = null;

						for (Iterator subItr = currentNode.children.iterator(); subItr.hasNext(); ) {
							FolderNode folderNode = (FolderNode) subItr.next();

							if (folderNode.equals(scanningPath)) {
								scanningNode = folderNode;
								break;
							}
						}

						++currentNode.songCount;

						if (scanningNode == null) {
							scanningNode = new FolderNode(new File(scanningPath), currentNode);
							currentNode.children.add(scanningNode);
							++currentNode.folderCount;
							currentNode = scanningNode;
						} else
							currentNode = scanningNode;
					}

					++currentNode.songCount;
					currentNode.children.add(new FolderNode(file, currentNode));

					// Link the new node up to the file system root
					while (true) {
						// Example: starting at "/sdcard/Music", this links new "/sdcard" and "/"
						// nodes, each with folderCount 1 and songCount 1. "/" has no parent file,
						// so it becomes the root added to allFolders, and later files under it
						// take the prefix branch.
						FolderNode addedNode = parentNode;
						parentNode = parentNode.getParent();

						if (parentNode == null) {
							parentNode = addedNode;

							break;
						}

						addedNode.parent = parentNode;
						parentNode.children.add(addedNode);
						++parentNode.folderCount;
						++parentNode.songCount;
					}

					owner.allFolders.add(parentNode);
				}
			}

			// Skip chains of single-child folders
			for (int i = 0; i < owner.allFolders.size(); ++i) {
				FolderNode node = (FolderNode) owner.allFolders.get(i);

				// The update clause runs after the step down, so it clears the parent of the new
				// top node. Example: "/" → "/sdcard" → "/sdcard/Music" stops at "/sdcard/Music"
				// when that folder holds one file, because its folderCount is 0.
				for (; node.folderCount == 1 && node.children.size() == node.folderCount; node.parent = null)
					node = (FolderNode) node.children.peek();

				owner.allFolders.set(i, node);
			}

			// The saved list is ";"-separated. Paths no longer on disk or in no loaded tree are
			// dropped, and then the list is rewritten once.
			String saved = owner.prefs.getString("filter_checked_folder_list", null);
			boolean notContain = false;

			if (saved != null) {
				StringTokenizer tokenizer = new StringTokenizer(saved, ";");

				while (tokenizer.hasMoreElements()) {
					String folderPath = (String) tokenizer.nextElement();

					if (!(new File(folderPath)).exists()) {
						notContain = true;
						continue;
					}

					boolean isCheckedFolder = false;

					// The folder counts as checked only when one of the loaded roots holds it
					for (Iterator itr = owner.allFolders.iterator(); itr.hasNext(); ) {
						if (((FolderNode) itr.next()).findByPath(folderPath) != null) {
							isCheckedFolder = true;
							break;
						}
					}

					if (isCheckedFolder)
						owner.checkedFolders.add(folderPath);
					else
						notContain = true;
				}
			}

			if (notContain)
				owner.saveFolderFilter(owner.joinCheckedFolders(), false);

			// Must follow the reload of checkedFolders, which computeCheckState reads.
			updateCheckStates();

			saved = owner.prefs.getString("last_shown_folder", null);

			if (saved != null) {
				File lastShownFolder = new File(saved);

				// If the path exists but lies in no tree, currentFolder becomes null.
				if (lastShownFolder.exists())
					owner.currentFolder = findNodeByFile(lastShownFolder);
			}
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		// If another load was requested meanwhile, the scan restarts instead of showing the
		// finished result. resetLoadPending runs in every branch, even after destroy.
		if (!owner.destroyed) {
			if (owner.loadPending) {
				LocalFolderFilterDialog.resetLoadPending(owner);
				// A new task object is needed because an AsyncTask instance can execute only once.
				owner.loadTask = new FolderScanTask(owner);
				owner.loadTask.execute(new Void[0]);
			} else {
				LocalFolderFilterDialog.resetLoadPending(owner);
				owner.refreshList();
			}
		} else
			LocalFolderFilterDialog.resetLoadPending(owner);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before the scan, so no results from an earlier run mix in.
		owner.allFolders.clear();
		owner.checkedFolders.clear();
		owner.listView.setVisibility(View.GONE);
		owner.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		File file1 = (File) obj1;
		File file2 = (File) obj2;
		return file1.getParent().compareTo(file2.getParent());
	}
}

package com.lorvario.icall.more.account;

/**
 * Implemented by the activities hosting a menu fragment: the menu reports the index of the chosen
 * entry and the host shows the fragment at that index.
 */
public interface OnSelectionListener {

	/**
	 * What each index means is fixed by the host's own list of fragments.
	 */
	void onSelected(int index);

}

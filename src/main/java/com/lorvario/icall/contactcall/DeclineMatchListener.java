/*
 * Cancel-button handler of the match dialog: it restarts matching on the fragment, reached through
 * the runnable's handler, and then dismisses the dialog.
 */
package com.lorvario.icall.contactcall;

import android.view.View;

class DeclineMatchListener implements View.OnClickListener {
	final MatchDialogRunnable parent;

	DeclineMatchListener(MatchDialogRunnable matchDialogRunnable) {
		parent = matchDialogRunnable;
	}

	@Override
	public void onClick(View v) {
		parent.handler.fragment.restartMatch();
		parent.handler.fragment.matchDialog.dismiss();
	}
}

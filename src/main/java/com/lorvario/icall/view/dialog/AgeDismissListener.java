package com.lorvario.icall.view.dialog;

import android.content.DialogInterface;

/**
 * Carries the age band picked in the ChoiceDialog back to the filter dialog; it is saved only when
 * the filter dialog's OK is pressed.
 */
class AgeDismissListener implements DialogInterface.OnDismissListener {

	private final StrangerFilterDialog dialog;
	private final ChoiceDialog choiceDialog;

	AgeDismissListener(StrangerFilterDialog dialog, ChoiceDialog choiceDialog) {
		this.dialog = dialog;
		this.choiceDialog = choiceDialog;
	}

	@Override
	public void onDismiss(DialogInterface d) {
		// Runs on any dismissal, so the shown age is replaced even when the picker closes without
		// a new pick.
		dialog.selectedAge = choiceDialog.getSelectedIndex();
		dialog.ageText.setText(dialog.ageItems[dialog.selectedAge]);
	}
}

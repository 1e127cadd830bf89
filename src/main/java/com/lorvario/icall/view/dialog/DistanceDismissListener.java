package com.lorvario.icall.view.dialog;

import android.content.DialogInterface;

/**
 * Carries the distance picked in the ChoiceDialog back to the filter dialog; it is saved only when
 * the filter dialog's OK is pressed.
 */
class DistanceDismissListener implements DialogInterface.OnDismissListener {

	private final StrangerFilterDialog dialog;
	private final ChoiceDialog choiceDialog;

	DistanceDismissListener(StrangerFilterDialog dialog, ChoiceDialog choiceDialog) {
		this.dialog = dialog;
		this.choiceDialog = choiceDialog;
	}

	@Override
	public void onDismiss(DialogInterface d) {
		// Runs on any dismissal, so the shown distance is replaced even when the picker closes
		// without a new pick.
		dialog.selectedDistance = choiceDialog.getSelectedIndex();
		dialog.distanceText.setText(dialog.distanceItems[dialog.selectedDistance]);
	}
}

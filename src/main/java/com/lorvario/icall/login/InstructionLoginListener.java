/*
 * Click listener that opens LoginActivity and then finishes InstructionActivity, so the
 * instruction screen is no longer on the back stack.
 */
package com.lorvario.icall.login;

import android.content.Intent;
import android.view.View;

/**
 * 进入登录界面
 * 
 * 
 */
class InstructionLoginListener implements View.OnClickListener {
	final InstructionActivity instructionActivity;

	InstructionLoginListener(InstructionActivity instructionActivity) {
		this.instructionActivity = instructionActivity;
	}

	@Override
	public void onClick(View v) {
		instructionActivity.startActivity(new Intent(
				instructionActivity, LoginActivity.class));
		instructionActivity.finish();
	}
}

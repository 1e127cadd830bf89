/*
 * Runs after the cooldown delay to clear the fragment's inCooldown flag, re-enabling reset
 * requests.
 */
package com.lorvario.icall.more.account;

class ResetFlagRunnable implements Runnable{
    final FindPasswordHandler handler;

    ResetFlagRunnable(FindPasswordHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.fragment.inCooldown = false;
    }
}

/*
 * Refreshes the word list of the unit activity, reached through the receiver that posted it.
 */
package com.norvevel.dictationpupil.en.ui;

class UnitDoneRunnable implements Runnable {

    final UnitDoneReceiver receiver;

    UnitDoneRunnable(UnitDoneReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.refreshWordList();
    }
}

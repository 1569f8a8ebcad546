/*
 * Base for auth requests that can be cancelled: cancel and the subclass's synchronized check of
 * running and responded use the same lock, so either the user's cancel or the server's response
 * wins, never both.
 */
package com.norvevel.dictationpupil.en.auth;

class AuthThread extends Thread {
    final AuthActivity activity;

    protected boolean running;
    protected boolean responded;

    AuthThread(AuthActivity activity) {
        this.running = true;
        this.responded = false;
        this.activity = activity;
    }

    public synchronized boolean cancel() {
        if (!responded) {
            running = false;
            AuthActivity.authThread = null;
            return true;
        }
        return false;
    }
}

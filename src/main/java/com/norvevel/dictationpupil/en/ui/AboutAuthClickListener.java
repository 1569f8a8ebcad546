/*
 * Click handler on the about screen that opens AuthActivity and closes the about screen.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.Intent;
import android.view.View;

import com.norvevel.dictationpupil.en.auth.AuthActivity;

class AboutAuthClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutAuthClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Finishing right after starting removes the about screen from the back stack.
        activity.startActivity(new Intent(activity, AuthActivity.class));
        activity.finish();
    }
}

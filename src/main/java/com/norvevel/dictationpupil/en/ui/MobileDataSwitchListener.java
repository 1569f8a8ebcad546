/*
 * Handles the About screen's mobile-data switch by storing the preference and then syncing the
 * switch to it.
 */
package com.norvevel.dictationpupil.en.ui;

import dormeTix.OnSwitchChangeListener;
import dormeTix.SwitchButtonA;

import com.norvevel.dictationpupil.en.util.AppUtils;

class MobileDataSwitchListener implements OnSwitchChangeListener{
    
    final AboutActivity activity;
    
    MobileDataSwitchListener(AboutActivity a) {
        activity = a;
    }
    
    @Override
    public void onSwitchChanged(SwitchButtonA view, boolean isChecked) {
        // A checked switch stores "NO" and an unchecked one stores "YES".
        if (isChecked) {
            AppUtils.putStringPref("CURR_ALLOW_MOBILE_DATA", "NO");
        }else {
            AppUtils.putStringPref("CURR_ALLOW_MOBILE_DATA", "YES");
        }
        // The switch is set from what isMobileDataAllowed reports, so its state follows the stored
        // preference.
        activity.switchButton.setSwitchState(AppUtils.isMobileDataAllowed());
    }
    
}

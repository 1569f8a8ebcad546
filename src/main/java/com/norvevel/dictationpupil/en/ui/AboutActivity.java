/*
 * Builds the about screen. The close, update and account rows each get a listener. The name row
 * shows the active user's name, or a guest prompt when the user is the default one. A switch shows
 * and changes whether mobile data is allowed. showUpdatePopup shows a focusable popup with the
 * stored new-version text, or a fixed default text, and passes the popup to the install and cancel
 * listeners so that either one can close it.
 */
package com.norvevel.dictationpupil.en.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.BasicActivity;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.core.ExtApplication;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.User;
import com.norvevel.dictationpupil.en.util.AppUtils;

import dormeTix.SwitchButtonA;

/**
 * Settings and account: mobile data for downloads, the update popup and the signed-in user.
 */
public class AboutActivity extends BasicActivity {

    SwitchButtonA switchButton;

    /**
     * Dims the window to 30% alpha; the popup's install and cancel listeners set it back.
     */
    final void showUpdatePopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_about_update, null);
        // The last argument makes the popup focusable, so it receives input while it is shown.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((TextView) popupView.findViewById(R.id.about_update_info)).setText(ExtApplication.application.defaultSp.getString(Constants.PREF_NEW_VERSION_INFORMATION, "有新版本,是否升级"));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        popupView.findViewById(R.id.about_update_install).setOnClickListener(new AboutInstallUpdateListener(this, popupWindow));
        popupView.findViewById(R.id.about_update_cancel).setOnClickListener(new DismissPopupListener(this, popupWindow));
        popupWindow.setAnimationStyle(R.style.PopupBottomAnimation);
        // Anchored on the activity_about root of the layout set in onCreate, so this can only be
        // called after setContentView.
        popupWindow.showAtLocation(findViewById(R.id.activity_about), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.about_close).setOnClickListener(new AboutCloseListener(this));
        findViewById(R.id.about_update).setOnClickListener(new AboutButtonListener(this));
        findViewById(R.id.about_account).setOnClickListener(new AboutAuthClickListener(this));
        // The guest is recognised by comparing user.id with DEFAULT_USER_ID using equals, so the
        // active user and its id must not be null.
        User user = DataUtil.getUserActivated();
        ((TextView) findViewById(R.id.about_user_name)).setText(user.id.equals(Constants.DEFAULT_USER_ID) ? "游客（点此登录）" : user.username);
        switchButton = (SwitchButtonA) findViewById(R.id.about_mobile_data);
        // The saved state is applied before the listener is attached, so setting the initial
        // position cannot trigger MobileDataSwitchListener.
        switchButton.setSwitchState(AppUtils.isMobileDataAllowed());
        switchButton.setOnSwitchChangeListener(new MobileDataSwitchListener(this));
    }
}

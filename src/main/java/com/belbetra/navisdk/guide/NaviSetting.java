/*
 * Shows a navigation settings panel as a dialog anchored at the bottom right, with its layout,
 * drawables, colours and view ids all looked up by name through ReflectResource. Building the
 * dialog shows it at once, which runs onCreate; onInit then inflates the views, installs a
 * listener on each control and finally calls initData to load the stored settings. Each listener
 * writes its choice straight into CldMapApi, CldNvSetting or MapDisplaySetting, so there is no
 * separate save step and the complete button only closes the panel. The HUD row passes control to
 * a listener set through setEnterHudListener.
 */
package com.belbetra.navisdk.guide;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.navisdk.util.view.CldBaseDialog;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.setting.MapDisplaySetting;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPGLRenderer;

public class NaviSetting extends CldBaseDialog {
    private View rootView;
    private ReflectResource reflectResource;
    private Button completeButton;
    private RelativeLayout hudLayout;

    private RadioGroup naviDirectGroup;
    private RadioButton northButton;
    private RadioButton carDirectButton;
    private RadioButton threeDButton;

    private LinearLayout videoLayout;
    private CheckBox muteCheckBox;
    private RadioGroup dayNightGroup;
    private RadioButton dayButton;
    private RadioButton nightButton;
    private RadioButton autoButton;
    private RadioGroup playModeGroup;
    private RadioButton conciseButton;
    private RadioButton detailedButton;
    /**
     * Stays null until setEnterHudListener is called, so a tap on the HUD row does nothing before
     * then.
     */
    private OnEnterHudListener hudListener;

    public interface OnEnterHudListener {
        void OnEnterHud();
    }
    /**
     * The returned dialog is already on screen, because the constructor shows it.
     */
    public static NaviSetting create(Context context) {
        return new NaviSetting(context);
    }
    /**
     * Only takes effect after the dialog is built, since the constructor has already shown it;
     * later HUD taps use whatever listener is current.
     */
    public void setEnterHudListener(OnEnterHudListener listener) {
        this.hudListener = listener;
   }

    public NaviSetting(Context context) {
        super(context);
        // Calling show here makes the dialog run onCreate during construction, so every view field
        // is set before the constructor returns.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must come before setContentView in onInit, because a window feature cannot be requested
        // once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        onInit();
    }

    private void onInit() {
        reflectResource = new ReflectResource(getContext());
        rootView = reflectResource.getResLayoutView(getContext(), "navisdk_setting", ReflectResource.ResourcesType.LAYOUT);
        setContentView(rootView);
        Window dialogWindow = getWindow();

        // Removes the decor view's default padding, so the width set below is the panel's real
        // width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        int screen = getContext().getResources().getConfiguration().orientation;
        // In landscape the display height is used as the dialog width
        if (screen == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = d.getWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = d.getHeight();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // Anchors the panel to the bottom-right corner rather than centring it.
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        ((RelativeLayout)rootView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        completeButton = (Button)reflectResource.getResWidgetView(rootView, "complete", ReflectResource.ResourcesType.ID);
        // The same lookup pattern repeats for each control below: find the view by its id name in
        // rootView, then apply its drawable or colour selector by name.
        completeButton.setBackgroundDrawable(reflectResource.getResDrawable("selector_btn_complete", ReflectResource.ResourcesType.DRAWABLE));

        naviDirectGroup = (RadioGroup)reflectResource.getResWidgetView(rootView, "rg_navi_direct", ReflectResource.ResourcesType.ID);
        naviDirectGroup.setBackgroundDrawable(reflectResource.getResDrawable("progress_line_bg", ReflectResource.ResourcesType.DRAWABLE));

        northButton = (RadioButton)reflectResource.getResWidgetView(rootView, "radioGroup1", ReflectResource.ResourcesType.ID);
        northButton.setBackgroundDrawable(reflectResource.getResDrawable("checkbox_navi_mode_selector", ReflectResource.ResourcesType.DRAWABLE));
        northButton.setCompoundDrawablesWithIntrinsicBounds(reflectResource.getResDrawable("img_map_north", ReflectResource.ResourcesType.DRAWABLE), null, null, null);
        northButton.setTextColor(reflectResource.getResColorStateList("navi_textcolor_selector", ReflectResource.ResourcesType.COLOR));

        carDirectButton = (RadioButton)reflectResource.getResWidgetView(rootView, "radioGroup2", ReflectResource.ResourcesType.ID);
        carDirectButton.setCompoundDrawablesWithIntrinsicBounds(reflectResource.getResDrawable("img_car_direct_up", ReflectResource.ResourcesType.DRAWABLE), null, null, null);
        carDirectButton.setBackgroundDrawable(reflectResource.getResDrawable("checkbox_navi_mode_selector", ReflectResource.ResourcesType.DRAWABLE));
        carDirectButton.setTextColor(reflectResource.getResColorStateList("navi_textcolor_selector", ReflectResource.ResourcesType.COLOR));

        threeDButton = (RadioButton)reflectResource.getResWidgetView(rootView, "radioGroup3", ReflectResource.ResourcesType.ID);
        threeDButton.setCompoundDrawablesWithIntrinsicBounds(reflectResource.getResDrawable("img_3d", ReflectResource.ResourcesType.DRAWABLE), null, null, null);
        threeDButton.setBackgroundDrawable(reflectResource.getResDrawable("checkbox_navi_mode_selector", ReflectResource.ResourcesType.DRAWABLE));
        threeDButton.setTextColor(reflectResource.getResColorStateList("navi_textcolor_selector", ReflectResource.ResourcesType.COLOR));

        videoLayout = (LinearLayout)reflectResource.getResWidgetView(rootView, "llt_vidio", ReflectResource.ResourcesType.ID);
        videoLayout.setBackgroundDrawable(reflectResource.getResDrawable("progress_line_bg", ReflectResource.ResourcesType.DRAWABLE));

        muteCheckBox = (CheckBox)reflectResource.getResWidgetView(rootView, "cb_mute", ReflectResource.ResourcesType.ID);
        Drawable checkboxdraw = reflectResource.getResDrawable("checkbox_selector", ReflectResource.ResourcesType.DRAWABLE);
        // Puts the checkbox image on the right-hand side of the mute row's text.
        muteCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, checkboxdraw, null);

        dayNightGroup = (RadioGroup)reflectResource.getResWidgetView(rootView, "rg_day_night_mode", ReflectResource.ResourcesType.ID);

        dayButton = (RadioButton)reflectResource.getResWidgetView(rootView, "day", ReflectResource.ResourcesType.ID);
        // The day, night and auto buttons use left, middle and right selectors so the three
        // buttons read as one segmented control; the two voice-mode buttons use left and right in
        // the same way.
        dayButton.setBackgroundDrawable(reflectResource.getResDrawable("checkbox_left_selector", ReflectResource.ResourcesType.DRAWABLE));
        dayButton.setTextColor(reflectResource.getResColorStateList("mode_textcolor_selector", ReflectResource.ResourcesType.COLOR));

        nightButton = (RadioButton)reflectResource.getResWidgetView(rootView, "night", ReflectResource.ResourcesType.ID);
        nightButton.setBackgroundDrawable(reflectResource.getResDrawable("checkbox_middle_selector", ReflectResource.ResourcesType.DRAWABLE));
        nightButton.setTextColor(reflectResource.getResColorStateList("mode_textcolor_selector", ReflectResource.ResourcesType.COLOR));

        autoButton = (RadioButton)reflectResource.getResWidgetView(rootView, "auto", ReflectResource.ResourcesType.ID);
        autoButton.setBackgroundDrawable(reflectResource.getResDrawable("checkbox_right_selector", ReflectResource.ResourcesType.DRAWABLE));
        autoButton.setTextColor(reflectResource.getResColorStateList("mode_textcolor_selector", ReflectResource.ResourcesType.COLOR));

        playModeGroup = (RadioGroup)reflectResource.getResWidgetView(rootView, "rg_play_mode", ReflectResource.ResourcesType.ID);

        conciseButton = (RadioButton)reflectResource.getResWidgetView(rootView, "rb_concise", ReflectResource.ResourcesType.ID);
        conciseButton.setBackgroundDrawable(reflectResource.getResDrawable("checkbox_left_selector", ReflectResource.ResourcesType.DRAWABLE));
        conciseButton.setTextColor(reflectResource.getResColorStateList("mode_textcolor_selector", ReflectResource.ResourcesType.COLOR));

        detailedButton = (RadioButton)reflectResource.getResWidgetView(rootView, "rb_detaild", ReflectResource.ResourcesType.ID);
        detailedButton.setBackgroundDrawable(reflectResource.getResDrawable("checkbox_right_selector", ReflectResource.ResourcesType.DRAWABLE));
        detailedButton.setTextColor(reflectResource.getResColorStateList("mode_textcolor_selector", ReflectResource.ResourcesType.COLOR));

        hudLayout = (RelativeLayout)reflectResource.getResWidgetView(rootView, "rlt_hud", ReflectResource.ResourcesType.ID);
        hudLayout.setBackgroundDrawable(reflectResource.getResDrawable("selector_btn_click", ReflectResource.ResourcesType.DRAWABLE));
        RelativeLayout rltLimitDrive = (RelativeLayout)reflectResource.getResWidgetView(rootView, "llt_limit_drive", ReflectResource.ResourcesType.ID);
        // The limit-drive row is always hidden in this panel.
        rltLimitDrive.setVisibility(View.GONE);
        naviDirectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // View ids are resolved from their names on each change, not cached; a checkedId
                // that matches none of the three buttons skips the angle change but still stores
                // the mode and refreshes the map.
                if(checkedId == reflectResource.getResourceId("radioGroup1", ReflectResource.ResourcesType.ID)) {
                    CldMapApi.setMapAngleView(0);
                } else if(checkedId == reflectResource.getResourceId("radioGroup2", ReflectResource.ResourcesType.ID)) {
                    CldMapApi.setMapAngleView(1);
                } else if(checkedId == reflectResource.getResourceId("radioGroup3", ReflectResource.ResourcesType.ID)) {
                    CldMapApi.setMapAngleView(2);
                }
                // Stores the value read back from CldMapApi rather than the number chosen above,
                // so the saved navigation mode always matches what the map API reports.
                CldNvSetting.setNaviMapMode(CldMapApi.getMapAngleView());
                // The renderer and map-view flags are switched on before updateMap so the new view
                // angle is redrawn straight away.
                HPGLRenderer.setMapGLRenderer(true);
                HPGLRenderer.setMapUpdateEnable(true);
                HPMapAPI.setContainMapView(true);
                CldMapController.getInstatnce().updateMap(true);
            }
        });
        
        muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Mute is saved right away; the stored voice play mode is not changed, only its
                // two buttons are disabled and restyled.
                CldNvSetting.setMute(isChecked);
                conciseButton.setEnabled(!isChecked);
                detailedButton.setEnabled(!isChecked);
                if(isChecked) {
                    // While muted, the voice-mode buttons swap to the ck_ selectors and the
                    // disabled text colour; unmuting restores the same selectors that onInit
                    // applied.
                    conciseButton.setBackgroundDrawable(reflectResource.getResDrawable("ck_left_selector", ReflectResource.ResourcesType.DRAWABLE));
                    conciseButton.setTextColor(reflectResource.getResColorStateList("radiobutton_disenable_textcolor_selector", ReflectResource.ResourcesType.COLOR));
                    detailedButton.setBackgroundDrawable(reflectResource.getResDrawable("ck_right_selector", ReflectResource.ResourcesType.DRAWABLE));
                    detailedButton.setTextColor(reflectResource.getResColorStateList("radiobutton_disenable_textcolor_selector", ReflectResource.ResourcesType.COLOR));
                } else {
                    conciseButton.setBackgroundDrawable(reflectResource.getResDrawable("checkbox_left_selector", ReflectResource.ResourcesType.DRAWABLE));
                    conciseButton.setTextColor(reflectResource.getResColorStateList("mode_textcolor_selector", ReflectResource.ResourcesType.COLOR));
                    detailedButton.setBackgroundDrawable(reflectResource.getResDrawable("checkbox_right_selector", ReflectResource.ResourcesType.DRAWABLE));
                    detailedButton.setTextColor(reflectResource.getResColorStateList("mode_textcolor_selector", ReflectResource.ResourcesType.COLOR));
                }
            }
            
        });
        dayNightGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The two APIs use different codes for the same choice: day is display mode 1 but
                // is stored as day/night mode 2, and night is display mode 2 but is stored as 1.
                if(checkedId == reflectResource.getResourceId("day", ReflectResource.ResourcesType.ID)) {
                    MapDisplaySetting.setDisplayMode(1);
                    CldNvSetting.setNaviDayNightMode(2);
                } else if(checkedId == reflectResource.getResourceId("night", ReflectResource.ResourcesType.ID)) {
                    MapDisplaySetting.setDisplayMode(2);
                    CldNvSetting.setNaviDayNightMode(1);
                } else if(checkedId == reflectResource.getResourceId("auto", ReflectResource.ResourcesType.ID)) {
                    // Auto mode asks CldModeUtils to pick day or night itself and stores 0.
                    CldModeUtils.checkDayNight(true);
                    CldNvSetting.setNaviDayNightMode(0);
                }
                // Runs for every change, including an id that matches none of the three buttons.
                CldMapController.getInstatnce().updateMap(true);
            }
        });
        playModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the concise button, including -1 when the group is
                // cleared, is stored as play mode 1.
                if(checkedId == reflectResource.getResourceId("rb_concise", ReflectResource.ResourcesType.ID)) {
                    CldNvSetting.setNaviVoicePlayMod(0);
                } else {
                    CldNvSetting.setNaviVoicePlayMod(1);
                }
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        hudLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Without a listener the tap neither enters HUD nor closes the panel.
                if(hudListener != null) {
                    hudListener.OnEnterHud();
                    dismiss();          
                   }
            }
        });
        // Must run after the listeners are installed: each setChecked that changes a control fires
        // its listener, which writes the loaded value back and refreshes the map.
        initData();
    }

    /**
     * Copies the stored settings into the controls, and because the listeners are already attached
     * this also re-applies them. For example, a stored angle view of 1 checks carDirectButton,
     * whose listener calls setMapAngleView(1), saves the mode and redraws the map.
     */
    private void initData() {
        int mapMode = CldMapApi.getMapAngleView();
        // An angle view other than 0, 1 or 2 leaves all three direction buttons unchecked.
        switch(mapMode) {
            case 0:
                northButton.setChecked(true);
                break;
            case 1:
                carDirectButton.setChecked(true);
                break;
            case 2:
                threeDButton.setChecked(true);
                break;
        }
        boolean isMute = CldNvSetting.isMute();
        int voicePlayMod = CldNvSetting.getNaviVoicePlayMod();
        // A checkbox only notifies when its state changes, and it starts unchecked, so an unmuted
        // setting fires no listener here; that is why the styles and enabled flags are also set
        // explicitly below.
        muteCheckBox.setChecked(isMute);
        if(voicePlayMod == 0) {
            conciseButton.setChecked(true);
        } else {
            // Any nonzero play mode checks the detailed button, whose listener then stores 1; a
            // stored mode of 3, for example, is saved back as 1.
            detailedButton.setChecked(true);
        }
        if(isMute) {
            conciseButton.setBackgroundDrawable(reflectResource.getResDrawable("ck_left_selector", ReflectResource.ResourcesType.DRAWABLE));
            detailedButton.setBackgroundDrawable(reflectResource.getResDrawable("ck_right_selector", ReflectResource.ResourcesType.DRAWABLE));
            conciseButton.setTextColor(reflectResource.getResColorStateList("radiobutton_disenable_textcolor_selector", ReflectResource.ResourcesType.COLOR));
            detailedButton.setTextColor(reflectResource.getResColorStateList("radiobutton_disenable_textcolor_selector", ReflectResource.ResourcesType.COLOR));
        } else {
            conciseButton.setBackgroundDrawable(reflectResource.getResDrawable("checkbox_left_selector", ReflectResource.ResourcesType.DRAWABLE));
            detailedButton.setBackgroundDrawable(reflectResource.getResDrawable("checkbox_right_selector", ReflectResource.ResourcesType.DRAWABLE));
            conciseButton.setTextColor(reflectResource.getResColorStateList("mode_textcolor_selector", ReflectResource.ResourcesType.COLOR));
            detailedButton.setTextColor(reflectResource.getResColorStateList("mode_textcolor_selector", ReflectResource.ResourcesType.COLOR));
        }
        // Set after the setChecked calls above, so the stored voice mode is still shown checked
        // even when the buttons are disabled.
        conciseButton.setEnabled(!isMute);
        detailedButton.setEnabled(!isMute);

        // 2 = day, 1 = night, anything else = automatic
        int nDayNightMode = CldNvSetting.getNaviDayNightMode();
        if(nDayNightMode == 2) {
            dayButton.setChecked(true);
        } else if(nDayNightMode == 1) {
            nightButton.setChecked(true);
        } else {
            // Checking auto also fires its listener, which runs CldModeUtils.checkDayNight and
            // saves mode 0, so any stored value other than 1 or 2 becomes 0.
            autoButton.setChecked(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the panel on key down; returning true stops the default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK ) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is also handled on key up, so the default handling does not run for either half of
        // the key press.
        if(keyCode == KeyEvent.KEYCODE_BACK ) {
            dismiss();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}

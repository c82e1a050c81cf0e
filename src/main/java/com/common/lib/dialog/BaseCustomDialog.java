/*
 * Base for dialog fragments whose content a subclass supplies in getView. onCreateDialog first
 * passes the arguments to initArgs, then builds a BottomSheetDialog or an AlertDialog depending on
 * isTouchQuit. It styles the window through overridable hooks for gravity, size, dimming, status
 * bar and animation. The show methods tag the fragment with the runtime subclass's simple name.
 * mBehavior is set only for full-height bottom sheets, and onStart uses it to expand the sheet.
 */
package com.common.lib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.common.lib.R;
import com.common.lib.util.viewutil.ActivityUtil;
import com.common.lib.util.viewutil.SoftKeyboardUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 自定义dialog基类
 */
public abstract class BaseCustomDialog extends DialogFragment {

    protected Dialog mDialog;

    private BottomSheetBehavior mBehavior;

    /**
     * If the soft keyboard is up, it is hidden first and the show is posted 80 ms later; otherwise
     * the dialog shows at once.
     */
    public void show(final FragmentActivity activity) {
        if (SoftKeyboardUtil.isSoftShowing(ActivityUtil.getActivity(activity))) {
            SoftKeyboardUtil.hideKeyboard(activity);
            // 等软键盘收起后再显示
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    show(activity.getSupportFragmentManager(), BaseCustomDialog.this.getClass().getSimpleName());
                }
            }, 80);
        } else {
            show(activity.getSupportFragmentManager(), getClass().getSimpleName());
        }

    }

    /**
     * A context that is not a FragmentActivity is ignored, so nothing is shown.
     */
    public void show(Context context){
        if(context instanceof FragmentActivity){
            show((FragmentActivity)context);
        }
    }

    protected void initArgs(Bundle bundle) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // initArgs runs before initDialog, so subclasses have their arguments parsed before
        // getView inflates content.
        initArgs(getArguments());
        initDialog();
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBehavior != null) {
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }


    private void initDialog() {
        if (isTouchQuit()) {
            mDialog = new BottomSheetDialog(getActivity(), R.style.Theme_Dialog);
        } else {
            mDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Dialog).create();
        }

        // The fragment-level cancelable flag decides whether back press and outside touches can
        // cancel the dialog at all.
        setCancelable(getCanceledOnTouchOutside());

        //Dialog中的show 在Window设置之前完成
        mDialog.show();

        FrameLayout container = createView();

        //设置Content
        mDialog.setContentView(container);

        //得到Window
        Window window = mDialog.getWindow();
        //允许软键盘与dialog交互
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // With the default translucent setting the theme's dim is kept; opaque dialogs remove
        // dimming entirely.
        if (!isTranslucent()) {
            window.setDimAmount(0); // 若不为透明时的前景透明度
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getGravity();

        // In bottom-sheet mode, full height is applied to the design_bottom_sheet view instead of
        // the window. The behavior is taken from the container's parent so onStart can expand the
        // sheet.
        if (isHeightMatch() && isTouchQuit()) {
            View view = mDialog.findViewById(R.id.design_bottom_sheet);
            view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            mBehavior = BottomSheetBehavior.from((View) container.getParent());
        } else if (isHeightMatch()) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (isWidthMatch()) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;  //宽度持平
        }

        // Opaque dialogs also force full window height, whatever isHeightMatch returns, and
        // request a light status bar.
        if (!isTranslucent()) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//浅色状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//绘制系统栏背景
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        // Returning -1 skips this step and keeps whatever animations the theme provides.
        if (getWindowAnimations() != -1) {
            // 设置动画
            window.setWindowAnimations(getWindowAnimations());
        }

        // Gravity and size edits on params apply only once written back here.
        window.setAttributes(params);

        // 透明的Window背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private FrameLayout createView() {
        FrameLayout container = new FrameLayout(getActivity());
        getView(LayoutInflater.from(getActivity()), container);
        return container;
    }

    /**
     * 是否使用BottomSheetDialog
     *
     * @return
     */
    protected boolean isTouchQuit() {
        return false;
    }

    /**
     * 是否是半透明状态
     *
     * @return
     */
    protected boolean isTranslucent() {
        return true;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected boolean isHeightMatch() {
        return false;
    }

    protected boolean isWidthMatch() {
        return true;
    }

    protected boolean getCanceledOnTouchOutside() {
        return true;
    }

    /**
     * The returned view is ignored by createView, so implementations must add their content to the
     * given container themselves.
     */
    public abstract View getView(LayoutInflater inflater, ViewGroup container);

    public boolean isShowing() {
        // False until onCreateDialog has built the dialog.
        return mDialog != null ? mDialog.isShowing() : false;
    }

    public void cancel() {
        // Does nothing before the dialog exists or once it is no longer showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

    /**
     * Subclasses override this hook to change the window animation style.
     */
    protected int getWindowAnimations() {
        return R.style.AnimationDialogMagnify;  //放大
    }

}

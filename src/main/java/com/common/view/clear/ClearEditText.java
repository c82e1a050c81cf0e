package com.common.view.clear;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.common.lib.util.viewutil.DisplayUtil;

/**
 * An EditText with a clear icon at its end. The icon shows while the field has focus and text; a
 * tap on it empties the field and tells the ClearEtListener, if one is set.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Told when the clear icon has emptied the field.
     */
    public interface ClearEtListener {
        void onClear();
    }

    private final Drawable mClearDrawable;

    private ClearEtListener mListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel).mutate();
        int size = DisplayUtil.dip2px(context, 18);
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    public void setListener(ClearEtListener listener) {
        mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The superclass constructor already sets text, before mClearDrawable exists.
        if (mClearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    /**
     * A tap that ends on the icon clears the text instead of reaching the field.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClearIconShown() && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
                if (mListener != null) {
                    mListener.onClear();
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isClearIconShown() {
        return getCompoundDrawables()[2] == mClearDrawable;
    }

    /**
     * Keeps the other compound drawables (a search icon at the start, say) as they are.
     */
    private void updateClearIcon() {
        boolean show = hasFocus() && !TextUtils.isEmpty(getText());
        if (show == isClearIconShown()) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }
}

/*
 * Settings row view that inflates a layout with a left title and hint, a right area and a bottom
 * line. The right area shows an icon, text, icon with text, an edit box or a toggle. setConfig
 * reads the XML attributes once and applies text, icon and enabled state, then the right-side type
 * and the line style; the public setters change the same child views later. When attached, a row
 * with no background is given white, and a wrap_content height becomes 45dp.
 */
package com.common.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.lib.R;
import com.common.lib.util.viewutil.DisplayUtil;
import com.common.lib.view.togglebutton.ui.ToggleButton;

public class SettingView extends RelativeLayout {

    private TextView vTvLeftText;
    private TextView vTvLeftTextHint;
    //ImageView 右侧图标
    private ImageView vIvRight;
    //右侧文字
    private TextView vTvRightText;
    private ToggleButton vToggleButton;
    private View vViewLine;
    private EditText vEditText;

    /**
     * Values for sv_rightType and setRightType. Each one shows a different set of right-side
     * children.
     */
    public static final int RIGHT_TYPE_IMAGE = 0;
    public static final int RIGHT_TYPE_TEXT_IMAGE = 1;
    public static final int RIGHT_TYPE_TOGGLE = 2;
    public static final int RIGHT_TYPE_EDITTEXT = 3;
    public static final int RIGHT_TYPE_TEXT = 4;

    /**
     * Inflates the layout with its own defaults; no attribute values are applied.
     */
    public SettingView(Context context) {
        super(context);
        createView();
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // createView must run before setConfig, because setConfig writes into the child views that
        // createView looks up.
        createView();
        setConfig(attrs);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
        setConfig(attrs);
    }

    private View createView() {
        // With attachToRoot true, inflate returns this view itself, so the children are found
        // inside it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_setting, this, true);
        vTvLeftText = rootView.findViewById(R.id.tvLeftText);
        vTvLeftTextHint = rootView.findViewById(R.id.tvLeftTextHint);
        vIvRight = rootView.findViewById(R.id.ivRight);
        vTvRightText = rootView.findViewById(R.id.tvRightText);
        vEditText = rootView.findViewById(R.id.editText);
        vToggleButton = rootView.findViewById(R.id.toggleButton);
        vViewLine = rootView.findViewById(R.id.viewLine);
        return rootView;
    }

    private void setConfig(AttributeSet attrs) {
        // A null attribute set keeps the layout's own defaults. Otherwise each missing attribute
        // falls back to the default given below, for example a 14sp title in #333333.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingView);
        //主标题的样式与内容
        String leftText = typedArray.getString(R.styleable.SettingView_sv_leftText);
        // Text sizes are converted from pixels to sp for setTextSize; the numeric defaults, in sp,
        // apply only when the attribute is absent.
        int leftSize = getTextSizeSp(typedArray, R.styleable.SettingView_sv_leftTextSize, 14);
        int leftColor = typedArray.getColor(R.styleable.SettingView_sv_leftTextColor, Color.parseColor("#333333"));
        //提示文字的样式与内容
        String leftTextHint = typedArray.getString(R.styleable.SettingView_sv_leftHintText);
        int leftHintSize = getTextSizeSp(typedArray, R.styleable.SettingView_sv_leftHintTextSize, 11);
        int leftHintColor = typedArray.getColor(R.styleable.SettingView_sv_leftHintTextColor, Color.parseColor("#666666"));
        //右侧类型
        int rightType = typedArray.getInt(R.styleable.SettingView_sv_rightType, RIGHT_TYPE_IMAGE);
        //右侧图标
        int rightImage = typedArray.getResourceId(R.styleable.SettingView_sv_rightImage, 0);
        // A missing sv_rightImage gives resource id 0. sv_rightImageEnable defaults to true, so
        // the row stays enabled.
        boolean rightImageEnable = typedArray.getBoolean(R.styleable.SettingView_sv_rightImageEnable, true);
        //右侧文字提示文字的样式与内容
        String rightText = typedArray.getString(R.styleable.SettingView_sv_rightText);
        int rightSize = getTextSizeSp(typedArray, R.styleable.SettingView_sv_rightTextSize, 14);
        int rightColor = typedArray.getColor(R.styleable.SettingView_sv_rightTextColor, Color.parseColor("#333333"));
        //右侧文字编辑框样式与内容
        String rightEtText = typedArray.getString(R.styleable.SettingView_sv_rightEtText);
        String rightEtHint = typedArray.getString(R.styleable.SettingView_sv_rightEtHint);
        int rightEtSize = getTextSizeSp(typedArray, R.styleable.SettingView_sv_rightEtTextSize, 14);
        int rightEtColor = typedArray.getColor(R.styleable.SettingView_sv_rightEtTextColor, Color.parseColor("#333333"));
        // When set, these digits limit which characters the edit box accepts.
        String rightEtDigits = typedArray.getString(R.styleable.SettingView_sv_rightEtDigits);


        //分割线样式
        int lineMargin = (int) typedArray.getDimension(R.styleable.SettingView_sv_lineMarginLeft, 0);
        // getDimension returns the margin in pixels and the cast truncates it. A missing color
        // leaves the line transparent.
        int lineColor = typedArray.getColor(R.styleable.SettingView_sv_lineColor, Color.TRANSPARENT);
        // Recycled only after every value has been read, since a recycled TypedArray can no longer
        // be used.
        typedArray.recycle();

        setLeftText(leftText, leftSize, leftColor);
        setLeftTextHint(leftTextHint, leftHintSize, leftHintColor);

        setRightText(rightText, rightSize, rightColor);
        setRightEditText(rightEtText, rightEtHint, rightEtSize, rightEtColor, rightEtDigits);

        setRightImage(rightImage);
        setRightImageEnabled(rightImageEnable);

        // Only setRightType changes visibility; the setters above fill in content whether or not
        // their child ends up shown.
        setRightType(rightType);
        setLine(lineMargin, lineColor);
    }

    /**
     * Rounds to whole sp. For example, 40px at scaledDensity 3.0 is 13.33, giving 13, which
     * setTextSize scales back to about 39px.
     */
    private int getTextSizeSp(TypedArray typedArray, int index, int defSp) {
        if (!typedArray.hasValue(index)) {
            return defSp;
        }
        return Math.round(typedArray.getDimension(index, 0) / getResources().getDisplayMetrics().scaledDensity);
    }

    public TextView getRightText() {
        return vTvRightText;
    }

    /**
     * 获取编辑框内容
     */
    public String getRightEditTextStr() {
        return vEditText.getText().toString();
    }

    /**
     * Reads the toggle state even when another right type hides the toggle.
     */
    public boolean isToggleOn() {
        return vToggleButton.isToggleOn();
    }

    /**
     * @param lineMarginLeft 分隔线左边距
     * @param lineColor 分隔线颜色
     */
    public void setLine(int lineMarginLeft, int lineColor) {
        vViewLine.setBackgroundColor(lineColor);
        // The cast expects RelativeLayout params on the line view. setLayoutParams is called so
        // the changed left margin takes effect in the next layout.
        LayoutParams layoutParams = (LayoutParams) vViewLine.getLayoutParams();
        layoutParams.leftMargin = lineMarginLeft;
        vViewLine.setLayoutParams(layoutParams);
    }

    /**
     * 右侧布局类型
     *
     * @param rightType
     */
    public void setRightType(int rightType) {
        // Each known type sets all four children, so nothing from the previous type stays visible.
        // RIGHT_TYPE_TEXT makes the icon INVISIBLE rather than GONE, so it keeps its layout space.
        // Unknown values change nothing.
        switch (rightType) {
            case RIGHT_TYPE_IMAGE: {
                vIvRight.setVisibility(VISIBLE);
                vTvRightText.setVisibility(GONE);
                vEditText.setVisibility(GONE);
                vToggleButton.setVisibility(GONE);
                break;
            }
            case RIGHT_TYPE_TEXT_IMAGE: {
                vIvRight.setVisibility(VISIBLE);
                vTvRightText.setVisibility(VISIBLE);
                vEditText.setVisibility(GONE);
                vToggleButton.setVisibility(GONE);
                break;
            }
            case RIGHT_TYPE_TOGGLE: {
                vIvRight.setVisibility(GONE);
                vTvRightText.setVisibility(GONE);
                vEditText.setVisibility(GONE);
                vToggleButton.setVisibility(VISIBLE);
                vEditText.setSingleLine();
                break;
            }
            case RIGHT_TYPE_EDITTEXT: {
                vIvRight.setVisibility(GONE);
                vTvRightText.setVisibility(GONE);
                vEditText.setVisibility(VISIBLE);
                vToggleButton.setVisibility(GONE);
                break;
            }
            case RIGHT_TYPE_TEXT: {
                vIvRight.setVisibility(INVISIBLE);
                vTvRightText.setVisibility(VISIBLE);
                vEditText.setVisibility(GONE);
                vToggleButton.setVisibility(GONE);
                break;
            }
        }
    }

    /**
     * 设置主标题
     *
     * @param text
     */
    public void setLeftText(String text, int size, int color) {
        vTvLeftText.setText(text);
        // The size is in sp, because setTextSize with one argument uses scaled pixels.
        vTvLeftText.setTextSize(size);
        vTvLeftText.setTextColor(color);
    }

    /**
     * Changes only the title text; size and color stay as last set.
     */
    public void setLeftText(String text) {
        vTvLeftText.setText(text);
    }

    /**
     * 设置提示文字
     *
     * @param text
     */
    public void setLeftTextHint(String text, int size, int color) {
        vTvLeftTextHint.setText(text);
        vTvLeftTextHint.setTextSize(size);
        vTvLeftTextHint.setTextColor(color);
    }

    public void setLeftTextHint(String text) {
        vTvLeftTextHint.setText(text);
    }

    /**
     * 右侧文字
     *
     * @param text  文字内容
     * @param size  文字大小
     * @param color 文字颜色
     */
    public void setRightText(String text, int size, int color) {
        vTvRightText.setText(text);
        vTvRightText.setTextSize(size);
        vTvRightText.setTextColor(color);
    }

    /**
     * 右侧编辑框
     *
     * @param text  文字内容
     * @param hint  提示文字
     * @param size  文字大小
     * @param color 文字颜色
     */
    public void setRightEditText(String text, String hint, int size, int color, String digits) {
        vEditText.setText(text);
        vEditText.setHint(hint);
        vEditText.setTextSize(size);
        vEditText.setTextColor(color);
        // A null or empty digits string keeps the current key listener, so a filter set earlier
        // stays in place.
        if (!TextUtils.isEmpty(digits))
            vEditText.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    /**
     * 设置编辑框内容
     */
    public void setRightEditText(String text) {
        vEditText.setText(text);
    }

    /**
     * 设置右侧图标
     *
     * @param res 图片资源
     */
    public void setRightImage(int res) {
        vIvRight.setImageResource(res);
    }

    /**
     * 设置图标及本控件是否可用
     * @param enabled
     */
    public void setRightImageEnabled(boolean enabled) {
        vIvRight.setEnabled(enabled);
        // Enables or disables the whole row along with the icon.
        setEnabled(enabled);
    }

    /**
     * 右侧文字
     *
     * @param str
     */
    public void setRightText(String str) {
        vTvRightText.setText(str);
    }

    /**
     * @param isOpen 是否打开
     */
    public void setToggleButton(boolean isOpen) {
        if (isOpen) {
            vToggleButton.setToggleOn();
        } else {
            vToggleButton.setToggleOff();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on each attach but fills in only what is unset: a missing background becomes white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // An explicit height or match_parent is kept. Only WRAP_CONTENT is replaced, by 45dp
        // converted to pixels.
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = DisplayUtil.dip2px(getContext(), 45);
        }
        setLayoutParams(layoutParams);
    }
}

/*
 * Builds an app bar on a Toolbar by inflating one layout with left, middle and right slots and
 * adding it as the Toolbar's only custom child. Construction first inflates and binds the child
 * views in init, then setConfig either applies a default setup or reads the TopBar XML attributes
 * and pushes them through the public setters. Each slot has a mode setter that changes which child
 * views are visible and then routes that slot's click listener to whichever view is now visible,
 * so visibility must be settled before a listener is attached. Clicks are forwarded to a
 * TopBarCallback, and a left click can also trigger a back press on the hosting Activity.
 */
package com.common.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.common.lib.util.viewutil.DisplayUtil;
import com.common.lib.view.CircleImageView;
import com.common.view.R;
import com.common.view.clear.ClearEditText;

public class TopBar extends Toolbar {
	
	/**
	 * Left slot modes read by setLeftMode; that method also accepts -1, which shows the system
	 * delete icon as the navigation button.
	 */
	public static final int LEFT_TYPE_GONE = 0;
	
	public static final int LEFT_TYPE_IMAGE = 1; // 图片
	
	public static final int LEFT_TYPE_TEXT = 2; // 文字
	
	public static final int LEFT_TYPE_CIRCLE_IMAGE = 3; // 左边显示圆形图标

    /**
     * Right slot modes read by setRightMode.
     */
    public static final int RIGHT_TYPE_GONE = 0;

    public static final int RIGHT_TYPE_IMAGE = 1; // 图片

    public static final int RIGHT_TYPE_TEXT = 2; // 文字

    /**
     * Middle slot modes read by setMiddleMode.
     */
    public static final int MIDDLE_TYPE_GONE = 0; // 无中间的布局

    public static final int MIDDLE_TYPE_EDIT = 1; // 输入布局

    public static final int MIDDLE_TYPE_TEXT = 2; // 文本居中

    public static final int MIDDLE_TYPE_IMG = 3; // 只有图片

    public static final int MIDDLE_TYPE_EDIT_CLICK = 4; // 输入布局，不能编辑，当作文字处理
	
	/**
	 * Assigned only in setConfig from XML, so it stays 0 (LEFT_TYPE_GONE) when the bar is built
	 * from code; setMiddleMargin reads it to decide whether to add a left margin.
	 */
	private int mLeftType;

    private int mRightType;
	
	private TextView vTvMiddle;

    private ClearEditText vEtMiddle;
	
	private ImageButton vIbtnRight;

    private ImageButton vIbtnRight2;
	
	private Button vBtnLeft;
	
	private TextView vTvRight;
	
	private View vBottomLine;

    private CircleImageView vCivLeft;

    private ImageView vIvMiddle;

    private TextView vTvLeftNumber;

    private TopBarCallback mCallback;
    
    /**
     * Set only from the tb_leftAddDefaultClick attribute; when false, which includes every bar
     * built without attributes, the left listener only forwards to the callback.
     */
    private boolean isAddDefaultLeftClick;
    
    public TopBar(Context context) {
        super(context);
        // init must run before setConfig because setConfig calls setters that use the view fields
        // bound in init.
        setConfig(null, init());
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setConfig(attrs, init());
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setConfig(attrs, init());
    }
    
    /*---------- 对外暴露函数 ----------*/
    
    public void setCallback(TopBarCallback callback){
    	this.mCallback = callback;
    }
    
    /**
     * Visibility of vBtnLeft is changed before setLeftClicked is called because that method
     * decides where the listener goes by checking the button's visibility. Unknown values change
     * nothing.
     */
    public void setLeftMode(int mode) {
        switch (mode) {
            case -1:
                // 默认左边关闭按钮
                setNavigationIcon(android.R.drawable.ic_delete);
                // Mode -1 wires the listener straight onto the navigation button, and the button
                // and circle view are hidden.
                setNavigationOnClickListener(leftListener);
                vBtnLeft.setVisibility(GONE);
                vCivLeft.setVisibility(GONE);
                break;

            case LEFT_TYPE_GONE:
                // A transparent drawable hides the icon, but the navigation listener attached
                // earlier is left as it was.
                setNavigationIcon(new ColorDrawable(Color.TRANSPARENT));
                vBtnLeft.setVisibility(GONE);
                vCivLeft.setVisibility(GONE);
                break;

            // The current navigation icon is kept, so a following setLeftImage call supplies the
            // picture, as setLeftResImage does.
            case LEFT_TYPE_IMAGE:
                vBtnLeft.setVisibility(GONE);
                vCivLeft.setVisibility(GONE);
                setLeftClicked(leftListener);
                break;

            // Because the button is made visible here, setLeftClicked puts the listener on the
            // button and clears the navigation listener.
            case LEFT_TYPE_TEXT:
                setNavigationIcon(new ColorDrawable(Color.TRANSPARENT));
                vBtnLeft.setVisibility(View.VISIBLE);
                vCivLeft.setVisibility(GONE);
                setLeftClicked(leftListener);
                break;

            case LEFT_TYPE_CIRCLE_IMAGE:
                setNavigationIcon(new ColorDrawable(Color.TRANSPARENT));
                vBtnLeft.setVisibility(GONE);
                vBtnLeft.setText("");
                vCivLeft.setVisibility(VISIBLE);
                setLeftClicked(leftListener);
                break;
        }
    }

    /**
     * Setting the mode first makes the circle view visible, so setLeftImage sends the resource to
     * it and not to the navigation icon.
     */
    public void setLeftCircleImage(int resId){
        setLeftMode(LEFT_TYPE_CIRCLE_IMAGE);
        setLeftImage(resId);
    }

    public void setLeftCircleImage(String url){
        setLeftMode(LEFT_TYPE_CIRCLE_IMAGE);
        setLeftImage(url);
    }

    /**
     * The mode leaves the circle view GONE, so setLeftImage turns the resource into the navigation
     * icon.
     */
    public void setLeftResImage(int resId){
        setLeftMode(LEFT_TYPE_IMAGE);
        setLeftImage(resId);
    }

    public void setLeftResImage(String url){
        setLeftMode(LEFT_TYPE_IMAGE);
        setLeftImage(url);
    }
    
    /**
     * A resId of 0 is ignored, and the target is chosen by the circle view's visibility at call
     * time; for example, after setLeftResImage the drawable becomes the navigation icon.
     */
    public void setLeftImage(int resId){
    	if(resId != 0){
    		if (vCivLeft.getVisibility() == VISIBLE){
                vCivLeft.setImageResource(resId);
            } else {
                setNavigationIcon(ContextCompat.getDrawable(getContext(), resId));
            }
    	}
    }

    public void setLeftImage(String imageUrl){ }

    public void setLeftText(String text){
    	vBtnLeft.setText(text);
    }

    /**
     * The badge is capped and hidden for non-positive counts: 150 shows "99+", 5 shows "5", and 0
     * or a negative number hides the badge.
     */
    public void setLeftNumber(int number){
        if (number > 99){
            vTvLeftNumber.setVisibility(VISIBLE);
            vTvLeftNumber.setText("99+");
        } else if (number > 0){
            vTvLeftNumber.setVisibility(VISIBLE);
            vTvLeftNumber.setText(String.valueOf(number));
        } else {
            vTvLeftNumber.setVisibility(GONE);
        }
    }

    public void setLeftTextColor(int color){
    	vBtnLeft.setTextColor(color);
    }
    
    /**
     * The size is in pixels, and 0 is ignored so the size from the layout stays.
     */
    public void setLeftTextSize(int textSize){
        if (textSize != 0){
            vBtnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * One value is used both as the circle view's left margin and as the text button's left
     * padding; 0 is ignored. The circle view's layout params must be RelativeLayout params for the
     * cast to hold.
     */
    public void setLeftPadding(int padding){
        if (padding != 0){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vCivLeft.getLayoutParams();
            params.leftMargin = padding;
            vCivLeft.setLayoutParams(params);
            vBtnLeft.setPadding(padding, vBtnLeft.getPaddingTop(), vBtnLeft.getPaddingRight(), vBtnLeft.getPaddingBottom());
        }
    }

    /**
     * 中间布局模式
     *
     * @param type TopBar#MIDDLE_TYPE_*
     */
    public void setMiddleMode(int type) {
        // EDIT makes the box focusable with no click listener, while EDIT_CLICK makes it
        // unfocusable and sends taps to middleListener so it acts like a button. Both edit modes
        // call setMiddleMargin with the stored slot types. Unknown values change nothing.
        switch (type) {
            case MIDDLE_TYPE_GONE:
                vEtMiddle.setVisibility(GONE);
                vTvMiddle.setVisibility(GONE);
                vIvMiddle.setVisibility(GONE);
                break;

            case MIDDLE_TYPE_EDIT:
                vEtMiddle.setVisibility(VISIBLE);
                vTvMiddle.setVisibility(GONE);
                vIvMiddle.setVisibility(GONE);
                vEtMiddle.setFocusable(true);
                vEtMiddle.setOnClickListener(null);
                setMiddleMargin(mLeftType, mRightType);
                break;

            case MIDDLE_TYPE_TEXT:
                vEtMiddle.setVisibility(GONE);
                vTvMiddle.setVisibility(VISIBLE);
                vIvMiddle.setVisibility(GONE);
                // Only the text mode attaches the middle listener to the text view.
                vTvMiddle.setOnClickListener(middleListener);
                break;

            case MIDDLE_TYPE_IMG:
                vEtMiddle.setVisibility(GONE);
                vTvMiddle.setVisibility(GONE);
                vIvMiddle.setVisibility(VISIBLE);
                break;

            case MIDDLE_TYPE_EDIT_CLICK:
                vEtMiddle.setVisibility(VISIBLE);
                vTvMiddle.setVisibility(GONE);
                vEtMiddle.setFocusable(false);
                vEtMiddle.setOnClickListener(middleListener);
                setMiddleMargin(mLeftType, mRightType);
                break;
        }
    }

    public void setMiddleImageRes(int resId){
        vIvMiddle.setImageResource(resId);
    }

    /**
     * 设置中间文本的 gravity（始终垂直居中）
     *
     * @param gravity 如 Gravity.CENTER_HORIZONTAL
     */
    public void setMiddleTextGravity(int gravity) {
    	// CENTER_VERTICAL is always OR'd in; for example, Gravity.START becomes START |
    	// CENTER_VERTICAL.
    	vTvMiddle.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    /**----------MIDDLE_TYPE_EDIT----------**/

    /**
     * 设置输入框大小和颜色
     *
     * @param textSize 字体大小(px)
     * @param color    字体颜色
     */
    public void setMiddleEtSizeColor(int textSize, int color) {
    	// The size is in pixels.
    	vEtMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    	vEtMiddle.setTextColor(color);
    }

    public void setMiddleEtText(String text){
    	vEtMiddle.setText(text);
    }

    public void setMiddleTextText(String text){
    	vTvMiddle.setText(text);
    }

    /**
     * 切换为文本模式并设置中间文本
     *
     * @param text text
     */
    public void setMiddleText(String text){
    	// Switching the mode first also attaches the middle click listener to the text view.
    	setMiddleMode(TopBar.MIDDLE_TYPE_TEXT);
    	vTvMiddle.setText(text);
    }
    
    /**
     * 设置编辑框的hint
     *
     * @param hint hint
     */
    public void setMiddleEtHint(String hint){
    	vEtMiddle.setHint(hint);
    }
    
    /**----------MIDDLE_TYPE_TEXT----------**/

    public void setMiddleTextBg(Drawable bg) {
    	vTvMiddle.setBackground(bg);
    }

    /**
     * 中间左边显示图标
     *
     * @param padding 图标和文字之间的距离
     * @param resId   图标ID
     */
    public void setMiddleTextLeftDrawable(int padding, int resId) {
    	// Swaps the edit box for the text view directly, without going through setMiddleMode, so
    	// no middle click listener is attached here. The icon is drawn at the left of the text,
    	// and a resId of 0 removes it.
    	vEtMiddle.setVisibility(GONE);
    	vTvMiddle.setVisibility(VISIBLE);
    	vTvMiddle.setCompoundDrawablePadding(padding);
    	vTvMiddle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setMiddleTextColorWithRes(Context context, int colorResId) {
    	setMiddleTextColor(ContextCompat.getColor(context, colorResId));
    }

    public void setMiddleTextColor(int color) {
    	vTvMiddle.setTextColor(color);
    }

    public void setMiddleTextSize(int textSize){
    	vTvMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setEtOnEditorActionListener(TextView.OnEditorActionListener listener){
    	vEtMiddle.setOnEditorActionListener(listener);
    }
    
    public void setEtClearListener(ClearEditText.ClearEtListener listener){
    	vEtMiddle.setListener(listener);
    }

    public String getEtText(){
        return vEtMiddle.getText().toString();
    }
    
    public void setMiddleEtFilter(InputFilter inputFilters){
        // Replaces all filters on the edit box with this single filter.
        vEtMiddle.setFilters(new InputFilter[]{inputFilters});
    }

    /**----------右边布局----------**/
    
    public void setRightImagePadding(int padding){
        // Changes only the image button's right padding; setRightTextPadding changes only the
        // text's left padding.
        vIbtnRight.setPadding(vIbtnRight.getPaddingLeft(), vIbtnRight.getPaddingTop(), padding, vIbtnRight.getPaddingBottom());
    }
    
    public void setRightTextPadding(int padding){
        vTvRight.setPadding(padding, vTvRight.getPaddingTop(), vTvRight.getPaddingRight(), vTvRight.getPaddingBottom());
    }

    /**
     * Sets the image without changing the mode, so setConfig can apply tb_rightImage while keeping
     * the rightType from XML.
     */
    private void setRightImageImage(int res){
        vIbtnRight.setImageResource(res);
    }
    
    public void setRightImage(int resId){
        setRightMode(RIGHT_TYPE_IMAGE);
        setRightImageImage(resId);
    }
    
    public void setRightImageTint(int color){
    	// Tinting needs API 21 or later, and a color of 0 (Color.TRANSPARENT, the XML default)
    	// leaves the image untinted.
    	if(Build.VERSION.SDK_INT >= 21 && color != 0){
			vIbtnRight.setImageTintList(ColorStateList.valueOf(color));
    	}
    }
    
    /**
     * 右侧布局模式（方法内不包含设置右侧item的text，image等操作）
     *
     * @param mode
     */
    public void setRightMode(int mode) {
        // Visibility is set first because setRightClicked picks the text view or the image button
        // by the text view's visibility. In GONE mode, null is passed, so the listener is cleared
        // on both views. Unknown values change nothing.
        switch (mode) {
            case RIGHT_TYPE_GONE:
                vIbtnRight.setVisibility(GONE);
                vTvRight.setVisibility(GONE);
                setRightClicked(null);
                break;

            case RIGHT_TYPE_IMAGE:
                vIbtnRight.setVisibility(View.VISIBLE);
                vTvRight.setVisibility(GONE);
                setRightClicked(rightListener);
                break;

            case RIGHT_TYPE_TEXT:
                vIbtnRight.setVisibility(GONE);
                vTvRight.setVisibility(View.VISIBLE);
                setRightClicked(rightListener);
                break;
        }
    }

    public void setRightTextSizeColor(int textSize, int color){
    	vTvRight.setTextColor(color);
    	vTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    
    /**
     * 设置第二个右边的图片按钮
     *
     * @param src 图片的ID
     */
    public void setRightImage2Src(int src) {
        // A src of 0 is ignored; only the image and listener are set, and the button's visibility
        // is not changed here.
        if (src != 0){
            vIbtnRight2.setImageResource(src);
            vIbtnRight2.setOnClickListener(right2Listener);
        }
    }

    /**
     * 设置底部的线是否显示
     *
     * @param show true为显示
     */
    public void setBottomLineShow(boolean show) {
        // INVISIBLE keeps the line's space in the layout when it is hidden.
        vBottomLine.setVisibility(show ? VISIBLE : View.INVISIBLE);
    }
    
    public void setRightText(CharSequence text){
        vTvRight.setText(text);
    }
    
    public void setRightText(CharSequence text, int color, int textSize){
        vTvRight.setText(text);
        vTvRight.setTextColor(color);
        // This overload uses the single-argument setTextSize, so the size is in sp, while
        // setRightTextSizeColor takes pixels.
        vTvRight.setTextSize(textSize);
    }

    /*---------- 私有函数 ----------*/

    private View init(){
        // Clearing the Toolbar's content insets and padding lets the inflated layout start at the
        // Toolbar's edge.
        setContentInsetsAbsolute(0, 0);
        setPadding(0, 0, 0, 0);
        // Inflated without a parent, so setConfig supplies the layout params when it adds the
        // view.
        View view = View.inflate(getContext(), R.layout.layout_topbar3, null);

        vTvMiddle = view.findViewById(R.id.tvMiddle);
        vEtMiddle = view.findViewById(R.id.etMiddle);
        vBtnLeft = view.findViewById(R.id.btnLeft);
        vTvRight = view.findViewById(R.id.tvRight);
        vIbtnRight = view.findViewById(R.id.ibtnRight);
        vBottomLine = view.findViewById(R.id.bottomLine);
        vCivLeft = view.findViewById(R.id.civ);
        vIbtnRight2 = view.findViewById(R.id.ibtnRight2);
        vIvMiddle = view.findViewById(R.id.ivMiddle);
        vTvLeftNumber = view.findViewById(R.id.tvLeftNumber);

        view.setTag(1);
        return view;
    }

    /**
     * When the flag is set, the listener finds the Activity from the context itself or from the
     * base context of one appcompat or framework ContextThemeWrapper, and calls onBackPressed on
     * it. Contexts wrapped more deeply are not unwrapped, and then no back press happens. The
     * callback is notified in every case.
     */
    private final OnClickListener leftListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAddDefaultLeftClick){
	            if (getContext() instanceof Activity) {
		            // 默认关闭页面
	                ((Activity) getContext()).onBackPressed();
	            } else {
	            	// The appcompat wrapper is checked before the framework wrapper.
	            	if(getContext() instanceof ContextThemeWrapper){
		                Context context =  ((ContextThemeWrapper)getContext()).getBaseContext();
		                if (context instanceof Activity) {
		                	((Activity)context).onBackPressed();
			            }
	            	} else if (getContext() instanceof android.view.ContextThemeWrapper) {
	            		Context context = ((android.view.ContextThemeWrapper) getContext()).getBaseContext();
	            		if (context instanceof Activity) {
	            			((Activity) context).onBackPressed();
	            		}
		            }
	            }
            }

            if (mCallback != null) {
	            mCallback.onLeftClicked(view);
            }
        }
    };

    /**
     * One listener serves both the right text and the right image; the callback can tell them
     * apart by the view it receives.
     */
    private final OnClickListener rightListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	if(mCallback != null){
        		mCallback.onRightClicked(v);
        	}
        }
    };
    
    private final OnClickListener middleListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	if(mCallback != null){
        		mCallback.onMiddleClicked(v);
        	}
        }
    };
    
    private final OnClickListener right2Listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	if(mCallback != null){
        		mCallback.onRight2Clicked(v);
        	}
        }
    };

    /**
     * 配置布局（private）
     *
     * @param attrs
     * @param view
     */
    private void setConfig(AttributeSet attrs, View view) {
    	// Without attributes the default configuration is applied and the layout fills the
    	// Toolbar's height.
    	if(attrs == null){
            setConfigDefault();
            LayoutParams defaultParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            defaultParams.gravity = Gravity.TOP;
            addView(view, defaultParams);
            return;
    	}
    	
        // All attributes are copied into locals before recycle, and the setters run only after
        // that.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TopBar);

        // 左侧布局
        int leftType = a.getInt(R.styleable.TopBar_tb_leftType, -1);
        // A missing tb_leftType gives -1, the delete-icon mode, through setLeftMode.
        int leftImage = a.getResourceId(R.styleable.TopBar_tb_leftImage, 0);
        String leftText = a.getString(R.styleable.TopBar_tb_leftText);
        int leftTextSize = (int) a.getDimension(R.styleable.TopBar_tb_leftTextSize, DisplayUtil.sp2px(getContext(), 13));
        int leftTextColor = a.getColor(R.styleable.TopBar_tb_leftTextColor, Color.BLACK);
        int leftPadding = (int) a.getDimension(R.styleable.TopBar_tb_leftPadding, DisplayUtil.dip2px(getContext(), 15));

        // 中间布局
        int middleType = a.getInt(R.styleable.TopBar_tb_middleType, 0);
        String middleText = a.getString(R.styleable.TopBar_tb_middleText);
        String middleEditHint = a.getString(R.styleable.TopBar_tb_middleEditHint);
        int middleEditTextSize = (int) a.getDimension(R.styleable.TopBar_tb_middleTextSize, DisplayUtil.sp2px(getContext(), 18));
        int middleEditTextColor = a.getColor(R.styleable.TopBar_tb_middleTextColor, -13421773);
        int middleTextGravity = a.getInt(R.styleable.TopBar_tb_middleTextGravity, Gravity.CENTER);
        int middleImage = a.getResourceId(R.styleable.TopBar_tb_middleImage, 0);
        Drawable middleTextBg = a.getDrawable(R.styleable.TopBar_tb_middleBackground);

        // 右侧布局
        int rightMode = a.getInt(R.styleable.TopBar_tb_rightType, RIGHT_TYPE_GONE);
        int rightImage = a.getResourceId(R.styleable.TopBar_tb_rightImage, 0);
        int rightImageTint = a.getColor(R.styleable.TopBar_tb_rightImageTint, Color.TRANSPARENT);
        int rightImage2 = a.getResourceId(R.styleable.TopBar_tb_rightImage2, 0);
        String rightText = a.getString(R.styleable.TopBar_tb_rightText);
        int rightTextSize = (int) a.getDimension(R.styleable.TopBar_tb_rightTextSize, DisplayUtil.sp2px(getContext(), 14));
        int rightTextColor = a.getColor(R.styleable.TopBar_tb_rightTextColor, Color.BLACK);
        int rightPadding = (int) a.getDimension(R.styleable.TopBar_tb_rightPadding, DisplayUtil.dip2px(getContext(), 15));

        // 其他布局
        boolean showBottomLine = a.getBoolean(R.styleable.TopBar_tb_showBottomLine, false);
        // This must be read before any click can happen, since leftListener checks it on each left
        // click.
        isAddDefaultLeftClick = a.getBoolean(R.styleable.TopBar_tb_leftAddDefaultClick, false);
        // The default of -1 equals LayoutParams.MATCH_PARENT, so without tb_customHeight the
        // layout fills the Toolbar, as in the attribute-free path.
        int customHeight = (int) a.getDimension(R.styleable.TopBar_tb_customHeight, -1.0F);

        a.recycle();

        // 左侧布局
        setLeftMode(leftType);
        // The image goes to the navigation icon unless the type is circle image, so with the
        // default type -1 a tb_leftImage replaces the delete icon.
        setLeftImage(leftImage);
        setLeftText(leftText);
        setLeftTextColor(leftTextColor);
        setLeftTextSize(leftTextSize);
        setLeftPadding(leftPadding);

        // 中间布局
        mLeftType = leftType;
        // Both types are stored before setMiddleMode because the edit modes read them in
        // setMiddleMargin.
        mRightType = rightMode;
        setMiddleMode(middleType);
        setMiddleTextBg(middleTextBg);
        setMiddleEtHint(middleEditHint);
        // The same middle text, size and color go to both the edit box and the text view, so they
        // are correct whichever middle mode is shown.
        setMiddleEtText(middleText);
        setMiddleEtSizeColor(middleEditTextSize, middleEditTextColor);
        setMiddleTextText(middleText);
        setMiddleTextGravity(middleTextGravity);
        setMiddleTextSize(middleEditTextSize);
        setMiddleTextColor(middleEditTextColor);
        setMiddleImageRes(middleImage);

        // 右侧布局
        setRightMode(rightMode);
        setRightText(rightText);
        // One tb_rightPadding value becomes the text's left padding and the image button's right
        // padding.
        setRightTextPadding(rightPadding);
        setRightImageTint(rightImageTint);
        // The private setter is used so the image does not force RIGHT_TYPE_IMAGE over the XML
        // mode.
        setRightImageImage(rightImage);
        setRightImagePadding(rightPadding);
        vTvRight.setTypeface(Typeface.DEFAULT);
        setRightTextSizeColor(rightTextSize, rightTextColor);
        // A missing tb_rightImage2 gives 0, which setRightImage2Src ignores.
        setRightImage2Src(rightImage2);

        // 其他布局
        vBottomLine.setVisibility(showBottomLine ? VISIBLE : INVISIBLE);

        // customHeight is either a pixel height or -1 for MATCH_PARENT.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, customHeight);
        params.gravity = Gravity.TOP;
        addView(view, params);
    }

    /**
     * 设置中间输入框左右间距：左/右侧布局为 GONE 时，设置对应一侧的边距
     */
    private void setMiddleMargin(int leftType, int rightMode) {
        // A margin from DisplayUtil.dip2px(getContext(), 15) is added only on a side whose slot
        // type is GONE; otherwise the margin from the layout is left as it is. For example, with
        // the default left type -1, no left margin is added.
        if (leftType == LEFT_TYPE_GONE) {
            ((RelativeLayout.LayoutParams) vEtMiddle.getLayoutParams()).leftMargin = DisplayUtil.dip2px(getContext(), 15);
        }

        if (rightMode == RIGHT_TYPE_GONE) {
            ((RelativeLayout.LayoutParams) vEtMiddle.getLayoutParams()).rightMargin = DisplayUtil.dip2px(getContext(), 15);
        }
    }

    /**
     * The listener goes to exactly one target: the text button if it is visible, otherwise the
     * navigation button, and the other target is cleared.
     */
    private void setLeftClicked(OnClickListener listener) {
        if (vBtnLeft.getVisibility() == VISIBLE) {
            vBtnLeft.setOnClickListener(listener);
            setNavigationOnClickListener(null);
        } else {
            vBtnLeft.setOnClickListener(null);
            setNavigationOnClickListener(listener);
        }
    }

    /**
     * The listener goes to the text view if it is visible, otherwise to the image button, and the
     * other target is cleared.
     */
    private void setRightClicked(OnClickListener listener) {
        if (vTvRight.getVisibility() == VISIBLE) {
            vTvRight.setOnClickListener(listener);
            vIbtnRight.setOnClickListener(null);
        } else {
            vTvRight.setOnClickListener(null);
            vIbtnRight.setOnClickListener(listener);
        }
    }

    /**
     * The circle view, middle image and second right button are not touched here, so they keep the
     * visibility from the layout.
     */
    private void setConfigDefault() {
        setNavigationIcon(android.R.drawable.ic_delete); // 默认左边关闭按钮
        setNavigationOnClickListener(leftListener); // 默认关闭页面
        vBtnLeft.setVisibility(GONE);
        vTvRight.setVisibility(GONE);
        vIbtnRight.setVisibility(GONE);
        vEtMiddle.setVisibility(GONE);
        vTvMiddle.setVisibility(GONE);
        vBottomLine.setVisibility(INVISIBLE);
    }
}

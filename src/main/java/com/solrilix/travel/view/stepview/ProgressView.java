/*
 * Draws a horizontal row of step indicators: evenly spaced ring circles joined by short bars, with
 * the first mProgress steps drawn in the reached color and given a filled centre. The constructor
 * reads XML attributes, builds the paints and clamps the values. onSizeChanged stores the size,
 * and calcSize works out the vertical circle position, the label baseline and the bar rectangle,
 * which onDraw then uses. Labels from the StepItem list are drawn only when the list has exactly
 * mMaxCount entries. Setters that change layout call calcSize before invalidate.
 */
package com.solrilix.travel.view.stepview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.solrilix.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形进度指示条，可以指定进度，可以指定步数与步骤描述
 */
public class ProgressView extends View {

    private final static String TAG = "ProcessView";

    /**
     * 默认图标颜色
     */
    private final int defaultColor = Color.rgb(204, 204, 204);

    /**
     * 达到进度的颜色，即选上的颜色或者已完成的颜色
     */
    private final int defaultReachedColor = Color.rgb(66, 145, 241);

    /**
     * 默认连线的颜色
     */
    private final int defaultLineColor = Color.rgb(204, 204, 204);

    /**
     * 外层的圆弧画笔
     */
    private Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 圆心画笔
     */
    private Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 字体画笔
     */
    private Paint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 连线画笔
     */
    private Paint mLinePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 连线的矩形
     */
    private RectF mLineRect = new RectF();

    /**
     * 描述任务文本的矩形
     */
    private Rect mTextRect = new Rect();

    /**
     * 进度步骤的描述集合
     */
    private List<StepItem> mSteps = new ArrayList<>();

    /**
     * 高度和宽度
     */
    private int mHeight, mWidth;

    /**
     * 总共进度
     */
    private int mMaxCount;

    /**
     * 当前进度
     */
    private int mProgress;

    /**
     * 背景与点颜色，结束颜色
     */
    private int mLineColor, mDefaultColor, mReachedColor;

    /**
     * text颜色
     */
    private int mTextColor;

    /**
     * 连线的高度
     */
    private float mLineHeight;

    /**
     * 外圈厚度、外圆半径、内圆半径
     */
    private float mStrokeWidth, mStrokeRadius, mCenterRadius;

    /**
     * 标题字体大小、步骤的字体大小、圆心
     */
    private float mTextSize, mStepTextSize, mCircleHeight, mTextY;

    /**
     * 每个描述任务文本
     */
    private String mContentText;

    /**
     * 进度间隔
     */
    private float mGap;
    /**
     * 内容与圆心的距离
     */
    private float mMargin;

    /**
     * 是否绘制任务描述
     */
    private boolean mDrawText;

    /**
     * 是否绘制进度连线
     */
    private boolean mDrawLine;

    /**
     * 任务描述在进度图的下面或者上面
     */
    private int mMode = 1;
    /**
     * Only MODE_BOTTOM is tested by value in calcSize, so any other stored mode, including an
     * unchecked XML value, lays out as top.
     */
    public static final int MODE_BOTTOM = 1;
    public static final int MODE_TOP = 2;

    /**
     * Raw pixels, not dp; used as the suggested minimum height in measure.
     */
    private static final int DEFAULT_HEIGHT = 200;


    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are turned into pixels here, before the attributes are read, so any attribute
        // that is set overrides them.
        float defInnerRadius = dp2px(5f), defOuterRadius = dp2px(10), defStrokeWidth = dp2px(2);
        float defMargin = dp2px(3f);
        float defGap = dp2px(1f);
        float defStepTextSize = sp2px(10f);
        float defLineHeight = dp2px(2f);

        // load styled attributes.
        final TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.ProgressView, defStyleAttr, 0);

        //最大进度
        mMaxCount = attributes.getInt(R.styleable.ProgressView_maxCount, 1);
        //当前进度
        mProgress = attributes.getInt(R.styleable.ProgressView_progress, 0);
        //进度之间的连线颜色
        mLineColor = attributes.getColor(R.styleable.ProgressView_lineColor, defaultLineColor);
        //进度默认颜色
        mDefaultColor = attributes.getColor(R.styleable.ProgressView_progressDefaultColor, defaultColor);
        //进度已完成颜色
        mReachedColor = attributes.getColor(R.styleable.ProgressView_progressReachedColor, defaultReachedColor);
        //进度文本颜色
        mTextColor = attributes.getColor(R.styleable.ProgressView_lineColor, defaultColor);
        //进度连线的高度
        mLineHeight = attributes.getDimension(R.styleable.ProgressView_lineHeight, defLineHeight);
        //进度外圈厚度
        mStrokeWidth = attributes.getDimension(R.styleable.ProgressView_strokeWidth, defStrokeWidth);
        //进度内圆半径
        mCenterRadius = attributes.getDimension(R.styleable.ProgressView_centerRadius, defInnerRadius);
        //进度外圆半径
        mStrokeRadius = attributes.getDimension(R.styleable.ProgressView_strokeRadius, defOuterRadius);
        //进度标题文本大小
        mTextSize = attributes.getDimension(R.styleable.ProgressView_textSize, defStepTextSize);
        //进度文本大小
        mStepTextSize = attributes.getDimension(R.styleable.ProgressView_stepTextSize, defStepTextSize);
        //进度文本内容
        mContentText = attributes.getString(R.styleable.ProgressView_contentText);
        //进度连线之间间隙
        mGap = attributes.getDimension(R.styleable.ProgressView_gap, defGap);
        //进度标题文本与外圆间距
        mMargin = attributes.getDimension(R.styleable.ProgressView_margin, defMargin);
        //进度标题文本的位置
        mMode = attributes.getInt(R.styleable.ProgressView_position, MODE_BOTTOM);

        // The TypedArray has to be recycled after every read, and it must not be used after this
        // call.
        attributes.recycle();

        // init copies the colors, stroke width and text size into the paints, so it must run after
        // the attributes are loaded.
        init();

        // Caps progress at the step count, so a larger value marks every step as reached.
        if (mProgress > mMaxCount) {
            mProgress = mMaxCount;
        }
        // Keeps the filled centre inside the outer ring.
        if (mCenterRadius >= mStrokeRadius) {
            mCenterRadius = mStrokeRadius;
        }
        if (mGap < 0) {
            mGap = 0;
        }
        // Bars are drawn only when there are at least two steps to join.
        mDrawLine = !(mMaxCount <= 1);
    }

    /**
     * 初始化画笔
     */
    private void init() {
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setColor(mDefaultColor);

        mCenterPaint.setStyle(Paint.Style.FILL);
        mCenterPaint.setColor(mReachedColor);

        mLinePaint.setColor(mLineColor);

        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mStepTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height both go through measure, which treats padding and AT_MOST differently
        // for each axis.
        int width = measure(widthMeasureSpec, true);
        int height = measure(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Vertical positions depend on the height, so they are recalculated on every size change.
        calcSize();
    }

    /**
     * 根据高度计算圆心、标题的垂直高度，以及连线的矩形
     */
    private void calcSize() {
        // The height inside the padding is the space used to centre the row.
        int view_height = mHeight - getPaddingBottom() - getPaddingTop();
        // Labels are enabled only when checkSteps passes, so the get(0) below and mSteps.get(i) in
        // onDraw stay within the list.
        if (checkSteps()) {
            mDrawText = true;
            mTextPaint.getTextBounds(mSteps.get(0).getText(), 0, mSteps.get(0).getText().length(), mTextRect);
            // ascent is negative, so subtracting this half-sum moves the baseline to put the
            // text's visual middle on the target y.
            float textDiff = (mTextPaint.ascent() + mTextPaint.descent()) / 2;
            if (mMode == MODE_BOTTOM) {
                // Moves the circles up by mTextSize to leave room for labels below. For example, a
                // 200 px inner height and a 10 px text size give a circle centre at 90.
                mCircleHeight = view_height / 2f - mTextSize;
                mTextY = mCircleHeight - textDiff + mStrokeRadius + mTextSize / 2 + mMargin;
            } else {
                mCircleHeight = view_height / 2f + mTextSize;
                mTextY = mCircleHeight - textDiff - mStrokeRadius - mTextSize / 2 - mMargin;
            }
        } else {
            mDrawText = false;
            mCircleHeight = view_height / 2f;
        }
        // The bar's top and bottom are centred on the circle line in both modes. Its left and
        // right are set per segment in onDraw.
        if (mDrawLine) {
            float lineHeight = mLineHeight;
            if (mMode == MODE_BOTTOM) {
                mLineRect.top = mCircleHeight - lineHeight / 2;
                mLineRect.bottom = mCircleHeight + lineHeight / 2;
            } else {
                mLineRect.top = mCircleHeight - lineHeight / 2;
                mLineRect.bottom = mCircleHeight + lineHeight / 2;
            }
        }
    }

    /**
     * 检查任务描述集合是否可以绘制，不能为空，且任务描述与最大进度数相等
     */
    private boolean checkSteps() {
        // False for a null or empty list, or one whose size differs from mMaxCount.
        if (mSteps == null || mSteps.size() < 1 || mSteps.size() != mMaxCount) {

            return false;
       }
        return true;
     }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also prevents a division by zero in the step width below.
        if (mMaxCount < 1) {
            return;
        }
        // Each step gets an equal slot and its circle sits in the slot's middle. For example, a
        // width of 300, no padding and 3 steps give a step of 100 and centres at 50, 150 and 250.
        float step = (mWidth - getPaddingLeft() - getPaddingRight()) / mMaxCount;
        float startWidth = getPaddingLeft() + step / 2;
        for (int i = 0; i < mMaxCount; i++) {
            float offset = i * step + startWidth;
            // i <= mProgress - 1 means i < mProgress, so with progress 2 steps 0 and 1 get the
            // reached color, and with progress 0 none do.
            mStrokePaint.setColor(i <= mProgress - 1 ? mReachedColor : mDefaultColor);

            canvas.drawCircle(offset, mCircleHeight, mStrokeRadius, mStrokePaint);
            if (i <= mProgress - 1) {
                canvas.drawCircle(offset, mCircleHeight, mCenterRadius, mCenterPaint);
            }
            if (mDrawText) {
                StepItem stepItem = mSteps.get(i);
                if (i <= mProgress - 1) {
                    // The step text is split on spaces and each word is centred under the circle
                    // on its own line, moving down by the word height plus 20 px.
                    String[] contents = stepItem.getText().split(" ");
                    for (int j = 0; j < contents.length; j++) {
                        String content = contents[j];
                        mTextPaint.getTextBounds(content, 0, content.length(), mTextRect);
                        canvas.drawText(content, offset - mTextRect.width() / 2f, mTextY + (mTextRect.height() + 20) * j, mTextPaint);
                    }
                }
                // The top text is drawn for every step, reached or not. The bottom text appears
                // only for reached steps.
                mTextPaint.getTextBounds(stepItem.getTop(), 0, stepItem.getTop().length(), mTextRect);
                canvas.drawText(stepItem.getTop(), offset - mTextRect.width() / 2f, mTextY - mCircleHeight - mTextRect.height(), mTextPaint);
            }
        }
        // There are mMaxCount - 1 bars, each running between two neighbouring rings, inset by the
        // ring radius plus mGap. With step 100, start 50, radius 10 and gap 1, the first bar
        // covers 61 to 139.
        if (mDrawLine) {
            for (int i = 0; i < mMaxCount - 1; i++) {
                float left = startWidth + mStrokeRadius + mGap;
                float right = startWidth + step - mStrokeRadius - mGap;
                mLineRect.left = left + step * i;
                mLineRect.right = right + step * i;
                canvas.drawRect(mLineRect, mLinePaint);
            }
        }
    }

    /**
     * 测量大小
     *
     * @param measureSpec
     * @param isWidth     是否为宽度的测量
     */
    private int measure(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        // EXACTLY uses the given size. Otherwise the suggested minimum plus padding is used: width
        // takes the larger value under AT_MOST, and height takes the smaller one.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    /**
     * 最小宽度，外径*2
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        Log.e("ProcessView", "getSuggestedMinimumWidth : " + mStrokeRadius * 2);
        // Wide enough for one outer ring. Stroke width is not included.
        return (int) (mStrokeRadius * 2);
    }

    /**
     * 最小高度
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        return DEFAULT_HEIGHT;
    }

    public void setIndicateSteps(List<StepItem> stepsString) {
        // The list is stored as given, so later changes to it show only after the next calcSize
        // and redraw.
        mSteps = stepsString;
        // Before the first layout mHeight is 0, and onSizeChanged runs calcSize again once the
        // real size is known.
        calcSize();
        invalidate();
    }

    public void setMode(int mode) {
        if (mode == MODE_BOTTOM) {
            mMode = MODE_BOTTOM;
        } else {
            mMode = MODE_TOP;
        }
        calcSize();
        invalidate();
    }

    public void setProgress(int completedSteps) {
        // Progress changes only colors, so no layout pass is needed. This value is not capped at
        // mMaxCount, unlike the constructor's.
        mProgress = completedSteps;
        invalidate();
    }

    public void setMaxCount(int totalSteps) {
        mMaxCount = totalSteps;
        // Changing the step count can turn labels on or off through checkSteps, so layout is
        // recalculated.
        mDrawLine = !(mMaxCount <= 1);
        calcSize();
        invalidate();
    }

    public float dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // The added 0.5 rounds the value for later int conversion. At density 2, 5 dp gives 10.5.
        return dp * scale + 0.5f;
    }

    public float sp2px(float sp) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, so text sizes follow the user's font scale setting.
        return sp * scale;
    }
}

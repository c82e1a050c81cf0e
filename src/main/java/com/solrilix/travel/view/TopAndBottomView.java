/*
 * A two-line item view with a top text, a bottom text and an optional arrow icon, set up from XML
 * attributes. initView inflates the item layout, binds its views with ButterKnife, applies the
 * attribute values and adds the layout as the only child. Afterwards only the bottom text can be
 * changed, through setBottomValue.
 */
package com.solrilix.travel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrilix.travel.R;

public class TopAndBottomView extends FrameLayout {
    @BindView(R.id.tv_item_top_name)
    TextView vTvItemTopName;
    @BindView(R.id.tv_item_bottom_name)
    TextView vTvItemBottomName;
    @BindView(R.id.iv_arrow)
    ImageView vIvArrow;

    public TopAndBottomView(@NonNull Context context) {
        super(context);
        // With null attrs nothing is inflated and the fields stay null. Only instances built from
        // XML can use setBottomValue.
        initView(context, null);
    }

    public TopAndBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopAndBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public TopAndBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public void initView(Context context, AttributeSet attrs) {
        // With null attrs the method returns early, so nothing is inflated or bound.
        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TopAndBottomView);
        // The indices are positions in the TopAndBottomView styleable array: 2 gives the top text,
        // 0 the bottom text and 1 the icon.
        String topString = array.getString(2);
        String bottomString = array.getString(0);
        int rightIcon = array.getResourceId(1, 0);
        // The values are copied out first, because the array must not be read after it is
        // recycled.
        array.recycle();

        //加载视图
        View view = View.inflate(context, R.layout.view_item_top_and_bottom_with_arrow, null);
        ButterKnife.bind(this, view);
        // If no icon attribute was given, the id is 0 and the arrow is hidden with GONE, so it
        // takes no space.
        if (rightIcon == 0) {
            vIvArrow.setVisibility(GONE);
        } else {
            vIvArrow.setImageResource(rightIcon);
        }
        vTvItemTopName.setText(topString);
        vTvItemBottomName.setText(bottomString);
        // The inflated layout fills the width (-1) and wraps its height (-2).
        this.addView(view, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * Replaces only the bottom text. The top text and the icon stay as they were set from XML.
     */
    public void setBottomValue(CharSequence value) {
        vTvItemBottomName.setText(value);
    }

}

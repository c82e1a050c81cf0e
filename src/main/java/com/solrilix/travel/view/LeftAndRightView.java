/*
 * A form row with a label on the left, a text field on the right and an optional icon, filled in
 * from XML attributes. initView inflates the row layout, binds the views with ButterKnife and
 * copies the attribute values into them. The field can be read and replaced through getRightValue
 * and setRightValue. Icon clicks go to the listener passed to setOnClickListener. An instance
 * built in code without attributes never inflates, so every bound field stays null.
 */
package com.solrilix.travel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrilix.travel.R;

public class LeftAndRightView extends FrameLayout {
    @BindView(R.id.tv_name)
    TextView vTvName;
    @BindView(R.id.et_value)
    EditText vEtValue;
    @BindView(R.id.iv_right)
    ImageView vIvRight;
    @BindView(R.id.layout_order_hotel_msg)
    LinearLayout vLayoutOrderHotelMsg;


    @Override
    public void setOnClickListener(OnClickListener onClickListener){
        vIvRight.setOnClickListener(onClickListener);
    }
    public LeftAndRightView(@NonNull Context context) {
        super(context);
        initView(context,null);
    }

    public LeftAndRightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LeftAndRightView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    /**
     * The four-argument constructor also reads attributes, so all constructors that receive attrs
     * build the row.
     */
    public LeftAndRightView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context,attrs);
    }

    public void initView(Context context, AttributeSet attrs){
        // With null attrs nothing is inflated and the bound fields stay null, so the getters and
        // setters below cannot be used.
        if(attrs == null){
            return;
        }
        //读取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.LeftAndRightView);
        // The indices are positions in the LeftAndRightView styleable array. If the read-only flag
        // is absent it defaults to true, so the field is disabled unless the XML enables it.
        boolean readOnly = array.getBoolean(0,true);
        String leftContent = array.getString(1);
        String rightString = array.getString(4);
        String rightHint = array.getString(2);
        // A resource id of 0 means no icon was given.
        int rightIcon = array.getResourceId(3,0);
        // The attribute values are copied out above, before the array is recycled.
        array.recycle();

        //加载视图
        View view = View.inflate(context,R.layout.view_item_left_and_right_edit,null);
        ButterKnife.bind(this,view);
        if(rightIcon == 0){
            vIvRight.setVisibility(GONE);
        }else {
            vIvRight.setImageResource(rightIcon);
        }
        vTvName.setText(leftContent);
        vEtValue.setText(rightString);
        vEtValue.setHint(rightHint);
        // If readOnly is true the field cannot be edited, though its text can still be changed
        // through setRightValue.
        vEtValue.setEnabled(!readOnly);
        this.addView(view,new LinearLayout.LayoutParams(-1,-2));
    }
    public String getRightValue(){
       // Returns the field's current text, including anything the user typed. The result is an
       // empty string if the field is empty.
       return vEtValue.getText().toString();
    }
    public void setRightValue(String value){
        vEtValue.setText(value);
    }

}

/*
 * A quantity stepper made of minus and plus buttons and an editable number field. Every change,
 * typed or clicked, ends up in afterTextChanged. That callback clamps the value to between 1 and
 * goods_storage and then tells the registered listener. A click updates amount first and writes it
 * to the field. Writing text re-enters the watcher, so the field text and amount are kept in step
 * through that one callback.
 */
package com.solrilix.travel.ui.main.widget.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.engine.sdk.utils.ToastUtils
import com.solrilix.travel.R
import com.wtuadn.pressable.PressableTextView

class IncreaseAndDecreaseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), TextWatcher, View.OnClickListener {
    /**
     * Set only in onClick, to the amount before the click. afterTextChanged notifies only when the
     * new amount differs from it, so typed edits are compared against the value from before the
     * last click.
     */
    var oldAmount: Int = 1// 记录旧量
    // 直接写字段，不经过 setAmount，避免在文本回调中再次触发 setText
    private var amount: Int = 1
    /**
     * Upper bound for both the plus button and typed input. Int.MAX_VALUE means no limit applies
     * until setGoods_storage is called.
     */
    private var goods_storage: Int = Int.MAX_VALUE// 记录当前物品库存
    private var type: Int = 0
    private var mListener: OnAmountChangeListener? = null

    fun getAmount(): Int {
        return amount
    }

    fun setAmount(amount: Int) {
        this.amount = amount
        // setText fires afterTextChanged, which applies the same clamping and listener rules as
        // typed input.
        findViewById<EditText>(R.id.edt_count).setText(amount.toString())
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun setOnAmountChangeListener(onAmountChangeListener: OnAmountChangeListener?) {
        mListener = onAmountChangeListener
    }

    fun setGoods_storage(goods_storage: Int) {
        this.goods_storage = goods_storage
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_increase_and_decrease, this)
        findViewById<EditText>(R.id.edt_count).addTextChangedListener(this)
        findViewById<PressableTextView>(R.id.btn_decrease).setOnClickListener(this)
        findViewById<PressableTextView>(R.id.btn_increase).setOnClickListener(this)
        // Puts the cursor at the end of whatever text the inflated layout starts with.
        findViewById<EditText>(R.id.edt_count).setSelection(findViewById<EditText>(R.id.edt_count)
                .text.toString().trim().length)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // Empty text reports 0 to the listener, if one is set, and returns without rewriting the
        // field. This lets the user clear it and type a new number.
        if (s.toString().isEmpty()) {
            mListener?.let {
                amount = 0
                mListener!!.onAmountChange(this, amount)
            }
            return
        }
        // Text that does not parse as an Int, such as a number past Int range, becomes
        // Int.MAX_VALUE and is then clamped like any over-stock value. For example, with storage
        // 50, typing 99999999999 rewrites the field to 50.
        amount = s.toString().toIntOrNull() ?: Int.MAX_VALUE
        if (0 == amount) {
            // Rewriting the field re-enters this method with "1". That second pass takes the
            // normal branch and may notify the listener.
            findViewById<EditText>(R.id.edt_count).setText("1")
            minCountTip()
        } else if (amount > goods_storage) {
            // The same re-entry happens here: with storage 20, typing 25 rewrites the field to 20,
            // and the second pass reports 20.
            findViewById<EditText>(R.id.edt_count).setText("" + goods_storage)
        } else {
            findViewById<EditText>(R.id.edt_count).setSelection(s.length)
            mListener?.let {
                if (oldAmount != amount) {
                    mListener!!.onAmountChange(this, amount)
                }
            }
        }
    }

    private fun minCountTip() {
        if (0 == type) {
            ToastUtils.show("\u6700\u5c11\u4e701\u4ef6")
        } else {
            ToastUtils.show("\u6700\u5c11\u4e701\u4ef6")
        }
    }

    override fun onClick(v: View?) {
        if (!this.isEnabled) {
            return
        }
        oldAmount = amount
        when (v?.id) {
            R.id.btn_decrease -> {
                // Minus stops at 1 and plus stops at goods_storage. At a bound nothing is written,
                // so no listener call follows.
                if (amount > 1) {
                    this.amount = amount - 1
                    findViewById<EditText>(R.id.edt_count).setText("" + amount)
                }
            }
            R.id.btn_increase -> {
                if (amount < goods_storage) {
                    this.amount = amount + 1
                    findViewById<EditText>(R.id.edt_count).setText("" + amount)
                }
            }
        }
        // Clearing focus after a click takes the field out of editing.
        findViewById<EditText>(R.id.edt_count).clearFocus()
    }

    interface OnAmountChangeListener {
        fun onAmountChange(view: View, amount: Int)
    }

}

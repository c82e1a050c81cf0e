/*
 * Bottom-anchored dialog that lets the user pick one of the 99 previous whole weeks from a wheel
 * and broadcasts the chosen range on RxBus. The window is sized once at construction, while the
 * week list and wheel listeners are rebuilt on every show(), so the list always counts back from
 * the current date. Both wheel listeners keep the adapter's current index in step with the wheel,
 * and the submit button reads the text at that index.
 */
package com.solrilix.travel.ui.map.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.engine.sdk.library.wheelview.OnWheelScrollListener
import com.engine.sdk.library.wheelview.WheelView
import com.solrilix.travel.R
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.ui.map.widget.internal.WeekWheelAdapter
import com.wtuadn.rxbus.RxBus

import org.joda.time.DateTime

class SelectWeekDialog(private val mContext: Activity, theme: Int) : Dialog(mContext, theme), View.OnClickListener {
    var flag = 0
    private var weekWheelAdapter: WeekWheelAdapter<String>? = null

    private var mCurYear = 80

    var date = ""

    init {

        val view = mContext.layoutInflater.inflate(R.layout.dialog_select_week, null)
        setContentView(view)
        val window = window
        window!!.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialogstyle)
        val wl = window.attributes
        wl.x = 0
        wl.y = -20
        // Width is the screen's pixel width, and height comes from measuring the inflated layout
        // unconstrained, so the window takes the layout's natural height rather than filling the
        // screen.
        wl.width = mContext.resources.displayMetrics.widthPixels
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        wl.height = view.measuredHeight
        wl.alpha = 9.0f
        window.attributes = wl

        findViewById<TextView>(R.id.tv_select_week_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_week_submit).setOnClickListener(this)
    }

    /**
     * The wheel is filled before super.show(), so the adapter exists before any button can be
     * tapped; onClick dereferences it with !!.
     */
    override fun show() {
        setAdapter()
        super.show()
    }

    private fun setAdapter() {

        val dtDateTime = DateTime.now()
        // withDayOfWeek(1) and withDayOfWeek(7) move to the Monday and Sunday of the current ISO
        // week, which are the anchors for stepping back.
        val monday = dtDateTime.withDayOfWeek(1)
        val sunday = dtDateTime.withDayOfWeek(7)

        val weeks = ArrayList<String>()
        // i starts at 1, so index 0 is last week, not the current one. For example, i = 1 pairs
        // the Monday and Sunday seven days before this week's, and i = 99 reaches 99 weeks back.
        // Each entry reads "Monday~Sunday" in yyyy-MM-dd form.
        for (i in 1..99) {
            val previousMondayd = monday.minusDays(7 * i).toString("yyyy-MM-dd")
            val previousSundayd = sunday.minusDays(7 * i).toString("yyyy-MM-dd")
            val weekStr = previousMondayd.toString() + "~" + previousSundayd
            weeks.add(weekStr)
        }

        weekWheelAdapter = WeekWheelAdapter<String>(mContext, weeks)
        weekWheelAdapter!!.setItemResource(R.layout.item_date)
        weekWheelAdapter!!.setItemTextResource(R.id.tv_date)
        // Resetting both the adapter index and the wheel to 0 means every showing starts on last
        // week, whatever was picked before.
        weekWheelAdapter!!.setCurrentIndex(0)
        findViewById<WheelView>(R.id.wv_select_week_week).viewAdapter = weekWheelAdapter
        findViewById<WheelView>(R.id.wv_select_week_week).currentItem = 0

        /** 滑动中的数据变化监听  */
        findViewById<WheelView>(R.id.wv_select_week_week).addChangingListener { wheel, oldValue, newValue -> weekWheelAdapter!!.setCurrentIndex(wheel.currentItem) }

        /** 滑动完成变化监听  */
        findViewById<WheelView>(R.id.wv_select_week_week).addScrollingListener(object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView) {

            }

            // Once scrolling stops, the index is synced and the item texts are restyled to mark
            // the centred one.
            override fun onScrollingFinished(wheel: WheelView) {
                weekWheelAdapter!!.setCurrentIndex(wheel.currentItem)
                val curriteItemText = weekWheelAdapter!!.getItemText(wheel.currentItem) as String
                setTextviewSize(curriteItemText, weekWheelAdapter!!)

            }
        })
    }

    /**
     * Treats each element of the adapter's arrayList as a TextView. The one whose text, minus its
     * last character, equals the selected week string turns dark, and all others turn light. Size
     * is 14 in both branches, so only colour changes.
     */
    fun setTextviewSize(curriteItemText: String, adapter: WeekWheelAdapter<String>) {

        val arrayList = adapter.arrayList
        val size = arrayList.size
        for (i in 0 until size) {
            val curriteItem = arrayList[i] as TextView
            val itemText = curriteItem.text.toString()
            if (curriteItemText == itemText.substring(0, itemText.length - 1)) {
                curriteItem.textSize = 14.0f
                curriteItem.setTextColor(Color.parseColor("#4a4a4a"))
            } else {
                curriteItem.setTextColor(Color.parseColor("#b3b3b3"))
                curriteItem.textSize = 14.0f
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.tv_select_week_cancel -> {
                dismiss()
            }

            R.id.tv_select_week_submit -> {
                dismiss()

                // Reads the text at the adapter's current index, which both wheel listeners keep
                // in sync, and posts it under SELECT_WEEK after the dialog has been dismissed.
                var selectWeek = weekWheelAdapter!!.getItemText(weekWheelAdapter!!.currentIndex)!!.toString()
                RxBus.post(RxBusConstant.SELECT_WEEK, selectWeek)
            }

            else -> {
            }
        }
    }
}

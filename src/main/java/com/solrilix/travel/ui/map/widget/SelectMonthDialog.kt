/*
 * A bottom-anchored dialog with two wheels for picking a year from 2002 to the current year and a
 * month, never later than the current month. The constructor builds and sizes the window once,
 * while show() rebuilds both wheel adapters from the date property each time, so date must hold a
 * parseable year-month before show() is called. Changes on either wheel go through updateMonths,
 * which narrows or widens the month range as the year moves to or away from the current year.
 * Submit reads both wheels' labels and posts the chosen year-month string on RxBus under
 * SELECT_MONTH.
 */
package com.solrilix.travel.ui.map.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.engine.sdk.library.wheelview.NumericWheelAdapter
import com.engine.sdk.library.wheelview.OnWheelChangedListener
import com.engine.sdk.library.wheelview.OnWheelScrollListener
import com.engine.sdk.library.wheelview.WheelView
import com.solrilix.travel.R
import com.solrilix.travel.constant.RxBusConstant
import com.wtuadn.rxbus.RxBus
import java.util.Calendar
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 *选择月份dialog
 */
class SelectMonthDialog(private val mContext: Activity, themeResId: Int) : Dialog(mContext, themeResId), View.OnClickListener {
    //年适配器
    private var yearAdapter: DateNumericAdapter? = null
    //月适配器
    private var monthAdapter: DateNumericAdapter? = null
    /**
     * Placeholder; setAdapter overwrites it with the current calendar year before any wheel reads
     * it.
     */
    private var mCurYear=80
    /**
     * Holds a 1-based month (Calendar.MONTH plus one), so index mCurMonth - 1 on the month wheel
     * is the current month.
     */
    private var mCurMonth = 5

    /**
     * Starting value for the wheels, parsed in setAdapter with a year-month pattern; text that
     * does not match that pattern makes DateTime.parse throw when show() runs.
     */
    var date = ""
    var flag = 0
    init {
        // Inflates with a null parent because the dialog window, not a layout parent, sets the
        // size below.
        val inflater = mContext.layoutInflater
        val view = inflater.inflate(R.layout.dialog_select_month, null)
        setContentView(view)
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialogstyle)
        val wl = window.attributes
        wl.x = 0
        wl.y = -20
        // Makes the dialog as wide as the screen.
        wl.width =
            mContext.resources.displayMetrics.widthPixels
        // Measuring with UNSPECIFIED gives the layout's natural height, which becomes the window
        // height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        wl.height = view.measuredHeight
        wl.alpha = 9f

        window.setAttributes(wl)

        val tv_select_month_cancel= findViewById<TextView>(R.id.tv_select_month_cancel)
        tv_select_month_cancel.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_month_submit).setOnClickListener(this)
    }

    /**
     * Adapters are rebuilt before showing so that a date changed since the last show is reflected.
     */
    override fun show() {
        setAdapter();
        super.show()
    }

    private fun setAdapter() {

        val minYear = 2002
        val c = Calendar.getInstance()
        // Rereads the clock on each show; these values cap the year wheel and, for the current
        // year, the month wheel.
        mCurYear = c.get(Calendar.YEAR) // current year
        mCurMonth = c.get(Calendar.MONTH) + 1 // current month

        val DATE_FORMAT ="yyy-MM"
        val timeFmt = DateTimeFormat.forPattern(DATE_FORMAT)
        val time = DateTime.parse(date, timeFmt)
        // Reformatting yields a four-digit year and a two-digit month split on "/", e.g. year 2019
        // and month 5 become "2019/05".
        var shi = time.toString("yyyy/MM")

        val yearMonthDay = shi.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()


        // Converts the year to a wheel index from 2002, e.g. 2019 gives 17.
        var selYear = yearMonthDay[0].toInt()-minYear
        // Drops a leading zero, so "05" becomes "5" and selMonth is 5.
        if (yearMonthDay[1][0].toString()=="0"){
            var temp0:String =  yearMonthDay[1].replace("0","")
            yearMonthDay[1]=temp0
        }

        var selMonth =  yearMonthDay[1].toInt()

        // The 100 given as the starting index is followed by setCurrentIndex(selYear), which sets
        // the index used from then on.
        yearAdapter = DateNumericAdapter(mContext, minYear, mCurYear, 100)

        yearAdapter!!.setItemResource(R.layout.item_date)

        yearAdapter!!.setItemTextResource(R.id.tv_date)

        yearAdapter!!.setCurrentIndex(selYear)

        findViewById<WheelView>(R.id.wv_select_month_year).viewAdapter=yearAdapter;
        findViewById<WheelView>(R.id.wv_select_month_year).currentItem=selYear;

        // Keeps the adapter index equal to the wheel position, then lets updateMonths adjust the
        // month range for the new year.
        findViewById<WheelView>(R.id.wv_select_month_year).addChangingListener(object:OnWheelChangedListener{
            override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
                yearAdapter!!.setCurrentIndex(wheel.currentItem)


                updateMonths(findViewById(R.id.wv_select_month_year),findViewById(R.id.wv_select_month_month))

            }
        })

        findViewById<WheelView>(R.id.wv_select_month_year).addScrollingListener(object:OnWheelScrollListener{
            override fun onScrollingStarted(wheel: WheelView) {

            }

            // After scrolling stops, restyles the year items so that the one matching the settled
            // label is drawn in the dark color.
            override fun onScrollingFinished(wheel: WheelView) {
                yearAdapter!!.setCurrentIndex(wheel.currentItem)
                val currriteItemText = yearAdapter!!.getItemText(wheel.currentItem) as String
                setTextviewSize(currriteItemText,
                    yearAdapter!!
                )
            }
        })

        // In the current year the month wheel only runs from 1 to mCurMonth; with mCurMonth 5 it
        // shows five months, and selMonth 5 maps to index 4.
        if (mCurYear == yearMonthDay[0].toInt()) {
            monthAdapter = DateNumericAdapter(mContext, 1, mCurMonth, mCurMonth-1)
            monthAdapter!!.setItemResource(R.layout.item_date)
            monthAdapter!!.setItemTextResource(R.id.tv_date)
            monthAdapter!!.setCurrentIndex(selMonth-1)
            findViewById<WheelView>(R.id.wv_select_month_month).viewAdapter=monthAdapter;
            findViewById<WheelView>(R.id.wv_select_month_month).currentItem=selMonth-1;

        } else {
            // Any earlier year gets all twelve months, with the same selMonth - 1 index.
            monthAdapter = DateNumericAdapter(mContext, 1, 12, mCurMonth-1)
            monthAdapter!!.setItemResource(R.layout.item_date)
            monthAdapter!!.setItemTextResource(R.id.tv_date)
            monthAdapter!!.setCurrentIndex(selMonth-1)
            findViewById<WheelView>(R.id.wv_select_month_month).viewAdapter=monthAdapter;
            findViewById<WheelView>(R.id.wv_select_month_month).currentItem=selMonth-1;
        }

        // Month changes also pass through updateMonths, so the range is checked again whenever the
        // month wheel moves.
        findViewById<WheelView>(R.id.wv_select_month_month).addChangingListener(object:OnWheelChangedListener{
            override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
                monthAdapter!!.setCurrentIndex(wheel!!.currentItem)
                updateMonths(findViewById(R.id.wv_select_month_year),findViewById(R.id.wv_select_month_month))
            }
        })
        findViewById<WheelView>(R.id.wv_select_month_month).addScrollingListener(object:OnWheelScrollListener{
            override fun onScrollingStarted(wheel: WheelView) {

            }

            override fun onScrollingFinished(wheel: WheelView) {
                monthAdapter!!.setCurrentIndex(wheel.currentItem)
                val currriteItemText = monthAdapter!!.getItemText(wheel.currentItem) as String
                setTextviewSize(currriteItemText,
                    monthAdapter!!
                )
            }
        })


    }

    /**
     * Each view in the adapter's list has its text compared with curriteItemText after dropping
     * its last character, so item views are expected to carry one trailing character beyond the
     * number. The match is colored dark and the others grey, while the size stays 14 in both
     * cases.
     */
    fun setTextviewSize(curriteItemText:String, adapter:DateNumericAdapter) {
        val arrayList = adapter.arrayList
        val size = arrayList.size
        for (i in 0 until size) {
            val currentText = arrayList[i] as TextView
            if (curriteItemText == currentText.text.toString().substring(0,currentText.text.toString().length-1))
            {
                currentText.setTextSize(14f)
                currentText.setTextColor(Color.parseColor("#4a4a4a"))
            } else {
                currentText.setTextColor(Color.parseColor("#b3b3b3"))
                currentText.setTextSize(14f)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_select_month_cancel -> {
                dismiss()
            }
            R.id.tv_select_month_submit -> {
                dismiss()
                // Reads the labels shown at each wheel's position, not the adapter indices, so the
                // posted values are actual year and month numbers.
                var year = yearAdapter!!.getItemText(findViewById<WheelView>(R.id.wv_select_month_year).currentItem)!!.toString()
                var month = monthAdapter!!.getItemText(findViewById<WheelView>(R.id.wv_select_month_month).currentItem)!!.toString()
                // Pads single-digit months, e.g. 3 becomes "03", so the string matches the
                // year-month form that setAdapter parses.
                if (Integer.parseInt(month)<10){
                    month="0"+month
                }
                // This local shadows the date property, so posting does not change the value the
                // next show() starts from.
                var date=year+"-"+month
                RxBus.post(
                    RxBusConstant.SELECT_MONTH,
                    date
                )
            }
        }

    }

    /**
     * 根据所选年份更新月份轮子的范围
     * @param year 年轮子
     * @param month 月轮子
     */
    private fun updateMonths(  year:  WheelView,  month:  WheelView) {
        val minYear = 2002
        val c = Calendar.getInstance()

        // The year wheel is on its last index (the current year) while the month range is wider
        // than mCurMonth, so the range shrinks to mCurMonth. A selected month past it is pulled
        // back, e.g. index 8 becomes 4 when mCurMonth is 5.
        if (year.currentItem == yearAdapter!!.getMaxValue() - minYear && monthAdapter!!.getMaxValue() != mCurMonth) {

            // not later than the current month
            if (month.currentItem >= mCurMonth - 1) {
                setAdapterAndIndex(month, monthAdapter as NumericWheelAdapter, mCurMonth, mCurMonth-1)
            } else {

                setAdapterAndIndex(month, monthAdapter as NumericWheelAdapter, mCurMonth, month.currentItem)
            }

            if (month.currentItem != mCurMonth - 1) {
                c[Calendar.YEAR] = year.currentItem + minYear
                c[Calendar.MONTH] = month.currentItem
                c[Calendar.DAY_OF_MONTH] = 1
                c.roll(Calendar.DATE, -1);
                 c.get(Calendar.DATE);
            }
        } else if (year.currentItem != yearAdapter!!.getMaxValue() - minYear && monthAdapter!!.getMaxValue() != 12) {
            c[Calendar.YEAR] = year.currentItem + minYear
            c[Calendar.MONTH] = month.currentItem
            c[Calendar.DAY_OF_MONTH] = 1
            c.roll(Calendar.DATE, -1);
            c.get(Calendar.DATE);

                // Another year was chosen while the month wheel was capped, so the range widens to
                // twelve and the selected index is kept.
                setAdapterAndIndex(month, monthAdapter as NumericWheelAdapter, 12, month.currentItem )

        } else if (year.currentItem == yearAdapter!!.getMaxValue() - minYear && monthAdapter!!.getMaxValue() != 12) {
            // Reached only when the current year is selected and the month range already equals
            // mCurMonth, so the range is left unchanged here.
            if (month.currentItem != monthAdapter!!.getMaxValue() - 1) {
                c[Calendar.YEAR] = year.currentItem + minYear
                c[Calendar.MONTH] = month.currentItem
                c[Calendar.DAY_OF_MONTH] = 1
                c.roll(Calendar.DATE, -1);
                c.get(Calendar.DATE);
            }
        }
    }


    /**
     * Changes the adapter's upper bound and reassigns it to the wheel so that the new range is
     * drawn, then sets the same index on the adapter and the wheel so that highlighting and
     * selection agree; maxDays is the month count in every call shown.
     */
    private fun setAdapterAndIndex(
        wheelView: WheelView,
        adapter: NumericWheelAdapter,
        maxDays: Int,
        index: Int,
        type: String? = null
    ) {
        adapter?.setMaxValue(maxDays)
        wheelView.viewAdapter=adapter;
        adapter?.setCurrentIndex(index)
        wheelView.currentItem=index;
    }

    /**
     * 数字轮子适配器
     */
    inner class DateNumericAdapter(context: Context, minValue: Int, maxValue: Int, current: Int) :
        NumericWheelAdapter(context, minValue, maxValue) {

        /**
         * Passes the starting index and upper bound to the base adapter through its setters, in
         * addition to the constructor arguments.
         */
        init {
            setCurrentIndex(current)

            setMaxValue(maxValue)
        }

        override fun configureTextView(view: TextView) {
            super.configureTextView(view)
        }
    }
}

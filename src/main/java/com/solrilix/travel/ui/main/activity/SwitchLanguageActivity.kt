/*
 * Lets the user switch the app language between Chinese and English. The stored
 * IS_CHINESE_LANGUAGE flag decides which of the two images shows the selected icon. Tapping an
 * option stores the flag and a LANGUAGE_TYPE code and calls LanguageUtil.setLanguage. It then
 * recreates the activity, so process runs again with the new setting.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.utils.LanguageUtil
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.activity_switch_language.*
import org.mym.plog.PLog

class SwitchLanguageActivity : BaseActivity(), View.OnClickListener {


    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_switch_language
    }

    override fun process(savedInstanceState: Bundle?) {
        img_language_back.setOnClickListener(this)
        tv_language_chinese.setOnClickListener(this)
        tv_language_english.setOnClickListener(this)

        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)

        // Defaults to true, so with nothing stored Chinese is shown as selected.
        var isChinese = Hawk.get<Boolean>(PrefConstant.IS_CHINESE_LANGUAGE, true)
        if (isChinese){
            img_language_chinese.setBackgroundResource(R.mipmap.icon_cart_selected)
            img_language_english.setBackgroundResource(R.mipmap.icon_cart_unselect)
        }else{
            img_language_chinese.setBackgroundResource(R.mipmap.icon_cart_unselect)
            img_language_english.setBackgroundResource(R.mipmap.icon_cart_selected)
        }

    }

    override fun onClick(v: View?) {
        // Only the three views registered in process set this listener.
        when (v!!.id) {
            R.id.img_language_back -> {
                // Back only finishes the screen, and the language already stored stays in effect.
                refreshSelf()
            }


            R.id.tv_language_chinese -> {
                // The flag and code are written before recreate, so the rebuilt activity reads the
                // new choice. setLanguage gets false for Chinese and true for English.
                Hawk.put(PrefConstant.IS_CHINESE_LANGUAGE, true)
                LanguageUtil.setLanguage(getActivity(), false)
                Hawk.put(PrefConstant.LANGUAGE_TYPE, "zh")
                img_language_chinese.setBackgroundResource(R.mipmap.icon_cart_selected)
                img_language_english.setBackgroundResource(R.mipmap.icon_cart_unselect)
                // recreate runs process again, which re-reads the flag and sets the icons anew.
                recreate()
            }

            R.id.tv_language_english -> {
                Hawk.put(PrefConstant.IS_CHINESE_LANGUAGE, false)
                Hawk.put(PrefConstant.LANGUAGE_TYPE, "en")
                LanguageUtil.setLanguage(getActivity(), true)
                img_language_chinese.setBackgroundResource(R.mipmap.icon_cart_unselect)
                img_language_english.setBackgroundResource(R.mipmap.icon_cart_selected)
                recreate()
            }
            else -> {

            }
        }
    }

    /**
     * Finishes the activity and does nothing else.
     */
    fun refreshSelf() {
        finish()
    }

}

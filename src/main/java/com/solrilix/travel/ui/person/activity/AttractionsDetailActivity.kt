/*
 * Builds an attraction detail screen. The tab labels are parsed as a list of key maps from
 * attraction_tab.json, read through StringUtils, and handed to a TabHorizontalScrollView. The
 * title comes from the launching intent's "title" extra. A ViewPager gets its adapter and is then
 * attached to the tab view so the two stay linked. The back image finishes the activity.
 */
package com.solrilix.travel.ui.person.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.ui.main.widget.view.TabHorizontalScrollView
import com.solrilix.travel.ui.person.adapterviewpager.AttractionsDetailsViewpagerAdapter
import com.solrilix.travel.utils.StringUtils
import org.mym.plog.PLog

class AttractionsDetailActivity : BaseActivity(), View.OnClickListener {

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_attractions_details
    }

    override fun process(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_attractions_detail_back).setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        // 标签页数据
        findViewById<TabHorizontalScrollView>(R.id.tabsv_attractions_detail).initChanels(JsonUtils.getKeyMapsList(StringUtils.getJson("attraction_tab.json", activity)))

        // A missing "title" extra yields null, which the TextView shows as empty text.
        findViewById<TextView>(R.id.tv_attractions_detail_title).text = intent.getStringExtra("title")
        // 设置viewpager的adpater
        findViewById<ViewPager>(R.id.vpg_attractions_detail).adapter = AttractionsDetailsViewpagerAdapter(supportFragmentManager)
        // 设置标签
        findViewById<TabHorizontalScrollView>(R.id.tabsv_attractions_detail).setViewPager(findViewById<ViewPager>(R.id.vpg_attractions_detail))
    }

    override fun onClick(v: View?) {
        finish()
    }
}

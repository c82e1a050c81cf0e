/*
 * Opens a category screen whose tabs and pages both come from the "ids" JSON extra, titled by the
 * "name" extra. It starts on the tab given by "position", which is 0 when absent.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.ui.main.adapterviewpager.CategoriesViewpageAdapter
import kotlinx.android.synthetic.main.activity_categories.*
import org.mym.plog.PLog

class CategoriesActivity : BaseActivity(), View.OnClickListener {
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_categories
    }

    override fun process(savedInstanceState: Bundle?) {
        img_categories_back.setOnClickListener(this);

        StatusBarUtil.setColor(this, Color.WHITE);
        StatusBarUtil.setStatusBarLightMode(this);

        val ids = intent.getStringExtra("ids")
        tv_categories_title.text = intent.getStringExtra("name");

        // The same string is parsed separately for the tab strip and for the adapter, so both get
        // the same number of entries.
        tabsv_categories.initChanels(JsonUtils.getKeyMapsList(ids))

        val adapter = CategoriesViewpageAdapter(supportFragmentManager, JsonUtils.getKeyMapsList(ids))
        vpg_categories.adapter = adapter;

        tabsv_categories.setViewPager(vpg_categories);
        tabsv_categories.setCurrentItem(intent.getIntExtra("position", 0));
    }

    /**
     * Only the back image is registered, so any click closes the screen.
     */
    override fun onClick(v: View?) {
        finish();
    }
}

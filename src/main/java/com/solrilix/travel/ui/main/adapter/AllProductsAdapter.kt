/*
 * Lists top-level product categories, each as a title over a nested five-column grid of its
 * subcategories. The List field must hold a JSON object, keyed by category id, before rows are
 * bound. convert looks up each row's sub-list in it, builds an AllProductsSecondaryAdapter for it,
 * and makes a subcategory tap open CategoriesActivity with that sub-list's JSON, the tapped
 * position and the category name.
 */
package com.solrilix.travel.ui.main.adapter

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.ui.main.activity.CategoriesActivity

class AllProductsAdapter(c: BaseActivity?, layoutId: Int, datas: List<*>)
    : CommonAdapterForDataChange<Any>(c, layoutId, datas as MutableList<Any>) {
    /**
     * JSON text mapping each category id to its subcategory list; it is parsed again on every
     * bind.
     */
    var List : String? = null
    internal var context: BaseActivity?
    private var allProductsSecondaryAdapter: AllProductsSecondaryAdapter? = null
    init {
        this.context = c
    }

    override fun convert(holder: ViewHolder, item: Any, position: Int) {
        val rcy_image = holder.getView(R.id.rcy_all_products_image) as RecyclerView
        val items = item as HashMap<String, Any?>

        holder.setText(R.id.tv_all_products_title, items["name"] as CharSequence?)

        // ids is the raw JSON string for this category. It is passed on unchanged to
        // CategoriesActivity and parsed into maps for the nested adapter.
        val ids = JsonResultHelper(List).getContentByKey(items["id"] as String?);
        allProductsSecondaryAdapter = AllProductsSecondaryAdapter(context, R.layout.item_all_products_secondary, JsonUtils.getKeyMapsList(ids))
        allProductsSecondaryAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder, position: Int) {
                var bundle: Bundle = Bundle()
                bundle.putString("ids",ids)
                bundle.putInt("position",position)
                bundle.putString("name",items["name"] as String?)
                ActivityUtils.startActivity(context, bundle,CategoriesActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        // The nested grid has five columns. For example, seven subcategories fill one row of five
        // and a second row of two.
        val layoutManager = GridLayoutManager(context, 5)
        val linearLayoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcy_image.layoutManager = layoutManager
        rcy_image.adapter = allProductsSecondaryAdapter
    }
}

/*
 * Shows ticket voucher images in a banner. process first configures and starts the banner with a
 * single placeholder image. It then parses the "tickets" argument as a JSON list of maps and
 * replaces the placeholder with each entry's voucherPics value.
 */
package com.solrilix.travel.ui.main.fragment

import android.os.Bundle
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.ui.main.utils.GlideImageLoader
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

/**
 * @description: 扫描二维码
 */
class ScanQrcodeFragment : BaseFragment() {
    var banners: List<HashMap<String, String>> = ArrayList()

    override fun loadContentLayout(): Int {
        return R.layout.fragment_scan_qrcode
    }

    override fun process(savedInstanceState: Bundle?) {
        setBannerParams()
        val strings: MutableList<String> = ArrayList()
        // Arguments must be present. Each ticket adds one page in list order, e.g. two tickets
        // give two images; a missing voucherPics key becomes the text "null" through toString.
        banners = JsonUtils.getKeyMapsList(arguments!!.getString("tickets"))
        for (i in banners.indices) {
            strings.add(banners[i]["voucherPics"].toString())
        }
        requireView().findViewById<Banner>(R.id.banner_scan_qrcode).update(strings)
    }

    private fun setBannerParams() {
        val images: MutableList<Int> = ArrayList()
        images.add(R.mipmap.icon_placeholder_one)
        requireView().findViewById<Banner>(R.id.banner_scan_qrcode).setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        requireView().findViewById<Banner>(R.id.banner_scan_qrcode).setImageLoader(GlideImageLoader())
        requireView().findViewById<Banner>(R.id.banner_scan_qrcode).setImages(images)
        requireView().findViewById<Banner>(R.id.banner_scan_qrcode).setBannerAnimation(Transformer.Default)
        // Auto-play is off, so the banner does not advance on its own.
        requireView().findViewById<Banner>(R.id.banner_scan_qrcode).isAutoPlay(false)
        requireView().findViewById<Banner>(R.id.banner_scan_qrcode).setDelayTime(3000)
        requireView().findViewById<Banner>(R.id.banner_scan_qrcode).setIndicatorGravity(BannerConfig.CENTER)
        requireView().findViewById<Banner>(R.id.banner_scan_qrcode).start()
    }
}

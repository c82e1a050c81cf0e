package com.solrilix.travel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.engine.sdk.utils.ToastUtils;

/**
 * Hands navigation over to an installed map app through its URI scheme.
 */
public class OpenAPP {

    private static final String AMAP_PACKAGE = "com.autonavi.minimap";
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

    /**
     * Starts AMap's navigation to the point (GCJ-02).
     *
     * @param poiname the destination's name, may be empty
     * @param dev     "0" when lat/lon are GCJ-02, "1" when they are WGS-84
     * @param style   AMap's route preference, "0" being its fastest route
     */
    public static void goToNaviActivity(Context context, String poiname, String lat, String lon, String dev, String style) {
        if (!ApkUtils.isAvilible(context, AMAP_PACKAGE)) {
            ToastUtils.show("您尚未安装高德地图");
            return;
        }
        String uri = "androidamap://navi?sourceApplication=" + context.getApplicationInfo().loadLabel(context.getPackageManager())
                + "&poiname=" + poiname + "&lat=" + lat + "&lon=" + lon + "&dev=" + dev + "&style=" + style;
        startMapApp(context, uri, AMAP_PACKAGE);
    }

    /**
     * Starts Baidu Map's driving route from the origin to the destination, both in BD-09.
     */
    public static void goToBaiduMap(Context context, String dLat, String dLng, String oLat, String oLng) {
        if (!ApkUtils.isAvilible(context, BAIDU_PACKAGE)) {
            ToastUtils.show("您尚未安装百度地图");
            return;
        }
        String uri = "baidumap://map/direction?origin=latlng:" + oLat + "," + oLng + "|name:我的位置"
                + "&destination=latlng:" + dLat + "," + dLng + "|name:目的地"
                + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName();
        startMapApp(context, uri, BAIDU_PACKAGE);
    }

    private static void startMapApp(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

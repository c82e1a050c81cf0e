/*
 * Sends a coordinate and label to an installed third-party map app through that app's URI scheme.
 * When ApkUtils.isAvilible reports the package missing, it shows a toast and opens the app-store
 * listing instead. The first method asks for a marker at the point, and the second asks for a
 * route with the point as its destination.
 */
package com.solrilix.travel.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.engine.sdk.utils.ToastUtils;

import org.mym.plog.PLog;

public class MapUtils {
    /**
     * 打开百度地图
     */
    public static void openBaiduMap(Activity activity, LatLng start, String  title) {
        if (ApkUtils.isAvilible(activity, "com.baidu.BaiduMap")){
            try {
                Intent intent = new Intent();
                // The title is URI-encoded before being used as both title and content, so spaces
                // and non-ASCII text survive in the query string.
                intent.setData(Uri.parse("baidumap://map/marker?location="+start.latitude+","+
                        start.longitude+"&title="+Uri.encode(title)+"&content="+Uri.encode(title)+"&traffic=on&src=andr.baidu.openAPIdemo"));
                activity.startActivity(intent);
            } catch (Exception e) {
                PLog.e("intent", e.getMessage() ,new Object[0]);
            }
        } else {
            ToastUtils.show("您尚未安装百度地图");//没有安装,前往应用市场下载百度地图
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
    /**
     * 使用高德地图进行导航
     */
    public static void openGaodeMap(Activity activity, LatLng start, String title) {
        if(ApkUtils.isAvilible(activity, "com.autonavi.minimap")){
            try {
                //传入终点经纬度和终点名称进行路线规划
                String uri =
                        String.format("amapuri://route/plan/?dlat=%s&dlon=%s&dname=%s&dev=0&t=0",
                                start.latitude,
                                start.longitude,
                                Uri.encode(title));

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(uri));
                // Setting the package sends the intent only to that app, not to any other handler
                // of the scheme.
                intent.setPackage("com.autonavi.minimap");
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            ToastUtils.show("您尚未安装高德地图");//没有安装,前往应用市场下载高德地图
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}

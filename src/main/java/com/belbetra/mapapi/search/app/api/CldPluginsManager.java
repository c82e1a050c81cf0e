/*
 * Keeps process-wide static search configuration. It holds the registered offline plugin, which
 * CldOfflinePoiSearch uses to turn city names into ids. It also holds the init parameters, whose
 * empty version fields are filled from the app version on every read and write.
 */
package com.belbetra.mapapi.search.app.api;

import android.text.TextUtils;

import com.belbetra.file.CldIniFile;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.utils.CldPackage;

public class CldPluginsManager {

    private static CldAbsSearchOfflinePlugins offlinePlugins;
    private static SearchInitParam searchInitParam;

    public static SearchInitParam getSearchInitParam(){
        if(searchInitParam == null){
            searchInitParam = new SearchInitParam();
        }
        setDefaultConfig();
        return searchInitParam;
    }

    /**
     * A null argument is replaced with a fresh object. File logging is turned on only with a
     * non-empty approot and the ini key searchlog equal to 1; nothing here turns it off.
     */
    public static void setSearchInitParam(SearchInitParam searchParam){
        searchInitParam = searchParam;
        if(searchInitParam == null){
            searchInitParam = new SearchInitParam();
        }
        setDefaultConfig();

        if(searchInitParam != null && !TextUtils.isEmpty(searchInitParam.approot) &&
                CldIniFile.getValue("searchlog", 0L) == 1L)
            CldKSearchAPI.mLogToFile = true;
    }

    private static void setDefaultConfig(){
        if(searchInitParam != null){
            if(TextUtils.isEmpty(searchInitParam.appver)){
                searchInitParam.appver = CldPackage.getAppVersion();
            }

            // prover falls back to appver, which has already been filled in if it was empty.
            if(TextUtils.isEmpty(searchInitParam.prover)){
                searchInitParam.prover = searchInitParam.appver;
            }

        }
    }
    

    /**
     * Replaces any earlier plugin; after unRegist, offline city-name lookups give district 0.
     */
    public static void regist(CldAbsSearchOfflinePlugins plugins) {
        offlinePlugins = plugins;
    }


    public static void unRegist() {
        offlinePlugins = null;
    }

    public static CldAbsSearchOfflinePlugins getSearchOfflinePlugins(){
        return offlinePlugins;
    }

}

/*
 * Tests PoiSearch falling back to an offline plugin, and the offline POI search resolving a city
 * name through a plugin. A plugin registered with PluginsManager answers keyword searches that
 * online search does not answer, naming each POI after the keyword. A second plugin registered
 * with CldPluginsManager maps a city name to a code that must match an offline map file created
 * before CldOfflinePoiSearch runs.
 */
package com.belbetra.mapapi.search.poi;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belbetra.Navi;
import com.belbetra.file.CldFile;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.app.api.CldAbsSearchOfflinePlugins;
import com.belbetra.mapapi.search.app.api.CldOfflinePoiSearch;
import com.belbetra.mapapi.search.app.api.CldOnPoiSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldPluginsManager;
import com.belbetra.mapapi.search.app.api.CldPoiCitySearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiNearSearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiSearchOption;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.nv.env.CldNvBaseEnv;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * PoiSearch online, and through the registered offline plugin when online finds nothing; the offline
 * search resolves a city's name through the plugin registered with CldPluginsManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiSearchPluginsTest {
    @Test
    public void onlineThenPlugin() throws Exception {
        Navi.server();
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        // Registered before the search so it is in place when online search yields nothing;
        // isEnable returns true, so it is used.
        PluginsManager.regist(new AbsSearchOfflinePlugins() {
            public boolean isEnable() {
                return true;
            }

            // Answers with one POI named "plugin " followed by the keyword, so the assertion below
            // can tell the plugin's answer from an online one.
            public void searchPoi(OnPoiSearchResultListener listener, CldPoiSearchOption option, int errorCode, String errorMsg) {
                PoiResult result = new PoiResult();
                PoiInfo info = new PoiInfo();
                info.name = "plugin " + option.keyword;
                result.addPoiInfo(info);
                listener.onGetPoiSearchResult(0, result);
            }

            // Left empty: the test makes no nearby search.
            public void searchNearBy(OnPoiSearchResultListener listener, CldPoiNearSearchOption option, int errorCode, String errorMsg) {
            }
        });
        final AtomicReference<PoiResult> page = new AtomicReference<>();
        PoiSearch search = PoiSearch.newInstance();
        search.setOnPoiSearchListner(new OnPoiSearchResultListener() {
            public void onGetPoiSearchResult(int errorCode, PoiResult result) {
                page.set(result);
            }
        });
        CldPoiCitySearchOption option = new CldPoiCitySearchOption();
        option.city = "深圳";
        option.keyword = "酒店";
        search.searchInCity(option);
        // The online search finds three hotels, so the plugin is not expected to answer.
        assertEquals(3, Navi.await(page).totalCount);
        page.set(null);
        // The same option is reused with a keyword the test expects online search not to find, so
        // the plugin's result, named "plugin 天文台", is expected.
        option.keyword = "天文台";
        search.searchInCity(option);
        assertEquals("plugin 天文台", Navi.await(page).getPoiInfos().get(0).name);

        CldPluginsManager.regist(new CldAbsSearchOfflinePlugins() {
            public int getCityIdByCityName(String cityName) {
                // Only "广州" maps to 440100; any other name gives 0.
                return "广州".equals(cityName) ? 440100 : 0;
            }
        });
        // The map file is named by the code the plugin returns for "广州", so the offline search
        // finds its data.
        CldFile.create(CldNvBaseEnv.getAppPath() + "/map/440100.ndz", true);
        final AtomicReference<CldSearchResult> offline = new AtomicReference<>();
        CldPoiSearchOption local = new CldPoiSearchOption();
        local.city = "广州";
        local.keyword = "广州";
        // The trailing arguments 0, "" and false are passed as given; the result arrives through
        // the listener, and two matches are expected.
        CldOfflinePoiSearch.getInstance().search(local, new CldOnPoiSearchResultListener() {
            public void onGetPoiSearchResult(int errorCode, CldSearchResult result) {
                offline.set(result);
            }
        }, 0, "", false);
        assertEquals(2, Navi.await(offline).totalCount);
    }
}

package com.belbetra.mapapi.search.poi;

/**
 *<p>
 * 离线检索插件管理类
 *<p>
 *
 */

public class PluginsManager {


	/**
	 * There is one plugin per process, and regist replaces any earlier one. It is null until
	 * registered, so callers must check.
	 */
	private static AbsSearchOfflinePlugins plugins;

	/**
	 *<br>
	 * 设置一个离线检索插件
	 *<br>
	 * @param plugins
	 */
	public static void regist(AbsSearchOfflinePlugins plugins){
		PluginsManager.plugins = plugins;
	}

	/**
	 *<br>
	 * 解绑插件
	 *<br>
	 */
	public static void unRegist(){
		plugins = null;
	}


	public static AbsSearchOfflinePlugins getSearchOfflinePlugins(){
		return plugins;
	}
}

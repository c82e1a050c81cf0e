package com.belbetra.ols.module.metro.bean;

/**
 * A city the metro service has maps for, as added to the metro module's list.
 */
public class CldMetroSupportCity {
}

package com.belbetra.nv.hy.main.mgr;

/**
 * Access to the restriction data: the engine holds it (HPRestrictAPI); the module keeps this one
 * in HyEnv.lmtMgr.
 */
public class LimitDataMgr {
}

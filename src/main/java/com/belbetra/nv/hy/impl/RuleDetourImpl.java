package com.belbetra.nv.hy.impl;

import com.belbetra.nv.hy.listener.ItfSets;

/**
 * Routes round restrictions as the engine does.
 */
public class RuleDetourImpl implements ItfSets.IRuleRouteDetour {
}

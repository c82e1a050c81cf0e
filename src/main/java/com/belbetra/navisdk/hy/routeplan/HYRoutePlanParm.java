package com.belbetra.navisdk.hy.routeplan;

/**
 * A truck route plan's choices: which weight the plan uses (2: in the restriction rules, 3: the
 * truck's own weight, otherwise none).
 */
public class HYRoutePlanParm {
	public int weightFlag;
}

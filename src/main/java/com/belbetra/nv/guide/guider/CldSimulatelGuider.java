package com.belbetra.nv.guide.guider;

/** Guidance along the position CldSimulate moves along the route. */
public class CldSimulatelGuider extends CldGuider {
}

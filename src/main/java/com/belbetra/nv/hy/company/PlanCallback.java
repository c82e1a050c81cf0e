package com.belbetra.nv.hy.company;

/**
 * Told of an enterprise guider's replan (the guiders hold one; none of their code calls it yet).
 */
public interface PlanCallback {
}

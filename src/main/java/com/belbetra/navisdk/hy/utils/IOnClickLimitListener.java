package com.belbetra.navisdk.hy.utils;

/**
 * Told when a restriction icon on the route is tapped (CldTruckUtil holds it while the map shows them).
 */
public interface IOnClickLimitListener {
}

package com.solrilix.travel.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** GCJ-02 to BD-09: the GCJ-02 point of Baidu's own map centre lands on its BD-09 coordinates. */
public class CoodinateCovertorTest {

    @Test
    public void convertsGcj02ToBd09() {
        LngLat bd = CoodinateCovertor.bd_encrypt(new LngLat(116.39762729119315, 39.90865673957631));
        assertEquals(116.404, bd.getLongitude(), 1e-6);
        assertEquals(39.915, bd.getLatitude(), 1e-6);
    }
}

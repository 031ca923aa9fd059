package com.ws.maplibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ws.maplibrary.location.LocationUtils;
import com.ws.maplibrary.utils.CoordinateTransformUtil;
import com.ws.maplibrary.utils.RegionUtils;

import org.junit.Test;

/** The rules the map choice and AMap drawing rest on: the GCJ-02 offset and the China outline. */
public class MapRulesTest {

    @Test
    public void gcj02ShiftsBeijingByTheKnownOffsetAndComesBackWithinAMetre() {
        double[] gcj = CoordinateTransformUtil.wgs84togcj02(116.404, 39.915);
        assertEquals(116.41024449916938, gcj[0], 1e-9);
        assertEquals(39.91640428150164, gcj[1], 1e-9);
        double[] back = CoordinateTransformUtil.gcj02towgs84(gcj[0], gcj[1]);
        assertTrue(LocationUtils.getDistance(116.404, 39.915, back[0], back[1]) < 1);
        // outside China nothing is shifted, so AMap abroad draws plain WGS-84
        assertArrayEquals(new double[]{13.4, 52.5}, CoordinateTransformUtil.wgs84togcj02(13.4, 52.5), 0);
    }

    @Test
    public void theChinaOutlineTakesTheMainlandAndHainanButNotItsNeighbours() {
        assertTrue(RegionUtils.isCh(null, 39.915, 116.404)); // Beijing
        assertTrue(RegionUtils.isCh(null, 43.8, 87.6)); // Urumqi
        assertTrue(RegionUtils.isCh(null, 20.0, 110.3)); // Haikou
        assertFalse(RegionUtils.isCh(null, 25.03, 121.56)); // Taipei
        assertFalse(RegionUtils.isCh(null, 37.57, 126.98)); // Seoul
        assertFalse(RegionUtils.isCh(null, 47.9, 106.9)); // Ulaanbaatar
        assertFalse(RegionUtils.isCh(null, 21.03, 105.85)); // Hanoi
    }
}

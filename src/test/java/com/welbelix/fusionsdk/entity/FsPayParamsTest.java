/*
 * Converts yuan to fen through FsPayParams and checks that the value rounds to the nearest fen.
 * For example, 19.99 gives 1999, and 0.006 gives 1 while 0.004 gives 0, which plain truncation
 * would not.
 */
package com.welbelix.fusionsdk.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Yuan → fen rounds to the nearest fen (not truncation) for the fusion order's totalFee. */
public class FsPayParamsTest {
    private static long fen(double yuan) {
        FsPayParams p = new FsPayParams();
        p.setPayMoney(yuan);
        return p.getPayMoneyLong();
    }

    @Test
    public void payMoneyRoundsToFen() {
        assertEquals(600, fen(6.0));
        assertEquals(1999, fen(19.99));
        assertEquals(29, fen(0.29));
        assertEquals(1, fen(0.006));
        assertEquals(0, fen(0.004));
    }
}

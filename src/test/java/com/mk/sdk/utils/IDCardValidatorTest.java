/*
 * Feeds IDCardValidator.IDCardValidate numbers it must accept, including both cases of the x check
 * character and a leap-day date. It also feeds numbers it must reject, including empty and null
 * input, which must give false rather than throw.
 */
package com.mk.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rule for RealNameDialog: 18 characters, a real birth date not in the future, the MOD 11-2 check character (x in either case). */
public class IDCardValidatorTest {
    @Test
    public void checksumDateAndShape() {
        for (String ok : new String[]{"110101199003071233", "11010519491231002x", "11010519491231002X", "11010120000229123X"}) {
            assertTrue(ok, IDCardValidator.IDCardValidate(ok));
        }
        // Each rejected value breaks one rule: a wrong check digit, 30 February, 29 February 1900,
        // month 13, a future year, 17 or 19 characters, or a letter among the digits.
        String[] bad = {"110101199003071234", "110101199002301236", "110101190002291233", "110101190013011233",
                "110101299901011230", "11010119900307123", "1101011990030712333", "11010a199003071233", "", null};
        for (String no : bad) assertFalse(no, IDCardValidator.IDCardValidate(no));
    }
}

/*
 * Validates an 18-character ID number. The first 17 characters must be digits and are summed with
 * fixed weights. Characters 7 through 14 must form a real date from 1900 onward that is not in the
 * future. The last character must equal the check character chosen by the sum modulo 11.
 */
package com.mk.sdk.utils;

import java.util.Calendar;

/**
 * 18位居民身份证号码校验：前17位数字、出生日期有效、ISO 7064 MOD 11-2 校验码（x 大小写均可）
 */
public class IDCardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean IDCardValidate(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = idCard.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        if (!isValidBirthday(idCard.substring(6, 14))) {
            return false;
        }
        // The remainder indexes CHECK_CODES, so remainder 0 expects '1' and remainder 2 expects
        // 'X'. Upper-casing the last character lets a lowercase x match.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    private static boolean isValidBirthday(String yyyyMMdd) {
        // These substrings were already confirmed to be digits by IDCardValidate, the only caller,
        // so parseInt cannot throw here.
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birthday = Calendar.getInstance();
        // clear() removes the current time fields so that only the date set below remains. The day
        // is first set to 1 so that getActualMaximum reports the chosen month's length, for
        // example 29 for February 2000 and 28 for February 1900.
        birthday.clear();
        birthday.set(year, month - 1, 1);
        if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birthday.set(Calendar.DAY_OF_MONTH, day);
        // 出生日期不能晚于今天
        return !birthday.after(Calendar.getInstance());
    }
}

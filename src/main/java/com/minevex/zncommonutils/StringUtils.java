package com.minevex.zncommonutils;

/**
 * String checks.
 */
public class StringUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * True only for an 18-character resident ID number: 17 digits followed by the ISO 7064
     * MOD 11-2 check character (a lower-case 'x' counts as 'X').
     */
    public static boolean checkPeopleCardNum(String number) {
        if (number == null || number.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = number.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(number.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }
}

package com.ralvoto.govbusiness.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The password rule of the login and password screens: 6 to 20 letters and digits, at least one of each. */
public class ConstantsTest {

    @Test
    public void passwordNeedsLettersAndDigitsOnlySixToTwenty() {
        for (String good : new String[]{"abc123", "123ABC", "a1b2c3d4e5f6g7h8i9j0"}) {
            assertTrue(good, Constants.checkPwdValid(good));
        }
        for (String bad : new String[]{"abcdef", "123456", "abc_123", "abc12", "a1b2c3d4e5f6g7h8i9j0k", "abc 123"}) {
            assertFalse(bad, Constants.checkPwdValid(bad));
        }
    }
}

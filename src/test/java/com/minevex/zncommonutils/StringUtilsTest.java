package com.minevex.zncommonutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ID number rule of the certificate application: 17 digits and the MOD 11-2 check character. */
public class StringUtilsTest {

    @Test
    public void idNumberNeedsEighteenCharactersWithItsCheckCharacter() {
        assertTrue(StringUtils.checkPeopleCardNum("110101199003071233"));
        assertTrue(StringUtils.checkPeopleCardNum("11010119900307002x"));
        assertFalse(StringUtils.checkPeopleCardNum("110101199003071234"));
        assertFalse(StringUtils.checkPeopleCardNum("11010119900307123"));
        assertFalse(StringUtils.checkPeopleCardNum("1101011990030A1233"));
    }
}

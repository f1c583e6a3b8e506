package com.ralvoto.govbusiness.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.minevex.zncommonutils.UserDefaultUtils;
import com.ralvoto.govbusiness.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The request envelope every call of the app sends: userDid goes along only once one is stored. */
public class ApiHttpEnvelopeTest extends AppTestBase {

    @Test
    public void envelopeCarriesAppKeyAndParamsAndUserDidOnlyWhenStored() {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> params = new HashMap<>(Collections.singletonMap("userTel", "13900000000"));
        Map<String, HashMap<String, String>> body = ApiHttp.toBaseMapBody(app, params);
        assertEquals(Collections.singletonMap("appKey", "YOUR_APP_KEY"), body.get("baseInfo"));
        assertSame(params, body.get("params"));
        assertEquals(2, body.size());

        UserDefaultUtils.saveValue(app, "userDid", "");
        assertEquals(1, ApiHttp.toBaseMapBody(app, params).get("baseInfo").size());
        UserDefaultUtils.saveValue(app, "userDid", "did:gov:1");
        assertEquals("did:gov:1", ApiHttp.toBaseMapBody(app, params).get("baseInfo").get("userDid"));
    }
}

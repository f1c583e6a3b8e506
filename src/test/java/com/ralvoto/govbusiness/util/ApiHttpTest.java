/*
 * Tests ApiHttp's static body helpers, HttpErrorHandler on an error answer from the server, and
 * the toBaseMapBody envelope. text writes a RequestBody into an okio Buffer so the test reads
 * exactly what would be sent. file writes small files into the app cache directory for the
 * multipart helpers. Missing is a Retrofit interface aimed at a path the server does not have, so
 * its call fails with an HTTP error.
 */
package com.ralvoto.govbusiness.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.minevex.zncommonutils.UserDefaultUtils;
import com.minevex.znhttputils.AppClient;
import com.minevex.znhttputils.HttpErrorBean;
import com.minevex.znhttputils.HttpErrorHandler;
import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.bean.BaseResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** The request body helpers and envelope of ApiHttp, and HttpErrorHandler on an error answer of the server. */
public class ApiHttpTest extends AppTestBase {

    /**
     * Created on AppClient.BaseRetrofit, so it shares the app's base URL and converters; only its
     * path is absent on the server.
     */
    interface Missing {
        @POST("no/such/api")
        Observable<BaseResponse> call(@Body RequestBody body);
    }

    private static String text(RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    /**
     * Files go in the application cache directory and are overwritten on each run.
     */
    private static File file(String name, String content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void bodyHelpersMakeTheBodiesAndPartsTheyDescribe() throws Exception {
        RequestBody name = ApiHttp.toRequestBody("张三");
        // A plain string becomes a text/plain UTF-8 body, and empty or null input gives no body at
        // all.
        assertEquals("text/plain; charset=utf-8", name.contentType().toString());
        assertEquals("张三", text(name));
        assertNull(ApiHttp.toRequestBody(""));
        assertNull(ApiHttp.toRequestBody(null));

        File a = file("a.jpg", "AAA");
        Map<String, RequestBody> files = ApiHttp.getPartMap(Arrays.asList(a, file("b.jpg", "BB")), "files");
        assertEquals(2, files.size());
        // getPartMap keys each entry as the field name, then "; filename=", then the quoted file
        // name. The a.jpg entry is therefore found under files"; filename="a.jpg.
        RequestBody first = files.get("files\"; filename=\"a.jpg");
        // These file parts are typed multipart/form-data without a charset, unlike the field parts
        // from generateRequestBody.
        assertEquals("multipart/form-data", first.contentType().toString());
        assertEquals("AAA", text(first));

        MultipartBody.Part icon = ApiHttp.getMultipartBody(a, "headIcon");
        // getMultipartBody writes the field and file name into Content-Disposition and sends the
        // file's bytes unchanged; a null file gives null.
        assertEquals("form-data; name=\"headIcon\"; filename=\"a.jpg\"", icon.headers().get("Content-Disposition"));
        assertEquals("AAA", text(icon.body()));
        assertNull(ApiHttp.getMultipartBody(null, "headIcon"));

        Map<String, String> fields = new HashMap<>();
        fields.put("userName", "李四");
        fields.put("remark", null);
        Map<String, RequestBody> parts = ApiHttp.generateRequestBody(fields);
        assertEquals("李四", text(parts.get("userName")));
        // A null field value becomes an empty part instead of being dropped, and it still carries
        // the UTF-8 charset.
        assertEquals("", text(parts.get("remark")));
        assertEquals("multipart/form-data; charset=utf-8", parts.get("remark").contentType().toString());
    }

    @Test
    public void httpErrorBodyIsParsedAndOtherErrorsGiveNull() {
        Throwable[] error = new Throwable[1];
        // No scheduler is given and error[0] is read right after subscribe, so the test relies on
        // the call failing inside subscribe. The one-element array lets the lambda store the
        // error.
        AppClient.BaseRetrofit.create(Missing.class).call(ApiHttp.toRequestBody("{}"))
                .subscribe(response -> { }, e -> error[0] = e);
        // The error body of the 404 answer is parsed into code, msg and error.
        HttpErrorBean bean = HttpErrorHandler.handle(error[0]);
        assertEquals(404, bean.getCode());
        assertEquals("接口不存在: /no/such/api", bean.getMsg());
        assertEquals("Not Found", bean.getError());
        // A failure without an HTTP answer, such as an IOException, gives null.
        assertNull(HttpErrorHandler.handle(new IOException("timeout")));
    }

    @Test
    public void envelopeCarriesAppKeyAndParamsAndUserDidOnlyWhenStored() {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> params = new HashMap<>(Collections.singletonMap("userTel", "13900000000"));
        // The envelope has exactly two keys: baseInfo, holding only appKey while no userDid is
        // stored, and params, which is the caller's own map rather than a copy.
        Map<String, HashMap<String, String>> body = ApiHttp.toBaseMapBody(app, params);
        assertEquals(Collections.singletonMap("appKey", "YOUR_APP_KEY"), body.get("baseInfo"));
        assertSame(params, body.get("params"));
        assertEquals(2, body.size());

        UserDefaultUtils.saveValue(app, "userDid", "");
        // A stored empty userDid is left out, so baseInfo keeps one entry.
        assertEquals(1, ApiHttp.toBaseMapBody(app, params).get("baseInfo").size());
        UserDefaultUtils.saveValue(app, "userDid", "did:gov:1");
        // A non-empty stored userDid is added to baseInfo next to appKey.
        assertEquals("did:gov:1", ApiHttp.toBaseMapBody(app, params).get("baseInfo").get("userDid"));
    }
}

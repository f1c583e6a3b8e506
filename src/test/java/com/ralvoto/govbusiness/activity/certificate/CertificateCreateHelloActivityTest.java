/*
 * Walks one certificate application from start to finish, building each screen from the intent the
 * previous one started. The path runs through the hello screen, the agreement page, real-name
 * entry, face video recording, two PIN entries and the finish screen. MainActivity is set up first
 * and kept paused, so its later resumes are where the home card is checked. The
 * stubserver.certReviewMillis system property sets how long the review takes. The test raises it,
 * and the @After method sets it back to 300 for later tests.
 */
package com.ralvoto.govbusiness.activity.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.MainActivity;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.common.FinishViewActivity;
import com.ralvoto.govbusiness.activity.recorder.MediaRecorderActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** Certificate application from the first step to the home card showing the certificate. */
public class CertificateCreateHelloActivityTest extends AppTestBase {

    /**
     * Types the PIN and presses the screen's one button; it is called twice because the screen
     * asks for the PIN and then for the same PIN again.
     */
    private static void enterPin(PinInputViewActivity screen, String pin) {
        ((EditText) screen.findViewById(R.id.et_number_input)).setText(pin);
        screen.findViewById(R.id.tv_button).performClick();
    }

    @After
    public void restoreReviewDelay() {
        System.setProperty("stubserver.certReviewMillis", "300");
    }

    @Test
    public void applicationRequestsCertificateThatHomeCardShows() throws Exception {
        signUp(newPhone());
        // Kept paused through the whole application, so the resumes at the end are the points
        // where the home card reads the certificate state.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();

        CertificateCreateHelloActivity hello = Robolectric.buildActivity(CertificateCreateHelloActivity.class).setup().get();
        hello.findViewById(R.id.tv_cert_next).performClick();
        CertificateCreateLicencesActivity licences = Robolectric.buildActivity(CertificateCreateLicencesActivity.class,
                shadowOf(hello).getNextStartedActivity()).setup().get();
        assertEquals("https://api.cert-service.example:8015/helpList/certagreement.html",
                shadowOf((WebView) licences.findViewById(R.id.webview)).getLastLoadedUrl());
        licences.findViewById(R.id.tv_cert_next).performClick();

        AuthorizationUserActivity user = Robolectric.buildActivity(AuthorizationUserActivity.class,
                shadowOf(licences).getNextStartedActivity()).setup().get();
        ((EditText) user.findViewById(R.id.et_authorization_number)).setText(ID_NUMBER);
        ((EditText) user.findViewById(R.id.et_authorization_name)).setText(ID_NAME);
        user.findViewById(R.id.tv_cert_next).performClick();

        // Both permissions are granted before the recorder is built, since it is set up straight
        // after.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class,
                shadowOf(user).getNextStartedActivity()).setup().get();
        TextView record = recorder.findViewById(R.id.tv_record);
        record.performClick();
        // The first click starts recording, which switches the button label to the stop text.
        assertEquals("停止录制", record.getText().toString());
        // Puts an eight-byte file beginning with an ftyp box header at face_video.mp4 in the files
        // directory, before the second click stops the recording.
        Files.write(new File(recorder.getFilesDir(), "face_video.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        record.performClick();

        // The review lasts long enough to see the card of a certificate under review.
        System.setProperty("stubserver.certReviewMillis", "3000");
        // waitForStarted returns the intent the recorder starts once its asynchronous work has
        // finished, rather than reading it at once.
        PinInputViewActivity pin = Robolectric.buildActivity(PinInputViewActivity.class, waitForStarted(recorder)).setup().get();
        enterPin(pin, "520520");
        enterPin(pin, "520520");
        Intent finishIntent = waitForStarted(pin);
        assertEquals(FinishViewActivity.class.getName(), className(finishIntent));
        FinishViewActivity finish = Robolectric.buildActivity(FinishViewActivity.class, finishIntent).setup().get();
        finish.findViewById(R.id.tv_button).performClick();
        // Leaving the finish screen also closes the real-name screen opened earlier in the flow.
        assertTrue(finish.isFinishing() && user.isFinishing());

        main.resume();
        // With a 3000 ms review, the first resume shows layout_home_cert3, the card for a
        // certificate under review.
        waitUntil(() -> main.get().findViewById(R.id.layout_home_cert3).getVisibility() == View.VISIBLE);
        waitUntil(() -> "3".equals(certStatus()));
        // Once the server status reaches "3", a second pause/resume makes the home screen read it
        // again and switch to layout_home_cert2 with the certificate title.
        main.pause().resume();
        waitUntil(() -> main.get().findViewById(R.id.layout_home_cert2).getVisibility() == View.VISIBLE);
        assertEquals("国家政务数字证书中心", ((TextView) main.get().findViewById(R.id.tv_home_crt_title)).getText().toString());
    }
}

package com.ralvoto.govbusiness.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads a PDF into the cache dir and shows its pages, one ImageView per page, in a vertical
 * scroll. A file that cannot be opened as a PDF shows "文件无法打开"; a failed download shows
 * "文件下载失败".
 */
public class SuperFileView extends FrameLayout {

    private static final OkHttpClient sClient = new OkHttpClient();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Call mCall;
    private PdfRenderer mRenderer;

    public SuperFileView(Context context) {
        this(context, null);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Downloads on OkHttp's background thread, then displays on the main thread. The file is
     * named after the URL's last path segment, e.g. ".../files/a.pdf" gives "a.pdf".
     */
    public void downLoadAndDisplay(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(getContext().getCacheDir(), TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name);
        mCall = sClient.newCall(new Request.Builder().url(url).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(() -> {
                    if (!call.isCanceled()) {
                        showMessage("文件下载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response; BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    sink.writeAll(r.body().source());
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                mHandler.post(() -> {
                    if (!call.isCanceled()) {
                        display(file);
                    }
                });
            }
        });
    }

    private void display(File file) {
        try {
            mRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException | RuntimeException | LinkageError e) {
            // A file that is not a PDF fails here (IOException or SecurityException). Robolectric
            // fails here too, for its PdfRenderer has no native part.
            showMessage("文件无法打开");
            return;
        }
        LinearLayout pages = new LinearLayout(getContext());
        pages.setOrientation(LinearLayout.VERTICAL);
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < mRenderer.getPageCount(); i++) {
            PdfRenderer.Page page = mRenderer.openPage(i);
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(bitmap);
            pages.addView(imageView);
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(pages);
        removeAllViews();
        addView(scrollView);
    }

    private void showMessage(String text) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        removeAllViews();
        addView(textView);
    }

    /**
     * Cancels a download under way and closes the open document.
     */
    public void onStopDisplay() {
        if (mCall != null) {
            mCall.cancel();
        }
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
    }
}

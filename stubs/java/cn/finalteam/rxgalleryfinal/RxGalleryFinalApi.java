// A small stand-in written for this project for cn.finalteam.rxgalleryfinal, with only the members the app calls.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

/**
 * 图库单选：选取应用图片目录（Pictures）里最新的图片；裁剪时复制到临时目录（java.io.tmpdir，Android 上即应用缓存目录）的 crop 目录，
 * 在设置裁剪监听后交给它。没有图片则什么都不回调。
 */
public class RxGalleryFinalApi {

    private static final RxGalleryFinalApi sInstance = new RxGalleryFinalApi();

    private Activity mActivity;
    private boolean mCrop;
    private RxBusResultDisposable<ImageRadioResultEvent> mResultDisposable;

    public static RxGalleryFinalApi getInstance(Activity activity) {
        sInstance.mActivity = activity;
        return sInstance;
    }

    public static RxGalleryFinalApi onCrop(boolean crop) {
        sInstance.mCrop = crop;
        return sInstance;
    }

    public RxGalleryFinalApi openGalleryRadioImgDefault(RxBusResultDisposable<ImageRadioResultEvent> resultDisposable) {
        mResultDisposable = resultDisposable;
        return this;
    }

    public void onCropImageResult(IRadioImageCheckedListener listener) {
        Activity activity = mActivity;
        RxBusResultDisposable<ImageRadioResultEvent> resultDisposable = mResultDisposable;
        boolean crop = mCrop;
        new Handler(Looper.getMainLooper()).post(() -> {
            // No gallery or crop screen appears, unlike the library, which lets the user pick and
            // crop: the newest image file in the app's Pictures directory is taken, and with crop
            // on it is only copied unchanged before cropAfter.
            File picked = newestImage(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            if (picked == null) {
                return;
            }
            resultDisposable.onNext(new ImageRadioResultEvent(picked.getPath()));
            if (crop) {
                File cropFile = new File(System.getProperty("java.io.tmpdir"), "crop/crop_" + System.currentTimeMillis() + ".jpg");
                cropFile.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(picked); OutputStream out = new FileOutputStream(cropFile)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                listener.cropAfter(cropFile);
            }
        });
    }

    private static File newestImage(File dir) {
        File newest = null;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            boolean image = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp");
            if (file.isFile() && image && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        return newest;
    }
}

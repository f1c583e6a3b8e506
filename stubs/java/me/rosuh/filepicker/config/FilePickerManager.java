// A small stand-in written for this project for me.rosuh.filepicker, with only the members the app calls.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择：forResult 以请求码启动系统文档选择；选择方把所选文件路径通过 saveData 交回，
 * 调用方在 onActivityResult 里用 obtainData 取得。
 */
public final class FilePickerManager {

    public static final FilePickerManager INSTANCE = new FilePickerManager();

    private Activity mActivity;
    private boolean mSingleChoice;
    private final List<String> mData = new ArrayList<>();

    private FilePickerManager() {
    }

    public FilePickerManager from(Activity activity) {
        mActivity = activity;
        mSingleChoice = false;
        return this;
    }

    public FilePickerManager enableSingleChoice() {
        mSingleChoice = true;
        return this;
    }

    public void forResult(int requestCode) {
        mData.clear();
        // Opens the system document picker, unlike the library, which shows its own file list;
        // paths reach obtainData only if something calls saveData.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !mSingleChoice);
        mActivity.startActivityForResult(intent, requestCode);
    }

    // 选择方交回所选文件的路径
    public void saveData(List<String> paths) {
        mData.clear();
        mData.addAll(paths);
    }

    public List<String> obtainData() {
        return new ArrayList<>(mData);
    }
}

// A small stand-in written for this project for cn.finalteam.rxgalleryfinal, with only the members the app calls.
package cn.finalteam.rxgalleryfinal.rxbus.event;

/**
 * 单选图片结果：选中图片的路径
 */
public class ImageRadioResultEvent {

    private final String mPath;

    public ImageRadioResultEvent(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}

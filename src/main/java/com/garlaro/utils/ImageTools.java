/*
 * Image helpers built on the shared Universal Image Loader instance. setHeadImage loads a bitmap,
 * crops it to a square from its top-left corner and shows it with rounded corners, using a default
 * head drawable on failure or a null bitmap. getFadeOptions builds display options with
 * placeholders, memory and disk caching and a fade-in. A static Handler can set a view's
 * background from a bitmap carried in a message.
 */
package com.garlaro.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import com.telsario.pzlibrary.utils.BitmapUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.garlaro.mmfq.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ImageTools {
    /**
     * Message payload for mHandler: the bitmap to show and the view whose background takes it. As
     * a non-static inner class, creating one needs an ImageTools instance.
     */
    class BitMapBean{
        Bitmap bm;
        View view;
    }

    private static final int MAX_SIZE = 1024*1024;
    /**
     * Built without a Looper argument, so it is tied to the looper of the thread that first loads
     * ImageTools. msg.obj must be a BitMapBean, or the cast throws ClassCastException.
     */
    private static Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            BitMapBean bmBean = (BitMapBean) msg.obj;
            bmBean.view.setBackground(BitmapUtil.getDrawable(bmBean.bm));
        };

    };
    public static ArrayMap<String, Bitmap> map = new ArrayMap<String, Bitmap>();
    public static float size = 0;
    /**
     * Loading is asynchronous, so the ImageView only changes from the listener callbacks, possibly
     * well after this method returns.
     */
    public static void setHeadImage(final ImageView ivhead,String url){
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                ivhead.setImageResource(R.mipmap.head_defualt);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                if(loadedImage != null){
                    // 裁剪为正方形后再做圆角处理
                    int bmW = loadedImage.getWidth();
                    int bmH = loadedImage.getHeight();
                    // Both sides take the shorter length: a 300x200 image becomes 200x200, and a
                    // 150x400 image becomes 150x150.
                    if(bmW > bmH){
                        bmW = bmH;
                    }
                    else{
                        bmH = bmW;
                    }
                    // The square starts at the top-left corner, so for 300x200 the rightmost 100
                    // pixels are dropped instead of trimming evenly around the centre.
                    Bitmap bm = Bitmap.createBitmap(loadedImage, 0, 0, bmW, bmH);
                    ivhead.setImageBitmap(ToolUtil.getRoundedCornerBitmap(bm, 2.0f));
                }
                else{
                    ivhead.setImageResource(R.mipmap.head_defualt);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 获取带有淡入效果的DisplayImageOptions
     *
     * @param loadingImageResId
     *            加载中的图片
     * @param errorImageResid
     *            加载失败的图片
     * @param emptyImageResId
     *            URI 为空时的图片
     */
    public static DisplayImageOptions getFadeOptions(
            final int loadingImageResId, final int errorImageResid,
            final int emptyImageResId) {
        // Each call builds a new options object. Loading starts 100 ms after the request,
        // EXACTLY_STRETCHED scales to the exact target size, and the image fades in over 1000 ms.
        // RGB_565 uses 2 bytes per pixel with no alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(loadingImageResId) // 设置图片下载期间显示的图片
                .showImageOnFail(errorImageResid) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(emptyImageResId) // 设置图片Uri为空的时候显示的图片
                .cacheInMemory() // 设置下载的图片是否缓存在内存中
                .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(1000)).build(); // 构建完成
        return options;
    }
}

/*
 * Shows a full-width dialog with a five-cell grid of share targets and, on a tap, shares the
 * caller's link to the chosen platform. Call setShowInfo before the user taps, because the click
 * handler reads the four text fields only at tap time. Each tap picks a ShareSDK Platform and
 * builds a ShareParams for it from those fields. It passes both to ThirdShare with an inner
 * listener. On success the listener closes the dialog; on failure or cancel it only shows a toast.
 */
package com.garlaro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.garlaro.httpdata.ThirdShare;
import com.garlaro.mmfq.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDialog extends Dialog implements DatePicker.OnDateChangedListener{

    /**
     * Used to inflate the layout and build the grid adapter; mActivity is used for SDK setup,
     * display metrics and toasts.
     */
    private Context mContext;
    private Activity mActivity;
    private GridView gridview;
    /**
     * Holds one map per grid cell, and the list order fixes the click positions 0 to 4. hashmap is
     * only a scratch builder and gets a new instance per cell so cells do not share one map.
     */
    private ArrayList alist;
    private HashMap hashmap;

    /**
     * Stays null until the first tap, then keeps the last chosen platform; sparam is replaced on
     * every tap in the same way.
     */
    private Platform platform = null;

    /**
     * Set by setShowInfo. msg is overwritten when it is cut to length, so the cut text is also
     * what later taps send.
     */
    private String shareUrl,title,msg,iconUrl;
    private Platform.ShareParams sparam;
    public ShareDialog(Activity act, Context cxt) {
        super(cxt, R.style.MyDialog);
        mContext = cxt;
        mActivity = act;
        // Runs in the constructor, so it comes before onCreate, which reads BaseData.ScreenWidth.
        ToolUtil.initDisplayMetrics(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the click handler can call ShareSDK.getPlatform.
        ShareSDK.initSDK(mActivity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Integer math leaves the width unchanged, for example 1080 * 10 / 10 = 1080, so the
        // dialog spans the full screen width.
        lp.width = BaseData.ScreenWidth * 10 / 10;



        // Inflated with no parent so that lp alone sets the dialog content's size.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_share,null),lp);

        //添加自定义项
        alist = new ArrayList();
        hashmap = new HashMap();
        // Cell order here must match the position branches in onItemClick; reordering cells
        // without changing those branches sends shares to the wrong platform.
        hashmap.put("image", R.mipmap.icon_login_weixin);
        hashmap.put("name", "微信好友");
        alist.add(hashmap);

        hashmap = new HashMap();
        hashmap.put("image", R.mipmap.icon_login_moments);
        hashmap.put("name", "微信朋友圈");
        alist.add(hashmap);

        hashmap = new HashMap();
        hashmap.put("image", R.mipmap.icon_login_qq);
        hashmap.put("name", "QQ");
        alist.add(hashmap);

        hashmap = new HashMap();
        hashmap.put("image", R.mipmap.icon_login_qzone);
        hashmap.put("name", "QQ空间");
        alist.add(hashmap);

        hashmap = new HashMap();
        hashmap.put("image", R.mipmap.icon_login_weibo);
        hashmap.put("name", "新浪微博");
        alist.add(hashmap);

        //初始化控件
        gridview = (GridView)findViewById(R.id.dialog_grid);

        //绑定数据
        SimpleAdapter simple = new SimpleAdapter(mContext,
                alist,
                R.layout.dialog_share_item,
                new String[] { "image", "name" },
                new int[] { R.id.share_img, R.id.share_name });
        // Key "image" binds the drawable id to share_img and "name" binds the label to share_name,
        // one item layout per map.
        gridview.setAdapter(simple);

        //注册事件监听

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is WeChat friends, 1 Moments, 2 QQ, 3 QZone and 4 Weibo, as in alist.
                if(position == 0){
                    platform = ShareSDK.getPlatform(Wechat.NAME);
                    sparam = new Wechat.ShareParams();
                    sparam.setTitle(title);
                    // Any message of 140 or more characters keeps only its first 139. A
                    // 200-character message becomes 139 characters, a 140-character one also
                    // becomes 139, and a 139-character one is left as is.
                    if(StringUtil.isNotBlank(msg) && msg.length() >= 140){
                        msg = msg.substring(0,139);
                    }
                    sparam.setText(msg);
                    sparam.setUrl(shareUrl);//分享链接
                    sparam.setImageUrl(iconUrl);
                    // Both WeChat branches send the link through setUrl as a web page share.
                    sparam.setShareType(Platform.SHARE_WEBPAGE);//网页
                }else if(position == 1){
                    platform = ShareSDK.getPlatform(WechatMoments.NAME);
                    sparam = new WechatMoments.ShareParams();
                    sparam.setTitle(title);
                    if(StringUtil.isNotBlank(msg) && msg.length() >= 140){
                        msg = msg.substring(0,139);
                    }
                    sparam.setText(msg);
                    sparam.setUrl(shareUrl);//分享链接
                    sparam.setImageUrl(iconUrl);
                    sparam.setShareType(Platform.SHARE_WEBPAGE);
                }else if(position == 2){
                    platform = ShareSDK.getPlatform(QQ.NAME);
                    sparam = new QQ.ShareParams();
                    sparam.setTitle(title);
                    // QQ takes the link as the title's target through setTitleUrl rather than
                    // setUrl.
                    sparam.setTitleUrl(shareUrl); // 标题的超链接
                    if(StringUtil.isNotBlank(msg) && msg.length() >= 140){
                        msg = msg.substring(0,139);
                    }
                    sparam.setText(msg);
                    sparam.setImageUrl(iconUrl);
                    sparam.setShareType(Platform.SHARE_WEBPAGE);
                }else if(position == 3){
                    //QQ空间分享
                    platform = ShareSDK.getPlatform(QZone.NAME);
                    sparam = new QZone.ShareParams();
                    sparam.setTitle(title);
                    sparam.setTitleUrl(shareUrl); // 标题的超链接
                    if(StringUtil.isNotBlank(msg) && msg.length() >= 140){
                        msg = msg.substring(0,139);
                    }
                    sparam.setText(msg);
                    sparam.setImageUrl(iconUrl);
                    // QZone also gets a site name (the title) and a site URL (the share link).
                    sparam.setSite(title);
                    sparam.setSiteUrl(shareUrl);
                    sparam.setShareType(Platform.SHARE_WEBPAGE);
                }else if(position == 4){
                    platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                    platform.SSOSetting(true);
                    sparam = new SinaWeibo.ShareParams();
                    sparam.setTitle(title);
                    if(StringUtil.isNotBlank(msg) && msg.length() >= 140){
                        msg = msg.substring(0,139);
                    }
                    // Weibo puts the link in the text itself, after the cut, so the full text can
                    // run to 139 + 1 + the URL's length.
                    sparam.setText(msg+" "+shareUrl);
                    sparam.setImageUrl(iconUrl);
                    sparam.setSite(title);
                    sparam.setShareType(Platform.SHARE_WEBPAGE);
                }
                // Skips the share when no platform was resolved.
                if(platform != null){
                    ThirdShare.getInstance().share(platform, sparam, new MThirdShareListener());
                }
            }
        });


    }

    /**
     * Reports ThirdShare's result to the user; only success closes the dialog, so after a failure
     * or cancel the user can pick another platform.
     */
    public class MThirdShareListener implements ThirdShare.ThirdShareListener{

        @Override
        public void share(HashMap<String, Object> hashmap, int action) {
            // The toast shows the action code after the success text.
            ToolUtil.Toast(mActivity, "分享成功" + action);
            dismiss();
        }

        @Override
        public void fail(Throwable error, int action) {
            // Shows both the action code and the error message, and also logs the message under
            // the "Share" tag.
            ToolUtil.Toast(mActivity, "分享失败;错误码:"+action+";错误信息:"+error.getMessage());
            Log.e("Share", "" + error.getMessage());
        }

        @Override
        public void cancel(String message, int action) {
            ToolUtil.Toast(mActivity, "分享取消");
        }

    }

    /**
     * Only stores the values, without reading or checking them; a later call while the dialog is
     * open changes what the next tap sends.
     */
    public void setShowInfo(String shareUrl,String title,String msg,String iconUrl){
        this.shareUrl = shareUrl;
        this.title = title;
        this.msg = msg;
        this.iconUrl = iconUrl;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }
}

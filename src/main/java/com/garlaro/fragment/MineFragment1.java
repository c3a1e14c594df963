/*
 * Shows the user's account page. Each time the view state is rebuilt, it reads the saved login
 * token from preferences and picks the logged-in or logged-out panel. With a token, it also
 * requests the user detail and the real-name status from the server. The detail response fills the
 * name, verification label, avatar, credit, balances, order counts, repayment amount and remaining
 * days. The status response is kept in identityAuth and failMsg, and onClick uses it to pick which
 * verification or credit screen to open. The state is rebuilt when the fragment is shown again or
 * when a REFRESH_PERSON_MSG broadcast arrives, and a crop flow turns a picked or captured image
 * into a Base64 JPEG string.
 */
package com.garlaro.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.Base64;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.Bean.UserInfo;
import com.garlaro.dialog.UploadAvatarDialog;
import com.garlaro.mmfq.CreditActivity;
import com.garlaro.mmfq.HomeActivity;
import com.garlaro.mmfq.InvateActivity;
import com.garlaro.mmfq.LoginActivity;
import com.garlaro.mmfq.MyCouponActivity;
import com.garlaro.mmfq.R;
import com.garlaro.mmfq.RealNameActivity;
import com.garlaro.mmfq.RealNameFailActivity;
import com.garlaro.mmfq.RealNamingActivity;
import com.garlaro.mmfq.SetActivity;
import com.garlaro.mmfq.WebviewActivity;
import com.garlaro.request.GetUserDetailRequest;
import com.garlaro.request.IsUserRealNameRequest;
import com.garlaro.request.UpLoadPicRequest;
import com.garlaro.utils.BroadcastComm;
import com.garlaro.utils.ImageTools;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

public class MineFragment1 extends Fragment implements View.OnClickListener{
    public static final String TAG = "MineFragment1";
    /**
     * Action name the refresh receiver is registered under; any broadcast with this action reruns
     * initView, which rereads the token and fetches the user data again.
     */
    public static final String REFRESH_PERSON_MSG = "refresh_person_msg";

    // 本地保存登录后获取的token
    public static final String TOKEN_FLAG = "login_token";
    // 从服务器返回的登录成功token
    public static String token = "";

    /**
     * Request code for the gallery pick; onActivityResult passes the chosen image's Uri on to the
     * cropper.
     */
    public static final int REQUEST_CODE_GALLERY = 100;
    /**
     * Request code for the camera capture; the photo is written to headcover.jpg in external
     * storage, and onActivityResult reopens it from that same path.
     */
    public static final int REQUEST_CODE_CAMERA = 101;

    // 上下文对象
    private Context mContext;
    // Activity对象
    private Activity mActivity;
    private View rootView;
    private ImageView iv_setting;
    private RelativeLayout rl_login;
    private RelativeLayout rl_nologin;
    private RelativeLayout rl_invite;
    private TextView tv_kefu;
    private RelativeLayout rl_addMoney;
    private TextView tv_money;
    private TextView tv_youbei;
    private TextView tv_score;
    private RelativeLayout rl_orderList;
    private TextView tv_waitPayCount;
    private TextView tv_completePayCount;
    private RelativeLayout rl_countList;
    private TextView tv_shouldGive;
    private TextView tv_leaveDays;
    private RelativeLayout rl_coupons;
    private TextView tv_coupons;
    private UploadAvatarDialog uploadAvatarDialog;
    /**
     * Last cropped bitmap, read from the "data" extra of the crop result.
     */
    private Bitmap photo;
    private ImageView PersonalHead;
    /**
     * Base64 text of the cropped image after JPEG compression at quality 60.
     */
    private String mEncoderBase64;
    /**
     * Real-name status from the status request; it stays empty until a successful response
     * arrives, and onClick compares it against "0" to "3".
     */
    private String identityAuth = "";
    /**
     * Message from the same status response; it is passed to the failure screen when identityAuth
     * is "2".
     */
    private String failMsg = "";

    /**
     * Static, so the last user detail fetched by any instance can be read without a reference to
     * this fragment; each successful detail response replaces it.
     */
    public static UserInfo userInfo;
    // 修改资料广播
    private RefreshPersonMsgReceiver refreshPersonMsgReceiver;
    // 用户名
    private TextView tv_username;
    // 用户认证
    private TextView tv_approve;

    private TextView tv_status;

    private LinearLayout ll_tel;

    /**
     * Both fields hold the same host activity; every later helper and callback uses them, so they
     * assume the fragment was attached when it was created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        rootView = inflater.inflate(R.layout.fragment_mine_layout_new, null);
        initView();
        setListener();
        initData();

        // A new receiver is created and registered on every call of onCreateView, and the field
        // keeps only the latest one.
        refreshPersonMsgReceiver = new RefreshPersonMsgReceiver();
        BroadcastComm.rigisterReceiver(mActivity, REFRESH_PERSON_MSG, refreshPersonMsgReceiver);
        return rootView;
    }

    /**
     * Beyond binding views, this decides the login state: it reloads the static token from
     * preferences and, when the token is present, starts the detail and status requests.
     * onHiddenChanged and the refresh receiver both call it again to redo this check.
     */
    private void initView() {
        rl_login = (RelativeLayout) rootView.findViewById(R.id.rl_login);
        rl_nologin = (RelativeLayout) rootView.findViewById(R.id.rl_nologin);
        iv_setting = (ImageView) rootView.findViewById(R.id.iv_setting);
        PersonalHead = (ImageView) rootView.findViewById(R.id.PersonalHead);
        tv_kefu = (TextView) rootView.findViewById(R.id.tv_kefu);
        rl_addMoney = (RelativeLayout) rootView.findViewById(R.id.rl_addMoney);
        tv_money = (TextView) rootView.findViewById(R.id.tv_money);
        tv_youbei = (TextView) rootView.findViewById(R.id.tv_youbei);
        tv_score = (TextView) rootView.findViewById(R.id.tv_score);
        rl_orderList = (RelativeLayout) rootView.findViewById(R.id.rl_orderList);
        tv_waitPayCount = (TextView) rootView.findViewById(R.id.tv_waitPayCount);
        tv_completePayCount = (TextView) rootView.findViewById(R.id.tv_completePayCount);
        rl_countList = (RelativeLayout) rootView.findViewById(R.id.rl_countList);
        tv_shouldGive = (TextView) rootView.findViewById(R.id.tv_shouldGive);
        tv_leaveDays = (TextView) rootView.findViewById(R.id.tv_leaveDays);
        rl_coupons = (RelativeLayout) rootView.findViewById(R.id.rl_coupons);
        tv_leaveDays = (TextView) rootView.findViewById(R.id.tv_leaveDays);
        rl_invite = (RelativeLayout) rootView.findViewById(R.id.rl_invite);
        tv_coupons = (TextView) rootView.findViewById(R.id.tv_coupons);
        tv_username = (TextView) rootView.findViewById(R.id.tv_username);
        tv_status = (TextView) rootView.findViewById(R.id.tv_status);
        tv_approve = (TextView) rootView.findViewById(R.id.tv_approve);
        ll_tel = (LinearLayout) rootView.findViewById(R.id.ll_tel);
        // Resets the label to zero days on every rebuild; the real value appears only once the
        // detail response reaches showUserMsg.
        setLeaveDays("0");
        token = PreferenceUtil.getString(mActivity, TOKEN_FLAG);
        // A blank token selects the logged-out panel and skips both requests, so the figures keep
        // whatever text they had before.
        if(StringUtil.isNotBlank(token)){
            rl_login.setVisibility(View.VISIBLE);
            rl_nologin.setVisibility(View.GONE);
            getUserDetail();
            isIdentityAuth(token);
        }else {
            rl_nologin.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
        }
        // The string resource is a format pattern whose placeholder takes the service number;
        // Html.fromHtml lets the pattern carry markup such as coloured text.
        String msg = this.getResources().getString(R.string.mine_kefu_phone);
        String msgTxt1 = String.format(msg, "400-555-0100");
        tv_kefu.setText(Html.fromHtml(msgTxt1));
    }

    private void setListener(){
        iv_setting.setOnClickListener(this);
        rl_nologin.setOnClickListener(this);
        rl_addMoney.setOnClickListener(this);
        rl_orderList.setOnClickListener(this);
        rl_countList.setOnClickListener(this);
        rl_coupons.setOnClickListener(this);
        rl_invite.setOnClickListener(this);
        tv_approve.setOnClickListener(this);
        ll_tel.setOnClickListener(this);
    }

    private void initData(){

    }

    /**
     * Shows the nickname, or the phone number if the nickname is blank. Verification status "" or
     * "0" shows not verified, "1" success and "2" failure, and any other value, for example "3",
     * shows in progress. The server strings are placed into the text views unchanged.
     */
    private void showUserMsg(UserInfo userInfo){
        if (userInfo != null){
            if(StringUtil.isNotBlank(userInfo.getNickname())){
                tv_username.setText(userInfo.getNickname());
            }else {
                tv_username.setText(userInfo.getTelphone());
            }
            if(!userInfo.getIsIdentityAuth().equals("") && !userInfo.getIsIdentityAuth().equals("0")){
                if(userInfo.getIsIdentityAuth().equals("1")){
                    tv_approve.setText("认证成功");
                }else if(userInfo.getIsIdentityAuth().equals("2")){
                    // "认证失败"
                    tv_approve.setText("认证失败");
                }else {
                    // "认证中"
                    tv_approve.setText("认证中");
                }
            }else {
                // "未认证"
                tv_approve.setText("未认证");
            }
            ImageTools.setHeadImage(PersonalHead, userInfo.getSculpture_url());
            tv_money.setText(userInfo.getAvailable_credit());
            tv_youbei.setText(userInfo.getAccount_total());
            tv_score.setText(userInfo.getIntegral());
            tv_waitPayCount.setText(userInfo.getPaid_number());
            tv_completePayCount.setText(userInfo.getCompleted_number());
            tv_shouldGive.setText(userInfo.getRepayment_amount());
            // The repayment day string becomes the styled "剩余…天" label; for example, "7" displays
            // as 剩余7天 with the 7 enlarged.
            setLeaveDays(userInfo.getRepayment_day());
            tv_coupons.setText(userInfo.getCoupon_numbner());
        }
    }

    /**
     * 获取用户详情
     */
    private void getUserDetail() {
        ((HomeActivity)mActivity).showLoading();
        GetUserDetailRequest getUserDetailRequest = new GetUserDetailRequest();
        RequestParams params = new RequestParams();
        params.put("appToken", token);
        getUserDetailRequest.getUserDetail(params, new GetUserDetailRequest.GetUserDetailListener() {
            @Override
            public void success(int statusCode, UserInfo userInfo) {
                ((HomeActivity)mActivity).cancelLoading();
                // Only status 0 with a non-null body counts as success; any other result just
                // hides the indicator and leaves the old values on screen.
                if (0 == statusCode && userInfo != null) {
                    // Stores the result in the shared static field before drawing, so other
                    // screens see the same detail that this page shows.
                    MineFragment1.userInfo = userInfo;
                    showUserMsg(userInfo);
                }
            }

            @Override
            public void fail(int statusCode, String statusMsg) {
                ((HomeActivity)mActivity).cancelLoading();
                // On failure the server's message is shown as a toast.
                ToolUtil.Toast(mActivity, statusMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_setting:
                SetActivity.launchActivity(mActivity);
                break;
            case R.id.rl_nologin:
                LoginActivity.launchActivity(mActivity);
                break;
            // Verification tap: "" or "0" opens real-name entry, "1" does nothing, "2" opens the
            // failure screen with failMsg, and "3" opens the in-progress screen. The value is the
            // one stored by the last successful status response.
            case R.id.tv_approve:
                // 认证
                if(identityAuth.equals("")){
                    RealNameActivity.launchActivity(mActivity);
                }else {
                    switch (Integer.parseInt(identityAuth)){
                        case 0:
                            RealNameActivity.launchActivity(mActivity);
                            break;
                        case 1:
                            break;
                        case 2:
                            RealNameFailActivity.launchActivity(mActivity,failMsg);
                            break;
                        case 3:
                            RealNamingActivity.launchActivity(mActivity);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Credit tap uses the same status but maps it differently: "2" goes back to real-name
            // entry with the "credit" argument instead of the failure screen, and every value
            // other than "", "0", "1" or "2" opens the in-progress screen. Without a token it goes
            // to login.
            case R.id.rl_addMoney:
                // 添加额度
                if(StringUtil.isNotBlank(token)){
                    if(identityAuth.equals("")){
                        RealNameActivity.launchActivity(mActivity,"credit");
                    }else if(identityAuth.equals("0")){
                        // 未认证
                        RealNameActivity.launchActivity(mActivity,"credit");
                    }else if(identityAuth.equals("1")){
                        // 认证通过
                        CreditActivity.launchActivity(mActivity,"home");
                    }else if(identityAuth.equals("2")){
                        // 认证失败
                        RealNameActivity.launchActivity(mActivity,"credit");
                    }else{
                        // 认证中
                        RealNamingActivity.launchActivity(mActivity);
                    }
                }else {
                    LoginActivity.launchActivity(mActivity);
                }
                break;
            // Orders, bills, coupons and invite all check only that a token is present; with no
            // token they open login instead.
            case R.id.rl_orderList:
                if(StringUtil.isNotBlank(token)){
                    WebviewActivity.launchActivity(mActivity,"https://m.shop.example/static/app/#/order/list","我的订单");
                }else {
                    LoginActivity.launchActivity(mActivity);
                }
                break;
            case R.id.rl_countList:
                if(StringUtil.isNotBlank(token)){
                    WebviewActivity.launchActivity(mActivity,"https://m.shop.example/static/app/#/bill/list","我的账单");
                }else {
                    LoginActivity.launchActivity(mActivity);
                }
                break;
            case R.id.rl_coupons:
                if(StringUtil.isNotBlank(token)){
                    MyCouponActivity.launchActivity(mActivity);
                }else {
                    LoginActivity.launchActivity(mActivity);
                }
                break;
            case R.id.rl_invite:
                if(StringUtil.isNotBlank(token)){
                    InvateActivity.launchActivity(mActivity);
                }else {
                    LoginActivity.launchActivity(mActivity);
                }
                break;
            case R.id.ll_tel:
                // ACTION_CALL dials directly without a confirmation screen. The call starts only
                // if CALL_PHONE is already granted; otherwise the tap does nothing and no
                // permission is requested.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4005550100"));
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    mActivity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 询问修改头像
     */
    private void updateHead() {
        // The dialog is built once and then reused, but a fresh listener is attached before each
        // show.
        if (uploadAvatarDialog == null) {
            uploadAvatarDialog = new UploadAvatarDialog(mActivity, mActivity);
        }
        uploadAvatarDialog.setListener(new UploadListener());
        uploadAvatarDialog.show();
    }

    /**
     * Starts the camera or gallery from the host activity with the request codes that
     * onActivityResult checks.
     */
    public class UploadListener implements UploadAvatarDialog.UploadAvatarListener {
        @Override
        public void camera() {
            // The capture is written to a fixed file name, so a new photo overwrites the previous
            // one, and onActivityResult rebuilds the same path to read it back.
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定调用相机拍照后照片的储存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                    .fromFile(new File(Environment
                            .getExternalStorageDirectory(),
                            "headcover.jpg")));
            mActivity.startActivityForResult(
                    intent, REQUEST_CODE_CAMERA);

        }

        @Override
        public void choose() {
            // Picks any image type from external media; the result Uri arrives in the returned
            // intent's data.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            mActivity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
        }
    }

    /**
     * Colours the prefix and suffix with titlebar_right, and makes the number blue at 25sp. For
     * example, days "12" gives "剩余12天" of length 5, with spans 0–2, 2–4 and 4–5. Because the span
     * ends come from days.length(), a number of any length is styled correctly.
     */
    private void setLeaveDays(String days){
        SpannableStringBuilder builder = new SpannableStringBuilder("剩余" + days + "天");
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.titlebar_right)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_blue_text)), 2, days.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(ToolUtil.sp2px(mActivity,25)), 2, days.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.titlebar_right)), days.length() + 2, days.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_leaveDays.setText(builder);
    }

    /**
     * Sends the token and a client marker, and on status 0 only stores the status and message. The
     * label on screen comes from the detail response, so this result affects click routing but not
     * the displayed text.
     */
    private void isIdentityAuth(String appToken){
        IsUserRealNameRequest isUserRealNameRequest = new IsUserRealNameRequest();
        RequestParams params = new RequestParams();
        params.add("appToken", appToken);
        params.add("accessMmfqLogo", "mmfq_request_android");
        isUserRealNameRequest.isExit("https://m.shop.example//appinterface/user_real_name_auth_flag", params, new IsUserRealNameRequest.IsUserRealNameListener() {
            @Override
            public void success(int statusCode, String message, String isIdentityAuth) {
                if (0 == statusCode) {
                    // Any other status code keeps the previous values, so a stale status from an
                    // earlier rebuild can still drive onClick.
                    identityAuth = isIdentityAuth;
                    failMsg = message;
                }
            }

            @Override
            public void fail(int statusCode, String statusMsg) {
                ((HomeActivity)mActivity).cancelLoading();
                ToolUtil.Toast(mActivity, statusMsg);
            }
        });
    }

    private void logOut(String url) {
        UpLoadPicRequest upLoadPicRequest = new UpLoadPicRequest();
        RequestParams params = new RequestParams();
        upLoadPicRequest.upLoadPic("https://m.shop.example/"+url, params, new UpLoadPicRequest.UpLoadPicListener() {
            @Override
            public void success(JSONObject response) {
                PreferenceUtil.putString(mActivity, TOKEN_FLAG, "");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        token = "";
                        rl_login.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void fail(int statusCode, String statusMsg) {
                ((HomeActivity)mActivity).cancelLoading();
            }
        });
    }

    private void saveLoginToken(String token) {
        PreferenceUtil.putString(mActivity, TOKEN_FLAG, token);
    }

    /**
     * When the fragment becomes visible again, it redoes the full setup: it rereads the token,
     * toggles the panels, resends both requests and sets the click listeners again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            initView();
            setListener();
            initData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Flow: a gallery or camera result goes to startPhotoZoom, whose crop result comes back
        // with code 3 and goes to setPicToView. Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    startPhotoZoom(data.getData());
                    break;

                case REQUEST_CODE_CAMERA:
                    File temp = new File(Environment.getExternalStorageDirectory()
                            + "/headcover.jpg");
                    startPhotoZoom(Uri.fromFile(temp));
                    break;

                // 3 is the request code that startPhotoZoom uses for the crop activity.
                case 3:
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a 1:1 crop scaled to 250×250, returned inline as a
        // bitmap because of return-data; setPicToView reads it from the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX,aspectY 是裁剪框宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        // Started from the host activity with code 3, the value onActivityResult checks for the
        // crop result.
        mActivity.startActivityForResult(intent, 3);
    }

    /**
     * Turns the crop result into a JPEG byte array and then Base64 text stored in mEncoderBase64.
     * If the crop returned extras but no bitmap, it stops before the token step.
     */
    @SuppressLint("NewApi")
    private void setPicToView(Intent picdata) {

        Bundle extras = picdata.getExtras();

        if (extras != null) {
            photo = extras.getParcelable("data");
            if (photo == null) {// 裁剪没有返回图片
                return;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Quality 60 trades image detail for a smaller payload; for a 250×250 crop this keeps
            // the Base64 string short.
            photo.compress(Bitmap.CompressFormat.JPEG, 60, baos);

            byte[] b = baos.toByteArray();
            mEncoderBase64 = Base64.encode(b);
            Log.d("AAAAAAAAA", mEncoderBase64);
        }
        // Runs the token request after encoding, so mEncoderBase64 is already set by the time the
        // request's success callback fires.
        upLoadToken();
    }

    private void upLoadPic() {
        UpLoadPicRequest upLoadPicRequest = new UpLoadPicRequest();
        RequestParams params = new RequestParams();
        params.put("pic", mEncoderBase64);
    }

    /**
     * Reads the token from preferences rather than the static field, and sends nothing when that
     * token is null or empty.
     */
    private void upLoadToken() {
        String token = PreferenceUtil.getString(mActivity, TOKEN_FLAG);
        if (token != null && !token.equals("")) {
            UpLoadPicRequest upLoadPicRequest = new UpLoadPicRequest();
            RequestParams params = new RequestParams();
            params.add("appToken", token);
            upLoadPicRequest.upLoadPic("https://m.shop.example/appinterface/index",params,  new UpLoadPicRequest.UpLoadPicListener() {
                @Override
                public void success(JSONObject response) {
                    upLoadPic();
                }

                @Override
                public void fail(int statusCode, String statusMsg) {
                    // A failed token request shows the server message as a toast.
                    ToolUtil.Toast(mActivity, statusMsg);
                }
            });
        }


    }

    /**
     * Unregisters the receiver held in the field, the one created in the latest onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(refreshPersonMsgReceiver != null){
            mActivity.unregisterReceiver(refreshPersonMsgReceiver);
        }
    }

    /**
     * Ignores the broadcast's extras and simply reruns initView, which reloads the token, toggles
     * the panels and fetches the user data again.
     */
    private class RefreshPersonMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initView();
        }
    }
}

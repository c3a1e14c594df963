/*
 * Collects a user's real name, an ID number and a camera photo of the ID, then submits them for
 * real-name verification. Three flags track whether each input is usable. The two text watchers
 * and the camera result each recompute these flags, and the next button is enabled only when all
 * three are satisfied. Confirming the submit dialog reads the login token and sends the fields
 * plus the Base64 JPEG from mEncoderBase64 through toRealNameApprove. On status 0 the name and
 * number are saved, and the screen either opens the credit page or broadcasts success and
 * finishes, depending on its launch extra.
 */
package com.garlaro.mmfq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.Base64;
import com.telsario.pzlibrary.utils.BitmapUtil;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.javatojs.JScallAndoridUtil;
import com.garlaro.request.NormalUpLoadRequest;
import com.garlaro.utils.BroadcastComm;
import com.garlaro.utils.CheckUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;

/**
 * 实名认证第一次认证界面
 *
 */
public class RealNameActivity extends BaseActivity implements OnClickListener {

    private Button bt_upload, bt_next;
    private ImageView iv_example;
    private TextView tv_example;
    private EditText edt_name, edt_idnum;
    /**
     * Each flag starts true, so the next button stays disabled until the name is non-empty, the ID
     * number passes validation and a photo has been decoded; nothing sets isPicEmpty back to true
     * once a photo is taken.
     */
    private boolean isNameEmpty = true, isIdnumEmpty = true, isPicEmpty = true;
    /**
     * Base64 text of the compressed JPEG, set in onActivityResult and read only when the commit
     * dialog is confirmed; it stays null until a photo has been captured.
     */
    private String mEncoderBase64;
    /**
     * Scaled bitmap used as the thumbnail background and passed to showImageDialog; while it is
     * null the preview dialog shows its layout without a photo.
     */
    private Bitmap photo;
    // 进入来源，为"credit"时提交成功后跳转信用页面
    private String where = "";

    // 拍照
    public static final int REQUEST_CODE_CAMERA = 101;

    /**
     * Flags passed to showTipDialog to choose between the skip prompt and the submit confirmation.
     */
    public static final int JUMP_CODE = 0;
    public static final int COMMIT_CODE = 1;

    /**
     * Shared by showTipDialog and showImageDialog; each call replaces it, so every dismiss
     * handler, including the iv_close case, acts on whichever dialog was created last.
     */
    public Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name, true);

        initView();
        initData();
    }

    private void initView() {

        setTitle("实名认证");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("跳过");

        bt_upload = (Button) findViewById(R.id.bt_upload);
        bt_next = (Button) findViewById(R.id.bt_next);
        iv_example = (ImageView) findViewById(R.id.iv_example);
        tv_example = (TextView) findViewById(R.id.tv_example);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_idnum = (EditText) findViewById(R.id.edt_idnum);

        // The extra is absent when the screen is started through the one-argument launchActivity,
        // leaving where null, which the success handler checks before comparing.
        Intent intent = getIntent();
        where = intent.getStringExtra("credit");
    }

    private void initData() {

        bt_upload.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        iv_example.setOnClickListener(this);

        // Starts disabled because all three flags start true; every later update sets selected
        // exactly when it clears enabled.
        bt_next.setSelected(true);
        bt_next.setEnabled(false);
        edt_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only the length is checked, so any character, including a space, marks the name
                // as present.
                if (s.length() > 0) {
                    isNameEmpty = false;
                } else {
                    isNameEmpty = true;
                }
                // Same gate as in the ID watcher and onActivityResult: the button is enabled only
                // when all three flags are false.
                if (!isNameEmpty && !isIdnumEmpty && !isPicEmpty) {
                    bt_next.setSelected(false);
                    bt_next.setEnabled(true);
                } else {
                    bt_next.setSelected(true);
                    bt_next.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_idnum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {
                    // An ID number counts only when it is exactly 18 characters and
                    // CheckUtils.IDCardValidate returns an empty string; any other length, e.g. 17
                    // characters while still typing, clears it.
                    if (s.length() == 18) {
                        if (CheckUtils
                                .IDCardValidate(edt_idnum.getText().toString())
                                .equals("")) {
                            isIdnumEmpty = false;
                        } else {
                            isIdnumEmpty = true;
                        }
                    } else {
                        isIdnumEmpty = true;
                    }
                    if (!isNameEmpty && !isIdnumEmpty && !isPicEmpty) {
                        bt_next.setSelected(false);
                        bt_next.setEnabled(true);
                    } else {
                        bt_next.setSelected(true);
                        bt_next.setEnabled(false);
                    }
                } catch (ParseException e) {
                    // If validation throws, the gate inside the try is skipped, so the flag and
                    // the button keep their previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Starts the screen with no source extra, so a successful submit broadcasts and finishes
     * instead of opening the credit page.
     */
    public static void launchActivity(Activity act){
        Intent intent = new Intent(act, RealNameActivity.class);
        act.startActivity(intent);
    }

    /**
     * Passing "credit" as where makes a successful submit open CreditActivity.
     */
    public static void launchActivity(Activity act, String where){
        Intent intent = new Intent(act, RealNameActivity.class);
        intent.putExtra("credit", where);
        act.startActivity(intent);
    }

    @Override
    protected void onRight() {
        // The right-hand title text was set to the skip label in initView, so tapping it asks for
        // confirmation before leaving.
        showTipDialog(JUMP_CODE);
    }

    /**
     * Inflates a fresh layout on each call and stores the new dialog in the shared field before
     * wiring the buttons, whose listeners dismiss through that field.
     */
    private void showTipDialog(final int flag) {
        View viewPop = getLayoutInflater().inflate(
                R.layout.jump_dialog_layout, null);
        Button btOK = (Button) viewPop.findViewById(R.id.btOK);
        Button btCancel = (Button) viewPop.findViewById(R.id.btCancel);
        TextView tvHintMessage = (TextView) viewPop.findViewById(R.id.tvHintMessage);
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(viewPop);
        dialog.show();
        switch (flag) {
            case JUMP_CODE://跳过
                String stoRealName = getResources().getString(R.string.realname_jump_tips);
                tvHintMessage.setText(stoRealName);
                btOK.setText("确认");
                btCancel.setText("先逛逛");
                btOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
                // In the skip prompt the cancel button is the one that leaves: it opens
                // HomeActivity and finishes this screen, while OK only closes the prompt.
                btCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                                HomeActivity.launchActivity(RealNameActivity.this);
                                RealNameActivity.this.finish();
                            }
                        }
                    }
                });
                break;
            case COMMIT_CODE://提交
                String msg = getResources().getString(R.string.realname_commit_tips);
                // The resource string is a format template filled with the two field labels, and
                // the result is parsed as HTML before display.
                String msgTxt1 = String.format(msg, "名字 身份证号");
                tvHintMessage.setText(Html.fromHtml(msgTxt1));
                btOK.setText("确认无误");
                btCancel.setText("取消");
                btOK.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();

                                // Values are read when the user confirms, not when the dialog
                                // opened; the token comes from preferences under login_token.
                                String appToken = PreferenceUtil.getString(RealNameActivity.this, "login_token");
                                String userName = edt_name.getText().toString();
                                String identitycode = edt_idnum.getText().toString();
                                String identitycodePic_andr = mEncoderBase64;
                                toRealNameApprove(appToken, userName, identitycode, identitycodePic_andr);
                            }
                        }
                    }
                });
                btCancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                showTipDialog(COMMIT_CODE);
                break;
            case R.id.iv_example:
                showImageDialog(photo);
                break;
            case R.id.bt_upload:
                // The camera writes the full-size picture to a fixed file in external storage
                // rather than returning it in the result intent, and onActivityResult reads it
                // back from the same path.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/image.jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;
            // Close icon inside the image preview dialog, whose click listener is this activity.
            case R.id.iv_close:
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures are ignored, leaving any earlier photo and encoding in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // The file is read before it is deleted; if decoding gives null the case ends
                    // here, keeping the earlier photo state.
                    Bitmap bt = BitmapUtil.getBitmapByPath(Environment.getExternalStorageDirectory() + "/image.jpg");

                    // 证件照读出后即删除，不留在公共存储里
                    new File(Environment.getExternalStorageDirectory() + "/image.jpg").delete();
                    if (bt == null) {
                        break;
                    }
                    // Shrinks the width to a sixth and the height to a seventh, e.g. 3000x4000
                    // becomes 500x571, for both display and upload; the full-size bitmap is
                    // recycled once the scaled copy exists.
                    int width = bt.getWidth() / 6;
                    int height = bt.getHeight() / 7;
                    photo = BitmapUtil.zoomBitmap(bt, width, height);
                    bt.recycle();

                    Canvas canvas = new Canvas(photo);
                    canvas.save(Canvas.ALL_SAVE_FLAG);
                    BitmapDrawable bitdra = new BitmapDrawable(photo);
                    iv_example.setBackgroundDrawable(bitdra);
                    tv_example.setVisibility(View.GONE);
                    // 压缩为JPEG后转为Base64，随认证请求上传
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG quality 60 shrinks the byte array that becomes the Base64 request
                    // parameter.
                    photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                    byte[] b = stream.toByteArray();
                    mEncoderBase64 = Base64.encode(b);
                    isPicEmpty = false;

                    // Re-runs the shared gate because the photo may arrive after both text fields
                    // are already valid.
                    if (!isNameEmpty && !isIdnumEmpty && !isPicEmpty) {
                        bt_next.setSelected(false);
                        bt_next.setEnabled(true);
                    } else {
                        bt_next.setSelected(true);
                        bt_next.setEnabled(false);
                    }
                    break;
            }
        }
        // Called for every result, including cancelled ones and request codes this switch ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startPhotoZoom(Uri uri) {
    }

    @SuppressLint("NewApi")
    private void setPicToView(Intent picdata) {
    }

	/*
     * 查看照片对话框
	 */

    private void showImageDialog(Bitmap photo) {
        // Shows the scaled photo in a dialog that outside touches do not close; its close icon is
        // routed through this activity's onClick.
        View viewPop = getLayoutInflater().inflate(
                R.layout.identy_example_dialog_layout, null);
        ImageView ivClose = (ImageView) viewPop.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        if (photo != null) {
            ImageView ivShow = (ImageView) viewPop.findViewById(R.id.iv_show);
            ivShow.setImageBitmap(photo);
        }
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(viewPop);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

	/*
	 * 实名认证请求
	 */

    private void toRealNameApprove(String appToken, String userName, String identitycode, String identitycodePic_andr) {
        // Sends the token, a fixed client marker, the name, the ID number and the Base64 photo as
        // request parameters; the loading indicator is cancelled in both callbacks.
        showLoading();
        NormalUpLoadRequest normalUpLoadRequest = new NormalUpLoadRequest();
        RequestParams rp = new RequestParams();
        rp.add("appToken", appToken);
        rp.add("accessMmfqLogo", "mmfq_request_android");
        rp.add("userName", userName);
        rp.add("identitycode", identitycode);
        rp.add("identitycodePic_andr", identitycodePic_andr);
        normalUpLoadRequest.upLoad("https://m.shop.example//appinterface/user_real_name_auth", rp,
                new NormalUpLoadRequest.NormalUpLoadListener() {
                    @Override
                    public void success(int statusCode, String statusMsg) {
                        cancelLoading();
                        // Only status 0 counts as accepted; any other status in the success
                        // callback just hides the loading indicator and shows no message.
                        if (statusCode == 0) {
                            ToolUtil.Toast(RealNameActivity.this, "实名认证已提交！");
                            // 极速认证页显示的姓名和身份证号
                            PreferenceUtil.putString(RealNameActivity.this, "user_name", userName);
                            PreferenceUtil.putString(RealNameActivity.this, "user_number", identitycode);
                            // 从信用页面进入时直接跳转信用页面
                            if (where != null && where.equals("credit")) {
                                // The credit path opens CreditActivity without finishing this
                                // screen or sending the broadcast.
                                CreditActivity.launchActivity(RealNameActivity.this);
                            } else {
                                // Every other entry point notifies listeners with REALNAME_SUCCESS
                                // through BroadcastComm and closes the screen.
                                BroadcastComm.sendBroadCast(RealNameActivity.this, JScallAndoridUtil.REALNAME_SUCCESS);
                                RealNameActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void fail(int errorCode, String errorMsg) {
                        // Shows the error text; the form keeps its values, so the user can confirm
                        // again.
                        cancelLoading();
                        ToolUtil.Toast(RealNameActivity.this, errorMsg);
                    }
                });
    }

}

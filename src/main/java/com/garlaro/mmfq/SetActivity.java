/*
 * Runs the settings screen: some rows open other activities, logout clears the stored login token,
 * and one row clears the image cache. The cache size shown in tv_cachesize is worked out from the
 * application's image disk cache folder. Clearing it opens a confirm dialog, and that dialog's
 * buttons are handled by the same onClick. Confirming dismisses the dialog, shows the loading view
 * and deletes the cache on a worker thread. The result goes to mHandler on the main thread, which
 * hides the loading view, shows a toast and refreshes the size.
 */
package com.garlaro.mmfq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.garlaro.app.MmfqApplication;
import com.garlaro.utils.BroadcastComm;
import com.garlaro.utils.FileUtils;

import java.io.File;

public class SetActivity extends BaseActivity implements View.OnClickListener{
	private Activity mActivity;
	
	private RelativeLayout rl_personMsg;
	private RelativeLayout rl_changeLoginPass;
	private RelativeLayout rl_clear;
	private RelativeLayout rl_feedback;
	private RelativeLayout rl_about;
	private RelativeLayout rl_good;
	
	private Button bt_logout;
	
	private Dialog cleanCacheDialog;
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			cancelLoading();
			if(msg.what==1){
				ToolUtil.Toast(SetActivity.this, "清除缓存成功");
				((TextView)findViewById(R.id.tv_cachesize)).setText(getCacheSize());
			}else{
				ToolUtil.Toast(SetActivity.this, "清除缓存失败");
			}
		};
	};
	
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_set, true);
 		mActivity=this;
 		initView();
 		initListener();
    }
 	
 	private void initView() {
 		setTitle("设置");
 		((TextView)findViewById(R.id.tv_cachesize)).setText(getCacheSize());
 		rl_personMsg=(RelativeLayout)findViewById(R.id.rl_personMsg);
    	rl_changeLoginPass=(RelativeLayout)findViewById(R.id.rl_changeLoginPass);
    	rl_clear=(RelativeLayout)findViewById(R.id.rl_clear);
    	rl_feedback=(RelativeLayout)findViewById(R.id.rl_feedback);
    	rl_about=(RelativeLayout)findViewById(R.id.rl_about);
    	rl_good=(RelativeLayout)findViewById(R.id.rl_good);
    	bt_logout=(Button)findViewById(R.id.bt_logout);
 	}
 	
 	private void initListener() {
		rl_personMsg.setOnClickListener(this);
		rl_changeLoginPass.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_good.setOnClickListener(this);
		bt_logout.setOnClickListener(this);
	}
 	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_personMsg:
			PersonActivity.launchActivity(mActivity);
			break;
		case R.id.rl_changeLoginPass:
			ChangeLoginPassActivity.launchActivity(mActivity);
			break;
		case R.id.rl_clear:
			// "0M" is also what getCacheSize returns when storage is not mounted, the folder is
			// missing, the sum is zero or an exception was caught, so in each of those cases the
			// dialog is not offered.
			if(getCacheSize().equals("0M")){
				ToolUtil.Toast(this, "暂无缓存数据!");
				return ;
			}
			showCleanCacheDialog();
			break;
		case R.id.rl_feedback:
			FeedbackActivity.launchActivity(mActivity);
			break;
		case R.id.rl_about:
			AboutActivity.launchActivity(mActivity);
			break;
		case R.id.rl_good:
			WebviewActivity.launchActivity(mActivity,"https://android.myapp.com/myapp/detail.htm?apkName=com.garlaro.mmfq","给个好评");
			break;
		case R.id.bt_logout:
			// The token is overwritten with an empty string rather than removed. The login screen
			// is then started, this activity finishes, and a "refresh_person_msg" broadcast is
			// sent.
			PreferenceUtil.putString(mActivity, "login_token", "");
			LoginActivity.launchActivity(mActivity);
			finish();
			BroadcastComm.sendBroadCast(mActivity, "refresh_person_msg");
			break;
		case R.id.btCleanCancel:
			if(cleanCacheDialog!=null && cleanCacheDialog.isShowing()){
				cleanCacheDialog.dismiss();
			}
			break;
		case R.id.btCleanOK:
			// The isShowing check ties the action to a visible dialog; once it is dismissed, a
			// second tap on OK starts no second clean thread.
			if(cleanCacheDialog!=null && cleanCacheDialog.isShowing()){
				cleanCacheDialog.dismiss();
				showLoading();
				startClean();
			}
			break;
		default:
			break;
		}

	}
 	 	
 	@Override
	protected void onDestroy() {
		// A dialog still showing when its activity is destroyed causes a leaked-window error, so
		// it is closed first.
		if(cleanCacheDialog!=null && cleanCacheDialog.isShowing()){
			cleanCacheDialog.dismiss();
		}
		super.onDestroy();
	}
	
	private void showCleanCacheDialog() {
		// Both buttons use this activity as their listener and are handled in onClick by id. Each
		// call builds a new Dialog and replaces the one held in cleanCacheDialog.
		View dialogView = this.getLayoutInflater().inflate(R.layout.clean_cache_dialog_layout, null);
		Button btOK = (Button) dialogView.findViewById(R.id.btCleanOK);
		btOK.setOnClickListener(this);
		Button btCancel = (Button) dialogView.findViewById(R.id.btCleanCancel);
		btCancel.setOnClickListener(this);
		
		cleanCacheDialog = new Dialog(this, R.style.hint_dialog_style);
		cleanCacheDialog.setContentView(dialogView);
		cleanCacheDialog.show();
	}

    @SuppressLint("NewApi")
    private String getCacheSize(){
       	String size="0M";
        long cacheSize=0;
        // Only the application's image disk cache is measured, even though cleanCache also deletes
        // Glide's photo cache folder.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	try{
        		MmfqApplication application = (MmfqApplication) getApplication();
	        	File picFile = application.imageDiskCache();
	        	if(picFile.exists()){
	        		cacheSize+=getFileSize(picFile);
	        	}
	        	
	        	if(cacheSize>0){
	        		size=FileUtils.FormetFileSize(cacheSize);
	        	}
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        return size;
    }

    /**
     * Adds up the lengths of all files under f, going into subfolders; folders add only what they
     * contain. For example, two files of 100 and 200 bytes plus a subfolder holding a 50-byte file
     * give 350.
     */
    public long getFileSize(File f) throws Exception
    {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++)
        {
            if (flist[i].isDirectory())
            {
                size = size + getFileSize(flist[i]);
            }
            else
            {
                size = size + flist[i].length();
            }
        }
        return size;
    }

	private void startClean() {
		// Deleting files is kept off the main thread; the outcome reaches the UI only through
		// mHandler.
		new Thread(){
			@Override
			public void run() {
				super.run();
				boolean success = cleanCache();
				if(success){
					mHandler.sendEmptyMessage(1);
				} else{
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	
	private boolean cleanCache(){
		boolean success = false;
		// Glide's folder is deleted only if the image cache was deleted first. If storage is not
		// mounted the result stays false, and the failure toast is shown.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	MmfqApplication application = (MmfqApplication) getApplication();
        	File picFile = application.imageDiskCache();
        	success = deleteDir(picFile);
        	
        	if(success){
        		success = deleteDir(Glide.getPhotoCacheDir(mActivity)); 
        	}
        }
		
		return success;
	}
	
	/**
	 * Works depth first, deleting children before the folder, because File.delete cannot remove a
	 * folder that is not empty. It stops at the first failed child, and a path that does not exist
	 * counts as deleted. The folder dir itself is removed as well.
	 */
	static boolean deleteDir(File dir) {
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i=0; i<children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return dir.exists() ? dir.delete() : true;
	}
	
	public static void launchActivity(Activity act){
		Intent intent = new Intent(act, SetActivity.class);
		act.startActivity(intent);
	}

}

/*
 * Shows one of three step fragments in fl_content, picking the first step whose static completion
 * flag in FastApproveFragment is still false, and sets the step image from those same flags.
 * initView clears any Study and Contacts fragments the manager still holds before initData picks a
 * step, so fm must be assigned before changeFragment runs. changeFragment hides the other two
 * tagged fragments, then adds the target on first use or shows it again. Activity results are
 * passed to the Study and Contacts fragments, and showFastTips can lay a dismissible tips view
 * over the screen.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telsario.pzlibrary.utils.ToolUtil;
import com.garlaro.fragment.ContactsFragment;
import com.garlaro.fragment.FastApproveFragment;
import com.garlaro.fragment.IdentyApproveFragment;
import com.garlaro.fragment.StudyFragment;

public class SchoolActivity extends BaseActivity implements View.OnClickListener{
	private Activity mActivity;
 	
 	private FrameLayout fl_content;
 	private ImageView ivBack,iv_step_bg;
	private FragmentManager fm;
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_school, true);
 		mActivity=this;
 		initView();
 		initListener();
 		ToolUtil.initDisplayMetrics(this);
    }
 	
 	private void initView() {
 		setTitle("极速认证");
 		iv_step_bg=(ImageView)findViewById(R.id.iv_step_bg);
 		fl_content=(FrameLayout)findViewById(R.id.fl_content);
 		fm = getSupportFragmentManager();
		FragmentTransaction tr = fm.beginTransaction();
		// Fragments the manager brought back after the activity was recreated are removed here, so
		// changeFragment takes its add path and builds fresh instances instead of showing old
		// ones. Only the Study and Contacts tags are cleared, not IdentyApproveFragment.
		if (fm.findFragmentByTag("StudyFragment") != null) {
		    tr.remove(fm.findFragmentByTag("StudyFragment"));
		}
		if (fm.findFragmentByTag("ContactsFragment") != null) {
			tr.remove(fm.findFragmentByTag("ContactsFragment"));
		}
		tr.commitAllowingStateLoss();
		// The removal runs at once, so the findFragmentByTag calls in changeFragment, reached
		// through initData on the next line, return null and not the fragments being removed.
		fm.executePendingTransactions();
		initData();
	}
 	
 	private void initListener() {
		
	}
 	private void initData() {
 		// The checks go in step order, so the first unfinished step wins; when all three flags are
 		// true no fragment is added and the content area stays empty.
 		if(!FastApproveFragment.isSchollSuccess){
 			changeFragment(0);
 		}else if(!FastApproveFragment.isContactsSuccess){
 			changeFragment(1);
 		}else if(!FastApproveFragment.isVideoSuccess){
 			changeFragment(2);
 		}
	}
 	public void changeFragment(int fragmentType) {
 		FragmentTransaction transaction = fm.beginTransaction();
 		Fragment fg = null;
 		switch (fragmentType) {
 		case 0:
 			// Step image for step 0, from the other two flags: contacts not done and video not
 			// done gives ic_fast_first; contacts not done and video done gives ic_fail_two;
 			// contacts done and video not done gives ic_fast_second; both done gives
 			// ic_fast_third.
 			if(!FastApproveFragment.isContactsSuccess){
 				if(!FastApproveFragment.isVideoSuccess){
 					iv_step_bg.setImageResource(R.mipmap.ic_fast_first);
 				}else{
 					iv_step_bg.setImageResource(R.mipmap.ic_fail_two);
 				}
 			}else{
 				if(!FastApproveFragment.isVideoSuccess){
 					iv_step_bg.setImageResource(R.mipmap.ic_fast_second);
 				}else{
 					iv_step_bg.setImageResource(R.mipmap.ic_fast_third);
 				}
 			}
 			if (fm.findFragmentByTag("ContactsFragment") != null) {
 				transaction.hide(fm.findFragmentByTag("ContactsFragment"));
 			}
 			if (fm.findFragmentByTag("IdentyApproveFragment") != null) {
 				transaction.hide(fm.findFragmentByTag("IdentyApproveFragment"));
 			}
 			fg = fm.findFragmentByTag("StudyFragment");
 			// The tag lookup means each fragment is added only once; later calls only hide or show
 			// it, so its state is kept while other steps are on screen.
 			if (fg == null) {
 				fg = new StudyFragment();
 				transaction.add(R.id.fl_content, fg, "StudyFragment");
 			} else {
 				transaction.show(fg);
 			}
 			break;
 		case 1:
 			if(!FastApproveFragment.isVideoSuccess){
 				iv_step_bg.setImageResource(R.mipmap.ic_fast_second);
 			}else{
 				iv_step_bg.setImageResource(R.mipmap.ic_fast_third);
 			}
 			if (fm.findFragmentByTag("StudyFragment") != null) {
 				transaction.hide(fm.findFragmentByTag("StudyFragment"));
 			}
 			if (fm.findFragmentByTag("IdentyApproveFragment") != null) {
 				transaction.hide(fm.findFragmentByTag("IdentyApproveFragment"));
 			}
 			fg = fm.findFragmentByTag("ContactsFragment");
 			if (fg == null) {
 				fg = new ContactsFragment();
 				transaction.add(R.id.fl_content, fg, "ContactsFragment");
 			} else {
 				transaction.show(fg);
 			}
 			break;
 		case 2:
 			iv_step_bg.setImageResource(R.mipmap.ic_fast_third);
 			if (fm.findFragmentByTag("StudyFragment") != null) {
 				transaction.hide(fm.findFragmentByTag("StudyFragment"));
 			}
 			if (fm.findFragmentByTag("ContactsFragment") != null) {
 				transaction.hide(fm.findFragmentByTag("ContactsFragment"));
 			}
 			fg = fm.findFragmentByTag("IdentyApproveFragment");
 			if (fg == null) {
 				fg = new IdentyApproveFragment();
 				transaction.add(R.id.fl_content, fg, "IdentyApproveFragment");
 			} else {
 				transaction.show(fg);
 			}
 			break;
 		}
 		// A fragmentType other than 0, 1 or 2 commits an empty transaction and leaves the screen
 		// as it was.
 		transaction.commitAllowingStateLoss();
 	}
 	public static void launchActivity(Activity act){
		Intent intent = new Intent(act, SchoolActivity.class);
		act.startActivity(intent);
	}

 	/**
 	 * Each call adds another full-size copy of the tips layout to rl_parent; its bt_know button
 	 * removes only the copy it belongs to.
 	 */
 	public void showFastTips(){
 		 final View view = LayoutInflater.from(this).inflate( R.layout.fast_approve_tips_layout, null);
		 final RelativeLayout parent = (RelativeLayout)findViewById(R.id.rl_parent);
		  RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	      parent.addView(view,lp);
	      view.findViewById(R.id.bt_know).setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
			     parent.removeView(view);
		      }
	      });
 	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results reach only the Study and Contacts fragments found by tag, and reach them before
		// the base class handles the result.
		if (fm.findFragmentByTag("StudyFragment") != null) {
			fm.findFragmentByTag("StudyFragment").onActivityResult(requestCode, resultCode, data);
		}
		if (fm.findFragmentByTag("ContactsFragment") != null) {
			fm.findFragmentByTag("ContactsFragment").onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

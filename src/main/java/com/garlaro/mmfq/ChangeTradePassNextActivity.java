/*
 * Second step of changing the trade password, where a six-digit code is entered twice and
 * compared. isFirst chooses which string the GridPasswordView listener fills: tradePassFirst on
 * the first pass, tradePassTwice on the confirmation pass. Each save click calls setTradePass. On
 * the first pass it moves to the confirmation; on the second it compares the two codes. A mismatch
 * clears the grid and returns to the first pass.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.ToolUtil;
import com.garlaro.gridviewpassview.GridPasswordView;

/**
 * 修改交易密码   第二步
 * 
 */
public class ChangeTradePassNextActivity extends BaseActivity implements View.OnClickListener  {
	
	private Button bt_save;
	/**
	 * True while the first entry is being collected; only setTradePass switches it.
	 */
	private boolean isFirst = true;
	private TextView tv_tips;
	private Activity mActivity;
	private String tradePassFirst = "";
	private String tradePassTwice = "";
	
	private GridPasswordView  gridPasswordView;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_trade_next,true);
        mActivity = this;
        initView();
        initData();
    }
    
    private void initView(){
    	
    	//设置标题
    	setTitle("修改交易密码");

		bt_save = (Button) findViewById(R.id.bt_save);
		tv_tips= (TextView) findViewById(R.id.tv_tips);
		gridPasswordView= (GridPasswordView) findViewById(R.id.gridPasswordView);
		
		bt_save.setSelected(true);
		bt_save.setEnabled(false);

    }
    
    private void initData(){
    	
		bt_save.setOnClickListener(this);
		
		gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onTextChanged(String psw) {
				// Only a complete six-character value is stored and enables save; shorter values
				// leave the stored codes as they are.
				if(psw.length()==6&&isFirst){
					bt_save.setSelected(false);
					bt_save.setEnabled(true);
					tradePassFirst = psw;
				}
				else if(psw.length()==6&&!isFirst){
					bt_save.setSelected(false);
					bt_save.setEnabled(true);
					tradePassTwice = psw;
				}
				
			}
			@Override
			public void onInputFinish(String psw) {
				
			}
		});

    }
    

    public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, ChangeTradePassNextActivity.class);
		act.startActivity(intent);
	}

    @Override
	public void onClick(View v){
	   switch (v.getId()) {
	   case R.id.bt_save:
		   setTradePass(isFirst);
		   break;
	    default:
			break;
		}
	}
    
    /**
     * The parameter shadows the field, so the field itself is written through this.isFirst.
     */
    private void setTradePass(boolean isFirst){
		if(isFirst){
			// Clearing the grid and disabling save means the confirmation needs a fresh
			// six-character entry before the next click.
			gridPasswordView.clearPassword();
			this.isFirst = false;
			bt_save.setSelected(true);
			bt_save.setEnabled(false);
			tv_tips.setText("重新输入交易密码");
			
		}else{
			
			if(tradePassTwice.equals(tradePassFirst)){
				ToolUtil.Toast(mActivity, tradePassFirst);
			}else{
				ToolUtil.Toast(mActivity, "交易密码不一致,请重新输入！");
				gridPasswordView.clearPassword();
				// Back to the first pass, so the next six-character entry overwrites
				// tradePassFirst.
				this.isFirst = true;
				tv_tips.setText("输入6位纯数字交易密码");
			}
		}

	}

}

/*
 * First step of changing the trade password: the user types into a single field, and the save
 * button is enabled only while the field holds exactly six characters. A click opens the second
 * step with a plain intent. The typed value is not read or passed on to that step.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 修改交易密码
 * 
 */
public class ChangeTradePassActivity extends BaseActivity implements View.OnClickListener  {
	
	private Button bt_save;
	private EditText edt_oldpass;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_trade,true);
        initView();
        initData();
    }
    
    private void initView(){
    	
    	//设置标题
    	setTitle("修改交易密码");

		bt_save = (Button) findViewById(R.id.bt_save);
		edt_oldpass = (EditText) findViewById(R.id.edt_oldpass);
		
		// The button starts disabled; here and in the watcher, selected is always set to the
		// opposite of enabled.
		bt_save.setSelected(true);
		bt_save.setEnabled(false);
		
		edt_oldpass.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checked on every change, so any length other than exactly six, such as five
				// after a deletion, disables the button again.
				if(s.length()==6){
					bt_save.setSelected(false);
					bt_save.setEnabled(true);
					
				}else{
					bt_save.setSelected(true);
					bt_save.setEnabled(false);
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
    
    private void initData(){
    	
		bt_save.setOnClickListener(this);

    }
    

    public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, ChangeTradePassActivity.class);
		act.startActivity(intent);
	}

    @Override
	public void onClick(View v){
	   switch (v.getId()) {
	   case R.id.bt_save:
		   ChangeTradePassNextActivity.launchActivity(this);
		   break;
	    default:
			break;
		}
	}

}

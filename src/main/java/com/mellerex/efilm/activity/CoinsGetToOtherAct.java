/*
 * Screen for requesting film coins from another user: it takes a phone number, typed or picked
 * from contacts, a count of 1 to 5 and an optional message. The total passed in the intent extra
 * "coin_send_num" is only displayed. A submit tap validates the phone field and writes the
 * normalized number back into it. It then runs SendCoinTask, which sends count, tel and content
 * through CinemaApi.askForFilmCoin under a cancelable loading dialog. The page closes when the
 * server returns "00".
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class CoinsGetToOtherAct  extends BaseActivity2 implements View.OnClickListener {

	private Activity activity;
	private TextView toNumberView;
	private EditText phoneInput;
	private Button delButton;
	private Button addButton;
	private Button sureButton;
	private int count;
	private int totalCoins;
	private TextView coinNumView;
	private ImageView contactView;
	private EditText contentInput;
	private TextView maxLengthView;
	
	private LoadingDialog loadingDialog;
	private SendCoinTask sendTask;
	private boolean sent = false;
	
	
	
	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Truncation calls setText, which fires this watcher again; the text then has exactly
			// 11 characters, so the second pass changes nothing. Example: pasting 13 digits keeps
			// the first 11 and puts the cursor at the end.
			if (s.length() > 11) {
				phoneInput.setText(s.toString().substring(0, 11));
				phoneInput.setSelection(11);
			}
		}
	};
	
	private TextWatcher contentWatcher = new TextWatcher(){  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
        }  
  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {   
            // Shows how many of 100 characters remain: a 30-character message shows "70".
            int length = 100 - s.length(); 
            maxLengthView.setText("" + length);
        }  
  
        @Override  
        public void afterTextChanged(Editable s) {  
        }  
          
    };  
	
    private void showLoadingDialog(String progressText) {
		setupLoadingDialog();
		if (loadingDialog.isShowing()) loadingDialog.dismiss();
		loadingDialog.show();
		loadingDialog.setProgressText(progressText);
	}
    
	private void findViews() {
		toNumberView = (TextView) findViewById(R.id.tv_toNumber);
		phoneInput = (EditText) findViewById(R.id.etPhoneNumper);
		delButton = (Button) findViewById(R.id.btn_del);
		addButton = (Button) findViewById(R.id.btn_add);
		sureButton = (Button) findViewById(R.id.transSure);
		coinNumView = (TextView) findViewById(R.id.coinNum);
		contactView = (ImageView)findViewById(R.id.contactPhone);
		contentInput = (EditText)findViewById(R.id.conversation);
		maxLengthView = (TextView)findViewById(R.id.textMaxLength);
	}

	private void setListeners() {
		delButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(phoneWatcher);
		contentInput.addTextChangedListener(contentWatcher);
		contactView.setOnClickListener(this);
	}

	private void initData() {
		totalCoins = getIntent().getIntExtra("coin_send_num", 0);
		coinNumView.setText(getString(R.string.film_coin_trans_number, totalCoins));
		// The count always starts at 1; the add and delete buttons keep it between 1 and 5.
		setCount(1);
		sent = false;
	}

	private void closePage() {
		finish();
	}
	
	/**
	 * Rejects an empty or invalid number with a toast. Otherwise it replaces the field with the
	 * number minus its country code, because SendCoinTask reads the tel value from that field and
	 * not from the return value.
	 */
	private boolean validatePhone() {
		String number = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(this, getString(R.string.login_phonenum_is_null), Toast.LENGTH_SHORT).show();
			return false;
		} 
		if (!AppUtils.isValidPhone(number)) {
			Toast.makeText(this, R.string.login_phonenum_is_wrong, Toast.LENGTH_SHORT).show();
			return false;
		}
		phoneInput.setText(AppUtils.stripCountryCode(number));
		return true;
	}
	
	private void setupLoadingDialog() {
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		// Canceling the loading dialog cancels a running send task.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				if(sendTask != null && !sendTask.isCancelled()) {
					sendTask.cancel(true);
				}
			}
		});
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText("索取影币");
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}

	public void setCount(int count) {
		this.count = count;
		toNumberView.setText(getString(R.string.film_coin_trans_number, this.count));
	}
	
	@Override
	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	public void sendCoins(){
		if(!validatePhone()) return;
		
		sendTask = new SendCoinTask();
		sendTask.execute(new String[0]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 0 is the contact pick started from the contactPhone tap.
			case 0:{
					if(resultCode == RESULT_OK) { 
					 ContentResolver reContentResolverol = getContentResolver(); 
					 @SuppressWarnings("deprecation") 
					 Cursor cursor = managedQuery(data.getData(), null, null, null, null); 
					 cursor.moveToFirst(); 
					 // The picked contact's _id is used to query its phone rows.
					 String contactId = cursor.getString(cursor.getColumnIndex("_id"));
					 // 查询该联系人的电话号码
					 Cursor phoneCursor = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							 "contact_id = ?", new String[] {contactId}, null);
					 // Each phone row overwrites the field, so a contact with several numbers
					 // leaves the last one. Each number has its country code stripped and is
					 // reduced to digits, and then phoneWatcher trims it to 11 characters.
					 while (phoneCursor.moveToNext()) {
						 String num = AppUtils.extractDigits(AppUtils.stripCountryCode(phoneCursor.getString(phoneCursor.getColumnIndex("data1"))));
						 phoneInput.setText(num);
					 }
					 phoneCursor.close();
				 }
			}
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			closePage();
			break;

		case R.id.contactPhone:
			if(!EfilmApplication.instance.secureMode){
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);   
				startActivityForResult(intent, 0);
			}
			
			break;
			
		case R.id.btn_del:
			if(!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
		    	resetHandler.sendEmptyMessageDelayed(1000, 500);
		    	// Decrement stops at 1 and increment at 5. A tap at a bound just redraws the same
		    	// count.
		    	if (count > 1) {
					count--;
				}
				setCount(count);
		    }
			
			break;

		case R.id.btn_add:
			if(!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
		    	resetHandler.sendEmptyMessageDelayed(1000, 500);
		    	if (count < 5) {
					count++;
				}
				setCount(count);
		    }
			
			break;

		case R.id.transSure:
			// As with the other buttons, the secureMode flag drops repeat taps, and a what=1000
			// message goes to resetHandler after 500 ms.
			if(!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
		    	resetHandler.sendEmptyMessageDelayed(1000, 500);
		    	sendCoins();
		    }
		
			break;
		}
	}
	
	class SendCoinTask extends BaseAsyncTask{
		protected BaseResult sendCoin(String... params) {
			Map<String, String> args = new HashMap<String, String>();
			args.put("count", count+"");
			args.put("tel", phoneInput.getText().toString());
			// An empty message is replaced by the default request text from resources.
			if(contentInput.getText().toString().equals("")) {
				args.put("content", activity.getResources().getString(R.string.coin_request_default));
			}else {
				args.put("content", contentInput.getText().toString());
			}
			return CinemaApi.askForFilmCoin(activity, args);
		}

		protected void onResult(BaseResult result) {
			dismissDialog();
			
			String retMessage = getString(R.string.str_operation_failed);
	    	if (result != null) {
	    		retMessage = result.reason;
	    		// On "00" the page is closed. The server's reason is still shown as a toast on
	    		// both success and failure, and the generic failure text is used only when the
	    		// result is null.
	    		if ("00".equals(result.result)) {
	    			sent = true;
	    			closePage();
				}
	    	}
	    	
	    	Toast.makeText(activity, retMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return sendCoin((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((BaseResult)result);
		}

		@Override
		protected void onPreExecute() {
			if(!isFinishing())
				showLoadingDialog(activity.getString(R.string.sending_msg));
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.coins_get_to_others);
		super.onCreate(savedInstanceState);

		activity = this;
		findViews();
		setListeners();
		initData();
	}

}

/*
 * Shows the user's current signature, passed in under the "signature" extra, in an edit box.
 * Tapping the complete label returns the edited text under the same key with result code 9 and
 * closes the screen.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.util.StringUtil;

/**
 * 编辑签名
 */
public class SEditSignatureActivity extends BaseActivity {

	EditText mSignatureEdtTxt;
	TextView mCompleteTxt;
	String userSignature;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.edit_signature);
		userSignature = getIntent().getStringExtra("signature");
	}

	@Override
	protected void findViewById() {
		mSignatureEdtTxt = (EditText) findViewById(R.id.signature_edittxt);
		mCompleteTxt = (TextView) findViewById(R.id.complete_txt);
	}

	@Override
	protected void setListener() {
		mCompleteTxt.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		int _id=view.getId();
		switch (_id) {
		case R.id.complete_txt:
			String _signature = mSignatureEdtTxt.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("signature", _signature);
			// The text goes back exactly as typed, including an empty string, with no check.
			setResult(9, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// An empty or missing incoming signature leaves the box blank.
		if(!StringUtil.isEmpty(userSignature)){
			mSignatureEdtTxt.setText(userSignature);
		}
	}
}

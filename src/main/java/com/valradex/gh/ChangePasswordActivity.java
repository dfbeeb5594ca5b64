/*
 * Changes the account's password. The click handler checks the three fields on the UI thread, then
 * a worker thread posts the old and new passwords with the stored account id and sends one of two
 * message codes to a Handler. The handler closes the progress dialog, shows a toast and finishes
 * the activity only on success.
 */
package com.valradex.gh;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valradex.guahao.data.URLData;
import com.valradex.guahao.data.ValraDexMessage;
import com.valradex.guahao.model.ChangePassword;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {
	public static final String TAG = "ChangePasswordActivity";
	/**
	 * Rebuilt by the worker thread on each submit, with the keys old_password, new_password and
	 * id.
	 */
	private Map<String, String> apiParmasChangePassword;
	private ChangePassword changePassword;
	private Button backBtn;
	private TextView topTitle;
	private ProgressDialog progressDialog;
	private EditText oldPasswordEt;
	private EditText passwordEt;
	private EditText passwordConfirmEt;
	private Button userChangePasswordBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		initView();
	}

	private void initView() {
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("修改密码");
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交修改，请稍后...");
		progressDialog.setIndeterminate(true);

		oldPasswordEt = (EditText) findViewById(R.id.user_old_password);
		passwordEt = (EditText) findViewById(R.id.user_new_password);
		passwordConfirmEt = (EditText) findViewById(R.id.user_confirm_new_password);
		userChangePasswordBtn = (Button) findViewById(R.id.user_change_password_btn);
		userChangePasswordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read here on the UI thread and held in finals, so the worker thread can use them
				// without touching the EditTexts.
				final String oldPasswordString = oldPasswordEt.getText()
						.toString();

				final String passwordString = passwordEt.getText().toString();
				final String passwordConfirmString = passwordConfirmEt
						.getText().toString();
				// All three fields must be non-empty, and the new and confirm values must match
				// exactly, case included, because equals is used. The old password is never
				// compared here; only the server's reply decides.
				if (!oldPasswordString.equalsIgnoreCase("")
						&& !passwordString.equalsIgnoreCase("")
						&& !passwordConfirmString.equalsIgnoreCase("")) {
					if (passwordString.equals(passwordConfirmString)) {
						// API 发送密码修改
						progressDialog.show();
						// The dialog is shown before the thread starts and is closed only by the
						// handler. Unlike the patient screen, there is no connectivity check
						// before posting.
						new Thread() {
							public void run() {
								apiParmasChangePassword = new HashMap<String, String>();
								apiParmasChangePassword.put("old_password",
										oldPasswordString);
								apiParmasChangePassword.put("new_password",
										passwordString);
								// The account id is read from preferences on the worker thread at
								// send time, not when the screen opens.
								apiParmasChangePassword.put(
										"id",
										ValraDexAndroidPreference
												.getAccountId(getApplicationContext()));

								String userChangePasswordJson = HttpUtils
										.doPost(getApplicationContext(),
												apiParmasChangePassword,
												URLData.URL_NAMESPACE,
												URLData.URL_USER_CHANGE_PASSWORD);
								IWLog.i(TAG, "userChangePasswordJson:"
										+ userChangePasswordJson);
								changePassword = JsonUtils
										.parseChangePasswordFromJson(userChangePasswordJson);
								// Any reply other than "ok", or none, posts 36 as "fail" does, so
								// the progress dialog always closes. Codes 35 and 36 must match
								// the handler cases.
								if (changePassword != null
										&& "ok".equalsIgnoreCase(changePassword.getErr())) {
									Message msg = new Message();
									msg.what = ValraDexMessage.USER_CHANGE_PASSWORD_FINISH;
									handler.sendMessage(msg);

								} else {
									Message msg = new Message();
									msg.what = ValraDexMessage.USER_CHANGE_PASSWORD_ERROR;
									handler.sendMessage(msg);
								}
							};

						}.start();
					} else {
						Toast.makeText(getApplicationContext(), "请输入相同的新密码和确认密码",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入完整内容",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Built with the activity on the main thread, so its cases run there and may update the dialog
	 * and show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ValraDexMessage.USER_CHANGE_PASSWORD_FINISH:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "密码修改成功",
						Toast.LENGTH_SHORT).show();
				finish();

				break;

			// On failure the activity stays open with the typed passwords kept, ready for another
			// try.
			case ValraDexMessage.USER_CHANGE_PASSWORD_ERROR:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "密码修改失败",
						Toast.LENGTH_SHORT).show();

				break;

			default:
				break;
			}
		}

	};
}

/*
 * Drives a two-step sign-in: the user enters a mobile number or email, requestActivationCode asks
 * the server to send a code, and on a positive reply the screen switches to four code fields with
 * a countdown. While codeSent is true, the same button instead submits the code with the
 * normalized number to the login endpoint, whose reply goes to LoginResponseCallback.
 * countdownTask runs on the main-thread handler until resendDeadline passes, then restores the
 * first step. requestInFlight blocks further taps while a request is pending. DigitWatcher
 * advances focus and keeps the digitNFilled flags as the fields fill and empty.
 */
package com.jallerex.konkoorbox.views.activities;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import app.listeners.LoginDigit1KeyListener;
import app.listeners.LoginDigit2KeyListener;
import app.listeners.LoginDigit3KeyListener;
import app.listeners.LoginDigit4KeyListener;
import app.listeners.LoginDigitClickListener;
import app.listeners.LoginResponseCallback;
import app.listeners.LoginScrollRunnable;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jallerex.konkoorbox.R;

public class LoginActivity extends AppCompatActivity {
    public static final int ZERO_FLAG = 0;
    public TextView btnLogin, tvEnterCode, tvError, tvTimer;
    public EditText etEmailPhone, etDigit1, etDigit2, etDigit3, etDigit4;
    public LinearLayout codeLayout;
    public ProgressBar progressLogin;
    public ScrollView scrollView;
    /**
     * Epoch milliseconds after which the sent code counts as expired and the form resets; set from
     * the server reply.
     */
    public long resendDeadline = 0;
    // each field of code entry can have a value. 0 means empty,
    // and 1 means filled with some value
    public int digit1Filled = 0, digit2Filled = 0, digit3Filled = 0, digit4Filled = 0;
    public Handler handler = new Handler();
    /**
     * Reposts itself every 500 ms to redraw the remaining time; e.g. 125,400 ms left gives 125
     * seconds, shown as 2:05.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            long diff = resendDeadline - System.currentTimeMillis();
            int seconds = (int) (diff / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            tvTimer.setText(String.format("%d:%02d", minutes, seconds));
            // Reposts before the expiry check, so on expiry the removeCallbacks below cancels the
            // copy just queued and the chain stops.
            handler.postDelayed(this, 500);
            if (diff <= 0) { // if timer has reached zero
                handler.removeCallbacks(countdownTask);
                // Clearing codeSent sends the next button tap back to the code-request branch.
                codeSent = false;
                // restore ui to its original state
                etEmailPhone.setEnabled(true);
                etEmailPhone.requestFocus();
                codeLayout.setVisibility(View.GONE);
                tvEnterCode.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
                btnLogin.setText("ورود / ثبت نام");

                // clean digit fields
                digit1Filled = digit2Filled = digit3Filled = digit4Filled = 0;
                etDigit1.setText("");
                etDigit2.setText("");
                etDigit3.setText("");
                etDigit4.setText("");
                tvError.setVisibility(View.GONE);
            }
        }
    };
    // prevent multiple request on button click
    public boolean codeSent = false;
    /**
     * Set when either request starts; the activation callback clears it, and every button tap is
     * ignored while it is true.
     */
    public boolean requestInFlight = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        scrollView = findViewById(R.id.scroll);
        progressLogin = findViewById(R.id.login_progress);

        // bind the four fields of the activation code
        etDigit1 = findViewById(R.id.editText1);
        etDigit2 = findViewById(R.id.editText2);
        etDigit3 = findViewById(R.id.editText3);
        etDigit4 = findViewById(R.id.editText4);

        etDigit1.addTextChangedListener(new DigitWatcher(etDigit1));
        etDigit2.addTextChangedListener(new DigitWatcher(etDigit2));
        etDigit3.addTextChangedListener(new DigitWatcher(etDigit3));
        etDigit4.addTextChangedListener(new DigitWatcher(etDigit4));

        etDigit1.setOnClickListener(new LoginDigitClickListener(this));
        etDigit1.setOnKeyListener(new LoginDigit1KeyListener(this));
        etDigit2.setOnKeyListener(new LoginDigit2KeyListener(this));
        etDigit3.setOnKeyListener(new LoginDigit3KeyListener(this));
        etDigit4.setOnKeyListener(new LoginDigit4KeyListener(this));

        tvEnterCode = findViewById(R.id.tv_enter_code);
        tvError = findViewById(R.id.tv_error);
        tvTimer = findViewById(R.id.timer);
        codeLayout = findViewById(R.id.code);
        etEmailPhone = findViewById(R.id.user_email_phone);
        btnLogin = findViewById(R.id.btn_login);

        btnLogin.setOnClickListener(v -> {
            if (!requestInFlight) {
                final String mPhone = etEmailPhone.getText().toString().trim();
                if (codeSent) { // if the code is already sent, and the user hit the ثبت
                    // The number field is disabled in this phase, so this re-normalizes the value
                    // used to request the code; an email fails isDigitsOnly and is sent unchanged.
                    String phone = mPhone;
                    // correct phone number
                    if (TextUtils.isDigitsOnly(phone)) {
                        // Drops a leading 0 or 98, so '09' plus nine digits and '989' plus nine
                        // digits both become '9' plus those nine digits.
                        if (phone.indexOf("09") == 0) {
                            phone = phone.substring(1);
                        } else if (phone.indexOf("98") == 0) {
                            phone = phone.substring(2);
                        }
                    }

                    final StringBuilder sb = new StringBuilder();
                    sb.append(etDigit1.getText().toString());
                    sb.append(etDigit2.getText().toString());
                    sb.append(etDigit3.getText().toString());
                    sb.append(etDigit4.getText().toString());
                    String code = sb.toString();
                    // Needs exactly four characters across the four fields; leaving one field
                    // empty gives three and shows the prompt instead of sending.
                    if (code.length() != 4) {
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setTextColor(ContextCompat.getColor(this, R.color.yellowDark));
                        tvError.setText("کد فعال سازی را وارد کنید.");
                    } else {
                        // Blocks further taps until the login reply is handled; the reply goes to
                        // LoginResponseCallback together with the normalized phone.
                        requestInFlight = true;
                        progressLogin.setVisibility(View.VISIBLE);
                        Ion.with(LoginActivity.this)
                                .load("https://flashcards.example/api/login.php")
                                .setBodyParameter("code", code) // verification code that was sent to that phone number
                                .setBodyParameter("username", phone) // phone number
                                .asJsonObject()
                                .setCallback(new LoginResponseCallback(LoginActivity.this, phone));

                    }

                } else {
                    if (!mPhone.equals("")) {
                        if (TextUtils.isDigitsOnly(mPhone)) {
                            // Accepts 9 followed by nine digits, optionally preceded by 0 or 98,
                            // so 10 to 12 digits in total.
                            if (mPhone.matches("(^(09|9|989)\\d{9}$)")) {
                                String phone = mPhone;
                                if (phone.indexOf("09") == 0) {
                                    phone = phone.substring(1);
                                } else if (phone.indexOf("98") == 0) {
                                    phone = phone.substring(2);
                                }
                                requestActivationCode(phone);
                            } else {
                                etEmailPhone.setError("شماره معتبر نمی باشد.");
                            }
                        } else {
                            // Any input containing a non-digit character is treated as an email
                            // and sent as typed.
                            if (Patterns.EMAIL_ADDRESS.matcher(mPhone).matches()) {
                                requestActivationCode(mPhone);
                            } else {
                                etEmailPhone.setError("ایمیل معتبر نمی باشد.");
                            }
                        }
                    } else {
                        etEmailPhone.setError("این فیلد الزامی است!");
                    }
                }
            }
        });

        scrollView.postDelayed(new LoginScrollRunnable(this), 500);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Stops the countdown chain so it does not keep updating views after the activity is gone.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    // asks the server to send an activation code to the user
    public final void requestActivationCode(String phone) {
        // Only reached while codeSent is false, and codeSent is cleared only when a countdown
        // ends, so no second countdown chain can start beside a running one.
        requestInFlight = true;
        progressLogin.setVisibility(View.VISIBLE);
        // the return value is: (time)/code/limit
        Ion.with(LoginActivity.this)
                .load("https://flashcards.example/api/send-activation.php")
                .setBodyParameter("username", phone)
                .asString()
                .setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // Cleared on every outcome, errors included, so the button works again.
                requestInFlight = false;
                progressLogin.setVisibility(View.GONE);
                if (e != null) {
                    Toast.makeText(LoginActivity.this, "خطا در برقراری ارتباط با سرور!", Toast.LENGTH_SHORT).show();
                } else {
                    // A non-empty, all-digit reply is the number of seconds the code stays valid, e.g. "90"
                    // sets the deadline 90,000 ms from now.
                    if (!result.isEmpty() && TextUtils.isDigitsOnly(result)) { // everything is ok..wait for code
                        codeSent = true;
                        tvEnterCode.setVisibility(View.VISIBLE);
                        btnLogin.setText("ثبت");
                        etEmailPhone.setEnabled(false);
                        tvTimer.setVisibility(View.VISIBLE);
                        codeLayout.setVisibility(View.VISIBLE);
                        resendDeadline = System.currentTimeMillis() + Integer.parseInt(result) * 1000;
                        // A delay of 0 draws the timer on the next main-loop pass instead of after
                        // 500 ms.
                        handler.postDelayed(countdownTask, 0);
                        etDigit1.requestFocus();

                        tvError.setVisibility(View.VISIBLE);
                        tvError.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.yellowDark));
                        tvError.setText("کد فعال سازی ارسال شده را وارد کنید.");
                    } else {
                        switch (result) {
                            case "code":
                                // The reply code gets a fixed 120-second window and hides the
                                // error line, while a numeric reply shows a hint there.
                                codeSent = true;
                                tvEnterCode.setVisibility(View.VISIBLE);
                                btnLogin.setText("ثبت");
                                etEmailPhone.setEnabled(false);
                                tvTimer.setVisibility(View.VISIBLE);
                                codeLayout.setVisibility(View.VISIBLE);
                                resendDeadline = System.currentTimeMillis() + 120 * 1000;
                                handler.postDelayed(countdownTask, 0);
                                etDigit1.requestFocus();
                                tvError.setVisibility(View.GONE);
                                break;
                            // On limit, codeSent stays false, so the user remains in the first
                            // step; any other reply changes nothing beyond hiding the progress
                            // bar.
                            case "limit":
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.yellowDark));
                                tvError.setText("حداکثر ظرفیت ارسال کد ۵ بار در روز می باشد.");
                                break;
                        }
                    }
                }
            }
        });

    }

    /**
     * Watches one code field, identified by the view passed in, and reacts to the field's new
     * length.
     */
    public class DigitWatcher implements TextWatcher {
        public View v;

        public DigitWatcher(View v) {
            this.v = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A new handler on the calling thread, used only for the delayed flag resets below.
            final Handler handler = new Handler();
            final String input = s.toString();
            switch (v.getId()) {
                case R.id.editText1:
                    // A single character marks the field filled and moves focus to the next field;
                    // the fourth field only sets its flag.
                    if (input.length() == 1) {
                        etDigit2.requestFocus();
                        digit1Filled = 1;
                    } else if (input.length() == 0) {
                        // Emptying the field drops the flag only after 100 ms, so anything reading
                        // it right after the deletion still sees 1.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                digit1Filled = 0;
                            }
                        }, 100);
                    }
                    break;
                case R.id.editText2:
                    if (input.length() == 1) {
                        etDigit3.requestFocus();
                        digit2Filled = 1;
                    } else if (input.length() == 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                digit2Filled = 0;
                            }
                        }, 100);
                    }
                    break;
                case R.id.editText3:
                    if (input.length() == 1) {
                        etDigit4.requestFocus();
                        digit3Filled = 1;
                    } else if (input.length() == 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                digit3Filled = 0;
                            }
                        }, 100);
                    }
                    break;
                case R.id.editText4:
                    if (input.length() == 1) {
                        digit4Filled = 1;
                    } else if (input.length() == 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                digit4Filled = 0;
                            }
                        }, 100);
                    }
                    break;
            }
        }
    }

}

/*
 * Takes the trimmed mobile number from the field and, when it is not empty, stores it through
 * ReferralHelper.logIn and finishes; an empty field only shows a toast. No result is set, so other
 * screens learn of the sign-in by asking ReferralHelper.
 */
package com.calrorix.bkdchanger.recharge.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorix.bkdchanger.R;
import com.calrorix.bkdchanger.recharge.helper.ReferralHelper;

/**
 * Signs in with a mobile number through ReferralHelper, then closes.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText mobileNumber;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.login_layout_eraser);
        getSupportActionBar().hide();
        mobileNumber = findViewById(R.id.edt_mobile_number);
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a field of only spaces count as empty; the number is not checked
                // in any other way.
                String number = mobileNumber.getText().toString().trim();
                if (number.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter your mobile number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // logIn saves with apply, so isLoggedIn reads true at once even though the disk
                // write happens later.
                new ReferralHelper(LoginActivity.this).logIn(number);
                finish();
            }
        });
    }
}

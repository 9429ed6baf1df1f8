/*
 * Signs a customer in through two chained shop calls: the typed email and password are exchanged
 * for an access token, and that token then fetches the customer. Only when both succeed does this
 * activity store the customer and token in the session and finish with RESULT_OK. A failure at
 * either step shows a toast and leaves the activity open. An empty email or password stops before
 * any call.
 */
package jaltazo.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.shopify.buy3.z;

import ecommerce.plobalapps.shopify.api.callback.ResponseCallback;
import ecommerce.plobalapps.shopify.request.AccessTokenFetcher;
import ecommerce.plobalapps.shopify.request.CustomerAddressFetcher;

import jaltazo.android.app.R;
import jaltazo.android.app.common.SessionManager;
import jaltazo.android.app.common.ShopClientProvider;

/**
 * Signs the customer in with email and password; on success the session holds the token and the
 * customer, and the result carries "login" = 10.
 */
public class LoginActivity extends FragmentActivity {

    private EditText emailInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailInput = findViewById(R.id.login_email);
        passwordInput = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(v -> login());
    }

    private void login() {
        // The email is trimmed but the password is not, so spaces around the password are sent as
        // typed.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            showMessage(getString(R.string.login_fields_required));
            return;
        }
        final ShopClientProvider source = ShopClientProvider.getInstance(this);
        // fetchAccessToken takes the password before the email.
        new AccessTokenFetcher(source, source.getClient()).fetchAccessToken(password, email, new ResponseCallback<String>() {
            @Override
            public void onResponse(final String token) {
                // The customer fetch needs the new token, so it starts only inside the token
                // callback; the empty string and null are passed as they stand.
                new CustomerAddressFetcher(source, source.getClient()).fetchCustomer(token, "", null, new ResponseCallback<z.xc>() {
                    @Override
                    public void onResponse(z.xc customer) {
                        SessionManager sessionManager = SessionManager.getInstance(LoginActivity.this);
                        // This activity stores the customer and token together, only after both
                        // calls succeed, so a failed customer fetch does not leave the token saved
                        // here.
                        sessionManager.saveCustomer(customer);
                        sessionManager.saveAccessToken(token);
                        // setResult comes before finish so that the result reaches the activity
                        // that started this one.
                        setResult(RESULT_OK, new Intent().putExtra("login", 10));
                        finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        showError(error);
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                showError(error);
            }
        });
    }

    private void showError(Throwable error) {
        // A null error, which ResponseCallback allows, shows the generic login_failed text
        // instead.
        showMessage(error == null ? getString(R.string.login_failed) : error.getMessage());
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}

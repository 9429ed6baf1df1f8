package jaltazo.android.app.activities;

/**
 * The login that the register link opens; registering is not part of this app.
 */
public class LoginRegisterActivity extends LoginActivity {
}

/*
 * Builds a customer update mutation from the non-empty fields and sends it with the session's
 * access token through the shared shop client. The reply is handled on the provider's handler. A
 * success stores the returned customer in the session before onSuccess runs. The request asks for
 * CustomerFieldsFragment's fields plus two fields of each error entry, and execute returns a
 * handle wrapping the started call.
 */
package ecommerce.plobalapps.shopify.requests;

import android.content.Context;
import android.text.TextUtils;

import com.shopify.buy3.k_2;
import com.shopify.buy3.v;
import com.shopify.buy3.z;

import ecommerce.plobalapps.shopify.api.fragment.CustomerFieldsFragment;
import ecommerce.plobalapps.shopify.request.ShopifyMutationHandle;

import jaltazo.android.app.common.SessionManager;
import jaltazo.android.app.common.ShopClientProvider;

import kotlin.Unit;

import privaza.android.baselib.callbacks.ResponseCallback;

/**
 * Updates the signed-in customer's email, names or password in the shop; an empty value leaves
 * that field as it is. On success the session stores the updated customer.
 */
public class UpdateCustomerRequest {

    private final Context context;
    private final String email;
    private final String firstName;
    private final String lastName;
    private final String password;
    private final ResponseCallback callback;

    /**
     * requestCode and tag identify the request to its caller; phone is not part of the shop's
     * customer input and is not sent.
     */
    public UpdateCustomerRequest(int requestCode, Object tag, Context context, String email, String firstName,
                                 String lastName, String phone, String password, ResponseCallback callback) {
        this.context = context;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.callback = callback;
    }

    public ShopifyMutationHandle execute() {
        ShopClientProvider source = ShopClientProvider.getInstance(context);
        final SessionManager session = SessionManager.getInstance(context);
        // orNull turns empty or null values into null; e.g. a form holding only a new first name
        // passes null for email, last name and password.
        final z.CustomerInput input = new z.CustomerInput().email(orNull(email)).firstName(orNull(firstName))
                .lastName(orNull(lastName)).password(orNull(password));
        v call = source.getClient().a(z.b(root -> root.a(session.getAccessToken(), input, fields -> {
            fields.a(new CustomerFieldsFragment());
            fields.a((z.Rb) errorFields -> {
                errorFields.b();
                errorFields.c();
            });
        })));
        // The listener runs on the provider's handler, so callback methods are invoked there
        // rather than on the thread that called execute.
        call.a(source.getHandler(), response -> {
            // A response that is not a k_2.b_2 is cast to k_2.a_2, and its a() value is handed to
            // onFailure.
            if (!(response instanceof k_2.b_2)) {
                callback.onFailure(((k_2.a_2) response).a());
            } else if (((k_2.b_2) response).a().c()) {
                callback.onFailure(((k_2.b_2) response).a().b().get(0).message());
            } else {
                z.Result<z.xc, z.Pb> payload = ((z._c) ((k_2.b_2) response).a().a()).r();
                // A non-null payload.b() counts as success; when it is null, the c() of the first
                // entry in payload.c() becomes the failure message.
                if (payload.b() != null) {
                    // The session is saved before onSuccess, so a callback that reads the session
                    // already sees the value just returned.
                    session.saveCustomer(payload.b());
                    callback.onSuccess(payload.b());
                } else {
                    callback.onFailure(payload.c().get(0).c());
                }
            }
            // The listener is a Kotlin function type, so it must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        return new ShopifyMutationHandle(call);
    }

    private static String orNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }
}

/*
 * Shows the signed-in customer's orders, one line each, in a plain ListView, fetched with the
 * access token stored in the session. The list stays empty until the fetch returns; an error shows
 * its message as a toast instead. describeOrders is package-visible, and MainActivityContainer
 * uses it to build the same lines for its order-history reply.
 */
package jaltazo.android.app.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.shopify.buy3.z;

import ecommerce.plobalapps.shopify.api.callback.ResponseCallback;
import ecommerce.plobalapps.shopify.request.CustomerAddressFetcher;

import java.util.ArrayList;

import jaltazo.android.app.common.SessionManager;
import jaltazo.android.app.common.ShopClientProvider;

/**
 * The signed-in customer's orders, as the shop lists them.
 */
public class MyOrdersActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView ordersList = new ListView(this);
        setContentView(ordersList);
        ShopClientProvider source = ShopClientProvider.getInstance(this);
        new CustomerAddressFetcher(source, source.getClient()).fetchCustomer(
                SessionManager.getInstance(this).getAccessToken(), "", null, new ResponseCallback<z.xc>() {
                    @Override
                    public void onResponse(z.xc customer) {
                        ordersList.setAdapter(new ArrayAdapter<>(MyOrdersActivity.this,
                                android.R.layout.simple_list_item_1, describeOrders(customer)));
                    }

                    @Override
                    public void onError(Throwable error) {
                        // String.valueOf keeps a null error or null message from failing the
                        // toast, which then shows the text "null".
                        Toast.makeText(MyOrdersActivity.this, String.valueOf(error == null ? null : error.getMessage()),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * One line an order: number, total and what it holds.
     */
    static ArrayList<String> describeOrders(z.xc customer) {
        ArrayList<String> orders = new ArrayList<>();
        for (z.Order order : customer.orders) {
            // Number, total and lines are separated by two spaces, and the lines by commas; e.g.
            // order 1001 with total 25.00 and lines Hat and Scarf gives "#1001  25.00  Hat,
            // Scarf".
            orders.add("#" + order.number + "  " + order.total + "  " + String.join(", ", order.lines));
        }
        return orders;
    }
}

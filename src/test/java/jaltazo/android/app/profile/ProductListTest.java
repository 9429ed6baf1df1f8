/*
 * Drives the product lists of MainActivityContainer (home container "8" and custom products
 * container "4") and ProductDetailsActivity through Robolectric. useShop writes a JSON shop to a
 * temp file and publishes it under the shop.data property, which tearDown clears. launch builds
 * the activity and polls until the RecyclerView placed first in the container has the expected
 * number of rows. Only the first test starts an HTTP server, and it serves one PNG for every path.
 */
package jaltazo.android.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jaltazo.android.app.R;
import jaltazo.android.app.activities.MainActivityContainer;
import jaltazo.android.app.activities.ProductDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The product list from the launcher (home "8", custom products "4") and the product details.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("shop.data");
        // Only homeListsProductsAndTapOpensDetails starts a server, so in the other tests the
        // field stays null.
        if (server != null) {
            server.stop(0);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of advancing the main looper 20 ms and sleeping 20 ms, about four
        // seconds. Nothing is asserted, so a timeout shows up as a failing check in the caller.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void useShop(String json) throws Exception {
        File file = File.createTempFile("shop", ".json");
        // Files.write returns the path it wrote, which is stored as a string under shop.data; the
        // temp file itself is not deleted.
        System.setProperty("shop.data", Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8)).toString());
    }

    /** Launches the container of these details; its list once it holds count rows. */
    private static RecyclerView launch(String details, int count) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityContainer.class);
        MainActivityContainer activity = Robolectric.buildActivity(MainActivityContainer.class,
                intent.putExtra("feature_details", details)).setup().get();
        // The list is the container view's first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        await(() -> list.getChildCount() == count);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // row is a child index of the RecyclerView, counting only the rows it has laid out.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void homeListsProductsAndTapOpensDetails() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×4 bitmap compressed to PNG is the body of every response.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        useShop(new String(Files.readAllBytes(Paths.get("stubs/shop.json")), StandardCharsets.UTF_8)
                .replace("https://shop.example", "http://127.0.0.1:" + server.getAddress().getPort()));
        RecyclerView list = launch("{\"container_id\":\"8\"}", 2);
        assertEquals("Linen Shirt", text(list, 1, R.id.product_title));
        assertEquals("View", text(list, 0, R.id.product_action));

        // Tapping the first row starts ProductDetailsActivity. The test builds it from that intent
        // and expects the tote's title, the price "24.00" and, once the local server has answered,
        // an image.
        list.getChildAt(0).performClick();
        Intent started = shadowOf((MainActivityContainer) list.getContext()).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), started.getComponent().getClassName());
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, started).setup().get();
        assertEquals("Canvas Tote", ((TextView) details.findViewById(R.id.details_title)).getText().toString());
        assertEquals("24.00", ((TextView) details.findViewById(R.id.details_price)).getText().toString());
        ImageView image = details.findViewById(R.id.details_image);
        await(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void rowWithPinnedLabelDoesNothingOnTap() throws Exception {
        // One product with an empty variants list, in collection-1; the test expects its row to
        // show a fixed label and a tap on it to start no activity.
        useShop("{\"products\":[{\"id\":\"product-9\",\"title\":\"Gift Card\",\"variants\":[]}],"
                + "\"collections\":[{\"id\":\"collection-1\",\"productIds\":[\"product-9\"]}]}");
        RecyclerView list = launch("{\"container_id\":\"8\"}", 1);
        assertEquals(list.getContext().getString(0x7f1103f6), text(list, 0, R.id.product_action));
        list.getChildAt(0).performClick();
        assertNull(shadowOf((MainActivityContainer) list.getContext()).getNextStartedActivity());
    }

    @Test
    public void customProductsListTheCollectionOfElementsJson() throws Exception {
        // shop.data is not set in this test, and elements_json names collection-2 directly; one
        // row, the mug, is expected.
        RecyclerView list = launch("{\"container_id\":\"4\",\"elements_json\":{\"collection_id\":\"collection-2\"}}", 1);
        assertEquals("Stoneware Mug", text(list, 0, R.id.product_title));
    }
}

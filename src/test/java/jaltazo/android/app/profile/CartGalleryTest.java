/*
 * Drives the cart and image-gallery screens of MainActivityContainer through Robolectric, against
 * a local HTTP server that serves one 4×4 PNG for every image path. setUp starts the server,
 * points the image URLs of stubs/shop.json at it and publishes the rewritten copy under the
 * shop.data system property. Each test launches the activity with a feature_details JSON and polls
 * the UI with waitUntil while background work finishes. The hits map counts requests per path, so
 * tests can check retries; the server's handler threads write to it while the test thread reads
 * it.
 */
package jaltazo.android.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import jaltazo.android.app.R;
import jaltazo.android.app.activities.MainActivityContainer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import privaza.android.baselib.core.AppGlobals;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.Variant;

/**
 * The cart ("2") and the gallery on the shop of stubs/shop.json, whose images are served here: the
 * shirt's fails once, the mug's always (slowly).
 */
@RunWith(RobolectricTestRunner.class)
public class CartGalleryTest {

    /**
     * Feature details that select container "2", the cart.
     */
    private static final String CART = "{\"container_id\":\"2\"}";
    /**
     * Ends inside the collection_id string, so callers append the rest: GALLERY + "1\"}" yields
     * {"container_id":"CONTAINER_IMAGES_GRID","collection_id":"collection-1"}.
     */
    private static final String GALLERY = "{\"container_id\":\"CONTAINER_IMAGES_GRID\",\"collection_id\":\"collection-";
    /**
     * Expected cart contents in the format rows() builds: two lines, with quantities 2 and 1.
     */
    private static final String ROWS = "Canvas Tote - Natural 2;Linen Shirt - M 1;";
    /**
     * A concurrent map, because the server's handler threads update it while the test thread reads
     * it.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private MainActivityContainer activity;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back later through
        // getAddress().getPort(); backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // merge returns the new count for this path, so the first request for a path sees 1
            // and the second sees 2.
            int hit = hits.merge(path, 1, Integer::sum);
            // && binds tighter than ||, so every mug request fails while the shirt fails only on
            // its first request: hit 1 gives 404, hit 2 gives 200.
            boolean fail = path.equals("/mug.png") || path.equals("/shirt.png") && hit == 1;
            // The 300 ms delay keeps a mug request in flight long enough for the gallery test to
            // remove its fragment before the 404 arrives.
            sleep(path.equals("/mug.png") ? 300 : 0);
            // A length of -1 sends the 404 with no body; a 200 declares the exact PNG size.
            exchange.sendResponseHeaders(fail ? 404 : 200, fail ? -1 : png.size());
            exchange.getResponseBody().write(fail ? new byte[0] : png.toByteArray());
            exchange.close();
        });
        server.start();
        File data = File.createTempFile("shop", ".json");
        // The file is removed only when the JVM exits, not after each test.
        data.deleteOnExit();
        // Only the image URL prefix is replaced, so the rest of the shop data stays as it is in
        // the file.
        Files.write(data.toPath(), new String(Files.readAllBytes(Paths.get("stubs/shop.json")))
                .replace("https://shop.example/images/", "http://127.0.0.1:" + server.getAddress().getPort() + "/").getBytes());
        System.setProperty("shop.data", data.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("shop.data");
        // A delay of 0 stops the server without waiting for exchanges still sleeping in the
        // handler.
        server.stop(0);
    }

    private Fragment launch(String details) {
        // setup() takes the activity through create, start, resume and visible. The activity is
        // kept in the field that rows() and rowButton() read, so each launch replaces the activity
        // those helpers look at.
        activity = Robolectric.buildActivity(MainActivityContainer.class,
                new Intent().putExtra("feature_details", details)).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void sleep(long millis) {
        // Restores the interrupt flag instead of throwing, so callers just continue after a
        // shortened sleep.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void waitUntil(BooleanSupplier done) {
        // Each round advances the paused main looper's clock by 20 ms, running any tasks due by
        // then, and sleeps 10 ms so server and background threads can progress. After at most 300
        // rounds, the final assertTrue fails the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The cart screen's rows as "title quantity;". */
    private String rows() {
        ListView list = activity.findViewById(R.id.cart_list);
        String rows = "";
        // getChildCount counts the row views the ListView has laid out, not the adapter's items;
        // for the stored cart this builds "Canvas Tote - Natural 2;Linen Shirt - M 1;".
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += text(list.getChildAt(i), R.id.cart_line_title) + " " + text(list.getChildAt(i), R.id.cart_line_quantity) + ";";
        }
        return rows;
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, and
        // NullPointerException if the view lacks it.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View rowButton(int row, int id) {
        // row is a child index in the ListView, so 0 is the first laid-out row.
        return ((ListView) activity.findViewById(R.id.cart_list)).getChildAt(row).findViewById(id);
    }

    @Test
    public void cartShowsTheStoredCartOrTheShopsMessage() throws Exception {
        launch(CART);
        waitUntil(() -> rows().equals(ROWS));
        // Two lines with quantities 2 and 1 give a badge of 2, which is the number of lines rather
        // than the sum of quantities, 3.
        assertEquals(2, AppGlobals.badgeCount);
        assertEquals(View.GONE, activity.findViewById(R.id.cart_loading).getVisibility());

        // JSONObject.put returns the same config object, so cart_id is written into
        // AppGlobals.config and the updated config is parsed again into appConfig, keeping both in
        // step before container "31" is launched.
        AppGlobals.appConfig = new Gson().fromJson(AppGlobals.config.put("cart_id", "cart-9").toString(), AppGlobals.AppConfig.class);
        launch("{\"container_id\":\"31\"}");
        // The message is looked up from the window's decor view rather than from the cart list.
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.cart_message).equals("Cart cart-9 does not exist"));
    }

    @Test
    public void moreOfALine() {
        launch(CART);
        waitUntil(() -> rows().equals(ROWS));
        // Add on row 0 is expected to raise the tote from 2 to 3 and leave the shirt alone.
        rowButton(0, R.id.cart_add).performClick();
        waitUntil(() -> rows().equals("Canvas Tote - Natural 3;Linen Shirt - M 1;"));
    }

    @Test
    public void removeALine() {
        launch(CART);
        waitUntil(() -> rows().equals(ROWS));
        rowButton(1, R.id.cart_remove).performClick();
        // Spins while the main looper's queue is empty, until the removal posts its first task
        // from another thread. Running exactly that one task lets the test see the overlay while
        // the removal is still pending.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            sleep(5);
        }
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cart_overlay).getVisibility());
        // Once the removal completes, only the tote remains, the overlay hides again and the badge
        // drops to the one remaining line.
        waitUntil(() -> rows().equals("Canvas Tote - Natural 2;"));
        assertEquals(View.GONE, activity.findViewById(R.id.cart_overlay).getVisibility());
        assertEquals(1, AppGlobals.badgeCount);
    }

    @Test
    public void aProductWithoutVariantsIsSkippedAndTheRestStillGo() {
        launch(CART);
        waitUntil(() -> rows().equals(ROWS));
        Variant variant = new Variant();
        variant.setVariants_Id("variant-21");
        ProductModel shirt = new ProductModel();
        shirt.getVariantList().add(variant);
        // Emits a product with no variants followed by a shirt with variant-21, built on a
        // computation thread and delivered on the main thread. The row's add listener must
        // implement CartAdapter.CartItemCallback for the cast to succeed. The expected rows show
        // the shirt rising from 1 to 3 with the tote unchanged.
        Observable.fromCallable(() -> new ArrayList<>(Arrays.asList(new ProductModel(), shirt)))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new AddToCartObserver(
                (CartAdapter.CartItemCallback) shadowOf(rowButton(0, R.id.cart_add)).getOnClickListener(), 2, new LinkedHashMap()));
        waitUntil(() -> rows().equals("Canvas Tote - Natural 2;Linen Shirt - M 3;"));
    }

    @Test
    public void galleryImagesRetryAFailureOnceButNotWhenDetached() {
        // The grid is the first child of the root view of collection-1's gallery fragment.
        ViewGroup grid = (ViewGroup) ((ViewGroup) launch(GALLERY + "1\"}").getView()).getChildAt(0);
        // Waits for both cells, for the shirt image's second request (the first got a 404) and for
        // that retry to set the shirt's drawable.
        waitUntil(() -> grid.getChildCount() == 2 && hits.getOrDefault("/shirt.png", 0) == 2
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.gallery_image)).getDrawable() != null);
        ImageView tote = grid.getChildAt(0).findViewById(R.id.gallery_image);
        ImageView shirt = grid.getChildAt(1).findViewById(R.id.gallery_image);
        // The tote shows the served 4-pixel-wide PNG as is, while the shirt's bitmap, which came
        // from the retry, is as wide as the gallery_image_size dimension.
        assertEquals(4, ((BitmapDrawable) tote.getDrawable()).getBitmap().getWidth());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.gallery_image_size),
                ((BitmapDrawable) shirt.getDrawable()).getBitmap().getWidth());
        // The tote succeeded on its first request, so it was requested exactly once.
        assertEquals(1, (int) hits.get("/tote-natural.png"));

        Fragment mugs = launch(GALLERY + "2\"}");
        waitUntil(() -> hits.containsKey("/mug.png"));
        // Removes collection-2's gallery while its mug request is still waiting in the server.
        activity.getSupportFragmentManager().beginTransaction().remove(mugs).commitNow();
        // The sleeps and looper runs cover the 300 ms response, any retry the failure posts to the
        // main looper, and the time such a retry would need to reach the server. A count still at
        // 1 shows that nothing requested the mug again after the removal.
        sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        sleep(600);
        assertEquals(1, (int) hits.get("/mug.png"));
    }

    @Test
    public void galleryAddToCart() {
        ViewGroup grid = (ViewGroup) ((ViewGroup) launch(GALLERY + "1\"}").getView()).getChildAt(0);
        waitUntil(() -> grid.getChildCount() == 2);
        // Taps add on the second cell, the shirt.
        grid.getChildAt(1).findViewById(R.id.gallery_add).performClick();
        // Two lines are expected afterwards because the shirt was already in the cart; launching
        // the cart then shows its quantity at 2 instead of 1.
        waitUntil(() -> AppGlobals.badgeCount == 2);
        launch(CART);
        waitUntil(() -> rows().equals("Canvas Tote - Natural 2;Linen Shirt - M 2;"));
    }
}

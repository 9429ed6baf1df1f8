/*
 * Drives the category screen (container CONTAINER_CATEGORY) of MainActivityContainer through
 * Robolectric; each test edits the "screens" part of AppGlobals.config before launching. setUp
 * loads the config and starts a local HTTP server whose /categories path returns two categories,
 * the second without an id. After polling with await, tests read the fragment's grid cells and its
 * title and error texts.
 */
package jaltazo.android.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import jaltazo.android.app.R;
import jaltazo.android.app.activities.MainActivityContainer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privaza.android.baselib.core.AppGlobals;

/**
 * The category screen from the launcher, with config variants edited into AppGlobals.config.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {

    private HttpServer server;
    private JSONObject screens;

    @Before
    public void setUp() throws Exception {
        AppGlobals.load(RuntimeEnvironment.getApplication());
        // getJSONObject hands back the object held inside the config, so puts and removes on
        // screens change what the launched fragment reads.
        screens = AppGlobals.config.getJSONObject("screens");
        // Port 0 lets the system choose a free port, which the URL test reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/categories", exchange -> {
            byte[] body = "[{\"id\":\"c1\",\"title\":\"Bags\"},{\"title\":\"Shoes\"}]".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private CategoryFragment launch(String details) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityContainer.class)
                .putExtra("feature_details", details);
        MainActivityContainer activity = Robolectric.buildActivity(MainActivityContainer.class, intent).setup().get();
        // Throws ClassCastException if the container holds some other fragment.
        return (CategoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 250 rounds of a 20 ms sleep followed by running the main looper's pending
        // tasks, about five seconds. It asserts nothing, so a condition that never holds surfaces
        // only in the caller's assertions.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(CategoryFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String cells(CategoryFragment fragment) {
        GridLayout grid = fragment.getView().findViewById(R.id.category_container);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Joins each cell's text with ';', e.g. "Bags;Shoes;"; an empty grid gives "".
            cells.append(((TextView) grid.getChildAt(i)).getText()).append(';');
        }
        return cells.toString();
    }

    @Test
    public void urlConfigLoadsCategoriesAndNoUrlShowsError() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/categories";
        // Points the category screen's source at the local URL; the category without an id still
        // gets a cell.
        screens.getJSONObject("category").put("source", new JSONObject().put("url", url));
        CategoryFragment fragment = launch("{\"container_id\":\"CONTAINER_CATEGORY\"}");
        await(() -> !cells(fragment).isEmpty());
        assertEquals("Bags;Shoes;", cells(fragment));
        assertEquals("Categories", text(fragment, R.id.category_title));

        // With a source object that has no url, the test waits for urlLoaded and expects the error
        // text and no cells.
        screens.getJSONObject("category").put("source", new JSONObject());
        CategoryFragment noUrl = launch("{\"container_id\":\"CONTAINER_CATEGORY\"}");
        await(() -> noUrl.urlLoaded);
        assertEquals("No categories in this store", text(noUrl, R.id.category_error));
        assertEquals("", cells(noUrl));
    }

    @Test
    public void withoutUrlTheConfigsOwnElementsShow() throws Exception {
        // With the config untouched, the cells come from the config's own elements.
        CategoryFragment fragment = launch("{\"container_id\":\"CONTAINER_CATEGORY\"}");
        await(() -> !cells(fragment).isEmpty());
        assertEquals("Summer;Kitchen;", cells(fragment));
        assertEquals("Categories", text(fragment, R.id.category_title));
    }

    @Test
    public void storeListShowsTheEntryOfThePathOrEveryEntry() throws Exception {
        // layout_path "stores/1" picks one store entry, whose name becomes the title and whose
        // categories fill the grid.
        CategoryFragment entry = launch("{\"container_id\":\"CONTAINER_CATEGORY\",\"layout_path\":\"stores/1\"}");
        await(() -> !cells(entry).isEmpty());
        assertEquals("Kitchen;", cells(entry));
        assertEquals("Kitchen store", text(entry, R.id.category_title));

        // An empty layout_path lists every store as a cell, and layout_id category_3 gives a
        // three-column grid.
        CategoryFragment all = launch("{\"container_id\":\"CONTAINER_CATEGORY\",\"layout_path\":\"\",\"layout_id\":\"category_3\"}");
        await(() -> !cells(all).isEmpty());
        assertEquals("Main store;Kitchen store;", cells(all));
        assertEquals(3, ((GridLayout) all.getView().findViewById(R.id.category_container)).getColumnCount());

        // Without the stores section, the same path finds nothing and the error text shows.
        screens.remove("stores");
        CategoryFragment error = launch("{\"container_id\":\"CONTAINER_CATEGORY\",\"layout_path\":\"stores/1\"}");
        await(() -> !text(error, R.id.category_error).isEmpty());
        assertEquals("No categories in this store", text(error, R.id.category_error));
    }

    @Test
    public void detachedFragmentAppliesNothing() throws Exception {
        CategoryFragment fragment;
        // Holding the config lock keeps the config request from finishing before the removal.
        synchronized (AppGlobals.class) {
            fragment = launch("{\"container_id\":\"CONTAINER_CATEGORY\"}");
            fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        CategoryFragment removed = fragment;
        // The removal alone is expected to set isCancelled.
        assertTrue(removed.isCancelled);
        // A condition that never holds runs the full five seconds or so of looper rounds, giving
        // the held-back config request time to complete and post its results.
        await(() -> false);
        // Neither elements nor config are expected to reach the removed fragment.
        assertEquals(0, removed.categoryElements.size());
        assertEquals(null, removed.categoryConfig);
    }
}

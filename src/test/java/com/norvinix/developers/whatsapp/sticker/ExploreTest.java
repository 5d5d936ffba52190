/*
 * Robolectric tests of the main screen's Explore tab and the screens it opens, run against the
 * rule's test server. startAndLoad builds MainActivity and waits until both the category rows and
 * the top banners hold two items. The tests then click cells and follow the started intents,
 * building CategoryActivity from one of them. The offline test instead removes the active network
 * before the activity is built and expects a toast and no rows.
 */
package com.norvinix.developers.whatsapp.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvinix.developers.whatsapp.sticker.activity.CategoryActivity;
import com.norvinix.developers.whatsapp.sticker.activity.MainActivity;
import com.norvinix.developers.whatsapp.sticker.activity.StickerDetailsActivity;
import com.norvinix.developers.whatsapp.sticker.classes.TitanicTextView;
import com.norvinix.developers.whatsapp.sticker.model.ModelSubCategory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.norvinix.developers.whatsapp.sticker.TestSupport.cell;
import static com.norvinix.developers.whatsapp.sticker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {
    /**
     * A JUnit rule, so TestSupport.ApiServer is started and stopped around every test in this
     * class.
     */
    @Rule
    public TestSupport.ApiServer api = new TestSupport.ApiServer();

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waiting on it does not throw before
        // loading ends.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static MainActivity startAndLoad() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading is asynchronous, so the test polls until both lists hold two items.
        waitFor(() -> count(activity.findViewById(R.id.rvStickerCate)) == 2
                && count(activity.findViewById(R.id.rvTopCate)) == 2);
        return activity;
    }

    /** The start: three tabs, the wave on the title, and Explore's rows and banners; writes a screenshot. */
    @Test
    public void startShowsTabsAndExplore() throws Exception {
        MainActivity activity = startAndLoad();

        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The screenshot goes to target/main-screen.png, relative to the test's working directory.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Tab titles are checked in order: 0 Explore, 1 Create, 2 Personal.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Explore", tabs.getTabAt(0).getText());
        assertEquals("Create", tabs.getTabAt(1).getText());
        assertEquals("Personal", tabs.getTabAt(2).getText());

        TitanicTextView title = activity.findViewById(R.id.tvTitle);
        // setupComplete is read as a field, so the title has been laid out and prepared before the
        // wave moves.
        assertTrue(title.setupComplete);
        // The sink animation has moved the wave.
        assertTrue(title.getMaskX() > 0f);

        RecyclerView rows = activity.findViewById(R.id.rvStickerCate);
        View firstRow = cell(rows, 0);
        // Row 0 is Animals with two sub-categories in its nested list.
        assertEquals("Animals", ((android.widget.TextView) firstRow.findViewById(R.id.ivCateName)).getText().toString());
        assertEquals(2, count(firstRow.findViewById(R.id.rvSubCategory)));

    }
    }

    @Test
    public void seeAllAndBannerOpenCategoryScreen() throws Exception {
        MainActivity activity = startAndLoad();

        // See all on row 1 passes the category name and its list of sub-categories as extras;
        // Feelings has one entry.
        cell(activity.findViewById(R.id.rvStickerCate), 1).findViewById(R.id.tvSeeAll).performClick();
        Intent seeAll = shadowOf(activity).getNextStartedActivity();
        assertEquals("Feelings", seeAll.getStringExtra("CateName"));
        assertEquals(1, ((ArrayList<?>) seeAll.getSerializableExtra("ArrayOfCate")).size());

        // The second banner has a single sub-category.
        cell(activity.findViewById(R.id.rvTopCate), 1).findViewById(R.id.rltBanner).performClick();
        Intent banner = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("Happy", banner.getStringExtra("CateName"));

        // Banner 0 holds two sub-categories; the CategoryActivity built from its intent shows Cats
        // as its title and lists two rows.
        cell(activity.findViewById(R.id.rvTopCate), 0).findViewById(R.id.rltBanner).performClick();
        Intent animals = shadowOf(activity).getNextStartedActivity();
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, animals).setup().get();
        assertEquals("Cats", ((android.widget.TextView) category.findViewById(R.id.tvActivityTitle)).getText().toString());
        RecyclerView list = category.findViewById(R.id.rvCategory);
        assertEquals(2, count(list));

        // Clicking row 1 opens the details screen; its CateId extra carries the sub-category name
        // Dogs.
        cell(list, 1).findViewById(R.id.rltNestedSubCategory).performClick();
        Intent details = shadowOf(category).getNextStartedActivity();
        assertEquals(StickerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Dogs", details.getStringExtra("CateId"));
        // The second entry in the banner's ArrayOfCate list is Dogs, so the details screen was
        // opened for the same position that was clicked.
        ModelSubCategory dogs = ((ArrayList<ModelSubCategory>) animals.getSerializableExtra("ArrayOfCate")).get(1);
        assertEquals("Dogs", dogs.getSubCateName());
    }

    @Test
    public void offlineShowsToastAndLoadsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null, which Utils.isOnline treats
        // as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getString(R.string.str_no_internet), ShadowToast.getTextOfLatestToast());
        // Nothing is loaded, so the category list has no adapter or no items.
        assertEquals(0, count(activity.findViewById(R.id.rvStickerCate)));
    }
}

/*
 * Home screen: sets up a three-page pager with a tab strip bound to it, starts the title's wave
 * animation and loads a banner ad. TabAdapter maps each page position to a fragment, and takes its
 * count and titles from the same TITLES array, so the labels follow the order used in getItem.
 * Calligraphy wraps the base context so custom fonts apply here too.
 */
package com.norvinix.developers.whatsapp.sticker.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.classes.Titanic;
import com.norvinix.developers.whatsapp.sticker.classes.TitanicTextView;
import com.norvinix.developers.whatsapp.sticker.fragment.CreateFragment;
import com.norvinix.developers.whatsapp.sticker.fragment.ExploreFragment;
import com.norvinix.developers.whatsapp.sticker.fragment.PersonalFragment;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The launcher: a wave-animated title over the Explore, Create and Personal tabs.
 */
public class MainActivity extends AppCompatActivity {
    TitanicTextView tvTitle;
    TabLayout tabLayout;
    ViewPager viewPager;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvTitle = (TitanicTextView) findViewById(R.id.tvTitle);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adView = (AdView) findViewById(R.id.adView);

        // The wave starts once the title has its size.
        Titanic titanic = new Titanic();
        // The same Titanic instance is given both to the start callback and to the runnable it
        // carries, so both act on one animation.
        tvTitle.setAnimationSetupCallback(new Titanic.StartCallbackRunner(titanic,
                new Titanic.SinkAnimationRunnable(titanic, tvTitle)));

        // The adapter has to be set before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        Utils.loadBannerAd(adView);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Static, so it holds no reference to the activity. FragmentPagerAdapter keeps the fragments
     * it has created in the manager, so getItem runs only when a page has no fragment yet.
     */
    static class TabAdapter extends FragmentPagerAdapter {
        private static final String[] TITLES = {"Explore", "Create", "Personal"};

        TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is Explore and 1 is Create; any other position, in practice 2, falls
            // through to Personal, matching the order of TITLES.
            if (position == 0) {
                return new ExploreFragment();
            } else if (position == 1) {
                return new CreateFragment();
            }
            return new PersonalFragment();
        }

        @Override
        public int getCount() {
            // The page count comes from TITLES, so adding a tab needs both a new title here and a
            // new branch in getItem.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager asks only for positions below getCount, so the index stays within the
            // array.
            return TITLES[position];
        }
    }
}

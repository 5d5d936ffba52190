/*
 * Builds one screen from what the caller puts in its intent: a title and a serialized list of
 * sub-categories, shown as a vertical list with a divider between rows and rendered by
 * NestedCategoryAdapter. Everything is set up once in onCreate, with a banner ad loaded below. The
 * back control only finishes the activity, and the Calligraphy wrapper lets custom fonts apply to
 * the views it inflates.
 */
package com.norvinix.developers.whatsapp.sticker.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.adapter.NestedCategoryAdapter;
import com.norvinix.developers.whatsapp.sticker.classes.SeparatorDecoration;
import com.norvinix.developers.whatsapp.sticker.model.ModelSubCategory;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * All sub-categories of one category or banner, from the extras CateName and ArrayOfCate.
 */
public class CategoryActivity extends AppCompatActivity {
    TextView tvActivityTitle;
    RecyclerView rvCategory;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        tvActivityTitle = (TextView) findViewById(R.id.tvActivityTitle);
        rvCategory = (RecyclerView) findViewById(R.id.rvCategory);
        adView = (AdView) findViewById(R.id.adView);
        Utils.loadBannerAd(adView);

        tvActivityTitle.setText(getIntent().getStringExtra("CateName"));
        // Unchecked cast: the caller must pass an ArrayList of ModelSubCategory under ArrayOfCate,
        // and a missing extra hands null to the adapter.
        ArrayList<ModelSubCategory> arrOfSubCategory = (ArrayList<ModelSubCategory>) getIntent().getSerializableExtra("ArrayOfCate");
        rvCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The divider is drawn in colorDivider between the rows of this list.
        rvCategory.addItemDecoration(new SeparatorDecoration(this, getResources().getColor(R.color.colorDivider), 1f));
        rvCategory.setAdapter(new NestedCategoryAdapter(this, arrOfSubCategory));
    }

    /**
     * If a layout wires this through android:onClick, it must keep this public signature with a
     * single View parameter.
     */
    public void onClickBack(View view) {
        finish();
    }

    /**
     * Wrapping the base context before it attaches is what lets Calligraphy supply custom fonts to
     * this activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}

/*
 * Hosts SearchFragment under a toolbar whose back icon closes the screen.
 */
package com.jalnotia.learningspanish;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.base.BaseActionBarActivity;
import com.jalnotia.learningspanish.fragment.SearchFragment;

/**
 * The search of all phrases, opened from a phrase list: its toolbar and SearchFragment.
 */
public class SearchActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        // The fragment is added only on a fresh start. After the activity is recreated, the
        // fragment manager restores the existing SearchFragment, and adding it again would stack a
        // second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment, new SearchFragment(), "fragment").commit();
        }
    }
}

/*
 * Shows the launcher screen: it inflates activity_main and gives its pager a PageProcessAdapter,
 * built from the support fragment manager and this activity.
 */
package com.norvora.process;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.norvora.process.process.PageProcessAdapter;

/** The launcher: the user and system process tabs in a pager. */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Without an R.id.pager view in activity_main this is null, and the next line throws.
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PageProcessAdapter(getSupportFragmentManager(), this));
    }
}

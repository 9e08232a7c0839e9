/*
 * Puts a two-page pager in the shared tab layout. The adapter builds the portrait tab for page 0
 * and the landscape tab for every other page, matching the order of the titles passed to
 * TabsAdapter.
 */
package com.smart.keyboard.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

/**
 * Hosts the portrait and landscape custom-image tabs.
 */
public class CustomImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager(), "Portrait", "Landscape") {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new PortraitBackgroundFragment() : new LandscapeBackgroundFragment();
            }
        });
    }
}

package com.smart.keyboard.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import callbacks.AdapterRefreshable;

/**
 * Hosts the font, key colour and key size tabs, which read and write the keyboard settings through
 * the static preferences below; the tab shown is refreshed, so a choice on one shows on the next.
 */
public class FontsActivity extends AppCompatActivity {

    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;

    private TabsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may recreate the tabs, so they never find these null.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        adapter = new TabsAdapter(getSupportFragmentManager(), "Fonts", "Key Color", "Key Size") {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FontsTabFragment();
                    case 1:
                        return new FontColorFragment();
                    default:
                        return new FontSizeFragment();
                }
            }
        };
        final ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each tab reloads the settings when it comes into view, so a change made on
                // another tab shows.
                refreshTab(position);
            }
        });
        // The first tab's view exists only after the pager's first layout.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                refreshTab(viewPager.getCurrentItem());
            }
        });
    }

    private void refreshTab(int position) {
        // The slot is null until the pager has made that page, and a page's view may be gone while
        // it is off screen. The check skips both cases.
        Fragment tab = adapter.tabs[position];
        if (tab != null && tab.getView() != null) {
            ((AdapterRefreshable) tab).refresh();
        }
    }
}

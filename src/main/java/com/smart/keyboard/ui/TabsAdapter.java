/*
 * Subclasses supply getItem. The pager calls instantiateItem for each page it builds or restores,
 * and the override stores the fragment in tabs, so a slot stays null until its page is first made.
 * Only the current page's fragment is resumed.
 */
package com.smart.keyboard.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of fixed tabs, made lazily by the pager; keeps the fragment that stands at each page.
 */
public abstract class TabsAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    final Fragment[] tabs;

    TabsAdapter(FragmentManager fragmentManager, String... titles) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        tabs = new Fragment[titles.length];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        tabs[position] = (Fragment) super.instantiateItem(container, position);
        return tabs[position];
    }
}

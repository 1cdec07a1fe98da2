/*
 * Pages the shop categories with one ShopPageFragment per title, each created by getItem with its
 * position as the argument. Both getItem and instantiateItem record the fragment under its
 * position, and destroyItem drops it, so getFragment returns null for a page that is not currently
 * held. The page count comes only from the title list, which is empty until setPageTitles is
 * called.
 */
package com.cyralix.plantnanny.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

public class ShopPageAdapter extends FragmentStatePagerAdapter {

    // Sparse array to keep track of registered fragments in memory
    private SparseArray<Fragment> mPageReferenceMap = new SparseArray<Fragment>();

    /**
     * Starts empty, so getCount is 0 until setPageTitles is called.
     */
    private ArrayList<String> pageTitles = new ArrayList<String>(
            Collections.<String>emptySet());

    public ShopPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }

    @Override
    public int getCount() {
        return pageTitles.size();
    }

    public ShopPageFragment getFragment(int key) {
        // Returns null when no fragment is recorded at that key. The cast holds because getItem
        // only ever creates ShopPageFragment.
        return (ShopPageFragment) mPageReferenceMap.get(key);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page restored from saved state comes back here without getItem.
        Object fragment = super.instantiateItem(container, position);
        mPageReferenceMap.put(position, (Fragment) fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        ShopPageFragment fragment = ShopPageFragment.newInstance(position);
        mPageReferenceMap.put(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    public void setPageTitles(ArrayList<String> titles) {
        // Replaces the list reference without notifying the pager; for example, three titles make
        // getCount 3.
        pageTitles = titles;
    }
}

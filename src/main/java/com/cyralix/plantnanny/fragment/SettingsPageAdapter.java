/*
 * Supplies the four main pager pages and their tab titles, and tracks which page fragments are
 * live. Titles sit in a static array that each constructor call refills from string resources, so
 * every instance shares the last-loaded strings. instantiateItem records a weak reference per
 * position and destroyItem blanks it.
 */
package com.cyralix.plantnanny.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.cyralix.plantnanny.R;

import java.lang.ref.WeakReference;

public class SettingsPageAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "SettingsPageAdapter";
    /**
     * Its length fixes getCount at 4; the empty strings are replaced in the constructor.
     */
    private static String[] CONTENT = new String[] { "", "", "", "" };

    private Context mContext;

    /**
     * Weak references keep this map from holding a fragment alive after the FragmentManager drops
     * it; a destroyed position holds null rather than being removed.
     */
    private SparseArray<WeakReference<Fragment>> currentFragments = new SparseArray<WeakReference<Fragment>>();

    public SettingsPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;

        Resources res = mContext.getResources();
        CONTENT[0] = res.getString(R.string.contents_achievements);
        CONTENT[1] = res.getString(R.string.contents_balance);
        CONTENT[2] = res.getString(R.string.contents_record);
        CONTENT[3] = res.getString(R.string.contents_settings);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        currentFragments.put(position,null);
        super.destroyItem(container, position, object);
    }


    @Override
    public Fragment getItem(int position) {
        Fragment f;

        // Positions 1 and 2 give RecordFragment and StatusFragment, each created with its position
        // as the argument. Any position outside 0..3 falls back to a fresh AchievementFragment.
        switch (position) {
            case 0:
                // set value base on position
                f = AchievementFragment.newInstance(0);
                break;
            case 1:
                // set value base on position
                f = RecordFragment.newInstance(1);
                break;
            case 2:
                // set value base on position
                f = StatusFragment.newInstance(2);
                break;
            case 3:
                f = SettingsContainerFragment.newInstance(3);
                break;
            default:
                f = AchievementFragment.newInstance(0);
                break;
        }

        return f;
    }

    @Override
    public int getCount() {
        return CONTENT.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There is no bounds check: a position outside 0..3 throws ArrayIndexOutOfBoundsException.
        return CONTENT[position];
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either returns a fragment it already holds or calls getItem, so restored
        // pages are recorded too; append on an existing key overwrites it like put.
        Object obj = super.instantiateItem(container, position);
        currentFragments.append(position, new WeakReference<Fragment>((Fragment)obj));
        return obj;
    }
}

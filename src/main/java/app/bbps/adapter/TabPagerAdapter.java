package app.bbps.adapter;

import androidx.fragment.app.Fragment;

import c.l.a.h;
import c.l.a.n;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over fragments and titles that callers fill in matching order.
 */
public class TabPagerAdapter extends n {
    public final List<Fragment> fragments;
    public final List<String> titles;

    public TabPagerAdapter(h fragmentManager) {
        super(fragmentManager);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Override public int c() {
        return fragments.size();
    }

    @Override
    public Fragment k(int i) {
        return fragments.get(i);
    }

    @Override
    public CharSequence d(int position) {
        // titles must have at least as many entries as fragments, or this throws.
        return titles.get(position);
    }
}

package app.account.adapter;

import androidx.fragment.app.Fragment;

import c.l.a.n;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves tab fragments and titles from two parallel lists that must be kept the same length and
 * order.
 */
public class FragmentTabAdapter extends n {
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(c.l.a.h fm) {
        super(fm);
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public CharSequence d(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment k(int i) {
        return fragments.get(i);
    }
}

// Stand-in: fragment pager adapter under the shipped short name androidx.fragment.app.j; hands on to androidx's FragmentPagerAdapter (getItem -> a, getCount -> b).
package androidx.fragment.app;

public abstract class j extends FragmentPagerAdapter {

    public j(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment a(int position);

    public abstract int b();

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }
}

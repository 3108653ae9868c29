/*
 * Shows a tabbed pager of redemption fragments inside the common BaseActivity frame. onCreate
 * collapses the inherited heading and fills the pager through setupViewPager. It then binds the
 * TabLayout to the pager, so the tabs take their labels from the adapter's page titles, and styles
 * the indicator and dividers. The pager gets the Category and By_points pages only when the
 * "heading" extra equals "Rewards", ignoring case. Any other value shows a toast and leaves the
 * pager with no pages.
 */
package welberia.vrp.activities;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.fragments.By_points;
import welberia.vrp.fragments.Category;

import java.util.ArrayList;
import java.util.List;

public class Tab_redeem_points extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_tabtopachievers, frameLayout);
        // Zero width and height collapse the inherited heading view so the tabs take its place at
        // the top.
        tv_heading.getLayoutParams().height=0;
        tv_heading.getLayoutParams().width=0;
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupViewPager must run first, because setupWithViewPager builds the tabs from the
        // adapter's count and page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red));
        tabLayout.setSelectedTabIndicatorHeight(5);
        // The first child of a TabLayout is the strip that holds the tab views, so the dividers
        // are configured on it.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.black));
        // A 1x1 black drawable with SHOW_DIVIDER_MIDDLE draws a one-pixel line between
        // neighbouring tabs only, not at the outer edges.
        drawable.setSize(1, 1);
        linearLayout.setDividerDrawable(drawable);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Expects the launching Intent to carry a "heading" extra.
        if(getIntent().getStringExtra("heading").equalsIgnoreCase("Rewards")) {
            adapter.addFragment(new Category(), "Category");
            adapter.addFragment(new By_points(), "By Runs");
        }else{
            Toast.makeText(this,"Coming Soon..",Toast.LENGTH_SHORT).show();
        }
        viewPager.setAdapter(adapter);
    }


    /**
     * Keeps fragments and titles in two lists that addFragment fills together, so position n in
     * one matches position n in the other. Pages are added before the adapter is set on the pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}

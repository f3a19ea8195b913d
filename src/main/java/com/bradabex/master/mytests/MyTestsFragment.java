/*
 * Hosts a two-tab pager for the user's finished and paused tests. The tab titles come from string
 * resources, and their count also sets the number of pages; the tab strip is bound to the pager,
 * so its labels come from getPageTitle. Pages are made through the child fragment manager, so they
 * live inside this fragment.
 */
package com.bradabex.master.mytests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bradabex.master.R;

import java.util.ArrayList;

public class MyTestsFragment extends Fragment {

    ViewPager viewPager;
    MyTestPagerAdapter pagerAdapter;
    TabLayout tabLayout;

    /**
     * Titles in page order: index 0 is finished and index 1 is paused, matching getItem.
     */
    ArrayList<String> titleList;

    public MyTestsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_tests, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleList = new ArrayList<>();
        titleList.add(getString(R.string.finished));
        titleList.add(getString(R.string.paused));

        viewPager = view.findViewById(R.id.view_pager_my_tests);

        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        pagerAdapter = new MyTestPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = view.findViewById(R.id.tab_layout_my_tests);
        // Binding here builds one tab per page, labelled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private class MyTestPagerAdapter extends FragmentStatePagerAdapter{

        public MyTestPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            // The pager asks only for positions below getCount, which is two here, so only these
            // two branches are reached.
            if (position == 0){
                return new FinishedTestFragment();
            }else if (position == 1){
                return new PausedTestFragment();
            }else{
                return null;
            }
        }

        @Override
        public int getCount() {
            // Page count follows the title list, so a page added to getItem also needs a title
            // here.
            return titleList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}

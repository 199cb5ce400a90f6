/*
 * Hosts a ViewPager and a MyIndictor view; the pager's fragment adapter is backed by `arrayList`,
 * a list of ClassifyEntity that starts empty here. The page count follows the size of that list,
 * so no pages exist unless entries are added to it.
 */
package com.brivanor.app.usongc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brivanor.app.usongc.http.entity.ClassifyEntity;
import com.brivanor.app.usongc.view.MyIndictor;

import java.util.ArrayList;

public class ShangCheng2Activity extends FragmentActivity
{
    private ViewPager pager;
    private MyIndictor indictor;
    private PagerAdapter adapter;
    /**
     * The adapter keeps this same reference, so entries added here change its page count.
     */
    private ArrayList<ClassifyEntity> arrayList = new ArrayList<>();
    String[] content = new String[]{"热点", "推荐", "社会", "视频", "科技", "汽车", "趣图", "美图", "美女"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_cheng2);
        initView();
    }

    private void initView()
    {
        indictor = (MyIndictor) findViewById(R.id.indictor);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new PagerAdapter(getSupportFragmentManager(), arrayList);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * Fragment adapter over the category list; getCount reports its size.
     */
    private class PagerAdapter extends FragmentPagerAdapter
    {
        private ArrayList<ClassifyEntity> data;

        public PagerAdapter(FragmentManager fm, ArrayList<ClassifyEntity> classifyEntities)
        {
            super(fm);
            data = classifyEntities;
        }

        @Override
        public Fragment getItem(int position)
        {
            return null;
        }

        @Override
        public int getCount()
        {
            // A null list counts as zero pages rather than throwing.
            return data==null?0:data.size();
        }
    }
}

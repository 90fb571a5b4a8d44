/*
 * Shows a swipeable guide: the layout is inflated first so the ViewPager can be found in it, and a
 * new GuiAdapter attached to that pager supplies its pages.
 */
package com.seltetra.admin.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.seltetra.admin.R;
import com.seltetra.admin.adapter.GuiAdapter;

public class GuiAct extends AppCompatActivity {

    private GuiAdapter mGuiAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gui);
        mGuiAdapter = new GuiAdapter();
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(mGuiAdapter);
    }
}

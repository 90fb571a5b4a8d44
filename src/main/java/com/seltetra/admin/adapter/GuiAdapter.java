/*
 * Builds the guide's pages from drawables found at construction, so the page count is fixed before
 * the pager first asks getCount. Each page is a fresh ImageView made in instantiateItem and
 * removed in destroyItem. isViewFromObject works only because instantiateItem returns the view
 * itself as the page key. Only the last page gets a click listener.
 */
package com.seltetra.admin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltetra.admin.act.MainAct;
import com.seltetra.admin.app.APP;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per guide image gui_a, gui_b, ... among the drawables. A tap on the last page opens
 * MainAct and closes the guide.
 */
public class GuiAdapter extends PagerAdapter {

    private List<Integer> mImages = new ArrayList<Integer>();

    public GuiAdapter() {
        APP app = APP.getAPP();
        // The scan stops at the first missing letter, so the images must be lettered without gaps:
        // gui_a, gui_b and gui_d give two pages, and a missing gui_a gives none.
        for (char c = 'a'; c <= 'z'; c++) {
            int id = app.getResources().getIdentifier("gui_" + c, "drawable", app.getPackageName());
            if (id == 0) {
                break;
            }
            mImages.add(id);
        }
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(mImages.get(position));
        // getCount() - 1 is the last index, so with a single image the first page is also the one
        // that opens MainAct.
        if (position == getCount() - 1) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    context.startActivity(new Intent(context, MainAct.class));
                    ((Activity) context).finish();
                }
            });
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

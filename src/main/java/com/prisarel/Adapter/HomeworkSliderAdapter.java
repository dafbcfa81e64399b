/*
 * Pages HomeworkSliderModel images in a ViewPager. Each page inflates list_item_slider, has Glide
 * load the item's image address into its ImageView, and is added to the container. The page View
 * itself serves as the key object, which is why isViewFromObject compares by identity and
 * destroyItem removes that same View.
 */
package com.prisarel.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisarel.Model.HomeworkSliderModel;
import com.prisarel.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class HomeworkSliderAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    ArrayList<HomeworkSliderModel> selectOptions;

    public HomeworkSliderAdapter(Context context, ArrayList<HomeworkSliderModel> images) {
        this.context = context;
        this.selectOptions = images;
    }

    @Override
    public int getCount() {
        return selectOptions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched from the stored context on each page creation and kept in the
        // field.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null root and then added to the container at index 0
        // below.
        View view = layoutInflater.inflate(R.layout.list_item_slider, null);
        ImageView imageView = view.findViewById(R.id.imageView);
        Glide.with(view).load(selectOptions.get(position).getImageUrl()).into(imageView);

        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

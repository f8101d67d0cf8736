package com.bellalia.surveylibrary.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bellalia.surveylibrary.adapter.ImageGalleryAdapter;

import java.util.ArrayList;

/**
 * Shows the pictures of a question or option full screen (extras imageUrls, position), one page
 * each; a tap on a picture closes the viewer.
 */
public class MultiImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("imageUrls");
        if (urls == null) urls = new ArrayList<>();
        ViewPager pager = new ViewPager(this);
        pager.setId(com.example.surveylibrary.R.id.survey_vp_images);
        pager.setBackgroundColor(0xFF000000);
        setContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setAdapter(new ImageGalleryAdapter(this, urls, this));
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}

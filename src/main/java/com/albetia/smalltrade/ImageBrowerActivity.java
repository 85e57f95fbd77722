/*
 * Shows a swipeable gallery of images passed in the launching Intent, with a dot indicator and a
 * "current of total" title that follow the ViewPager, and saves the current page's bitmap as a
 * JPEG when the header's more view is clicked. initView inflates the pager and dot views into the
 * base container. initValues reads the Intent extras, picks the adapter and sets the start page,
 * so it needs the views from initView. initListeners keeps the dots and title in step with swipes
 * and handles the save.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.albetia.smalltrade.adapter.ImageBrowerAdapter;
import com.albetia.smalltrade.adapter.ImageBrowerLocalAdapter;
import com.albetia.smalltrade.constant.ConstantParam;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.utils.view.scaleimage.ScaleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 图库浏览页面
 *
 * @see ImageBrowerAdapter
 */
public class ImageBrowerActivity extends BaseActivity {
    /**
     * Image entries from the "list" extra; their count sets the number of pages and dots and the
     * title's total.
     */
    private List<String> smallList;
    /**
     * Entries from the "big" extra, kept only when they match smallList one to one; otherwise
     * null, so the adapters get a matching list or none.
     */
    private List<String> bigList;
    private ViewPager viewPager;
    private SelectCircleView circleView;
    /**
     * Start page from the "posi" extra; -1 until initValues reads it.
     */
    private int position = -1;

    @Override
    protected void initView() {
        View pagerView = View.inflate(context, R.layout.activity_image_brower, null);
        viewPager = pagerView.findViewById(R.id.viewpager);
        circleView = pagerView.findViewById(R.id.scv_view_posi);

        containerBaseLayout.addView(pagerView);
        containerBaseLayout.setVisibility(View.VISIBLE);
        // The dots stay hidden until initValues finds at least one image.
        circleView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initValues() {
        topHeaderLayout.setBackgroundResource(R.drawable.main_top_bg);
        position = getIntent().getIntExtra("posi", 0);
        smallList = getIntent().getStringArrayListExtra("list");
        bigList = getIntent().getStringArrayListExtra("big");
        // With no images no adapter is set, the dots stay hidden and the title shows 0 of 0.
        if (smallList != null && smallList.size() != 0) {
            if (bigList == null || bigList.size() != smallList.size()) {
                bigList = null;
            }
            // A start index past the end falls back to page 0: "posi" 5 with 3 images opens page
            // 0.
            if (position > smallList.size() - 1) {
                position = 0;
            }
            // The "islocal" flag picks which adapter builds the pages; both get the same two
            // lists.
            boolean islocal = getIntent().getBooleanExtra("islocal", false);
            if (islocal) {
                viewPager.setAdapter(new ImageBrowerLocalAdapter(this, smallList, bigList));
            } else {
                viewPager.setAdapter(new ImageBrowerAdapter(this, smallList, bigList));
            }
            if (smallList.size() != 0) {
                circleView.setVisibility(View.VISIBLE);
                // One dot per image.
                circleView.addRadioButtons(smallList.size());
            }
            // Puts the dots at the bottom centre, 10dp above the edge, with circles 10dp wide.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DensityUtils.dip2px(context, 10);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            circleView.setLayoutParams(params);
            circleView.setChildCircleWidth(DensityUtils.dip2px(context, 10));
            // Dot and pager get the same start index so the indicator matches the first page
            // shown.
            circleView.setSelected(position);
            viewPager.setCurrentItem(position);
            Log.i("devlog","position==="+position);
            // The title gets the 1-based page and the total: index 2 of 5 images shows 3 and 5.
            String title = String.format(getString(R.string.image_brower), position + 1, smallList.size());
            titleBaseTextView.setText(title);
        } else {
            String title = String.format(getString(R.string.image_brower), 0, 0);
            titleBaseTextView.setText(title);
        }
    }

    @Override
    protected void initListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // smallList is non-null here because an adapter, and so any page, is set only when
                // it has entries.
                circleView.setSelected(position);
                String title = String.format(getString(R.string.image_brower), position + 1, smallList.size());
                titleBaseTextView.setText(title);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        moreBaseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Writes the bitmap of the current page's view (tagged with its position) as a
                    // JPEG at quality 100.
                    ScaleImageView scaleImageView = viewPager.findViewWithTag(viewPager.getCurrentItem());
                    BitmapDrawable drawable = (BitmapDrawable) scaleImageView.getDrawable();
                    // A null drawable means the image has not loaded yet, so only a tip is shown.
                    if (drawable != null) {

                        // The cache directory is created first so that FileOutputStream can open a
                        // file inside it.
                        File cachePath = new File(ConstantParam.IMAGE_SAVE_CACHE);
                        if (!cachePath.exists()) {
                            cachePath.mkdirs();
                        }
                        // The name comes from the current time in milliseconds, so later saves do
                        // not overwrite earlier ones.
                        File file = new File(ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis()
                                + ".jpg");

                        FileOutputStream fos = new FileOutputStream(file);
                        drawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        // The media-scan broadcast makes the new file visible to gallery apps; the
                        // toast then shows its absolute path.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        context.sendBroadcast(intent);
                        String tip = String.format(getString(R.string.save_tip), file.getAbsoluteFile());
                        TipUtils.showToast(context, tip);
                    } else {
                        TipUtils.showToast(context, R.string.image_not_load);
                    }
                } catch (FileNotFoundException e) {
                    // Failure to open the file and failure to write it show the same failure tip.
                    e.printStackTrace();
                    TipUtils.showToast(context, R.string.update_fa);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    TipUtils.showToast(context, R.string.update_fa);
                }
            }
        });
    }
}

/*
 * A welcome screen that chooses between a one-time guide and a short splash, using values stored
 * through UserInfoUtils. With no stored "count" it shows a four-page ViewPager with a dot
 * indicator and stores "count" so later launches skip the guide. Its start button appears on the
 * last page and opens CityListActivity marked as first. Later launches show a single image for a
 * second, then open CityListActivity if no city_id is stored, or MainActivity if one is. onCreate
 * runs initView before initValues because the latter uses the views.
 */
package com.albetia.smalltrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albetia.smalltrade.adapter.FirstPagerAdapter;
import com.albetia.smalltrade.utils.UserInfoUtils;

/**
 * 欢迎页
 */
public class LoadingActivity extends Activity implements ViewPager.OnPageChangeListener {
    /**
     * Guide pages; the array length sets the dot count and the page bounds checked in setCurView
     * and setCurDot.
     */
    private int[] pics = new int[]{R.drawable.loading1, R.drawable.loading2, R.drawable.loading3, R.drawable.loading4};
    private ImageView imageView;
    /**
     * Parallel to pics: an enabled dot shows as unselected and a disabled dot as selected.
     */
    private ImageView[] dots;
    /**
     * Index of the dot now shown as selected (disabled).
     */
    private int currentIndex;
    private RelativeLayout firstLayout;
    private Button startButton;
    FirstPagerAdapter pagerAdapter;
    ViewPager vp;
    boolean isShow = true;
    boolean isScroll = false;
    /**
     * Last page reported by onPageSelected; onPageScrollStateChanged reads it to show or hide the
     * start button.
     */
    int pageindex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        initView();
        initValues();


    }


    private void initView() {
        startButton = findViewById(R.id.bn_loading_start);
        firstLayout = findViewById(R.id.relative_first);
        imageView = findViewById(R.id.img_first);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoadingActivity.this, CityListActivity.class);
                intent.putExtra("is_first", true);
                startActivity(intent);
                // Finishing removes the welcome screen so Back does not return to it.
                finish();
            }
        });
    }

    private void initValues() {
        String count = UserInfoUtils.getUserInfo(this, "count");
        // Declared final because the splash thread in showLoad captures it.
        final String city_id = UserInfoUtils.getUserInfo(this, "city_id");
        // An empty "count" means the guide has never been shown.
        if (TextUtils.isEmpty(count)) {
            setImage();
        } else {
            showLoad(city_id);
        }
    }

    private void setImage() {
        firstLayout.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        vp = findViewById(R.id.vp_load);
        pagerAdapter = new FirstPagerAdapter(pics, this);
        vp.setAdapter(pagerAdapter);
        vp.setOnPageChangeListener(this);
        initDots();
        // "count" is stored as soon as the guide is set up, so the next launch shows the splash
        // even if the guide was left early.
        UserInfoUtils.saveUserInfoByName(this, "count", "1");
    }

    private void initDots() {
        LinearLayout ll = findViewById(R.id.linear_doc);
        dots = new ImageView[pics.length];
        for (int i = 0; i < pics.length; i++) {
            dots[i] = addDotImageView(ll);
            // Dots are added to the layout only when there is more than one page; a single page
            // shows no indicator.
            if (pics.length > 1) {
                ll.addView(dots[i]);
                dots[i].setEnabled(true);// 都设为未选中状态
                dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
            }
        }
        // Dot 0 starts selected to match the pager's first page.
        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 选中状态
    }

    private ImageView addDotImageView(LinearLayout ll) {
        LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding here are raw pixels, not dp.
        dotLayoutParams.leftMargin = 10;
        dotLayoutParams.rightMargin = 10;
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(dotLayoutParams);
        imageView.setPadding(5, 5, 5, 5);
        imageView.setImageResource(R.drawable.selector_img_loading);
        return imageView;
    }

    public void showLoad(final String city_id) {
        firstLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);


        // Holds the splash for one second off the main thread. An interrupted sleep just continues
        // early. A splash left with Back in the meantime opens nothing.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                if (isFinishing()) {
                    return;
                }
                // No stored city sends the user to the city list marked as first; otherwise
                // straight to the main screen.
                Intent intent = new Intent();
                if (TextUtils.isEmpty(city_id)) {
                    intent.setClass(LoadingActivity.this, CityListActivity.class);
                    intent.putExtra("is_first", true);
                } else {
                    intent.setClass(LoadingActivity.this, MainActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }.start();
    }


    /**
     * 设置当前view
     *
     * @param position
     */
    private void setCurView(int position) {
        // Out-of-range indexes are ignored.
        if (position < 0 || position >= pics.length) {
            return;
        }
        vp.setCurrentItem(position);
    }

    /**
     * 设置当前的小点的位置
     */
    private void setCurDot(int position) {
        // Out-of-range indexes, or the dot already selected, leave the dots unchanged.
        if (position < 0 || position > pics.length - 1 || currentIndex == position) {
            return;
        }
        // Swaps the states: moving from 0 to 2 disables dot 2, re-enables dot 0 and sets
        // currentIndex to 2.
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = position;
    }

    // 当滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int state) {
        // Index 3 is the last of the four pages, so the start button is visible only while the
        // last page is the selected one; this check runs on each scroll-state change.
        if (pageindex == 3)
            startButton.setVisibility(View.VISIBLE);
        else {
            startButton.setVisibility(View.GONE);
        }

    }

    // 当当前页面被滑动时调用
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 当新的页面被选中时调用
    @Override
    public void onPageSelected(int position) {
        // 设置底部小点选中状态
        this.pageindex = position;
        // The page is stored before the dot moves, so later state changes see the new page.
        setCurDot(position);
    }

    class DocOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reads the Integer position tag set in initDots and moves both the pager and the dot
            // to it.
            int position = (Integer) v.getTag();
            setCurView(position);
            setCurDot(position);
        }

    }
}

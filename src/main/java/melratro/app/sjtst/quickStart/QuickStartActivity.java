/*
 * Shows a vertical pager of guide images. The image set depends on the device type name passed in
 * the launching intent and on whether the interface language is Chinese. onCreate binds the views,
 * fills imageIds from the "TYPE_NAME" extra, gives the array to the pager adapter and then wires
 * the listeners, in that order. The scroll button's tag is state shared by two listeners. A tag of
 * 0 means a press moves to the next page, and 1 means a press jumps back to the first page. The
 * page-change listener sets the tag each time a page is selected.
 */
package melratro.app.sjtst.quickStart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.app.util.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import et.song.ui.widgets.ETButton;

import melratro.app.sjtst.R;
import melratro.app.sjtst.adapter.ImageAdapter;
import melratro.app.sjtst.base.BaseActivity;
import melratro.app.sjtst.view.VerticalViewPager;

public class QuickStartActivity extends BaseActivity {
    @Bind(R.id.back_btn)
    ImageButton backBtn;
    @Bind(R.id.scroll_btn)
    ETButton scrollBtn;
    @Bind(R.id.image_vp)
    VerticalViewPager imageVp;

    /**
     * Drawable ids for the pages, in display order. It stays null when the type name matches none
     * of the prefixes in initImage.
     */
    private int[] imageIds;

    /**
     * typeName must not be null, because initImage calls toUpperCase on the extra without a check.
     */
    public static Intent intent(Context context, String typeName) {
        Intent intent = new Intent(context, QuickStartActivity.class);
        intent.putExtra("TYPE_NAME", typeName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_start);
        // Binding has to come before initView and setListener, since both dereference the bound
        // fields.
        ButterKnife.bind(this);
        // This runs before initView because the adapter is built from imageIds.
        initImage();
        initView();
        setListener();
    }

    private void initImage() {
        // Upper-casing makes the prefix tests case-insensitive, so "s20-gps" matches "S20".
        String typeName = getIntent().getStringExtra("TYPE_NAME").toUpperCase();
        LogUtils.i(typeName);
        // Each branch picks the _zh or _en set according to AppUtils.isZh. The S20, S30 and S70
        // types get four pages, and the X300 types get two.
        if (typeName.startsWith("S20")) {
            if (AppUtils.isZh(getContext())) {
                imageIds = new int[]{R.drawable.img_s20_gps_item01_zh
                        , R.drawable.img_s20_gps_item02_zh
                        , R.drawable.img_s20_gps_item03_zh
                        , R.drawable.img_s20_gps_item04_zh};
            } else {
                imageIds = new int[]{R.drawable.img_s20_gps_item01_en
                        , R.drawable.img_s20_gps_item02_en
                        , R.drawable.img_s20_gps_item03_en
                        , R.drawable.img_s20_gps_item04_en};
            }
        } else if (typeName.startsWith("S30")) {
            if (AppUtils.isZh(getContext())) {
                imageIds = new int[]{R.drawable.img_s30_gps_item01_zh
                        , R.drawable.img_s30_gps_item02_zh
                        , R.drawable.img_s30_gps_item03_zh
                        , R.drawable.img_s30_gps_item04_zh};
            } else {
                imageIds = new int[]{R.drawable.img_s30_gps_item01_en
                        , R.drawable.img_s30_gps_item02_en
                        , R.drawable.img_s30_gps_item03_en
                        , R.drawable.img_s30_gps_item04_en};
            }
        } else if (typeName.startsWith("S70")) {
            if (AppUtils.isZh(getContext())) {
                imageIds = new int[]{R.drawable.img_s70_gps_item01_zh
                        , R.drawable.img_s70_gps_item02_zh
                        , R.drawable.img_s70_gps_item03_zh
                        , R.drawable.img_s70_gps_item04_zh};
            } else {
                imageIds = new int[]{R.drawable.img_s70_gps_item01_en
                        , R.drawable.img_s70_gps_item02_en
                        , R.drawable.img_s70_gps_item03_en
                        , R.drawable.img_s70_gps_item04_en};
            }
        } else if (typeName.startsWith("X300S1")) {
            if (AppUtils.isZh(getContext())) {
                imageIds = new int[]{R.drawable.img_x300s1_item01_zh
                        , R.drawable.img_x300s1_item02_zh};
            } else {
                imageIds = new int[]{R.drawable.img_x300s1_item01_en
                        , R.drawable.img_x300s1_item02_en};
            }
        } else if (typeName.startsWith("X300S2") || typeName.startsWith("X300VR")) {
            if (AppUtils.isZh(getContext())) {
                imageIds = new int[]{R.drawable.img_x300s2_item01_zh
                        , R.drawable.img_x300s2_item02_zh};
            } else {
                imageIds = new int[]{R.drawable.img_x300s2_item01_en
                        , R.drawable.img_x300s2_item02_en};
            }
        }
    }

    private void initView() {
        // onPageSelected is not called for the initial page, so the tag starts here at 0, meaning
        // the first press advances.
        scrollBtn.setTag(0);
        ImageAdapter imageAdapter = new ImageAdapter(getContext(), imageIds);
        imageVp.setAdapter(imageAdapter);
    }

    private void setListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a boxed Integer, and the cast unboxes it for the comparison.
                if ((int) (scrollBtn.getTag()) == 0) {
                    // On the last page the tag is 1, so this branch only runs while a later page
                    // exists.
                    imageVp.setCurrentItem(imageVp.getCurrentItem() + 1);
                } else {
                    imageVp.setCurrentItem(0);
                }
            }
        });

        imageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With four images, positions 0 to 2 show the down arrow and set tag 0, and
                // position 3 shows the up arrow and sets tag 1. With two images, only position 1
                // counts as last.
                if (position < imageIds.length - 1) {
                    scrollBtn.setImageResource(R.drawable.ic_scroll_dawn);
                    scrollBtn.setTag(0);
                } else {
                    scrollBtn.setImageResource(R.drawable.ic_scroll_up);
                    scrollBtn.setTag(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}

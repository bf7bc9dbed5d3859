/*
 * Shows the onboarding pages in a ViewPager with a row of dot indicators. It moves on to the login
 * screen from the skip text, from the next arrow on page index 5, or once scrolling reaches index
 * 5. The page listener keeps one dot highlighted by resetting every dot to gray and marking the
 * selected one.
 */
package com.valtaren;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.voicegateway.pozo.holycross.R;

import unnamed.WelcomeAdapter;

public class WelcomeActivity extends AppCompatActivity {

    private LinearLayout pagerIndicatorContainer;
    private ViewPager pager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        WelcomeAdapter welcomeAdapter = new WelcomeAdapter(this);
        pagerIndicatorContainer = findViewById(R.id.pager_index_container);
        pager = findViewById(R.id.pager);
        pager.setAdapter(welcomeAdapter);

        findViewById(R.id.skip_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
            }
        });

        findViewById(R.id.arrow_next_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int index = pager.getCurrentItem();
                // At index 5 the arrow opens login; on any other page it moves one page on, so
                // index 2 goes to 3.
                if(index==5){
                    openLogin();
                }
                else {
                    pager.setCurrentItem(index + 1);
                }
            }
        });

        // The listener is added only after this line, and it is not called for the page already
        // shown, so the first dot is set here.
        ImageView currentPageImageView = (ImageView)pagerIndicatorContainer.getChildAt(0);
        currentPageImageView.setImageResource(R.drawable.white_circle_with_border);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
              // The position is the page at the left edge, so login opens once page 5 becomes that
              // page, for example when the swipe from 4 to 5 completes.
              if(position>4){
                  openLogin();
              }
            }

            @Override
            public void onPageSelected(int position) {
                // Each dot is reset to gray, then the dot at the selected index turns white. A
                // position beyond the dot count highlights none.
                for (int dotIndex = 0; dotIndex < pagerIndicatorContainer.getChildCount(); dotIndex++) {
                    ImageView imageView = (ImageView) pagerIndicatorContainer.getChildAt(dotIndex);
                    imageView.setImageResource(R.drawable.gray_circle);
                    if (dotIndex == position) {
                        imageView.setImageResource(R.drawable.white_circle_with_border);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void openLogin() {
        // The scroll callback repeats while the last page settles: login opens only once.
        if (isFinishing()) {
            return;
        }
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }
}

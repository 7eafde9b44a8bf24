/*
 * Draws a five-star rating from five image views taken from an inflated layout. setStars maps a
 * float score onto one of ten fixed patterns, and each pattern helper assigns all five images, so
 * a later call fully replaces the earlier picture. Three images are used: the first marks a
 * reached star, the second a star past the score, the third the single star a fractional part
 * lands on. init starts at five reached stars; a caller may then run setStarListener so that a tap
 * draws that many whole stars and records the count in star.
 */
package com.privania.android.pet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privania.android.pet.R;

public class RateBar extends LinearLayout {
    private ImageView rate1;
    private ImageView rate2;
    private ImageView rate3;
    private ImageView rate4;
    private ImageView rate5;
    private Context context;
    /**
     * Last tapped rating, 1 to 5; stays 0 until a star listener fires, and setStars does not
     * change it.
     */
    private int star;

    public RateBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RateBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);

        // Inflated without a parent, so its root size attributes are dropped and addView gives it
        // default params.
        View viewrate = LayoutInflater.from(context).inflate(R.layout.rating_bar, null, false);

        rate1 = (ImageView) viewrate.findViewById(R.id.iv_rate1);
        rate2 = (ImageView) viewrate.findViewById(R.id.iv_rate2);
        rate3 = (ImageView) viewrate.findViewById(R.id.iv_rate3);
        rate4 = (ImageView) viewrate.findViewById(R.id.iv_rate4);
        rate5 = (ImageView) viewrate.findViewById(R.id.iv_rate5);

        this.addView(viewrate);

        // Starts with all five stars reached until setStars or a tap changes the picture.
        allStars();
    }

    /**
     * Taps do nothing until this is called; calling it again just replaces the five listeners with
     * equal ones. Each listener draws whole stars only, never a half.
     */
    public void setStarListener(){
        rate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneStars();
                star = 1;
            }
        });
        rate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twoStars();
                star = 2;
            }
        });
        rate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeStars();
                star = 3;
            }
        });
        rate4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fourStars();
                star = 4;
            }
        });
        rate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allStars();
                star = 5;
            }
        });
    }

    /**
     * The checks run from the top down, keeping exact whole numbers apart from the open ranges
     * above them: 3.5 fails ==5, >4 and ==4, then passes >3, giving three reached stars and the
     * half image on the fourth, while 4.0 hits ==4. Any value above 5 lands in the >4 branch, and
     * 0 or less matches nothing, so the stars keep their previous images.
     */
    public void setStars(float num) {
        if (num == 5) {
            allStars();
        } else if (num > 4) {
            fourharfStars();
        } else if (num == 4) {
            fourStars();
        } else if (num > 3) {
            threeharfStars();
        } else if (num == 3) {
            threeStars();
        } else if (num > 2) {
            twoharfStars();
        } else if (num == 2) {
            twoStars();
        } else if (num > 1) {
            oneharfStars();
        } else if (num == 1) {
            oneStars();
        } else if (num > 0) {
            harfStars();
        }
    }

    /**
     * Draws every star as reached; used for a score of exactly 5 and for the starting state.
     */
    private void allStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_1);
    }

    /**
     * Four reached stars with the half image on the fifth, for scores above 4 and below 5.
     */
    private void fourharfStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_3);
    }

    private void fourStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_2);
    }

    private void threeharfStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_3);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_2);
    }

    private void threeStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_2);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_2);
    }

    private void twoharfStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_3);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_2);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_2);
    }

    private void twoStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_2);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_2);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_2);
    }

    /**
     * Pattern for scores above 1 and below 2: one reached, the half image on the second, three
     * past the score.
     */
    private void oneharfStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_3);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_2);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_2);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_2);
    }

    private void oneStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_2);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_2);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_2);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_2);
    }

    /**
     * Pattern for scores above 0 and below 1: the half image on the first star, all others past
     * the score.
     */
    private void harfStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_3);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_2);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_2);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_2);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_2);
    }

}

/*
 * Draws the same five-star rating as RateBar from a different layout and a different set of star
 * images. setStars picks one of ten patterns from a float score, setStarListener makes the stars
 * tappable, and a tap records its whole-star count in star, which getStar returns and setStar
 * overwrites. Unlike RateBar, init draws no pattern, so the images are whatever the layout
 * declares until setStars or a tap runs.
 */
package com.privania.android.pet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privania.android.pet.R;

public class RateBarBig extends LinearLayout {
    private ImageView rate1;
    private ImageView rate2;
    private ImageView rate3;
    private ImageView rate4;
    private ImageView rate5;
    private Context context;
    /**
     * Rating chosen by the last tap, 1 to 5, or the value given to setStar; 0 until either
     * happens. setStars leaves it unchanged, so the score on screen and getStar can differ.
     */
    private int star;

    public RateBarBig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RateBarBig(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RateBarBig(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        // This two-argument inflate with a null root returns the view unattached; addView below
        // attaches it with default params.
        View viewrate = LayoutInflater.from(context).inflate(R.layout.rating_bar_big, null);
        rate1 = (ImageView) viewrate.findViewById(R.id.iv_rate1);
        rate2 = (ImageView) viewrate.findViewById(R.id.iv_rate2);
        rate3 = (ImageView) viewrate.findViewById(R.id.iv_rate3);
        rate4 = (ImageView) viewrate.findViewById(R.id.iv_rate4);
        rate5 = (ImageView) viewrate.findViewById(R.id.iv_rate5);
        this.addView(viewrate);
    }

    /**
     * Must be called for taps to register; each listener redraws whole stars and then stores the
     * count, so getStar reflects the latest tap.
     */
    public void setStarListener() {
        rate1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                oneStars();
                star = 1;
            }
        });
        rate2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                twoStars();
                star = 2;
            }
        });
        rate3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                threeStars();
                star = 3;
            }
        });
        rate4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fourStars();
                star = 4;
            }
        });
        rate5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                allStars();
                star = 5;
            }
        });
    }

    /**
     * Checks run top-down, separating exact whole scores from the ranges just above them: 2.5
     * passes >2 and shows two full big stars with the half image third, while 2 hits ==2. Values
     * over 5 fall into the >4 branch, and 0 or below match no branch and leave the images as they
     * were.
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
     * Whole and unreached stars use the big resources. The half step uses ic_hospital_stars_3, the
     * same image as RateBar.
     */
    private void allStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_big_1);
    }

    /**
     * Scores above 4 and below 5: four full big stars and the half image last.
     */
    private void fourharfStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_3);
    }

    private void fourStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_big_2);
    }

    /**
     * Scores above 3 and below 4: three full, the half image on the fourth, one unreached.
     */
    private void threeharfStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_3);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_big_2);
    }

    private void threeStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_big_2);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_big_2);
    }

    /**
     * Scores above 2 and below 3: two full, the half image on the third, two unreached.
     */
    private void twoharfStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_3);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_big_2);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_big_2);
    }

    private void twoStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_big_2);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_big_2);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_big_2);
    }

    /**
     * Scores above 1 and below 2: one full, the half image on the second, three unreached.
     */
    private void oneharfStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_3);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_big_2);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_big_2);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_big_2);
    }

    private void oneStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_big_1);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_big_2);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_big_2);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_big_2);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_big_2);
    }

    /**
     * Scores above 0 and below 1: only the half image on the first star, the rest unreached.
     */
    private void harfStars() {
        rate1.setImageResource(R.mipmap.ic_hospital_stars_3);
        rate2.setImageResource(R.mipmap.ic_hospital_stars_big_2);
        rate3.setImageResource(R.mipmap.ic_hospital_stars_big_2);
        rate4.setImageResource(R.mipmap.ic_hospital_stars_big_2);
        rate5.setImageResource(R.mipmap.ic_hospital_stars_big_2);
    }

    /**
     * Returns the tapped or set rating, not the score last passed to setStars.
     */
    public int getStar() {
        return star;
    }

    /**
     * Only stores the number; the star images are not redrawn, so call setStars as well to show
     * it.
     */
    public void setStar(int star) {
        this.star = star;
    }
}

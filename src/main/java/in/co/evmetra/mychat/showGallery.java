/*
 * Shows the image URLs from the intent's "list" extra one at a time, loading each into a single
 * ImageView held by a ViewFlipper. The play and stop buttons and horizontal flings step forward or
 * back through getNextImage and getPreviousImage. These wrap index around the list and return the
 * URL that Picasso then loads into the same view. index is saved under TAB_NUMBER, so a recreated
 * activity reopens on the same image.
 */
package in.co.evmetra.mychat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.squareup.picasso.Picasso;

import java.util.List;

public class showGallery extends Activity {
    private List<String> imageURLs;
    /**
     * Position of the shown image in imageURLs; the two step methods keep it between 0 and size -
     * 1.
     */
    private int index = 0;

    private Button mNextButton;
    private Button mPreviousButton;
    private ViewFlipper mViewFlipper;
    private Context mContext;
    private ImageView image;


    /**
     * Minimum horizontal travel, in pixels, between a fling's start and end for it to count as a
     * swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Minimum horizontal speed, in pixels per second as GestureDetector reports it.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private final GestureDetector detector = new GestureDetector(new SwipeGestureDetector());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        mContext=this;
        // The list must hold at least one URL, since the first image is fetched with get(index)
        // straight away.
        imageURLs = getIntent().getStringArrayListExtra("list");
        mViewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);

        // Restores the position saved by onSaveInstanceState, so a rotation does not return to the
        // first image.
        if (savedInstanceState != null) {
            int flipperPosition = savedInstanceState.getInt("TAB_NUMBER");
            index=flipperPosition;
        }

        image = getNewImageView();
        Picasso.with(this).load(imageURLs.get(index)).into(image);
        mViewFlipper.addView(image);
        // Returning true keeps the flipper receiving the whole touch sequence, which the detector
        // needs in order to see a fling.
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });

       // play steps forward, like a right-to-left swipe.
       findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
               Picasso.with(showGallery.this).load(getNextImage()).into(image);
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_in));
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_out));

           }
        });
        // stop steps back, like a left-to-right swipe.
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {

           public void onClick(View v) {
               Picasso.with(showGallery.this).load(getPreviousImage()).into(image);
               mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_in));
               mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_out));
           }
       });


        mAnimationListener = new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation){}
            public void onAnimationEnd(Animation animation){}


        };
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("TAB_NUMBER",index);
    }


    protected ImageView getNewImageView() {
        // CENTER_INSIDE scales large images down to fit and leaves small ones at their own size.
        ImageView image = new ImageView(getApplicationContext());
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return image;
    }

    /**
     * Wraps at the end: with five URLs, index 4 becomes 5 and then 0.
     */
    protected String getNextImage() {
        index++;

        if( index == imageURLs.size() ) {
            index = 0;
        }

        return imageURLs.get(index);
    }
    /**
     * Wraps at the start: with five URLs, index 0 becomes -1 and then 4.
     */
    protected String getPreviousImage() {
        index--;

        if( index < 0 ) {
            index = imageURLs.size() - 1;
        }

        return imageURLs.get(index);
    }
    /**
     * A fling counts only if both its horizontal distance and its horizontal speed exceed their
     * limits.
     */
    class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    Picasso.with(showGallery.this).load(getNextImage()).into(image);
                    mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_in));
                    mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_out));
                    return true;
                }
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    Picasso.with(showGallery.this).load(getPreviousImage()).into(image);
                    mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_in));
                    mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_out));

                    return true;
                }
            } catch (Exception e) {
            }
            // Reached when neither direction qualifies or an exception was caught above, so the
            // fling is not consumed.
            return false;
        }
    }



    private Animation.AnimationListener mAnimationListener;



}

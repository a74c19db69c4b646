/*
 * Plays a special-coupon reveal. The coupon pulses between 80% and 100% scale while two star
 * layers cross-fade, and after the third pulse the gift opens. onCreate chains four view
 * animations through their end listeners into a loop: hold, bouncing grow, full-size hold,
 * bouncing shrink, and back to the hold. The shared step counter decides when the loop leaves for
 * startOpenSequence, which runs property animators from the two create methods on the lid, body,
 * confetti and circles.
 */
package br.com.ralratro.mobitsplaza.app.spmarket;

import br.com.ralratro.mobitsplaza.R;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;

import app.analytics.AppHelper;

import app.core.BaseRalratroActivity;

public class AnimacaoCupomEspecialActivity extends BaseRalratroActivity {
    /**
     * The views are looked up once in onCreate and are then read by the animation listeners and by
     * startOpenSequence.
     */
    public View giftCoupon, giftLid, giftBody, confetti, starsOn, starsOff, smallCircle, bigCircle, couponText;
    public Activity activity;
    /**
     * step counts the shrink cycles started and grows only in the full-size hold listener.
     */
    public int screenWidth, screenHeight, step = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cupom_especial);
        activity = this;

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // A 1080x1920 display, for example, makes createSlideAnimator stretch the lid and body to
        // 1080 by 1920 pixels.
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        couponText = findViewById(R.id.texto_cupom_especial);
        giftCoupon = findViewById(R.id.presente_cupom);
        giftLid = findViewById(R.id.presente_tampa);
        giftBody = findViewById(R.id.presente_corpo);
        confetti = findViewById(R.id.confetes);
        starsOn = findViewById(R.id.estrelas_on);
        starsOff = findViewById(R.id.estrelas_off);
        smallCircle = findViewById(R.id.circulo_menor);
        bigCircle = findViewById(R.id.circulo_maior);

        // The bouncing scales pivot on the view centre; the two holds keep a constant factor (1.0
        // and 0.8), so they act as 400 ms pauses at each end of a pulse.
        final ScaleAnimation growAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        final ScaleAnimation shrinkAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        final ScaleAnimation maxZoomAnim =  new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        final ScaleAnimation initialZoomAnim =  new ScaleAnimation(0.8f, 0.8f, 0.8f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        final AlphaAnimation fadeInStars = new AlphaAnimation(0.0f, 1.0f);
        fadeInStars.setDuration(300);
        // Both star layers share these two fades; setFillAfter keeps each layer at its final
        // alpha, so the swap lasts between pulses.
        fadeInStars.setFillAfter(true);
        final AlphaAnimation fadeOutStars = new AlphaAnimation(1.0f, 0.0f);
        fadeOutStars.setDuration(300);
        fadeOutStars.setFillAfter(true);

        growAnim.setInterpolator(new BounceInterpolator());
        shrinkAnim.setInterpolator(new BounceInterpolator());
        growAnim.setDuration(300);
        shrinkAnim.setDuration(300);
        maxZoomAnim.setDuration(400);
        initialZoomAnim.setDuration(400);

        // Starts the loop with the 0.8 hold; every later transition happens in an onAnimationEnd
        // below.
        giftCoupon.setAnimation(initialZoomAnim);
        initialZoomAnim.start();

        growAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // During a grow, starsOff fades in and starsOn fades out; the shrink below swaps
                // them back.
                starsOff.setAnimation(fadeInStars);
                starsOn.setAnimation(fadeOutStars);
                fadeInStars.start();
                fadeOutStars.start();
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {}
            @Override
            public void onAnimationEnd(Animation arg0) {
                giftCoupon.setAnimation(maxZoomAnim);
                maxZoomAnim.start();
            }
        });
        shrinkAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                starsOff.setAnimation(fadeOutStars);
                starsOn.setAnimation(fadeInStars);
                fadeInStars.start();
                fadeOutStars.start();
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {}
            @Override
            public void onAnimationEnd(Animation arg0) {
                giftCoupon.setAnimation(initialZoomAnim);
                initialZoomAnim.start();
            }
        });
        maxZoomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {}
            @Override
            public void onAnimationRepeat(Animation arg0) {}
            @Override
            public void onAnimationEnd(Animation arg0) {
                // step starts at 0, so the first two full-size holds raise it to 1 and 2 and
                // shrink again; the third hold finds 2 and opens the gift, giving three grows in
                // all.
                if (step == 2) {
                    startOpenSequence();
                } else {
                    step++;
                    giftCoupon.setAnimation(shrinkAnim);
                    shrinkAnim.start();
                }
            }
        });
        initialZoomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {}
            @Override
            public void onAnimationRepeat(Animation arg0) {}
            @Override
            public void onAnimationEnd(Animation arg0) {
                giftCoupon.setAnimation(growAnim);
                growAnim.start();
            }
        });
    }

    /**
     * Left empty, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    public final void startOpenSequence() {
        AnimatorSet set = new AnimatorSet();

        set.playTogether(
                createSlideAnimator(giftLid, true),
                createSlideAnimator(giftBody, false),
                createScaleAnimator(confetti, 3.0f),
                createScaleAnimator(smallCircle, 20.0f),
                createScaleAnimator(bigCircle, 20.0f));

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Confetti appears and the text and both star layers leave the layout as the
                // opening starts; the other callbacks do nothing.
                confetti.setVisibility(View.VISIBLE);
                couponText.setVisibility(View.GONE);
                starsOff.setVisibility(View.GONE);
                starsOn.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        set.start();

        // finish() is called right after set.start() and does not wait for the animators to end;
        // the fade pair then replaces the default exit transition.
        finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Scales X and Y together from their current values to the given factor; no duration is set,
     * so the animator default applies.
     */
    public final Animator createScaleAnimator(View view, float scale) {
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, scale);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, scale);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorScaleX, animatorScaleY);

        return set;
    }

    public final Animator createSlideAnimator(final View view, boolean up) {
        AnimatorSet set = new AnimatorSet();

        // The lid moves up by 55% of the screen height and the body down by 65%; with screenHeight
        // 2000 that gives translationY -1100 and +1300.
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(view,"translationY", (up) ? -screenHeight * 0.55f : screenHeight * 0.65f);
        moveAnimator.setInterpolator(new AccelerateInterpolator());
        moveAnimator.setDuration(200);

        // Both sizes start from the view's current laid-out width and height and run alongside the
        // 200 ms move.
        ValueAnimator animatorWidth = ValueAnimator.ofInt(view.getWidth(), screenWidth);
        ValueAnimator animatorHeight = ValueAnimator.ofInt(view.getHeight(), screenHeight);

        animatorWidth.setDuration(200);
        animatorHeight.setDuration(200);

        animatorWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the value into the existing layout params and requests a
                // layout, because changing the params alone does not re-measure the view.
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = animatedValue;
                view.requestLayout();
            }
        });

        animatorHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = animatedValue;
                view.requestLayout();
            }
        });

        AnimatorSet moveOpenSet = new AnimatorSet();
        moveOpenSet.playTogether(animatorWidth, animatorHeight);

        set.playTogether(moveAnimator, moveOpenSet);

        return set;
    }

    @Override
    public void onResume() {
        AppHelper.trackScreen(this, getString(R.string.ga_animacao_cupom_especial));
        super.onResume();
    }
}

/*
 * Shows a five-page swipeable introduction in which each page's pictures and text fade, slide,
 * scale or rotate in. onCreate inflates the five page layouts into a list in a fixed order, looks
 * up each page's animated views into package-visible fields, and hides them through
 * resetPageAlpha. It then gives the list to AboutPagerAdapter, and gives this activity to
 * AboutPageChangeListener and AboutStartRunnable. Each page owns one AnimatorSet field, which its
 * static startPage...Animation method builds on the first call and simply restarts afterwards.
 * resetPageAlpha cancels that set and puts the page's views back to their start state, and
 * selectDot highlights one of five indicator dots.
 */
package com.talletia.ucs.ui.main;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.seeyou.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 帮助介绍
 */

public class AboutSeeyouActivity extends Activity {
    private ViewPager viewPager;
    /**
     * Raw list of the five inflated page roots in display order, so index 0 is the first page.
     * Entries are cast back to View when read. The index of each entry is the page number used by
     * resetPageAlpha, selectDot and the dots array.
     */
    private List pages;

    /**
     * Five page indicator dots, indexed the same way as the pages and filled in onCreate by
     * findViewById. A missing id leaves a null entry, which selectDot would dereference.
     */
    private View[] dots;

    int currentPage = 0;

    // 首页
    View firstPageTitle;
    View firstPageSubtitle;
    View firstPageTv;
    View firstPagePhone;
    View firstPagePc;
    View firstPageAudio;
    View firstPageVideo;
    View firstPageLine;

    // 第二页
    View secondPageTitle;
    View secondPageSubtitle;

    View secondPagePerson01;
    View secondPagePerson02;
    View secondPagePerson03;
    View secondPagePerson04;
    View secondPagePerson05;
    View secondPagePerson06;

    View secondPageIcon01;
    View secondPageIcon02;
    View secondPageIcon03;
    View secondPageIcon04;
    View secondPageIcon05;

    // 第三页
    View thirdPageCircle1;
    View thirdPageCircle2;
    View thirdPageMagnifier;
    View thirdPageTitle;
    View thirdPageSubtitle;
    /**
     * Pixel x position read in onCreate from the about_seeyou_circle_location dimension.
     * resetPageAlpha(2) places both third-page circles at it, and the third page animation moves
     * them 8px to either side of it, so it must be set before either of them runs. The animator
     * captures the value when it is built, so later changes do not reach an existing set.
     */
    float circleOffset;

    // 第四页
    View fourthPageCard;
    View fourthPageTitle;
    View fourthPageSubtitle;
    View fourthPageIcon01;
    View fourthPageIcon02;
    View fourthPageIcon03;
    View fourthPageIcon04;
    View fourthPageIcon05;
    View fourthPageIcon06;
    View fourthPageIcon07;
    View fourthPageIcon08;
    View fourthPageIcon09;
    View fourthPageIcon10;

    // 第五页
    View fifthPageTitle;
    View fifthPageSubtitle;
    View fifthPageIcon01;
    View fifthPageIcon02;
    View fifthPageIcon03;
    View fifthPageIcon04;
    View fifthPageIcon05;
    View fifthPageIcon06;
    View fifthPageIcon07;
    View fifthPageIcon08;
    View fifthPageIcon09;

    /**
     * Each of these stays null until the matching startPage...Animation method first runs. From
     * then on the same set is restarted every time, and resetPageAlpha cancels it if it is still
     * running.
     */
    AnimatorSet pageOneAnimator;
    AnimatorSet pageTwoAnimator;
    AnimatorSet pageThreeAnimator;
    AnimatorSet pageFourAnimator;
    AnimatorSet pageFiveAnimator;

    /**
     * 此方法重置每屏每个控件的Alpha值，为即将开始的动画做准备
     *
     * @param page 当前页数
     */
    final void resetPageAlpha(int page) {
        // The running set is cancelled first, because it would otherwise keep writing its animated
        // values over the resets below. A page number outside 0 to 4 matches no case and changes
        // nothing. The views for the page must already be looked up, which onCreate does before
        // its own call here.
        switch (page) {
            case 0:
                if (pageOneAnimator != null && pageOneAnimator.isRunning()) {
                    pageOneAnimator.cancel();
                }
                // Zero alpha keeps delayed views hidden. An animator chained with after(n) does
                // not apply its start value until its delay has passed, so without this reset the
                // views would show at the final alpha of the previous run for that long.
                firstPageTitle.setAlpha(0);
                firstPageSubtitle.setAlpha(0);
                firstPageTv.setAlpha(0);
                firstPagePhone.setAlpha(0);
                firstPagePc.setAlpha(0);
                firstPageAudio.setAlpha(0);
                firstPageVideo.setAlpha(0);
                firstPageLine.setAlpha(0);
                break;
            case 1:
                if (pageTwoAnimator != null && pageTwoAnimator.isRunning()) {
                    pageTwoAnimator.cancel();
                }
                secondPageTitle.setAlpha(0);
                secondPageSubtitle.setAlpha(0);
                secondPagePerson01.setAlpha(0);
                secondPagePerson02.setAlpha(0);
                secondPagePerson03.setAlpha(0);
                secondPagePerson04.setAlpha(0);
                secondPagePerson05.setAlpha(0);
                secondPagePerson06.setAlpha(0);
                secondPageIcon01.setAlpha(0);
                secondPageIcon02.setAlpha(0);
                secondPageIcon03.setAlpha(0);
                secondPageIcon04.setAlpha(0);
                secondPageIcon05.setAlpha(0);
                break;
            case 2:
                if (pageThreeAnimator != null && pageThreeAnimator.isRunning()) {
                    pageThreeAnimator.cancel();
                }
                // The circles are reset by absolute x position rather than by alpha, because the
                // third page animation moves them outward by 8px from circleOffset. Setting X back
                // to circleOffset undoes that move.
                thirdPageCircle1.setX(circleOffset);
                thirdPageCircle2.setX(circleOffset);
                thirdPageMagnifier.setAlpha(0);
                thirdPageTitle.setAlpha(0);
                thirdPageSubtitle.setAlpha(0);
                break;
            case 3:
                if (pageFourAnimator != null && pageFourAnimator.isRunning()) {
                    pageFourAnimator.cancel();
                }
                // Icon10 carries an endlessly repeating pulse, so this page's set keeps running
                // until the cancel above stops it.
                fourthPageIcon10.setAlpha(0);
                fourthPageIcon01.setAlpha(0);
                fourthPageIcon02.setAlpha(0);
                fourthPageIcon03.setAlpha(0);
                fourthPageIcon04.setAlpha(0);
                fourthPageIcon05.setAlpha(0);
                fourthPageIcon06.setAlpha(0);
                fourthPageIcon07.setAlpha(0);
                fourthPageIcon08.setAlpha(0);
                fourthPageIcon09.setAlpha(0);
                fourthPageTitle.setAlpha(0);
                fourthPageSubtitle.setAlpha(0);
                fourthPageCard.setScaleY(0.9f);
                break;
            case 4:
                if (pageFiveAnimator != null && pageFiveAnimator.isRunning()) {
                    pageFiveAnimator.cancel();
                }
                // Only the title and subtitle are hidden here. The nine icons stay visible because
                // page five only rotates them, and each rotation starts from a fixed angle.
                fifthPageTitle.setAlpha(0);
                fifthPageSubtitle.setAlpha(0);
                break;
        }
    }

    /**
     * 当前屏东点高亮
     *
     * @param index 当前页数
     */
    final void selectDot(int index) {
        // All five dots are cleared first, so exactly one stays selected. The index must be 0 to
        // 4, or the array access throws ArrayIndexOutOfBoundsException.
        for (View dot : dots) {
            dot.setSelected(false);
        }
        dots[index].setSelected(true);
    }

    // 首页动画，已创建则直接重新播放
    static void startPageOneAnimation(AboutSeeyouActivity activity) {
        // Restarting the cached set replays every child with the same targets and timings. Views
        // are not re-hidden here; calling resetPageAlpha(0) first puts them back to hidden.
        if (activity.pageOneAnimator != null) {
            activity.pageOneAnimator.start();
        } else {
            // The title fades in over 400ms while sliding over 800ms from 200px right of its
            // laid-out position to 0. The subtitle does the same from 200px left, so the two lines
            // converge.
            ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(activity.firstPageTitle, "alpha", 0f, 1f)
                    .setDuration(400);
            ObjectAnimator subtitleAlpha = ObjectAnimator.ofFloat(activity.firstPageSubtitle, "alpha", 0f, 1f)
                    .setDuration(400);
            ObjectAnimator titleTranslation = ObjectAnimator.ofFloat(activity.firstPageTitle, "translationX", 200f, 0f)
                    .setDuration(800);
            ObjectAnimator subtitleTranslation = ObjectAnimator.ofFloat(activity.firstPageSubtitle, "translationX", -200f, 0f)
                    .setDuration(800);
            // Each device view gets its own AnimatorSet loaded from the same
            // about_seeyou_scale_animator resource, because one animator instance drives only one
            // target. The cast needs the resource's root to be a set, otherwise it throws
            // ClassCastException. setTarget on the set passes the view to its children.
            AnimatorSet tvScale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            tvScale.setTarget(activity.firstPageTv);
            AnimatorSet phoneScale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            phoneScale.setTarget(activity.firstPagePhone);
            AnimatorSet pcScale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            pcScale.setTarget(activity.firstPagePc);
            AnimatorSet audioScale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            audioScale.setTarget(activity.firstPageAudio);
            AnimatorSet videoScale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            videoScale.setTarget(activity.firstPageVideo);
            ObjectAnimator lineAlpha = ObjectAnimator.ofFloat(activity.firstPageLine, "alpha", 0f, 1f)
                    .setDuration(600);
            // Timeline from start, since play(x).after(n) delays x by n ms from the set's start:
            // the tv scales at 0ms, the phone at 300, the pc at 350, the video at 400 and the
            // audio at 450. The line fades from 300 to 900ms. The title and subtitle fade from 400
            // to 800ms and finish sliding at 1200ms.
            activity.pageOneAnimator = new AnimatorSet();
            activity.pageOneAnimator.play(tvScale);
            activity.pageOneAnimator.play(phoneScale).after(300);
            activity.pageOneAnimator.play(pcScale).after(350);
            activity.pageOneAnimator.play(videoScale).after(400);
            activity.pageOneAnimator.play(audioScale).after(450);
            activity.pageOneAnimator.play(lineAlpha).after(300);
            activity.pageOneAnimator.play(titleAlpha).after(400);
            activity.pageOneAnimator.play(titleTranslation).after(400);
            activity.pageOneAnimator.play(subtitleAlpha).after(400);
            activity.pageOneAnimator.play(subtitleTranslation).after(400);
            activity.pageOneAnimator.start();
        }
    }

    // 第二页动画
    static void startPageTwoAnimation(AboutSeeyouActivity activity) {
        if (activity.pageTwoAnimator != null) {
            activity.pageTwoAnimator.start();
        } else {
            // Here both the fade and the slide take 800ms. The title comes in from 300px left and
            // the subtitle from 200px right.
            ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(activity.secondPageTitle, "alpha", 0f, 1f)
                    .setDuration(800);
            ObjectAnimator subtitleAlpha = ObjectAnimator.ofFloat(activity.secondPageSubtitle, "alpha", 0f, 1f)
                    .setDuration(800);
            ObjectAnimator titleTranslation = ObjectAnimator.ofFloat(activity.secondPageTitle, "translationX", -300f, 0f)
                    .setDuration(800);
            ObjectAnimator subtitleTranslation = ObjectAnimator.ofFloat(activity.secondPageSubtitle, "translationX", 200f, 0f)
                    .setDuration(800);
            ObjectAnimator person01Alpha = ObjectAnimator.ofFloat(activity.secondPagePerson01, "alpha", 0f, 1f)
                    .setDuration(400);
            ObjectAnimator person02Alpha = ObjectAnimator.ofFloat(activity.secondPagePerson02, "alpha", 0f, 1f)
                    .setDuration(400);
            ObjectAnimator person03Alpha = ObjectAnimator.ofFloat(activity.secondPagePerson03, "alpha", 0f, 1f)
                    .setDuration(400);
            ObjectAnimator person04Alpha = ObjectAnimator.ofFloat(activity.secondPagePerson04, "alpha", 0f, 1f)
                    .setDuration(400);
            ObjectAnimator person05Alpha = ObjectAnimator.ofFloat(activity.secondPagePerson05, "alpha", 0f, 1f)
                    .setDuration(400);
            ObjectAnimator person06Alpha = ObjectAnimator.ofFloat(activity.secondPagePerson06, "alpha", 0f, 1f)
                    .setDuration(400);
            ObjectAnimator icon01Alpha = ObjectAnimator.ofFloat(activity.secondPageIcon01, "alpha", 0f, 1f)
                    .setDuration(400);
            ObjectAnimator icon02Alpha = ObjectAnimator.ofFloat(activity.secondPageIcon02, "alpha", 0f, 1f)
                    .setDuration(400);
            ObjectAnimator icon03Alpha = ObjectAnimator.ofFloat(activity.secondPageIcon03, "alpha", 0f, 1f)
                    .setDuration(400);
            ObjectAnimator icon04Alpha = ObjectAnimator.ofFloat(activity.secondPageIcon04, "alpha", 0f, 1f)
                    .setDuration(400);
            ObjectAnimator icon05Alpha = ObjectAnimator.ofFloat(activity.secondPageIcon05, "alpha", 0f, 1f)
                    .setDuration(400);
            // The six people appear out of numeric order between 0 and 300ms: 03 first, then 05,
            // 01, 02, 06 and 04. The five icons follow in 100ms steps from 350ms, in the order 01,
            // 03, 02, 04, 05, and each takes 400ms. Icon05 therefore finishes at 1150ms, and the
            // text ends at 1200ms.
            activity.pageTwoAnimator = new AnimatorSet();
            activity.pageTwoAnimator.play(person03Alpha);
            activity.pageTwoAnimator.play(person05Alpha).after(100);
            activity.pageTwoAnimator.play(person01Alpha).after(150);
            activity.pageTwoAnimator.play(person02Alpha).after(200);
            activity.pageTwoAnimator.play(person06Alpha).after(250);
            activity.pageTwoAnimator.play(person04Alpha).after(300);
            activity.pageTwoAnimator.play(icon01Alpha).after(350);
            activity.pageTwoAnimator.play(icon03Alpha).after(450);
            activity.pageTwoAnimator.play(icon02Alpha).after(550);
            activity.pageTwoAnimator.play(icon04Alpha).after(650);
            activity.pageTwoAnimator.play(icon05Alpha).after(750);
            activity.pageTwoAnimator.play(titleAlpha).after(400);
            activity.pageTwoAnimator.play(subtitleAlpha).after(400);
            activity.pageTwoAnimator.play(titleTranslation).after(400);
            activity.pageTwoAnimator.play(subtitleTranslation).after(400);
            activity.pageTwoAnimator.start();
        }
    }

    // 第三页动画
    static void startPageThreeAnimation(AboutSeeyouActivity activity) {
        if (activity.pageThreeAnimator != null) {
            activity.pageThreeAnimator.start();
        } else {
            ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(activity.thirdPageTitle, "alpha", 0f, 1f)
                    .setDuration(800);
            ObjectAnimator subtitleAlpha = ObjectAnimator.ofFloat(activity.thirdPageSubtitle, "alpha", 0f, 1f)
                    .setDuration(800);
            ObjectAnimator titleTranslation = ObjectAnimator.ofFloat(activity.thirdPageTitle, "translationX", 300f, 0f)
                    .setDuration(800);
            ObjectAnimator subtitleTranslation = ObjectAnimator.ofFloat(activity.thirdPageSubtitle, "translationX", -200f, 0f)
                    .setDuration(800);
            // This uses the absolute x property, not translationX. Over 1000ms, circle1 moves 8px
            // left of circleOffset and circle2 moves 8px right of it. For example, with
            // circleOffset at 120px they end at 112 and 128, 16px apart. The start value is fixed
            // when the animator is built, so circleOffset must already be read.
            ObjectAnimator circle1Move = ObjectAnimator.ofFloat(activity.thirdPageCircle1, "x",
                    activity.circleOffset, activity.circleOffset - 8f).setDuration(1000);
            ObjectAnimator circle2Move = ObjectAnimator.ofFloat(activity.thirdPageCircle2, "x",
                    activity.circleOffset, activity.circleOffset + 8f).setDuration(1000);
            ObjectAnimator magnifierAlpha = ObjectAnimator.ofFloat(activity.thirdPageMagnifier, "alpha", 0f, 1f)
                    .setDuration(500);
            // with() starts both circles together at 0ms. The magnifier fades in from 600 to
            // 1100ms, and the text runs from 400 to 1200ms.
            activity.pageThreeAnimator = new AnimatorSet();
            activity.pageThreeAnimator.play(circle1Move).with(circle2Move);
            activity.pageThreeAnimator.play(magnifierAlpha).after(600);
            activity.pageThreeAnimator.play(titleAlpha).after(400);
            activity.pageThreeAnimator.play(subtitleAlpha).after(400);
            activity.pageThreeAnimator.play(titleTranslation).after(400);
            activity.pageThreeAnimator.play(subtitleTranslation).after(400);
            activity.pageThreeAnimator.start();
        }
    }

    // 第四页动画
    static void startPageFourAnimation(AboutSeeyouActivity activity) {
        if (activity.pageFourAnimator != null) {
            activity.pageFourAnimator.start();
        } else {
            ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(activity.fourthPageTitle, "alpha", 0f, 1f)
                    .setDuration(500);
            ObjectAnimator subtitleAlpha = ObjectAnimator.ofFloat(activity.fourthPageSubtitle, "alpha", 0f, 1f)
                    .setDuration(500);
            ObjectAnimator titleTranslation = ObjectAnimator.ofFloat(activity.fourthPageTitle, "translationX", -300f, 0f)
                    .setDuration(800);
            ObjectAnimator subtitleTranslation = ObjectAnimator.ofFloat(activity.fourthPageSubtitle, "translationX", 200f, 0f)
                    .setDuration(800);
            // The card moves in absolute y from a distance equal to the title_height dimension, in
            // pixels, up to y = 0 over 800ms. resetPageAlpha does not restore this y. cardMove has
            // no delay, so its explicit start value puts the card back in place as soon as the set
            // starts.
            ObjectAnimator cardMove = ObjectAnimator.ofFloat(activity.fourthPageCard, "y",
                    activity.getResources().getDimensionPixelOffset(R.dimen.title_height), 0f).setDuration(800);
            AnimatorSet icon01Scale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            icon01Scale.setTarget(activity.fourthPageIcon01);
            // Icon10 fades in over 500ms while growing from half size to full size over 800ms.
            ObjectAnimator icon10Alpha = ObjectAnimator.ofFloat(activity.fourthPageIcon10, "alpha", 0f, 1f)
                    .setDuration(500);
            ObjectAnimator icon10ScaleX = ObjectAnimator.ofFloat(activity.fourthPageIcon10, "scaleX", 0.5f, 1f)
                    .setDuration(800);
            ObjectAnimator icon10ScaleY = ObjectAnimator.ofFloat(activity.fourthPageIcon10, "scaleY", 0.5f, 1f)
                    .setDuration(800);
            AnimatorSet icon02Scale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            icon02Scale.setTarget(activity.fourthPageIcon02);
            AnimatorSet icon03Scale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            icon03Scale.setTarget(activity.fourthPageIcon03);
            AnimatorSet icon04Scale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            icon04Scale.setTarget(activity.fourthPageIcon04);
            AnimatorSet icon05Scale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            icon05Scale.setTarget(activity.fourthPageIcon05);
            AnimatorSet icon06Scale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            icon06Scale.setTarget(activity.fourthPageIcon06);
            AnimatorSet icon07Scale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            icon07Scale.setTarget(activity.fourthPageIcon07);
            AnimatorSet icon08Scale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            icon08Scale.setTarget(activity.fourthPageIcon08);
            AnimatorSet icon09Scale = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                    R.animator.about_seeyou_scale_animator);
            icon09Scale.setTarget(activity.fourthPageIcon09);
            // Both scale animators repeat forever and reverse on each pass, so icon10 pulses
            // between 0.5 and 1 in 800ms swings. As a result this set never ends on its own, and
            // isRunning stays true until the set is cancelled.
            icon10ScaleX.setRepeatCount(ValueAnimator.INFINITE);
            icon10ScaleX.setRepeatMode(ValueAnimator.REVERSE);
            icon10ScaleY.setRepeatCount(ValueAnimator.INFINITE);
            icon10ScaleY.setRepeatMode(ValueAnimator.REVERSE);
            // Order of events: the card rises from 0 to 800ms, and icon01 scales only when
            // cardMove ends, because after(Animator) waits for that animator's end. Icons 02 to 09
            // start between 1200 and 1550ms in 50ms steps. The text fades from 400 to 900ms and
            // slides until 1200ms, and icon10 starts its fade and pulse at 1600ms. cardMove joins
            // the set only through this after call.
            activity.pageFourAnimator = new AnimatorSet();
            activity.pageFourAnimator.play(icon01Scale).after(cardMove);
            activity.pageFourAnimator.play(icon02Scale).after(1200);
            activity.pageFourAnimator.play(icon03Scale).after(1250);
            activity.pageFourAnimator.play(icon04Scale).after(1300);
            activity.pageFourAnimator.play(icon05Scale).after(1350);
            activity.pageFourAnimator.play(icon06Scale).after(1400);
            activity.pageFourAnimator.play(icon07Scale).after(1450);
            activity.pageFourAnimator.play(icon08Scale).after(1500);
            activity.pageFourAnimator.play(icon09Scale).after(1550);
            activity.pageFourAnimator.play(titleAlpha).after(400);
            activity.pageFourAnimator.play(subtitleAlpha).after(400);
            activity.pageFourAnimator.play(titleTranslation).after(400);
            activity.pageFourAnimator.play(subtitleTranslation).after(400);
            // Chaining with() gives all three icon10 animators the same 1600ms delay.
            activity.pageFourAnimator.play(icon10ScaleX).with(icon10ScaleY).with(icon10Alpha).after(1600);
            activity.pageFourAnimator.start();
        }
    }

    // 第五页动画
    static void startPageFiveAnimation(AboutSeeyouActivity activity) {
        if (activity.pageFiveAnimator != null) {
            activity.pageFiveAnimator.start();
        } else {
            // Each icon swings 20 degrees over 300ms and, with REVERSE, swings back. A repeat
            // count of 1 makes two passes, 600ms in total, ending at the start angle; icon01, for
            // example, goes from -10 to 10 and back to -10. Odd-numbered icons start tilted one
            // way and even-numbered ones the other.
            ObjectAnimator icon01Rotate = ObjectAnimator.ofFloat(activity.fifthPageIcon01, "rotation", -10f, 10f)
                    .setDuration(300);
            icon01Rotate.setRepeatCount(1);
            icon01Rotate.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator icon02Rotate = ObjectAnimator.ofFloat(activity.fifthPageIcon02, "rotation", 10f, -10f)
                    .setDuration(300);
            // Only icon02 repeats twice, which makes three passes over 900ms: 10 to -10, back to
            // 10, then to -10. It therefore comes to rest at -10 degrees instead of its start
            // angle.
            icon02Rotate.setRepeatCount(2);
            icon02Rotate.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator icon03Rotate = ObjectAnimator.ofFloat(activity.fifthPageIcon03, "rotation", -10f, 10f)
                    .setDuration(300);
            icon03Rotate.setRepeatCount(1);
            icon03Rotate.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator icon04Rotate = ObjectAnimator.ofFloat(activity.fifthPageIcon04, "rotation", 10f, -10f)
                    .setDuration(300);
            icon04Rotate.setRepeatCount(1);
            icon04Rotate.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator icon05Rotate = ObjectAnimator.ofFloat(activity.fifthPageIcon05, "rotation", -10f, 10f)
                    .setDuration(300);
            icon05Rotate.setRepeatCount(1);
            icon05Rotate.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator icon06Rotate = ObjectAnimator.ofFloat(activity.fifthPageIcon06, "rotation", 10f, -10f)
                    .setDuration(300);
            icon06Rotate.setRepeatCount(1);
            icon06Rotate.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator icon07Rotate = ObjectAnimator.ofFloat(activity.fifthPageIcon07, "rotation", -10f, 10f)
                    .setDuration(300);
            icon07Rotate.setRepeatCount(1);
            icon07Rotate.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator icon08Rotate = ObjectAnimator.ofFloat(activity.fifthPageIcon08, "rotation", 10f, -10f)
                    .setDuration(300);
            icon08Rotate.setRepeatCount(1);
            icon08Rotate.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator icon09Rotate = ObjectAnimator.ofFloat(activity.fifthPageIcon09, "rotation", -10f, 10f)
                    .setDuration(300);
            icon09Rotate.setRepeatCount(1);
            icon09Rotate.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(activity.fifthPageTitle, "alpha", 0f, 1f)
                    .setDuration(500);
            ObjectAnimator subtitleAlpha = ObjectAnimator.ofFloat(activity.fifthPageSubtitle, "alpha", 0f, 1f)
                    .setDuration(500);
            ObjectAnimator titleTranslation = ObjectAnimator.ofFloat(activity.fifthPageTitle, "translationX", 200f, 0f)
                    .setDuration(800);
            ObjectAnimator subtitleTranslation = ObjectAnimator.ofFloat(activity.fifthPageSubtitle, "translationX", -200f, 0f)
                    .setDuration(800);
            // Icons swing in reverse numeric order: icon09 at 0ms, then one every 100ms down to
            // icon01 at 800ms. Icon02 starts at 700ms and, with its extra pass, ends last at
            // 1600ms; icon01 ends at 1400ms. The text fades from 400 to 900ms and slides until
            // 1200ms.
            activity.pageFiveAnimator = new AnimatorSet();
            activity.pageFiveAnimator.play(icon09Rotate);
            activity.pageFiveAnimator.play(icon08Rotate).after(100);
            activity.pageFiveAnimator.play(icon07Rotate).after(200);
            activity.pageFiveAnimator.play(icon06Rotate).after(300);
            activity.pageFiveAnimator.play(icon05Rotate).after(400);
            activity.pageFiveAnimator.play(icon04Rotate).after(500);
            activity.pageFiveAnimator.play(icon03Rotate).after(600);
            activity.pageFiveAnimator.play(icon02Rotate).after(700);
            activity.pageFiveAnimator.play(icon01Rotate).after(800);
            activity.pageFiveAnimator.play(titleAlpha).after(400);
            activity.pageFiveAnimator.play(subtitleAlpha).after(400);
            activity.pageFiveAnimator.play(titleTranslation).after(400);
            activity.pageFiveAnimator.play(subtitleTranslation).after(400);
            activity.pageFiveAnimator.start();
        }
    }

    /**
     * Public with a single View argument, which is the signature a layout onClick attribute needs.
     * Only the view with id caputre_return closes the activity; clicks from any other id are
     * ignored.
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.caputre_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout must contain the five dots and the pager, since findViewById returns
        // null for any id it cannot find.
        setContentView(R.layout.activity_about_seeyou);

        dots = new View[5];
        dots[0] = findViewById(R.id.first_page_dot);
        dots[1] = findViewById(R.id.thecond_page_dot);
        dots[2] = findViewById(R.id.third_page_dot);
        dots[3] = findViewById(R.id.fourth_page_dot);
        dots[4] = findViewById(R.id.fifth_page_dot);

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        LayoutInflater inflater = getLayoutInflater();

        pages = new ArrayList();
        // Each page is inflated with a null parent, so its root is not attached to anything yet;
        // the pager adapter receives the roots through the list. The order of the adds fixes each
        // page's index, which the dots, resetPageAlpha and the animation methods all rely on.
        View firstPage = inflater.inflate(R.layout.view_about_seeyou_firstpage, null);
        pages.add(firstPage);

        View secondPage = inflater.inflate(R.layout.view_about_seeyou_thecondpage, null);
        pages.add(secondPage);

        View thirdPage = inflater.inflate(R.layout.view_about_seeyou_thirdpage, null);
        pages.add(thirdPage);

        View fourthPage = inflater.inflate(R.layout.view_about_seeyou_fourthpage, null);
        pages.add(fourthPage);

        View fifthPage = inflater.inflate(R.layout.view_about_seeyou_fifthpage, null);
        pages.add(fifthPage);

        // Each page's views are looked up from that page's own root rather than from the activity,
        // because the pages are not yet in the activity's view tree. resetPageAlpha(i) comes after
        // the lookups in the same pass because it dereferences those fields. For page 2 it also
        // needs circleOffset, which is read just before.
        for (int i = 0; i < pages.size(); i++) {
            switch (i) {
                case 0:
                    firstPageTitle = ((View) pages.get(i)).findViewById(R.id.first_page_title);
                    firstPageSubtitle = ((View) pages.get(i)).findViewById(R.id.first_page_subtitle);
                    firstPageTv = ((View) pages.get(i)).findViewById(R.id.first_page_tv);
                    firstPagePhone = ((View) pages.get(i)).findViewById(R.id.first_page_phone);
                    firstPagePc = ((View) pages.get(i)).findViewById(R.id.first_page_pc);
                    firstPageAudio = ((View) pages.get(i)).findViewById(R.id.first_page_audio);
                    firstPageVideo = ((View) pages.get(i)).findViewById(R.id.first_page_video);
                    firstPageLine = ((View) pages.get(i)).findViewById(R.id.first_page_line);
                    break;
                case 1:
                    secondPageTitle = ((View) pages.get(i)).findViewById(R.id.thecond_page_title);
                    secondPageSubtitle = ((View) pages.get(i)).findViewById(R.id.thecond_page_subtitle);
                    secondPagePerson01 = ((View) pages.get(i)).findViewById(R.id.thecond_page_person01);
                    secondPagePerson02 = ((View) pages.get(i)).findViewById(R.id.thecond_page_person02);
                    secondPagePerson03 = ((View) pages.get(i)).findViewById(R.id.thecond_page_person03);
                    secondPagePerson04 = ((View) pages.get(i)).findViewById(R.id.thecond_page_person04);
                    secondPagePerson05 = ((View) pages.get(i)).findViewById(R.id.thecond_page_person05);
                    secondPagePerson06 = ((View) pages.get(i)).findViewById(R.id.thecond_page_person06);
                    secondPageIcon01 = ((View) pages.get(i)).findViewById(R.id.thecond_page_icon01);
                    secondPageIcon02 = ((View) pages.get(i)).findViewById(R.id.thecond_page_icon02);
                    secondPageIcon03 = ((View) pages.get(i)).findViewById(R.id.thecond_page_icon03);
                    secondPageIcon04 = ((View) pages.get(i)).findViewById(R.id.thecond_page_icon04);
                    secondPageIcon05 = ((View) pages.get(i)).findViewById(R.id.thecond_page_icon05);
                    break;
                case 2:
                    thirdPageCircle1 = ((View) pages.get(i)).findViewById(R.id.third_page_circle1);
                    thirdPageCircle2 = ((View) pages.get(i)).findViewById(R.id.third_page_circle2);
                    thirdPageMagnifier = ((View) pages.get(i)).findViewById(R.id.third_page_magnifier);
                    thirdPageTitle = ((View) pages.get(i)).findViewById(R.id.third_page_title);
                    thirdPageSubtitle = ((View) pages.get(i)).findViewById(R.id.third_page_subtitle);
                    // The dimension is read as an int pixel offset and stored as a float for use
                    // as an x position.
                    circleOffset = getResources().getDimensionPixelOffset(R.dimen.about_seeyou_circle_location);
                    break;
                case 3:
                    fourthPageCard = ((View) pages.get(i)).findViewById(R.id.fourth_page_card);
                    fourthPageIcon01 = ((View) pages.get(i)).findViewById(R.id.fourth_page_icon01);
                    fourthPageIcon10 = ((View) pages.get(i)).findViewById(R.id.fourth_page_icon10);
                    fourthPageTitle = ((View) pages.get(i)).findViewById(R.id.fourth_page_title);
                    fourthPageSubtitle = ((View) pages.get(i)).findViewById(R.id.fourth_page_subtitle);
                    fourthPageIcon02 = ((View) pages.get(i)).findViewById(R.id.fourth_page_icon02);
                    fourthPageIcon03 = ((View) pages.get(i)).findViewById(R.id.fourth_page_icon03);
                    fourthPageIcon04 = ((View) pages.get(i)).findViewById(R.id.fourth_page_icon04);
                    fourthPageIcon05 = ((View) pages.get(i)).findViewById(R.id.fourth_page_icon05);
                    fourthPageIcon06 = ((View) pages.get(i)).findViewById(R.id.fourth_page_icon06);
                    fourthPageIcon07 = ((View) pages.get(i)).findViewById(R.id.fourth_page_icon07);
                    fourthPageIcon08 = ((View) pages.get(i)).findViewById(R.id.fourth_page_icon08);
                    fourthPageIcon09 = ((View) pages.get(i)).findViewById(R.id.fourth_page_icon09);
                    break;
                case 4:
                    fifthPageIcon01 = ((View) pages.get(i)).findViewById(R.id.fifth_page_icon01);
                    fifthPageIcon02 = ((View) pages.get(i)).findViewById(R.id.fifth_page_icon02);
                    fifthPageIcon03 = ((View) pages.get(i)).findViewById(R.id.fifth_page_icon03);
                    fifthPageIcon04 = ((View) pages.get(i)).findViewById(R.id.fifth_page_icon04);
                    fifthPageIcon05 = ((View) pages.get(i)).findViewById(R.id.fifth_page_icon05);
                    fifthPageIcon06 = ((View) pages.get(i)).findViewById(R.id.fifth_page_icon06);
                    fifthPageIcon07 = ((View) pages.get(i)).findViewById(R.id.fifth_page_icon07);
                    fifthPageIcon08 = ((View) pages.get(i)).findViewById(R.id.fifth_page_icon08);
                    fifthPageIcon09 = ((View) pages.get(i)).findViewById(R.id.fifth_page_icon09);
                    fifthPageTitle = ((View) pages.get(i)).findViewById(R.id.fifth_page_title);
                    fifthPageSubtitle = ((View) pages.get(i)).findViewById(R.id.fifth_page_subtitle);
                    break;
            }
            resetPageAlpha(i);
        }

        // The adapter, the listener and the runnable each receive this activity, which gives them
        // a reference to its package-visible fields and a target for the static animation methods.
        AboutPagerAdapter adapter = new AboutPagerAdapter(this, pages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new AboutPageChangeListener(this));
        // Only dot 0 is marked here, matching the pager's first page once the adapter is set.
        selectDot(0);
        // The runnable runs on the UI thread about 400ms after being posted through the pager.
        viewPager.postDelayed(new AboutStartRunnable(this), 400);
    }
}

/*
 * Shows the IQ test result as a dialog built from four drawn modules: a result panel with
 * band-specific text and an animated stamp, a score that counts up beside a looping frame
 * animation, and two buttons. init loads the bitmaps, resets the stamp animation fields and
 * registers the modules in order. On each frame those modules read the score and the mutable
 * fields declared at the end of the class. Building the dialog also records the IQ-test
 * achievement and preference, and may grant a further achievement. close recycles bitmaps, so
 * nothing may draw them afterwards.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.RolePassDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.util.AchievementUtil;
import com.lannevo.wdtx.util.CustomPreferences;

import java.util.ArrayList;

public class IQresultDialog extends BaseDialog {
    Bitmap resule;
    Bitmap scorebmp;
    Bitmap tryAgain;

    Bitmap cancle;
    Bitmap[] number;
    Bitmap[] gameing_mm;

    /**
     * Time of the last animation frame change. Because it is reset to 0 in init, the first draw
     * advances the frame at once.
     */
    long anim_time;
    /**
     * Index into gameing_mm, read and advanced by score_module's finish.
     */
    int anim_i;

    /**
     * Final score from the constructor. It selects the text band and stamp, and it is the target
     * of the count-up.
     */
    int score = 0;

    public IQresultDialog(BaseActivity activity, SimpleDrawEngine engine, int score, Paint paint) {
        super(activity, engine, paint, true);
        this.score = score;
    }

    /**
     * One stamp bitmap per score band. iqlow's dimensions also serve as the base stamp size for
     * every band.
     */
    Bitmap iqSuper, iqHigher, iqHigh,  iqnormal, iqlower, iqlow, lowest;
    @Override
    public void init(ArrayList<Module> dialogModule, Object... params) {
        anim_time = 0;

        resule = readBitMap("IQContent.png");
        iqSuper = readBitMap("IQ_super.png");
        iqHigher = readBitMap("IQ_higher.png");
        iqHigh = readBitMap("IQ_high.png");
        iqnormal = readBitMap("IQ_normal.png");
        iqlower = readBitMap("IQ_lower.png");
        iqlow = readBitMap("IQ_low.png");
        lowest = readBitMap("IQ_lowest.png");
        // The stamp starts unrotated, at the panel's top-left offset, at three times iqlow's size.
        // It is later rotated to -45 degrees and shrunk to one times that size.
        angle = 0;
        angleStep = 5;
        changeXSpeed = 43;
        changeYSpeed = 25;
        changeWSpeed = 5;
        changeX = 0;
        changeY = 0;
        changeW = iqlow.getWidth() * 3;
        changeH = iqlow.getHeight() * 3;
        isMove = false;
        moveSpeed = 4;
        // Start of the 1.5 s delay checked in bg_module's finish. Setting it here restarts the
        // stamp sequence whenever init runs.
        time = System.currentTimeMillis();
        RectModule bg_module = new RectModule(280, 250, resule.getWidth() + 280, resule.getHeight() + 250, paint) {
            @Override
            public void init(Canvas canvas) {
                super.init(canvas);
                // Leaves the shared paint fully transparent after the base init. finish restores
                // alpha 255 before drawing the panel.
                paint.setAlpha(0);
            }

            Rect rect;
            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);
                // 结果面板抖动一次后复位
                if (isMove){
                    // The panel moves 4,8 px, reverses at 8, goes to 4, then hits 0, where it
                    // resets and stops. moveSpeed stays -4 after that. When isMove is set again,
                    // the next frame steps to -4 and is reset to 0 before drawing, so the panel
                    // visibly shakes only once.
                    moveX += moveSpeed;
                    moveY += moveSpeed;
                    if (moveX>=5 || moveY >= 5){
                        moveSpeed= -moveSpeed;
                    }
                    if (moveX<=0 || moveY <=0){
                        moveX = 0;
                        moveY = 0;
                        isMove = false;
                    }
                }

                canvas.drawBitmap(resule, null,
                        createAdaptiveRect(resule, moveX + 280, moveY + 250), paint);

                paint.setTextSize(30* revise_y);
                paint.setAntiAlias(true);
                long now = System.currentTimeMillis();
                // 1.5秒后印章开始旋转、缩小并移动到目标位置
                if (now - time >= 1500){
                    // Each frame after 1.5 s the stamp rotates 5 degrees (reaching -45 after 9
                    // frames) and shrinks by 35 wide and 20 high until it reaches iqlow's size. It
                    // also moves 43 right and 25 down.
                    angle -= angleStep;
                    if (angle <= -45){
                        angle = -45;
                        angleStep = 0;
                    }
                    changeW -= changeWSpeed * 7;
                    changeH -= changeWSpeed * 4;
                    if (changeW <= iqlow.getWidth() || changeH <= iqlow.getHeight()){
                        changeWSpeed = 0;
                        changeW = iqlow.getWidth();
                        changeH = iqlow.getHeight();
                    }
                    changeX += changeXSpeed;
                    // changeX runs 43, 86 … 215, 258, so on the sixth frame it passes 250 and the
                    // stamp snaps to its final place, angle and size. changeXSpeed is now 0 and
                    // changeX stays 360, so this branch repeats every later frame, keeping the
                    // stamp pinned and setting isMove again.
                    if (changeX >=250){
                        changeXSpeed = 0;
                        changeX = 360;
                        changeY = 200;
                        angle = -45;
                        changeW = iqlow.getWidth();
                        changeH = iqlow.getHeight();
                        isMove = true;
                    }
                    // After the snap, changeY is 200, so adding 25 gives 225, which is clamped
                    // straight back to 200 with the speed zeroed.
                    changeY += changeYSpeed;
                    if (changeY >= 200){
                        changeYSpeed = 0;
                        changeY = 200;
                    }
                }
                // Stamp bounds are kept in design coordinates relative to the module's left/top
                // and then scaled by revise_x/revise_y. The result is rebuilt each frame because
                // change* vary.
                rect = new Rect((int) ((left + changeX)* revise_x), (int) ((top + changeY)* revise_y),  (int) ((left + changeX + changeW) * revise_x),  (int) ((top + changeY + changeH) * revise_y));
                // Score bands: below 70 uses lowest; 70–84 iqlow; 85–99 iqlower; 100–114 iqnormal;
                // 115–129 iqHigh; 130–144 iqHigher; 145 and up iqSuper. For example, 100 draws
                // three normal-level lines and the iqnormal stamp. Text lines sit 50 px apart and
                // follow the shake offset.
                if ( score < 70) {
                    canvas.drawText("您的智商偏低，是传说中的弱智。", ( left + moveX + 22) * revise_x, (top + moveY + 50) * revise_y, paint);
                    canvas.drawText("不过不要太纠结智商分数，只是", ( left + moveX + 22) * revise_x, (top + moveY + 100) * revise_y, paint);
                    canvas.drawText("一个数字嘛，继续加油努力！", ( left + moveX + 22) * revise_x, (top + moveY + 150) * revise_y, paint);
                    canvas.save();
                    // The pivot is the rect's centre, so the stamp spins in place. save/restore
                    // keep the rotation from affecting later draws on the canvas.
                    canvas.rotate(angle, rect.left + (rect.right - rect.left) / 2, rect.top + (rect.bottom - rect.top) / 2);
                    canvas.drawBitmap(lowest, null,
                            rect,paint);
                    canvas.restore();
                }else if(score >= 70 && score < 85){
                    canvas.drawText("您的智商属于中下等，是不是考", ( left + moveX + 22) * revise_x, (top + moveY + 50) * revise_y, paint);
                    canvas.drawText("试经常不及格啊？建议您增加体", ( left + moveX + 22) * revise_x, (top + moveY + 100) * revise_y, paint);
                    canvas.drawText("育锻炼，多吃碘元素较多的食物！", ( left + moveX + 22) * revise_x, (top + moveY + 150) * revise_y, paint);
                    canvas.save();
                    canvas.rotate(angle, rect.left + (rect.right - rect.left) / 2, rect.top + (rect.bottom - rect.top) / 2);
                    canvas.drawBitmap(iqlow, null,
                            rect,paint);
                    canvas.restore();
                }else if(score >= 85 && score < 100){
                    canvas.drawText("您的智商属于中等偏下，您可能", ( left + moveX + 22) * revise_x, (top + moveY + 50) * revise_y, paint);
                    canvas.drawText("遇到学习困难，反应慢等问题，", ( left + moveX + 22) * revise_x, (top + moveY + 100) * revise_y, paint);
                    canvas.drawText("不要着急，建议您多进行关于智", ( left + moveX + 22) * revise_x, (top + moveY + 150) * revise_y, paint);
                    canvas.drawText("商的训练！", ( left + moveX + 22) * revise_x, (top + moveY + 200) * revise_y, paint);
                    canvas.save();
                    canvas.rotate(angle, rect.left + (rect.right - rect.left) / 2, rect.top + (rect.bottom - rect.top) / 2);
                    canvas.drawBitmap(iqlower, null,
                            rect,paint);
                    canvas.restore();
                }else if(score >= 100 && score < 115){
                    canvas.drawText("您的智商属于正常水平，大部", ( left + moveX + 22) * revise_x, (top + moveY + 50) * revise_y, paint);
                    canvas.drawText("分人的智商在此行列。注意时", ( left + moveX + 22) * revise_x, (top + moveY + 100) * revise_y, paint);
                    canvas.drawText("刻加强锻炼！", ( left + moveX + 22) * revise_x, (top + moveY + 150) * revise_y, paint);
                    canvas.save();
                    canvas.rotate(angle, rect.left + (rect.right - rect.left) / 2, rect.top + (rect.bottom - rect.top) / 2);
                    canvas.drawBitmap(iqnormal, null,
                            rect,paint);
                    canvas.restore();
                }else if(score >= 115 && score < 130){
                    canvas.drawText("恭喜！您的智商属于中上等，", ( left + moveX + 22) * revise_x, (top + moveY + 50) * revise_y, paint);
                    canvas.drawText("如果您勤奋努力，一定会成", ( left + moveX + 22) * revise_x, (top + moveY + 100) * revise_y, paint);
                    canvas.drawText("为行业中的佼佼者！", ( left + moveX + 22) * revise_x, (top + moveY + 150) * revise_y, paint);
                    canvas.save();
                    canvas.rotate(angle, rect.left + (rect.right - rect.left) / 2, rect.top + (rect.bottom - rect.top) / 2);
                    canvas.drawBitmap(iqHigh, null,
                            rect,paint);
                    canvas.restore();
                }else if(score >= 130 && score < 145){
                    canvas.drawText("恭喜！您的智商属于上等，被列", ( left + moveX + 22) * revise_x, (top + moveY + 50) * revise_y, paint);
                    canvas.drawText("为天才行列。著名科学家也许就，", ( left + moveX + 22) * revise_x, (top + moveY + 100) * revise_y, paint);
                    canvas.drawText("有您的名字哦，请您好好利用您", ( left + moveX + 22) * revise_x, (top + moveY + 150) * revise_y, paint);
                    canvas.drawText("的优势吧！", ( left + moveX + 22) * revise_x, (top + moveY + 200) * revise_y, paint);
                    canvas.save();
                    canvas.rotate(angle, rect.left + (rect.right - rect.left) / 2, rect.top + (rect.bottom - rect.top) / 2);
                    canvas.drawBitmap(iqHigher, null,
                            rect,paint);
                    canvas.restore();
                }else if(score >= 145){
                    canvas.drawText("您是世上少有的天才，", ( left + moveX + 22) * revise_x, (top + moveY + 50) * revise_y, paint);
                    canvas.drawText("等着众人对您的膜拜吧", ( left + moveX + 22) * revise_x, (top + moveY + 100) * revise_y, paint);
                    canvas.save();
                    canvas.rotate(angle, rect.left + (rect.right - rect.left) / 2, rect.top + (rect.bottom - rect.top) / 2);
                    canvas.drawBitmap(iqSuper, null,
                            rect,paint);
                    canvas.restore();
                }

                rect = null;
                // The paint is shared by all modules, so the text size and antialias set above are
                // cleared before the next module draws.
                paint.reset();
                super.finish(canvas);
            }
            @Override
            public Integer getOrder() {
                return IQresultDialog.this.order;
            }

        };
        dialogModule.add(bg_module);

        scorebmp = readBitMap("IQScore_bg.png");

        gameing_mm = new Bitmap[] { readBitMap("1-1.png"),
                readBitMap("1-2.png"), readBitMap("1-3.png"),
                readBitMap("1-4.png"), readBitMap("1-5.png"),
                readBitMap("1-6.png"), readBitMap("1-7.png"),
                readBitMap("1-8.png"), };

        number = new Bitmap[10];
        for (int i = 0; i < 10; i++) {
            number[i] = readBitMap("white_number_" + i + ".png");
        }

        BitmapModule score_module = new BitmapModule(scorebmp, 280, 130,
                paint) {

            Rect animRect;
            int temp_score = 0;

            @Override
            public void finish(Canvas canvas) {

                // 分数逐步增长到最终值
                if (temp_score < score)
                    temp_score += 8;
                else
                    temp_score = score;

                // Digits are drawn from the rightmost: slot i of the value sits at x+443-i*48.
                // Unused slots of the four get the zero bitmap starting at x+305 and stepping 48
                // right. For 123: 3 at 443, 2 at 395, 1 at 347, and a zero at 305.
                String sc = temp_score + "";
                int slen = sc.length();
                for (int i = 0; i < 4; i++) {
                    if (i <= slen - 1) {
                        Bitmap num = number[Integer.parseInt(""
                                + sc.charAt(slen - i - 1))];
                        canvas.drawBitmap(
                                num,
                                null,
                                createAdaptiveRect(num, x + 443 - i * 48,
                                        y + 40), paint);
                    } else {
                        canvas.drawBitmap(
                                number[0],
                                null,
                                createAdaptiveRect(number[0],
                                        x + 305 + (i - slen) * 48, y + 40),
                                paint);
                    }
                }

                paint.reset();

                // The animation rect is computed once and cached until clear() discards it.
                animRect = animRect == null ? createAdaptiveRect(gameing_mm[0], 600, 40)
                        : animRect;

                canvas.drawBitmap(gameing_mm[anim_i], null, animRect,
                        paint);

                long t = System.currentTimeMillis();
                // The frame advances at most once per 150 ms. anim_i wraps from 7 back to 0, so
                // indices 0 to 6 are shown.
                if (anim_time + 150 < t) {
                    anim_time = t;
                    anim_i++;

                    if (anim_i >= 7)
                        anim_i = 0;
                }

                super.finish(canvas);
            }

            @Override
            public void clear() {
                // Dropping the cached rect makes the next draw compute it again.
                animRect = null;
                super.clear();
            }

            @Override
            public Integer getOrder() {
                return IQresultDialog.this.order;
            }

        };
        dialogModule.add(score_module);

        tryAgain = readBitMap("again.png");

        BitmapModule tryAgain_module = new BitmapModule(tryAgain, 365, 580,
                paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                MusicPlayer.Play_yx(3);
                // The dialog is closed before the top UI is reloaded, so its bitmaps are recycled
                // and it is gone before the screen restarts the test.
                IQresultDialog.this.close();
                BaseUI.ui_stack.peek().reload();
            }

            @Override
            public Integer getOrder() {
                return IQresultDialog.this.order;
            }
        };
        dialogModule.add(tryAgain_module);

        cancle = readBitMap("return3.png");
        BitmapModule cancle_module = new BitmapModule(cancle, 598, 580,
                paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                MusicPlayer.Play_yx(3);
                // Plays the same sound as retry, then asks the top UI on the stack to go back,
                // without closing the dialog here.
                BaseUI.ui_stack.peek().back();
            }
            @Override
            public Integer getOrder() {
                return IQresultDialog.this.order;
            }
        };
        dialogModule.add(cancle_module);

        // 完成智商测试，获得成就
        CustomPreferences pre = new CustomPreferences(activity);
        // Runs on every init, so each showing of the result records the achievement and rewrites
        // the IQTest preference.
        AchievementUtil.finishAchievement(52, 12);
        AchievementUtil.richAchievement();
        pre.save("IQTest", true);
        // 全部副本练习及脑力、情商测试都已完成时，获得成就
        RolePassDao rpd = new RolePassDao(activity);
        // The further achievement needs pass counts of exactly 58 for each of types 1–5 and 10,
        // plus the brainTest and EQTest flags. Any count other than 58 or a missing flag skips it.
        if (rpd.selectOneTypeTotalPassCount(UserInfo.userId, 1) == 58
            && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 2) == 58
            && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 3) == 58
            && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 4) == 58
            && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 5) == 58
            && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 10) == 58
            && pre.readBoolean("brainTest") && pre.readBoolean("EQTest")) {
            AchievementUtil.finishAchievement(54, 25);
            AchievementUtil.richAchievement();
        }
        // The DAO is closed after the last count query whether or not the achievement was granted.
        rpd.close();
    }
    @Override
    public void close() {
        // Needs init to have run, since every field recycled here is null before it. Once
        // recycled, a bitmap cannot be drawn, so modules must not draw after this.
        resule.recycle();
        scorebmp.recycle();
        tryAgain.recycle();
        cancle.recycle();
        iqSuper.recycle();
        iqHigher.recycle();
        iqHigh.recycle();
        iqnormal.recycle();
        iqlower.recycle();
        iqlow.recycle();
        for (int i = 0; i < 10; i++) {
            number[i].recycle();
        }

        for (int i = 0; i < gameing_mm.length; i++) {
            gameing_mm[i].recycle();
        }

        super.close();
    }

    /**
     * Stamp animation state shared by init and bg_module's finish. Angle is in degrees. The
     * change* values are the stamp's design-space offset and size. move* values are the panel
     * shake offset and step. time marks when init ran.
     */
    int angle;
    float changeW, changeH, changeX, changeY;
    int changeWSpeed, changeXSpeed, changeYSpeed;
    boolean isMove;
    int moveX, moveY, moveSpeed, angleStep;
    long time;
}

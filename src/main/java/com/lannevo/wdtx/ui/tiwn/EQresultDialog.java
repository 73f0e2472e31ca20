/*
 * Shows the result of an EQ quiz. The constructor picks the comment whose score range contains the
 * score and cuts it into display lines. init then builds draw modules for the background, an
 * invisible scroll area, a score bar, a retry button and a return button, and records
 * achievements. The background module's finish draws one page of lines starting at current_row,
 * while the scroll area's move handler changes current_row, so both share the paging fields. Every
 * module returns the dialog's order.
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
import com.lannevo.wdtx.entity.EQcontent;
import com.lannevo.wdtx.entity.EQevaluate;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.util.AchievementUtil;
import com.lannevo.wdtx.util.CustomPreferences;

import java.util.ArrayList;

public class EQresultDialog extends BaseDialog {

    public EQresultDialog(BaseActivity activity, SimpleDrawEngine engine, EQcontent qlist, int score, Paint paint) {
        super(activity, engine, paint, true);
        this.qlist = qlist;
        this.score = score;

        //根据分数寻找对应的评语
        for (EQevaluate evaluate : qlist.evaluate) {
            // Ranges are inclusive at both ends and the first matching entry wins, so overlapping
            // ranges resolve in list order.
            if (score >= evaluate.min_score && score <= evaluate.max_score) {
                evaluateText = evaluate.evaluate;
                break;
            }
        }

        // 把评论每23个字，进行分割
        int  k =0;
        // Lines are appended to arrayText, which init creates, and counting continues from row,
        // which init sets to 0.
        int len = evaluateText.length();
        // k counts lines that kept a 24th character, so row*23+k is the index of the next unread
        // character; the loop ends once that index reaches len.
        while(k+row*23<len){
            // The start uses row before ++row and the end uses it after, so each slice is 24
            // characters, capped at len; e.g. row 0 and k 0 take indexes 0 to 23.
            String   str = evaluateText.substring(row*23+k,++row*23+k+1<=len?row*23+k+1:len);
            if(!str.matches(".*[\\.。，,?？”;；’、!！]$")){
                str = str.substring(0,str.length()-1);
            }else{
                // Keeping the 24th character shifts every later start by one, which k records.
                k++;
            }
            arrayText.add(str);
        }
        row_total = arrayText.size();
    }

    EQcontent qlist;    //EQ的数据

    int score;  //测试的到的分数

    String evaluateText;

    /**======================== 初始化设置 ==============================*/

    Bitmap resule;
    Bitmap scorebmp;
    Bitmap tryAgain;
    Bitmap cancle;

    long anim_time;                 //动画执行时间
    Bitmap[] answer_yes_anim;         //执行动画所需的素材
    Bitmap[] answer_no_anim;         //执行动画所需的素材
    /**
     * Shared by both animations; finish wraps it to 0 before drawing, at 6 for the pass frames and
     * at 5 for the others.
     */
    int anim_i;                     //动画素材的索引


    @Override
    public void init(ArrayList<Module> dialogModule, Object... objs) {

        anim_time = 0;
        answer_yes_anim = new Bitmap[]{
                readBitMap("2-1.png"),
                readBitMap("2-2.png"),
                readBitMap("2-3.png"),
                readBitMap("2-4.png"),
                readBitMap("2-5.png"),
                readBitMap("2-6.png"),
        };

        answer_no_anim = new Bitmap[]{
                readBitMap("3-1.png"),
                readBitMap("3-2.png"),
                readBitMap("3-3.png"),
                readBitMap("3-4.png"),
                readBitMap("3-5.png"),
        };

        scorebmp = readBitMap("EQScore_bg.png");
        resule = readBitMap("dikuang2.png");
        tryAgain = readBitMap("again.png");
        cancle = readBitMap("return3.png");

        arrayText = new ArrayList<String>();

        page_rowCount = 9;          //页面中显示多少行
        page_row = page_rowCount;   //当前页面中显示多少行
        row = 0;                    //已分割出的行数
        current_row = 0;            //当前显示到第几行


        //背景图片
        BitmapModule bg_module = new BitmapModule(resule, (1204 - resule.getWidth() >> 1) - 40, (768 - resule.getHeight() >> 1) - 10, paint) {

            Rect animRect;

            @Override
            public void finish(Canvas canvas) {
                //设置评语字体
                paint.setTextSize(30 * EQresultDialog.this.revise_y);
                paint.setAntiAlias(true);

                //控制显示的评语行数（用于滑动文本）
                //显示多少行结果  取 （测试的行数 和 每页的行数）中较小的值
                if (row_total <= page_row) {
                    page_row = row_total;
                } else {
                    if (current_row + page_row > row_total) {
                        current_row--;
                        page_row = page_rowCount;
                    } else {
                        page_row = page_rowCount;
                    }
                }
                // Lines sit 45 units apart from y=168, so a 9-line page ends at 528, scaled by
                // revise_y.
                for (int i = 0; i < page_row; i++) {
                    canvas.drawText(arrayText.get(current_row + i), 170 * EQresultDialog.this.revise_x, (45 * i +168) * EQresultDialog.this.revise_y, paint);
                }

                // Reset so the text size and anti-aliasing set above don't carry into the bitmap
                // drawing below or other modules sharing this paint.
                paint.reset();

                // Built once from the first pass frame and reused by both animations; clear drops
                // it so it is rebuilt from the module's position.
                animRect = (animRect == null) ? EQresultDialog.this.createAdaptiveRect(answer_yes_anim[0], x + 600, y - 100) : animRect;

                // The pass animation plays for 10 questions with at least 20 points, 50 with at
                // least 40, or 33 with at least 89; any other case uses the other animation.
                if (qlist.title.size() == 10 && score >= 20 || qlist.title.size() == 50 && score >= 40 || qlist.title.size() == 33 && score >= 89) {
                    if (anim_i >= 6) anim_i = 0;
                    canvas.drawBitmap(answer_yes_anim[anim_i], null, animRect, paint);
                } else {
                    if (anim_i >= 5) anim_i = 0;
                    canvas.drawBitmap(answer_no_anim[anim_i], null, animRect, paint);
                }

                // Frames advance at most once per 180 ms; since anim_time starts at 0, the first
                // drawn frame advances at once.
                long current = System.currentTimeMillis();
                if ((anim_time + 180) < current) {
                    anim_time = current;
                    anim_i++;
                }
                super.finish(canvas);
            }

            @Override
            public Integer getOrder() {
                return EQresultDialog.this.order;
            }

            @Override
            public void clear() {
                animRect = null;
                super.clear();
            }
        };
        dialogModule.add(bg_module);

        //给默认背景添加移动事件
        RectModule rect = new RectModule(bg_module.x, bg_module.y, bg_module.x + 850, bg_module.y + 450, paint) {

            float d_y;
            boolean move_open;

            @Override
            protected void onKeyDown(MotionEvent event) {
                // The press point stays fixed for the whole gesture, so each move event on one
                // side of it scrolls one more row.
                d_y = event.getY();
                move_open = true;
            }

            @Override
            protected void onMove(MotionEvent event) {
                if (move_open) {
                    float m_y = event.getY();
                    if (m_y < top && m_y > bottom) {
                    } else {
                        // A pointer above the press point shows later lines, up to row_total -
                        // page_row; below it shows earlier ones, down to 0.
                        if (m_y < d_y) {
                            //下移动
                            if (current_row < row_total - page_row)
                                current_row++;
                        } else {
                            //上移动
                            if (current_row > 0)
                                current_row--;
                        }
                    }
                }
            }

            @Override
            protected void onKeyUp(MotionEvent event) {
                move_open = false;
            }

            @Override
            public void init(Canvas canvas) {
                // Alpha 0 keeps this area's own drawing invisible; finish restores 255 for the
                // modules drawn after it.
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);
            }

            @Override
            public Integer getOrder() {
                return EQresultDialog.this.order;
            }
        };
        dialogModule.add(rect);

        //评分显示条背景图片
        BitmapModule score_module = new BitmapModule(scorebmp, bg_module.x, bg_module.y - 70, paint) {
            @Override
            public void finish(Canvas canvas) {
                paint.setTextSize(40 * EQresultDialog.this.revise_y);
                paint.setAntiAlias(true);
                // The text sits at a fixed scaled screen position, not relative to the bar.
                canvas.drawText("您的分数是: " + score, 170 * EQresultDialog.this.revise_x, 87 * EQresultDialog.this.revise_y, paint);
                super.finish(canvas);
            }

            @Override
            public Integer getOrder() {
                return EQresultDialog.this.order;
            }
        };
        dialogModule.add(score_module);

        //再测一次
        BitmapModule again_module = new BitmapModule(tryAgain, bg_module.x + 280, bg_module.y + 452, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                MusicPlayer.Play_yx(3);
                // The dialog closes and recycles its bitmaps before the UI on top of the stack
                // reloads.
                EQresultDialog.this.close();
                BaseUI.ui_stack.peek().reload();
            }

            @Override
            public Integer getOrder() {
                return EQresultDialog.this.order;
            }
        };
        dialogModule.add(again_module);

        //取消
        BitmapModule cancle_module = new BitmapModule(cancle, 1204 - cancle.getWidth() - 10, 768 - cancle.getHeight() - 10, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                MusicPlayer.Play_yx(3);
                // Only the top UI's back is called; this handler does not close the dialog itself.
                BaseUI.ui_stack.peek().back();
            }

            @Override
            public Integer getOrder() {
                return EQresultDialog.this.order;
            }
        };
        dialogModule.add(cancle_module);
        //成就系统的记录开始
        CustomPreferences pre = new CustomPreferences(activity);
        AchievementUtil.finishAchievement(53, 12);
        AchievementUtil.richAchievement();
        pre.save("EQTest", true);
        RolePassDao rpd = new RolePassDao(activity);
        // Achievement 54 needs a total pass count of exactly 58 for each of types 1, 2, 3, 4, 5
        // and 10, plus the IQTest and brainTest flags.
        if (rpd.selectOneTypeTotalPassCount(UserInfo.userId, 1) == 58 && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 2) == 58
                && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 3) == 58 && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 4) == 58
                && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 5) == 58 && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 10) == 58) {
            if (pre.readBoolean("IQTest") && pre.readBoolean("brainTest")) {
                AchievementUtil.finishAchievement(54, 25);
                AchievementUtil.richAchievement();
            }
        }
        rpd.close();
        //成就系统的记录结束

    }

    //处理文本
    ArrayList<String> arrayText; //保存所有行
    int row;    //已分割出的行数
    int page_row; //当前页中总共显示多少行
    int page_rowCount; //页面中显示多少行
    int current_row;	//当前页显示的第一行
    int row_total;

    @Override
    public void close() {
        // Recycles the bitmaps loaded in init, so init must have run, and no module may draw them
        // afterwards.
        resule.recycle();
        scorebmp.recycle();
        tryAgain.recycle();
        cancle.recycle();
        for (int i = 0; i < answer_yes_anim.length; i++)
            answer_yes_anim[i].recycle();
        for (int i = 0; i < answer_no_anim.length; i++)
            answer_no_anim[i].recycle();
        super.close();
    }
}

/*
 * Runs one quiz round on the game canvas. init reads the mode from objs[0] and fills qlist from
 * the local question database, an HTTP question service, or five randomly chosen categories. It
 * then adds drawing modules for the question text, the mascot animation, the player's head, HP and
 * score, four answer buttons, a sliding prop tray, the shop and the back button. A tap on an
 * answer goes to answerQuestion, which locks input, scores or penalises, and starts a yes or no
 * animation. When that animation has played through, the background module calls nextQuestion,
 * which either moves index on or ends the round through one of the inner dialogs. The dialogs read
 * the same counters the round fills: right_count, maxHit, thisScore, errorIndex and health.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.dao.QuestionDao;
import com.lannevo.wdtx.dao.RolePassDao;
import com.lannevo.wdtx.dao.RolePropDao;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.dialog.ShareDialog;
import com.lannevo.wdtx.entity.QuestionBank;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.http.QuestionProtocol;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.util.AchievementUtil;
import com.lannevo.wdtx.util.CustomPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Mode values as this class uses them: below 100 is pass play with HP and stars, 100 runs against
 * a countdown clock, 101 runs five stages of categories, 200–209 set isChargeQue, and 210 loads a
 * set by the id in data. Every module and dialog below reads and writes the fields declared here
 * directly, so changing one field's meaning affects drawing, scoring and result screens together.
 */
public class GameUI extends BaseUI {

    /**
     * Destination rectangle for the mascot frame, built once from the first idle frame and reused
     * for every frame of all three animations; bgModule.clear nulls it so it is rebuilt.
     */
    Rect animRect;
    boolean isOpen;
    /**
     * Index into whichever mascot frame array is active (idle, yes or no); answerQuestion sets it
     * back to 0 when it switches arrays so the new animation starts at its first frame.
     */
    int anim_i;
    /**
     * Time of the last mascot frame advance; a frame is held for at least 150 ms.
     */
    long anim_time;
    /**
     * Time the charge-round banner was last shown by the background module; the banner is repeated
     * once 120000 ms have passed since then.
     */
    long adTime;
    Bitmap room_bg, right, error, prop_x;
    Bitmap head, star, hp_bg, hp, hp1, hp2;
    Bitmap[] number, number_green;
    Bitmap number_green_add, chargeSign[];
    SharedPreferences sp;
    Bitmap gameing_dialog, time_bar;
    Bitmap[] gameing_mm, answer_yes_anim, answer_no_anim, time_bar_anim;
    BitmapModule prop_show, prop_qwcz, prop_tmqz, prop_zrsm, prop_hidden;
    /**
     * Permutation of the letters A–D. Button slot k shows the option named by answers[k] and, when
     * tapped, passes that letter to answerQuestion, so the correct button moves each time the
     * array is shuffled.
     */
    String answers[];
    /**
     * answer_lock is set by every answer and stays set until the next question is ready, so a
     * second tap during the feedback animation is ignored. prop_open says whether the prop tray is
     * sliding out or shown.
     */
    boolean answer_lock, prop_open;
    boolean yes_anim_open, no_anim_open;
    /**
     * s_a to s_d hold each button's mark: 0 none, 1 draw a tick, 2 draw a cross. health starts at
     * 3 and is drawn as a bar 60 units per point.
     */
    int type, level, passId, star_num, s_a, s_b, s_c, s_d, index, health;
    /**
     * Set only for modes 200–209; it decides whether medals are drawn, the charge banner repeats
     * and the result screen offers a new set.
     */
    boolean isChargeQue;
    /**
     * hit is the current streak and feeds the points formula; maxHit is the best streak of the
     * round; thisScore sums only this round's points, while UserInfo.score holds the running
     * total. data is the set id read for mode 210.
     */
    int user_pass_num, right_count, hit, maxHit, thisScore, data;
    /**
     * Per-question prop use counters; resetStatus clears them for every new question.
     */
    int qwcz_use_count, tmqz_use_count, zrsm_use_count;
    /**
     * Seconds left on the mode 100 clock: starts at 90, gains 2 per right answer and loses 4 per
     * wrong one.
     */
    int sc_time;
    CustomPreferences pre;
    /**
     * Total right answers kept in preferences under "addRightCount" across rounds; it grows by one
     * per right answer in every mode and lights the medals at 60, 120 and 200.
     */
    int addRightCount;
    /**
     * Gates the mascot animation and with it the call to nextQuestion that the background module
     * makes when a feedback animation ends.
     */
    boolean isGameAction;
    /**
     * Five distinct category ids for mode 101; challenge_type_i is the stage being played, from 0
     * to 4.
     */
    int[] challenge_type;
    int challenge_type_i;
    /**
     * Frame index of the blinking time bar used when fewer than 30 seconds remain; it wraps after
     * the four frames.
     */
    int time_anim_i;


    ArrayList<QuestionBank> qlist;
    /**
     * Indexes into qlist of the questions answered wrong this round; AnswerDialog pages through
     * them.
     */
    ArrayList<Integer> errorIndex;

    /**
     * Each overload forwards its arguments to BaseUI. For modes below 200, init unpacks objs[1],
     * objs[2] and objs[3] as level, pass id and stored stars, the same order as the trailing
     * parameters of the longest overload.
     */
    public GameUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
        super(activity, engine, paint);
    }

    public GameUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint, int type) {
        super(activity, engine, paint, type);
    }

    public GameUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint, int type, int data) {
        super(activity, engine, paint, type, data);
    }

    public GameUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint, int type, int levelIndex, int pid, int star_num) {
        super(activity, engine, paint, type, levelIndex, pid, star_num);
    }

    /**
     * Swaps each position with a random position, which may be itself, so the array always stays a
     * permutation of the four letters. For example, with i = 0 and a draw of 2, {"A","B","C","D"}
     * becomes {"C","B","A","D"}.
     */
    private void randSortAnswers() {
        Random rand = new Random();
        int len = answers.length;
        for (int i = 0; i < len; i++) {
            int rand_i = rand.nextInt(len);
            String temp = answers[i];
            answers[i] = answers[rand_i];
            answers[rand_i] = temp;
        }
    }

    /**
     * Resets every per-round counter and loads the bitmaps shared by all modes. The mascot frame
     * names start with "hard" for level 2, "challenge" for level 3 and nothing otherwise. Levels
     * above 1 get seven right-answer frames and six wrong-answer frames; others get six and five.
     * Any level that is neither 2 nor 3, including 0 for the non-pass modes, uses the plain
     * frames.
     */
    private void initLocal() {
        // Zero puts the first frame of a charge round past the 120 s gap, so the background module
        // shows the banner at once as well.
        adTime = 0;
        answers = new String[]{"A", "B", "C", "D"};
        randSortAnswers();
        answer_lock = false;
        prop_open = false;
        isGameAction = true;
        // A pass's level is taken now, as the mascot's frames below are chosen by it.
        level = (Integer) objs[0] < 100 ? (Integer) objs[1] : 0;
        type = 0;
        passId = 0;
        star_num = 0;
        s_a = 0;
        s_b = 0;
        s_c = 0;
        s_d = 0;
        health = 3;
        right_count = 0;
        hit = 0;
        thisScore = 0;
        maxHit = 0;
        qwcz_use_count = 0;
        tmqz_use_count = 0;
        zrsm_use_count = 0;
        index = 0;
        // A new list each round, so the result screen and AnswerDialog see only this round's
        // mistakes.
        errorIndex = new ArrayList<Integer>();
        pre = new CustomPreferences(StartActivity.activity);
        // Read once here and then kept in memory; answerQuestion increments it and saves it back
        // after every right answer.
        addRightCount = pre.readInt("addRightCount");
        room_bg = readBitMap("room_bg.png");
        right = readBitMap("answer_yes.png");
        error = readBitMap("answer_no.png");
        prop_x = readBitMap("game_10.png");
        number = new Bitmap[10];
        for (int i = 0; i < 10; i++) {
            number[i] = readBitMap("white_number_" + i + ".png");
        }
        number_green_add = readBitMap("number_green_add.png");
        number_green = new Bitmap[10];
        for (int i = 0; i < 10; i++) {
            number_green[i] = readBitMap("number_green_" + i + ".png");
        }
        anim_i = 0;
        yes_anim_open = false;
        no_anim_open = false;
        anim_time = 0;
        // 90 seconds is also the full width of the time bar: 5 units per second gives 450 units.
        sc_time = 90;
        String genre_prefix = level == 2 ? "hard" : (level == 3 ? "challenge" : "");
        gameing_mm = new Bitmap[]{readBitMap(genre_prefix + "1-1.png"),
                readBitMap(genre_prefix + "1-2.png"),
                readBitMap(genre_prefix + "1-3.png"),
                readBitMap(genre_prefix + "1-4.png"),
                readBitMap(genre_prefix + "1-5.png"),
                readBitMap(genre_prefix + "1-6.png"),
                readBitMap(genre_prefix + "1-7.png"),
                readBitMap(genre_prefix + "1-8.png")};
        if (level > 1) {
            answer_yes_anim = new Bitmap[]{readBitMap(genre_prefix + "2-1.png"),
                    readBitMap(genre_prefix + "2-2.png"),
                    readBitMap(genre_prefix + "2-3.png"),
                    readBitMap(genre_prefix + "2-4.png"),
                    readBitMap(genre_prefix + "2-5.png"),
                    readBitMap(genre_prefix + "2-6.png"),
                    readBitMap(genre_prefix + "2-7.png")};
            answer_no_anim = new Bitmap[]{readBitMap(genre_prefix + "3-1.png"),
                    readBitMap(genre_prefix + "3-2.png"),
                    readBitMap(genre_prefix + "3-3.png"),
                    readBitMap(genre_prefix + "3-4.png"),
                    readBitMap(genre_prefix + "3-5.png"),
                    readBitMap(genre_prefix + "3-6.png")};
        } else {
            answer_yes_anim = new Bitmap[]{readBitMap(genre_prefix + "2-1.png"),
                    readBitMap(genre_prefix + "2-2.png"),
                    readBitMap(genre_prefix + "2-3.png"),
                    readBitMap(genre_prefix + "2-4.png"),
                    readBitMap(genre_prefix + "2-5.png"),
                    readBitMap(genre_prefix + "2-6.png")};
            answer_no_anim = new Bitmap[]{readBitMap(genre_prefix + "3-1.png"),
                    readBitMap(genre_prefix + "3-2.png"),
                    readBitMap(genre_prefix + "3-3.png"),
                    readBitMap(genre_prefix + "3-4.png"),
                    readBitMap(genre_prefix + "3-5.png")};
        }
    }

    /**
     * Sets up the round in a fixed order: reset state, read the mode and pass data from objs, load
     * the question list for that mode, then build the modules. Every module's finish reads
     * qlist.get(index), so qlist has to hold at least one question once drawing starts.
     */
    @Override
    public void init(ArrayList<Module> uiModule) {
        // initLocal zeroes type, passId, star_num and (but for a pass) level, so it has to run before
        // they are read from objs. Calling it later would wipe the values passed in.
        initLocal();
        type = (Integer) objs[0];
        // Pass data is read for every mode below 200, overwriting the level that initLocal chose.
        if (type < 200) {
            level = (Integer) objs[1];
            passId = (Integer) objs[2];
            star_num = (Integer) objs[3];
        }
        // Charge modes also show the banner once here, with the stored right-answer count.
        if (200 <= type && type < 210) {
            isChargeQue = true;
            new BannerDialog(activity, engine, paint, "答对60道题可获一个勋章！目前已答对:" + pre.readInt("addRightCount") + "道题", 10000);
        }
        if (type == 210) {
            data = (Integer) objs[1];
        }

        // Each charge mode loads a fixed category, always with the arguments 1 and 10: 200–204 use
        // ids 11–15, 205 uses 17, 206 uses 16 and 207 uses 18. Each branch closes the DAO itself.
        if (isChargeQue) {
            QuestionDao qd = new QuestionDao(activity);
            switch (type) {
                case 200:
                    qlist = qd.loadQuestion(11, 1, 10);
                    qd.close();
                    break;
                case 201:
                    qlist = qd.loadQuestion(12, 1, 10);
                    qd.close();
                    break;
                case 202:
                    qlist = qd.loadQuestion(13, 1, 10);
                    qd.close();
                    break;
                case 203:
                    qlist = qd.loadQuestion(14, 1, 10);
                    qd.close();
                    break;
                case 204:
                    qlist = qd.loadQuestion(15, 1, 10);
                    qd.close();
                    break;
                case 205:
                    qlist = qd.loadQuestion(17, 1, 10);
                    qd.close();
                    break;
                case 206:
                    qlist = qd.loadQuestion(16, 1, 10);
                    qd.close();
                    break;
                case 207:
                    qlist = qd.loadQuestion(18, 1, 10);
                    qd.close();
                    break;
            }
        } else if (type == 210) {
            try {
                QuestionProtocol qp = new QuestionProtocol(new SimpleHttpClient("http://203.0.113.10/question/question.do"));
                // The set id in data selects which remote set is fetched.
                qlist = qp.getHotQuestion(data);
            } catch (IOException e) {
                e.printStackTrace();
                // No set to play: an empty list keeps clear() whole, and once this screen is up
                // it goes back to the issues and says why.
                qlist = new ArrayList<QuestionBank>();
                // The back navigation and the error banner are posted to the main looper, so they
                // run only after init has returned and the screen is in place.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        back();
                        new BannerDialog(activity, engine, paint, "网络错误，请稍后再试！", 3000, BannerDialog.CENTER);
                    }
                });
            }
        }

        if (type < 100) {
            QuestionDao qd = new QuestionDao(activity);
            // Pass play loads 5 questions at level 1, 10 at level 2 and 15 at any other level.
            qlist = qd.loadQuestion(type, level, level == 1 ? 5 : (level == 2 ? 10 : 15));
            qd.close();
            RolePassDao rpd = new RolePassDao(activity);
            // The user's highest stored pass id for this mode and level. nextQuestion compares it
            // with passId to decide whether finishing this pass unlocks the next one.
            user_pass_num = rpd.selectMaxPassID(UserInfo.userId, type, level);
            rpd.close();
        } else if (type == 100) {
            QuestionDao qd = new QuestionDao(activity);
            // Fifty questions; nextQuestion loads another fifty each time the list runs out, so
            // the round ends only when the clock does.
            qlist = qd.loadQuestion(50);
            qd.close();
            time_bar = readBitMap("time_bar.png");
            time_bar_anim=new Bitmap[4];
            for(int i=0;i<4;i++){
                time_bar_anim[i]=readBitMap("time_bar_"+i+".png");
            }
            gameing_dialog = readBitMap("gameing_dialog.png");
        } else if (type == 101) {
            // Five stages of 10 questions, each from its own category.
            challenge_type_i = 0;
            challenge_type = new int[5];
            Random rand = new Random();
            // Picks run from 1 to 10 with 7, 8 and 9 excluded, leaving seven candidates, so five
            // distinct picks always exist. j walks back over the earlier picks from −1 up to i,
            // and every reroll starts the walk again. For example, with challenge_type[0] = 4 and
            // a first draw of 4 for i = 1, j goes from −1 to 0, the match forces a reroll, and the
            // walk restarts.
            for (int i = 0; i < 5; i++) {
                challenge_type[i] = rand.nextInt(10) + 1;
                // reroll until the type is not 7, 8 or 9 and differs from every earlier pick
                int j = -1;
                while (j < i) {
                    if (challenge_type[i] == 7 || challenge_type[i] == 8 || challenge_type[i] == 9) {
                        challenge_type[i] = rand.nextInt(10) + 1;
                        j = -1;
                    } else if (j >= 0 && challenge_type[i] == challenge_type[j]) {
                        challenge_type[i] = rand.nextInt(10) + 1;
                        j = -1;
                    } else {
                        j++;
                    }
                }
            }
            QuestionDao qd = new QuestionDao(activity);
            // Only stage 0 is loaded now; nextQuestion loads each later stage when the current
            // list is used up.
            qlist = qd.loadQuestion(challenge_type[challenge_type_i], 10);
            qd.close();
        }
        Bitmap bg = readBitMap("new_bg.png");
        if (isChargeQue) {
            // Loaded only for charge modes; every medal drawing is also guarded by isChargeQue, so
            // other modes never touch this array.
            chargeSign = new Bitmap[2];
            chargeSign[0] = readBitMap("medalDark.png");
            chargeSign[1] = readBitMap("medalLight.png");
        }
        // Background module. It draws the text panel, the medals, the wrapped question and the
        // mascot, and it is also the module that advances the round: nextQuestion is only ever
        // called from its finish, after a feedback animation ends.
        BitmapModule bgModule = new BitmapModule(bg, 0, 0, paint) {
            Rect text_bg_rect;
            Rect signRect[] = new Rect[3];

            @Override
            public int getWidth() {
                return 1209;
            }

            @Override
            public int getHeight() {
                return 768;
            }

            @Override
            public void init(Canvas canvas) {
                if (isChargeQue && adTime + 120000 < System.currentTimeMillis()) {
                    adTime = System.currentTimeMillis();
                    new BannerDialog(activity, engine, paint, "答对60道题可获一个勋章！目前已答对:" + addRightCount + "道题", 10000);
                }
            }

            @Override
            public void finish(Canvas canvas) {
                // Centres the panel in the 1204-unit width, then moves it 10 left. Subtraction
                // binds tighter than the shift, so a 1000-wide panel gives (204 >> 1) − 10 = 92.
                text_bg_rect = createAdaptiveRect(room_bg, (1204 - room_bg.getWidth() >> 1) - 10, 100);
                canvas.drawBitmap(room_bg, null, text_bg_rect, paint);
                if (isChargeQue) {
                    // All three slots, at x 670, 792 and 914, are first drawn dark. The lit image
                    // is then drawn over them by threshold: every slot from 200, the first two
                    // from 120, the first from 60. For example, 130 right answers light two
                    // medals.
                    for (int j = 0; j < signRect.length; j++) {
                        signRect[j] = signRect[j] == null ? createAdaptiveRect(chargeSign[0], 670 + j * 122, 16) : signRect[j];
                        canvas.drawBitmap(chargeSign[0], null, signRect[j], paint);

                    }
                    if (addRightCount >= 200) {
                        for (int j = 0; j < signRect.length; j++) {
                            signRect[j] = signRect[j] == null ? createAdaptiveRect(chargeSign[0], 670 + j * 122, 16) : signRect[j];
                            canvas.drawBitmap(chargeSign[1], null, signRect[j], paint);
                        }
                    } else {
                        if (addRightCount >= 120) {
                            signRect[0] = signRect[0] == null ? createAdaptiveRect(chargeSign[0], 670, 16) : signRect[0];
                            canvas.drawBitmap(chargeSign[1], null, signRect[0], paint);
                            signRect[1] = signRect[1] == null ? createAdaptiveRect(chargeSign[0], 792, 16) : signRect[1];
                            canvas.drawBitmap(chargeSign[1], null, signRect[1], paint);
                        } else if (addRightCount >= 60) {
                            signRect[0] = signRect[0] == null ? createAdaptiveRect(chargeSign[0], 670, 16) : signRect[0];
                            canvas.drawBitmap(chargeSign[1], null, signRect[0], paint);
                        }
                    }
                }
                paint.setColor(Color.WHITE);
                paint.setTextSize(36 * revise_x);
                QuestionBank que = qlist.get(index);
                int len = que.getQuestion().length();
                // Wraps the question at 22 characters per line. When the character just after a
                // line is punctuation, it is appended to that line and j shifts every later line
                // by one, so no line starts with punctuation. For example, a 30-character question
                // whose 23rd character is '，' draws 23 characters, then 7. Lines sit 45 units
                // apart from y = 195.
                for (int i = 0, j = 0, num = 22; i * num + j < len; i++) {
                    String text = que.getQuestion().substring(i * num + j, (i + 1) * num + j < len ? (i + 1) * num + j : len);
                    if ((i + 1) * num + j < len && que.getQuestion().substring((i + 1) * num + j, (i + 1) * num + j + 1).matches("\\.|。|，|,|\\?|？|”|;|；|’|、|!|！")) {
                        text += que.getQuestion().substring((i + 1) * num + j, (i + 1) * num + j + 1);
                        j++;
                    }
                    canvas.drawText(text, 195 * revise_x, (150 + 45 * (i + 1)) * revise_y, paint);
                }
                paint.reset();
                if (isGameAction) {
                    // The end of the active array is reached only after each of its frames has
                    // been shown. Resetting to 0 before drawing keeps the index in range when the
                    // array switches. Because nextQuestion runs here, a new question appears only
                    // after the tick or cross animation has played; six frames take at least 900
                    // ms.
                    if (anim_i == (yes_anim_open ? answer_yes_anim.length : (no_anim_open ? answer_no_anim.length : gameing_mm.length))) {
                        anim_i = 0;
                        if (yes_anim_open || no_anim_open) {
                            nextQuestion();
                        }
                        yes_anim_open = false;
                        no_anim_open = false;
                    }
                    animRect = animRect == null ? createAdaptiveRect(gameing_mm[0], 760, 60) : animRect;
                    canvas.drawBitmap(yes_anim_open ? answer_yes_anim[anim_i] : (no_anim_open ? answer_no_anim[anim_i] : gameing_mm[anim_i]), null, animRect, paint);
                    long current = System.currentTimeMillis();
                    // Frames advance by wall time rather than by draw count, so the animation
                    // speed does not depend on the frame rate.
                    if (anim_time + 150 < current) {
                        anim_time = current;
                        anim_i++;
                    }
                }
            }

            @Override
            public void clear() {
                // Cached rectangles are dropped so they are rebuilt with the current scale factors
                // next time.
                animRect = null;
                signRect=null;
            }
        };
        uiModule.add(bgModule);
        // Modes 200 and above have no HP bar, so they use the smaller header background.
        Bitmap headBg = type < 200 ? readBitMap("head_bg.png") : readBitMap("head_little_bg.png");
        head = readBitMap("gameing_winHead" + UserInfo.headPicture() + ".png");
        star = readBitMap("star.png");
        hp_bg = readBitMap("hp_bg.png");
        hp = readBitMap("hp.png");
        hp1 = readBitMap("hp1.png");
        hp2 = readBitMap("hp2.png");
        // Header module. temp_x is the HP bar's drawn right edge in scaled pixels and starts at
        // the full-health value 306 × revise_x. base_score and temp_score drive the animated score
        // count-up against UserInfo.score.
        BitmapModule headModule = new BitmapModule(headBg, 5, 5, paint) {
            Rect head_rect, hp_bg_rect;
            long time = System.currentTimeMillis();
            boolean survival_result_open = false;
            float temp_x = 306 * revise_x;
            int flicker_i = 0, base_score = UserInfo.score, temp_score = UserInfo.score;
            int score_i = 0;

            @Override
            public void finish(Canvas canvas) {
                // Reads the mode straight from objs[0] instead of the field.
                int type = (Integer) objs[0];
                // draw head
                head_rect = head_rect == null ? createAdaptiveRect(3, 18, 110, 110) : head_rect;
                // Clips to a circle of radius 45 around (65, 65) so the square head image shows as
                // round. REPLACE discards the empty clip set just before; save and restore keep
                // the clip from reaching later drawing.
                canvas.save();
                Path path = new Path();
                path.reset();
                canvas.clipPath(path);
                path.addCircle(65 * revise_x, 65 * revise_y, 45 * revise_x, Path.Direction.CCW);
                canvas.clipPath(path, Region.Op.REPLACE);
                canvas.drawBitmap(head, null, head_rect, paint);
                canvas.restore();
                // draw HP
                if (type < 200) {
                    hp_bg_rect = hp_bg_rect == null ? createAdaptiveRect(hp_bg, 118, 55) : hp_bg_rect;
                    canvas.drawBitmap(hp_bg, null, hp_bg_rect, paint);
                    // Target right edge: 126 plus 60 per health point. Full health gives 306; one
                    // lost point gives 246.
                    int r_x = (int) ((126 + health * 180 / 3) * revise_x);
                    // Restored or unchanged health snaps straight to the target. A loss first
                    // blinks the old width for 10 frames, then draws the lost part with hp2 under
                    // the remaining bar and closes a fifth of the gap each frame: 306 → 294 →
                    // 284.4 and so on. The int cast ends the shrink once the gap is under one
                    // pixel.
                    if ((int) temp_x <= r_x) {
                        flicker_i = 0;
                        temp_x = r_x;
                        canvas.drawBitmap(hp, null, new Rect((int) (126 * revise_x), (int) (65 * revise_y), r_x, (int) (82 * revise_y)), paint);
                    } else {
                        if (flicker_i < 10) {
                            canvas.drawBitmap(flicker_i % 2 == 0 ? hp : hp1, null, new Rect((int) (126 * revise_x), (int) (65 * revise_y), (int) temp_x, (int) (82 * revise_y)), paint);
                            flicker_i++;
                        } else {
                            canvas.drawBitmap(hp2, null, new Rect((int) (126 * revise_x), (int) (65 * revise_y), (int) temp_x, (int) (82 * revise_y)), paint);
                            canvas.drawBitmap(hp, null, new Rect((int) (126 * revise_x), (int) (65 * revise_y), r_x, (int) (82 * revise_y)), paint);
                            temp_x -= (temp_x - r_x) / 5.0f;
                        }
                    }
                }
                paint.setColor(Color.WHITE);
                paint.setTextSize(30 * revise_y);
                // draw score
                if (type < 100 || type >= 200) {
                    String score = "" + temp_score;
                    int slen = score.length();
                    for (int i = 0; i < slen; i++) {
                        // Each decimal digit of the number selects one of the ten digit bitmaps;
                        // all the numeric displays in this class use the same pattern.
                        Bitmap num = number[Integer.parseInt("" + score.charAt(i))];
                        canvas.drawBitmap(num, null, createAdaptiveRect(num, 140 + i * 35, 12), paint);
                    }
                    if (temp_score < UserInfo.score) {
                        float tempx = x + 320 + slen * 35 + (score_i * 2);
                        float tempy = 20 - (score_i * 3);
                        canvas.drawBitmap(number_green_add, null, new RectF(tempx * revise_x, tempy * revise_y, (tempx + number_green_add.getWidth() * (1 + score_i * 0.1f)) * revise_x, (tempy + number_green_add.getHeight() * (1 + score_i * 0.1f)) * revise_y), paint);
                        String score_add = "" + (UserInfo.score - base_score);
                        int len = score_add.length();
                        for (int i = 0; i < len; i++) {
                            Bitmap num = number_green[Integer.parseInt("" + score_add.charAt(i))];
                            canvas.drawBitmap(num, null, new RectF((64 + tempx + (i + 1) * score_i * 5 + i * 64) * revise_x, tempy * revise_y, (64 + tempx + (i + 1) * score_i * 5 + i * 64 + num.getWidth() * (1 + score_i * 0.1f)) * revise_x, (tempy + num.getHeight() * (1 + score_i * 0.1f)) * revise_y), paint);
                        }
                        score_i++;
                        temp_score += (UserInfo.score - base_score) / 8;
                        if (temp_score >= UserInfo.score) {
                            temp_score = UserInfo.score;
                            base_score = UserInfo.score;
                            score_i = 0;
                        }
                    }
                } else {
                    if (type == 100) {
                        canvas.drawText("答对题数:", 420 * revise_x, 73 * revise_y, paint);
                        String r_c = "" + right_count;
                        int slen = r_c.length();
                        for (int i = 0; i < slen; i++) {
                            Bitmap num = number[Integer.parseInt("" + r_c.charAt(i))];
                            canvas.drawBitmap(num, null, createAdaptiveRect(num, x + 555 + i * 35, 50), paint);
                        }
                        // When the clock reaches zero it is clamped, and the result dialog is
                        // opened once; survival_result_open stops later frames from opening more.
                        if (sc_time <= 0) {
                            sc_time = 0;
                            if (!survival_result_open) {
                                survival_result_open = true;
                                new SurvivalResult(activity, engine, paint);
                            }
                        } else {
                            // One second comes off the clock per 1000 ms of wall time, whatever
                            // the frame rate.
                            if (time + 1000 < System.currentTimeMillis()) {
                                time = System.currentTimeMillis();
                                sc_time--;
                            }
                            // Under 30 seconds the bar cycles its four frames, one per draw. The
                            // bar is 5 units wide per second left, so 20 seconds draw 100 units.
                            if (sc_time < 30) {
                                canvas.drawBitmap(time_bar_anim[time_anim_i], null, new Rect((int) (250 * revise_x), (int) (375 * revise_y), (int) ((250 + 5 * sc_time) * revise_x), (int) (385 * revise_y)), paint);
                                time_anim_i++;
                                if (time_anim_i == time_bar_anim.length) time_anim_i = 0;
                            } else {
                                canvas.drawBitmap(time_bar, null, new Rect((int) (250 * revise_x), (int) (375 * revise_y), (int) ((250 + 5 * sc_time) * revise_x), (int) (385 * revise_y)), paint);
                            }
                        }
                        paint.setColor(Color.BLUE);
                        paint.setTextSize(25 * revise_x);
                        canvas.drawBitmap(gameing_dialog, null, createAdaptiveRect(gameing_dialog, 185, 350), paint);
                        canvas.drawText(sc_time + "", 205 * revise_x, 385 * revise_y, paint);
                    } else if (type == 101) {
                        canvas.drawText("得分:", 430 * revise_x, 73 * revise_y, paint);
                        // Each right answer is worth 2 in this mode; ChallengeResult shows the
                        // same figure.
                        String score = "" + right_count * 2;
                        int slen = score.length();
                        for (int i = 0; i < slen; i++) {
                            Bitmap num = number[Integer.parseInt("" + score.charAt(i))];
                            canvas.drawBitmap(num, null, createAdaptiveRect(num, x + 500 + i * 35, 50), paint);
                        }
                    }
                }
                if (UserInfo.nickName != null) {
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(30 * revise_y);
                    canvas.drawText(UserInfo.nickName, (x + 15) * revise_x, 105 * revise_y + paint.getTextSize(), paint);
                }
                paint.reset();
            }

            @Override
            public void clear() {
                head_rect = null;
                hp_bg_rect = null;
            }
        };
        uiModule.add(headModule);

        Bitmap queCount = readBitMap("question_count_bg.png");
        BitmapModule queCountModule = new BitmapModule(queCount, 1019, 100, paint) {
            @Override
            public void finish(Canvas canvas) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(30 * revise_x);
                // Shows the position as one-based, so index 0 of a 10-question list reads "1/10".
                canvas.drawText((index + 1) + "/" + qlist.size(), adaptRect.left + 15 * revise_x, adaptRect.top + 33 * revise_y + paint.getTextSize(), paint);
                paint.reset();
            }
        };
        uiModule.add(queCountModule);

        Bitmap btnA = readBitMap("gameing_a.png");
        // The answer button for slot 0. It ignores taps while answer_lock is set, sends this
        // slot's letter to answerQuestion, and marks the slot with a tick or cross from the
        // result. The other three buttons differ only in slot and position.
        BitmapModule btnAModule = new BitmapModule(btnA, 213, 431, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                if (!answer_lock) {
                    if (answerQuestion(answers[0])) {
                        s_a = 1;
                    } else {
                        s_a = 2;
                    }
                }
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(36 * revise_x);
                QuestionBank que = qlist.get(index);
                // The option text comes from the letter shuffled into this slot and wraps at 8
                // characters per line.
                lineFeed(canvas, getOption(que, 0), 53 + x, 3 + y, 8);
                paint.reset();
                // A cross can also come from the hint prop before any answer; the slot can still
                // be tapped then, and answerQuestion judges it as usual.
                switch (s_a) {
                    case 1:
                        canvas.drawBitmap(right, null, createAdaptiveRect(right, x + 6, y + 16), paint);
                        break;
                    case 2:
                        canvas.drawBitmap(error, null, createAdaptiveRect(error, x + 6, y + 16), paint);
                        break;
                }

            }
        };
        uiModule.add(btnAModule);
        Bitmap btnB = readBitMap("gameing_b.png");
        BitmapModule btnBModule = new BitmapModule(btnB, 612, 431, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                if (!answer_lock) {
                    if (answerQuestion(answers[1])) {
                        s_b = 1;
                    } else {
                        s_b = 2;
                    }
                }
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(36 * revise_x);
                QuestionBank que = qlist.get(index);
                lineFeed(canvas, getOption(que, 1), 53 + x, 3 + y, 8);
                paint.reset();
                switch (s_b) {
                    case 1:
                        canvas.drawBitmap(right, null, createAdaptiveRect(right, x + 6, y + 16), paint);
                        break;
                    case 2:
                        canvas.drawBitmap(error, null, createAdaptiveRect(error, x + 6, y + 16), paint);
                        break;
                }
            }
        };
        uiModule.add(btnBModule);

        Bitmap btnC = readBitMap("gameing_c.png");
        BitmapModule btnCModule = new BitmapModule(btnC, 213, 566, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                if (!answer_lock) {
                    if (answerQuestion(answers[2])) {
                        s_c = 1;
                    } else {
                        s_c = 2;
                    }
                }
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(36 * revise_x);
                QuestionBank que = qlist.get(index);
                lineFeed(canvas, getOption(que, 2), 53 + x, 3 + y, 8);
                paint.reset();
                switch (s_c) {
                    case 1:
                        canvas.drawBitmap(right, null, createAdaptiveRect(right, x + 6, y + 16), paint);
                        break;
                    case 2:
                        canvas.drawBitmap(error, null, createAdaptiveRect(error, x + 6, y + 16), paint);
                        break;
                }
            }
        };
        uiModule.add(btnCModule);

        Bitmap btnD = readBitMap("gameing_d.png");
        BitmapModule btnDModule = new BitmapModule(btnD, 612, 566, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                if (!answer_lock) {
                    if (answerQuestion(answers[3])) {
                        s_d = 1;
                    } else {
                        s_d = 2;
                    }
                }
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(36 * revise_x);
                QuestionBank que = qlist.get(index);
                lineFeed(canvas, getOption(que, 3), 53 + x, 3 + y, 8);
                paint.reset();
                switch (s_d) {
                    case 1:
                        canvas.drawBitmap(right, null, createAdaptiveRect(right, x + 6, y + 16), paint);
                        break;
                    case 2:
                        canvas.drawBitmap(error, null, createAdaptiveRect(error, x + 6, y + 16), paint);
                        break;
                }
            }
        };
        uiModule.add(btnDModule);

        Bitmap prophidden = readBitMap("game_down.png");
        // Tray close button. It starts off screen at −10000. Each frame while the tray is open it
        // rises 23 units until y is no longer above 270, and while closed it falls back, parking
        // at −10000 once y reaches 515. From 515 it stops at 262 after 11 steps, and closing takes
        // 11 steps back.
        prop_hidden = new BitmapModule(prophidden, 51, -10000, paint) {
            @Override
            public void init(Canvas canvas) {
                // Nulling the rectangle makes the base module rebuild it at the new y every frame
                // during the slide.
                adaptRect = null;
                if (prop_open) {
                    if (y > 270) y -= 23;
                } else {
                    if (y > 0 && y < 515) y += 23;
                    else {
                        y = -10000;
                    }
                }
            }

            @Override
            protected void onKeyUp(MotionEvent event) {
                MusicPlayer.Play_yx(3);
                prop_open = false;
                // The tray toggle comes back at its home y of 515. The third prop has no slide, so
                // it is hidden at once.
                prop_show.y = 515;
                prop_zrsm.y = -10000;
            }
        };
        uiModule.add(prop_hidden);
        Bitmap prop1_map = readBitMap("game_fangdajing_icon.png");
        // Hint prop. It slides 20 units per frame, stopping at 295 when open: 515 − 20 × 11.
        prop_qwcz = new BitmapModule(prop1_map, 28, -10000, paint) {
            @Override
            public void init(Canvas canvas) {
                adaptRect = null;
                if (prop_open) {
                    if (y > 295) y -= 20;
                } else {
                    if (y > 0 && y < 515) y += 20;
                    else {
                        y = -10000;
                    }
                }
            }

            @Override
            public void finish(Canvas canvas) {
                // Draws a multiplier sign and the stock count to the right of the icon.
                canvas.drawBitmap(prop_x, null, createAdaptiveRect(number[0], x, y + 60), paint);
                String props = "" + UserInfo.prop_qwcz;
                int slen = props.length();
                for (int i = 0; i < slen; i++) {
                    Bitmap num = number[Integer.parseInt("" + props.charAt(i))];
                    canvas.drawBitmap(num, null, createAdaptiveRect(num, x + 33 + i * 33, y + 60), paint);
                }
            }

            @Override
            protected void onKeyUp(MotionEvent event) {
                if (!answer_lock) {
                    MusicPlayer.Play_yx(3);
                    // At most three uses per question, one for each wrong option, so the retry
                    // loop below always has an unmarked wrong slot to find. The sound plays even
                    // when the stock is empty. The new stock is written through RolePropDao under
                    // id 1 before the slot is marked.
                    if (UserInfo.prop_qwcz > 0 && qwcz_use_count < 3) {
                        UserInfo.prop_qwcz--;
                        qwcz_use_count++;
                        RolePropDao rpd = new RolePropDao(activity);
                        rpd.updateRolePropNum(1, UserInfo.prop_qwcz);
                        rpd.close();
                        // mark one random, still unmarked wrong option as wrong
                        String answer = qlist.get(index).getAnswer().trim();
                        Random rand = new Random();
                        int r;
                        // Letters are compared case-insensitively with the stored answer, so only
                        // a slot whose letter differs from the answer is crossed.
                        for (; ; ) {
                            r = rand.nextInt(4);
                            if (r == 0 && s_a == 0 && !answer.equalsIgnoreCase(answers[0])) {
                                s_a = 2;
                                break;
                            } else if (r == 1 && s_b == 0 && !answer.equalsIgnoreCase(answers[1])) {
                                s_b = 2;
                                break;
                            } else if (r == 2 && s_c == 0 && !answer.equalsIgnoreCase(answers[2])) {
                                s_c = 2;
                                break;
                            } else if (r == 3 && s_d == 0 && !answer.equalsIgnoreCase(answers[3])) {
                                s_d = 2;
                                break;
                            }
                        }
                    }
                }
            }
        };
        uiModule.add(prop_qwcz);
        Bitmap prop2_map = readBitMap("game_miji_icon.png");
        // Answer prop. It slides 10 units per frame, stopping at 405 when open.
        prop_tmqz = new BitmapModule(prop2_map, 28, -10000, paint) {
            @Override
            public void init(Canvas canvas) {
                adaptRect = null;
                if (prop_open) {
                    if (y > 405) y -= 10;
                } else {
                    if (y > 0 && y < 515) y += 10;
                    else {
                        y = -10000;
                    }
                }
            }

            @Override
            public void finish(Canvas canvas) {
                canvas.drawBitmap(prop_x, null, createAdaptiveRect(number[0], x, y + 60), paint);
                String props = "" + UserInfo.prop_memo;
                int slen = props.length();
                for (int i = 0; i < slen; i++) {
                    Bitmap num = number[Integer.parseInt("" + props.charAt(i))];
                    canvas.drawBitmap(num, null, createAdaptiveRect(num, x + 33 + i * 33, y + 60), paint);
                }
            }

            @Override
            protected void onKeyUp(MotionEvent event) {
                if (!answer_lock) {
                    if (UserInfo.prop_memo > 0) {
                        MusicPlayer.Play_yx(3);
                        // Works once per question. It spends the prop under id 3 and calls
                        // answerQuestion with the stored answer, which counts as a right answer
                        // with score, streak and lock, then ticks whichever shuffled slot holds
                        // that letter.
                        if (tmqz_use_count < 1) {
                            UserInfo.prop_memo--;
                            RolePropDao rpd = new RolePropDao(activity);
                            rpd.updateRolePropNum(3, UserInfo.prop_memo);
                            rpd.close();
                            answerQuestion(qlist.get(index).getAnswer().trim());
                            System.out.println("qlist.get(index).getAnswer().trim()=" + qlist.get(index).getAnswer().trim());
                            // the options are shuffled: tick the slot that shows the right letter
                            if (qlist.get(index).getAnswer().trim().equals(answers[0])) {
                                s_a = 1;
                            } else if (qlist.get(index).getAnswer().trim().equals(answers[1])) {
                                s_b = 1;
                            } else if (qlist.get(index).getAnswer().trim().equals(answers[2])) {
                                s_c = 1;
                            } else if (qlist.get(index).getAnswer().trim().equals(answers[3])) {
                                s_d = 1;
                            }
                        }
                        tmqz_use_count++;
                    }
                }
            }
        };
        uiModule.add(prop_tmqz);
        Bitmap prop3_map = readBitMap("game_yaoxiang_icon.png");
        // Health prop. It has no slide of its own; it sits wherever the tray toggle last put it.
        prop_zrsm = new BitmapModule(prop3_map, 28, -10000, paint) {
            @Override
            public void init(Canvas canvas) {
                adaptRect = null;
            }

            @Override
            public void finish(Canvas canvas) {
                canvas.drawBitmap(prop_x, null, createAdaptiveRect(number[0], x, y + 60), paint);
                String props = "" + UserInfo.prop_zrsm;
                int slen = props.length();
                for (int i = 0; i < slen; i++) {
                    Bitmap num = number[Integer.parseInt("" + props.charAt(i))];
                    canvas.drawBitmap(num, null, createAdaptiveRect(num, x + 33 + i * 33, y + 60), paint);
                }
            }

            @Override
            protected void onKeyUp(MotionEvent event) {
                int type = (Integer) objs[0];
                // Only modes up to 99 use health, and stock is spent only when health is below the
                // maximum of 3. It is not blocked by answer_lock, so it can be used during the
                // feedback animation.
                if (UserInfo.prop_zrsm > 0 && type <= 99) {
                    MusicPlayer.Play_yx(3);
                    if (health < 3) {
                        health++;
                        UserInfo.prop_zrsm--;
                        RolePropDao rpd = new RolePropDao(activity);
                        rpd.updateRolePropNum(2, UserInfo.prop_zrsm);
                        rpd.close();
                    }
                }
            }
        };
        uiModule.add(prop_zrsm);
        Bitmap propshow = readBitMap("game_daoju_icon.png");
        // Tray toggle. A tap puts the close button and all three props at its own y, hides itself,
        // and sets prop_open so their init methods begin sliding them up.
        prop_show = new BitmapModule(propshow, 23, 515, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                MusicPlayer.Play_yx(3);
                if (!prop_open) {
                    prop_hidden.y = y;
                    prop_qwcz.y = y;
                    prop_tmqz.y = y;
                    prop_zrsm.y = y;
                    y = -10000;
                    prop_open = true;
                }
            }
        };
        uiModule.add(prop_show);

        Bitmap shop = readBitMap("shop.png");
        BitmapModule shopModule = new BitmapModule(shop, 5, 768 - shop.getHeight() - 5, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                new ShopDialog(activity, engine, paint);
            }

            @Override
            public Integer getOrder() {
                return 4;
            }
        };
        uiModule.add(shopModule);

        Bitmap back = readBitMap("return.png");
        BitmapModule backModule = new BitmapModule(back, 1204 - back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                MusicPlayer.Play_yx(3);
                new BackSureDialog(activity, engine, paint);
            }
        };
        uiModule.add(backModule);
        if (type == 101) {
            // Mode 101 starts with the stage dialog for stage 0.
            new ChallengeType(activity, engine, paint);
        }
    }

    /**
     * Maps a slot's shuffled letter to the matching option text; any letter other than A to D
     * gives an empty string.
     */
    private String getOption(QuestionBank que, int i) {
        String text = answers[i].equals("A") ? que.getOptionA() : (answers[i].equals("B") ? que.getOptionB() : (answers[i].equals("C") ? que.getOptionC() : (answers[i].equals("D") ? que.getOptionD() : "")));
        return text;
    }

    /**
     * Judges a letter against the current question, case-insensitively, and updates every round
     * counter. Input stays locked from here until nextQuestion or a stage dialog unlocks it.
     * Returns whether the letter was right, which the buttons use for their mark.
     */
    private boolean answerQuestion(String answer) {
        boolean result = true;
        answer_lock = true;
        // Pass questions are flagged in the database whether the answer is right or wrong, and
        // before it is judged.
        if (type < 100) {
            QuestionDao qd = new QuestionDao(activity);
            qd.addFlag(qlist.get(index).getId());
            qd.close();
        }
        if (qlist.get(index).getAnswer().trim().equalsIgnoreCase(answer)) {
            MusicPlayer.Play_yx(1);
            anim_i = 0;
            yes_anim_open = true;
            // Points grow with the streak because hit is read before it is increased: at level 1
            // the first three right answers give 10, 11 and 12. At level 2 the double result is
            // narrowed back to int, so hit = 3 gives 3.6 + 12, which becomes 15.
            if (type < 200) {
                if (level == 1) {
                    UserInfo.score += hit + 10;
                    thisScore += hit + 10;
                } else if (level == 2) {
                    UserInfo.score += hit * 1.2 + 12;
                    thisScore += hit * 1.2 + 12;
                } else {
                    UserInfo.score += hit * 2 + 15;
                    thisScore += hit * 2 + 15;
                }
            } else {
                UserInfo.score += hit + 10;
                thisScore += hit + 10;
            }
            right_count++;
            hit++;
            addRightCount++;
            if (maxHit < hit) {
                maxHit = hit;
            }
            // The total is saved on every right answer, and the user's score is written to the
            // database, so both survive leaving the round midway.
            pre.save("addRightCount", addRightCount);
            UserDao ud = new UserDao(activity);
            ud.updateScoreByID(UserInfo.userId, UserInfo.score);
            ud.close();
            if (type == 100) sc_time += 2;
        } else {
            MusicPlayer.Play_yx(2);
            hit = 0;
            anim_i = 0;
            no_anim_open = true;
            result = false;
            // Only pass play loses health; every mode records the wrong question for the result
            // screen.
            if (type < 100) health--;
            errorIndex.add(index);
            if (type == 100) sc_time -= 4;
        }
        return result;
    }

    /**
     * Called by the background module when a feedback animation ends. It either ends a pass lost
     * on health, refills survival mode, moves a challenge to its next stage, settles a finished
     * round, or shows the next question.
     */
    public void nextQuestion() {
        int type = (Integer) objs[0];
        if (type < 100 && health <= 0) {
            MusicPlayer.Play_yx(5);
            // The idle frames are recycled and the array is pointed at the wrong-answer frames, so
            // the mascot keeps playing those while the end dialogs are shown.
            Bitmap temp[] = gameing_mm;
            gameing_mm = answer_no_anim;
            for (Bitmap bm : temp) bm.recycle();
            if (type < 200) new FinishDialog(activity, engine, paint, type);
            else new ResultDialog(activity, engine, paint, type);
        } else {
            // Reaching the last index ends the list. The lock stays set except where play goes on:
            // survival unlocks at once, and a new challenge stage unlocks when its stage dialog
            // closes.
            if (index == qlist.size() - 1) {
                answer_lock = true;
                if (type == 100) {
                    QuestionDao qd = new QuestionDao(activity);
                    qlist = qd.loadQuestion(50);
                    qd.close();
                    index = 0;
                    resetStatus();
                    answer_lock = false;
                } else if (type == 101) {
                    challenge_type_i++;
                    if (challenge_type_i < 5) {
                        QuestionDao qd = new QuestionDao(activity);
                        qlist = qd.loadQuestion(challenge_type[challenge_type_i], 10);
                        qd.close();
                        index = 0;
                        resetStatus();
                        new ChallengeType(activity, engine, paint);
                    } else {
                        new ChallengeResult(activity, engine, paint);
                    }
                } else {
                    if (type < 200) {
                        MusicPlayer.Play_yx(4);
                        Bitmap temp[] = gameing_mm;
                        gameing_mm = answer_yes_anim;
                        for (Bitmap bm : temp) bm.recycle();
                        new FinishDialog(activity, engine, paint, type);
                        int my_star_num = 0;
                        UserInfo.gold++;
                        UserDao ud = new UserDao(activity);
                        ud.updateRoleGold();
                        ud.close();
                        // Stars come from the share of right answers. At level 1, 5 of 5 gives 3,
                        // 4 of 5 (0.8) gives 2 and 3 of 5 gives 1. At levels 2 and 3, 9 of 10
                        // gives 3 and 8 of 10 gives 2.
                        float weight = (float) right_count / qlist.size();
                        if (level == 1) {
                            if (weight == 1) my_star_num = 3;
                            else if (weight >= 0.8f) my_star_num = 2;
                            else if (weight >= 0.6f) my_star_num = 1;
                            else my_star_num = 0;
                        } else if (level == 2 || level == 3) {
                            if (weight >= 0.9f) my_star_num = 3;
                            else if (weight >= 0.75f) my_star_num = 2;
                            else if (weight >= 0.5f) my_star_num = 1;
                            else my_star_num = 0;
                        }
                        // Stars are written only when they beat the stored count passed in
                        // objs[3].
                        if (my_star_num > star_num) {
                            RolePassDao rpd = new RolePassDao(activity);
                            rpd.updateStar(UserInfo.userId, type, passId, level, my_star_num);
                            rpd.close();
                        }
                        // Only finishing the user's furthest pass adds the next pass id with 0
                        // stars. Replaying an earlier pass unlocks nothing and runs none of the
                        // achievement checks below.
                        if (passId == user_pass_num) {
                            RolePassDao rpd = new RolePassDao(activity);
                            rpd.addPassCount(UserInfo.userId, type, passId + 1, level, 0);
                            if (rpd.selectOneTypeTotalPassCount(UserInfo.userId, 10) == 58) {
                                AchievementUtil.finishAchievement(50, 25);
                                AchievementUtil.richAchievement();
                                if (rpd.selectOneTypeTotalPassCount(UserInfo.userId, 1) == 58
                                        && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 2) == 58
                                        && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 3) == 58
                                        && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 4) == 58
                                        && rpd.selectOneTypeTotalPassCount(UserInfo.userId, 5) == 58
                                        && pre.readBoolean("brainTest")
                                        && pre.readBoolean("IQTest")
                                        && pre.readBoolean("EQTest")) {
                                    AchievementUtil.finishAchievement(54, 25);
                                    AchievementUtil.richAchievement();
                                }
                            }
                            // Total passes across modes. Each exact count here triggers its
                            // achievement once; the last branch matches every new unlock once the
                            // total is 90 or more.
                            int pass_num = rpd.selectTotalPassCount(UserInfo.userId);
                            if (pass_num == 1) {
                                AchievementUtil.finishAchievement(43, 8);
                                AchievementUtil.richAchievement();
                            } else if (pass_num == 5) {
                                AchievementUtil.finishAchievement(44, 8);
                                AchievementUtil.richAchievement();
                            } else if (pass_num == 20) {
                                AchievementUtil.finishAchievement(45, 15);
                                AchievementUtil.richAchievement();
                            } else if (pass_num == 30) {
                                AchievementUtil.finishAchievement(46, 25);
                                AchievementUtil.richAchievement();
                            } else if (pass_num >= 90) {
                                AchievementUtil.finishAchievement(55, 20);
                                AchievementUtil.richAchievement();
                            }
                            rpd.close();
                        }
                    } else {
                        // Modes 200 and above have no stars or unlocks; finishing the list gives
                        // one gold and the result screen.
                        MusicPlayer.Play_yx(4);
                        new ResultDialog(activity, engine, paint, type);
                        UserInfo.gold++;
                        UserDao ud = new UserDao(activity);
                        ud.updateRoleGold();
                        ud.close();
                    }
                }
            } else {
                index++;
                resetStatus();
                answer_lock = false;
            }
        }

    }

    /**
     * Runs for every new question: it reshuffles the letters, clears all four marks and resets the
     * per-question prop limits.
     */
    private void resetStatus() {
        randSortAnswers();
        s_a = 0;
        s_b = 0;
        s_c = 0;
        s_d = 0;
        qwcz_use_count = 0;
        tmqz_use_count = 0;
        zrsm_use_count = 0;
    }

    @Override
    public void clear() {
        // The base clear runs first, then the bitmaps this screen loaded. The timer bitmaps exist
        // only in mode 100, so they are recycled only there.
        super.clear();
        sp = null;
        room_bg.recycle();
        room_bg = null;
        right.recycle();
        right = null;
        error.recycle();
        error = null;
        prop_x.recycle();
        prop_x = null;
        head.recycle();
        head = null;
        if (type < 200 && isChargeQue) {
            for (Bitmap bm : chargeSign) {
                bm.recycle();
            }
        }
        star.recycle();
        star = null;
        hp_bg.recycle();
        hp_bg = null;
        hp.recycle();
        hp = null;
        hp1.recycle();
        hp1 = null;
        hp2.recycle();
        hp2 = null;
        for (Bitmap bm : number) {
            bm.recycle();
        }
        number = null;
        number_green_add.recycle();
        number_green_add = null;
        for (Bitmap bm : number_green) {
            bm.recycle();
        }
        number_green = null;
        for (Bitmap bm : gameing_mm) {
            bm.recycle();
        }
        for (Bitmap bm : answer_yes_anim) {
            bm.recycle();
        }
        for (Bitmap bm : answer_no_anim) {
            bm.recycle();
        }
        gameing_mm = null;
        answer_yes_anim = null;
        answer_no_anim = null;
        if (type == 100) {
            time_bar.recycle();
            time_bar = null;
            gameing_dialog.recycle();
            gameing_dialog = null;
            for(Bitmap bm:time_bar_anim){
                bm.recycle();
            }
            time_bar_anim=null;
        }
        prop_show = null;
        prop_qwcz = null;
        prop_tmqz = null;
        prop_zrsm = null;
        prop_hidden = null;
        qlist.clear();
        qlist = null;
        errorIndex.clear();
        errorIndex = null;
    }

    /**
     * Draws str wrapped at lineCount characters per line, with the same punctuation rule as the
     * question text. Text of 16 characters or more uses 35-unit spacing and starts 20 higher; text
     * of 8 or fewer fits one line and is moved 20 lower. For example, 20 characters at 8 per line
     * give lines of 8, 8 and 4, spaced 35 apart.
     */
    public void lineFeed(Canvas canvas, String str, float x, float y, int lineCount) {
        int lineSpace = 45;
        if (str.length() >= 16) {
            lineSpace = 35;
            y -= 20;
        } else if (str.length() <= 8) {
            y += 20;
        }
        for (int i = 0, j = 0, num = lineCount; i * num + j < str.length(); i++) {
            String text = str.substring(i * num + j, (i + 1) * num + j < str.length() ? (i + 1) * num + j : str.length());
            if ((i + 1) * num + j < str.length() && str.substring((i + 1) * num + j, (i + 1) * num + j + 1).matches("\\.|。|，|,|\\?|？|”|;|；|’|、|!|！")) {
                text += str.substring((i + 1) * num + j, (i + 1) * num + j + 1);
                j++;
            }
            canvas.drawText(text, x * revise_x, (y + lineSpace * (i + 1)) * revise_y, paint);
        }
    }

    /**
     * Stage dialog for mode 101. It shows the stage number image and the category image for
     * challenge_type_i, so it must be created after that index is updated.
     */
    class ChallengeType extends BaseDialog {
        long time;

        public ChallengeType(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
            super(activity, engine, paint, true);
        }

        @Override
        public void init(final ArrayList<Module> dialogModule, Object... objs) {
            time = System.currentTimeMillis();
            Bitmap bg = readBitMap("guide_bg.png");
            BitmapModule bgModule = new BitmapModule(bg, 1204 - bg.getWidth() >> 1, 768 - bg.getHeight() >> 1, paint) {
                @Override
                public Integer getOrder() {
                    return order;
                }
            };
            dialogModule.add(bgModule);

            Bitmap part = readBitMap("challenge_part" + challenge_type_i + ".png");
            BitmapModule partModule = new BitmapModule(part, 1204 - part.getWidth() >> 1, bgModule.y + 80, paint) {
                @Override
                public Integer getOrder() {
                    return order;
                }
            };
            dialogModule.add(partModule);

            Bitmap type = readBitMap("type_text_" + challenge_type[challenge_type_i] + ".png");
            BitmapModule typeModule = new BitmapModule(type, 1204 - type.getWidth() >> 1, bgModule.y + 230, paint) {
                @Override
                public Integer getOrder() {
                    return order;
                }

                @Override
                public void finish(Canvas canvas) {
                    // After 1500 ms the dialog unlocks the answer buttons and closes itself; until
                    // then taps on the board stay locked.
                    if (time + 1500 < System.currentTimeMillis()) {
                        answer_lock = false;
                        close();
                    }
                }
            };
            dialogModule.add(typeModule);
        }
    }

    /**
     * End screen for mode 101. It shows twice the right count and a result image chosen by the
     * right count, with buttons to replay the round or leave.
     */
    class ChallengeResult extends BaseDialog {

        public ChallengeResult(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
            super(activity, engine, paint, true);
        }

        @Override
        public void init(ArrayList<Module> dialogModule, Object... objs) {
            Bitmap bg = readBitMap("guide_bg.png");
            BitmapModule bgModule = new BitmapModule(bg, 1204 - bg.getWidth() >> 1, 768 - bg.getHeight() >> 1, paint) {
                @Override
                public Integer getOrder() {
                    return order;
                }
            };
            dialogModule.add(bgModule);

            Bitmap score = readBitMap("challenge_score.png");
            BitmapModule scoreModule = new BitmapModule(score, bgModule.x + 135, bgModule.y + 50, paint) {
                @Override
                public Integer getOrder() {
                    return order;
                }

                @Override
                public void finish(Canvas canvas) {
                    String score = "" + right_count * 2;
                    int slen = score.length();
                    for (int i = 0; i < slen; i++) {
                        Bitmap num = number[Integer.parseInt("" + score.charAt(i))];
                        canvas.drawBitmap(num, null, createAdaptiveRect(num, x + 250 + i * 35, y + 5), paint);
                    }
                }
            };
            dialogModule.add(scoreModule);

            // Bands of five from 15 pick the image: under 15 gives 0, 15–19 gives 1, and so on,
            // with 50 or more giving 8. For example, 27 right gives 3.
            int i = 0;
            if (right_count < 15) {
                i = 0;
            } else if (right_count < 20) {
                i = 1;
            } else if (right_count < 25) {
                i = 2;
            } else if (right_count < 30) {
                i = 3;
            } else if (right_count < 35) {
                i = 4;
            } else if (right_count < 40) {
                i = 5;
            } else if (right_count < 45) {
                i = 6;
            } else if (right_count < 50) {
                i = 7;
            } else {
                i = 8;
            }
            Bitmap guide = readBitMap("challenge_result" + i + ".png");
            BitmapModule guideModule = new BitmapModule(guide, bgModule.x + 135, bgModule.y + 130, paint) {
                @Override
                public Integer getOrder() {
                    return order;
                }
            };
            dialogModule.add(guideModule);

            Bitmap again = readBitMap("again.png");
            BitmapModule againModule = new BitmapModule(again, bgModule.x + 15, bgModule.y + 370, paint) {
                @Override
                public Integer getOrder() {
                    return order;
                }

                @Override
                protected void onKeyUp(MotionEvent event) {
                    MusicPlayer.Play_yx(3);
                    reload();
                }
            };
            dialogModule.add(againModule);

            Bitmap back = readBitMap("return3.png");
            BitmapModule backModule = new BitmapModule(back, bgModule.x + 485, bgModule.y + 370, paint) {
                @Override
                public Integer getOrder() {
                    return order;
                }

                @Override
                protected void onKeyUp(MotionEvent event) {
                    MusicPlayer.Play_yx(3);
                    back();
                }
            };
            dialogModule.add(backModule);
        }
    }

    /**
     * End screen for mode 100, opened by the header module when the clock reaches zero.
     */
    class SurvivalResult extends BaseDialog {

        public SurvivalResult(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
            super(activity, engine, paint, true);
        }

        @Override
        public void init(ArrayList<Module> dialogModule, Object... objs) {
            Bitmap bg = readBitMap("guide_bg.png");
            BitmapModule bgModule = new BitmapModule(bg, 1204 - bg.getWidth() >> 1, 768 - bg.getHeight() >> 1, paint) {
                @Override
                public Integer getOrder() {
                    return order;
                }
            };
            dialogModule.add(bgModule);

            Bitmap guide = readBitMap("survival_over.png");
            BitmapModule guideModule = new BitmapModule(guide, bgModule.x + 135, bgModule.y + 130, paint) {
                @Override
                public Integer getOrder() {
                    return order;
                }

                @Override
                public void finish(Canvas canvas) {
                    String r_c = "" + right_count;
                    int slen = r_c.length();
                    for (int i = 0; i < slen; i++) {
                        Bitmap num = number[Integer.parseInt("" + r_c.charAt(i))];
                        // One-digit counts start 20 units further right than longer ones, so a
                        // single digit sits where two digits would be centred.
                        canvas.drawBitmap(num, null, createAdaptiveRect(num, x + (right_count > 9 ? 290 : 310) + i * 35, y + 12), paint);
                    }
                }
            };
            dialogModule.add(guideModule);

            Bitmap again = readBitMap("again.png");
            BitmapModule againModule = new BitmapModule(again, bgModule.x + 15, bgModule.y + 370, paint) {
                @Override
                public Integer getOrder() {
                    return order;
                }

                @Override
                protected void onKeyUp(MotionEvent event) {
                    MusicPlayer.Play_yx(3);
                    reload();
                }
            };
            dialogModule.add(againModule);

            Bitmap back = readBitMap("return3.png");
            BitmapModule backModule = new BitmapModule(back, bgModule.x + 485, bgModule.y + 370, paint) {
                @Override
                public Integer getOrder() {
                    return order;
                }

                @Override
                protected void onKeyUp(MotionEvent event) {
                    MusicPlayer.Play_yx(3);
                    back();
                }
            };
            dialogModule.add(backModule);
        }
    }

    /**
     * Round summary. It draws right, wrong, best streak and round points, and adds buttons by
     * mode: answer review, back, next pass or retry, another charge set or retry, and share. For
     * pass modes it also runs the stored achievement checks.
     */
    class ResultDialog extends BaseDialog {
        CustomPreferences pre;
        int result_type;
        Bitmap percent;
        int accurate_rate;
        int valueID;
        String[] valueText = {"你可真是时事通啊！", "你一直紧跟时代步伐！", "你对时事还算了解。", "你还没有被时代抛弃！", "你目前处于20世纪吗？"};

        public ResultDialog(BaseActivity activity, SimpleDrawEngine engine, Paint paint, int result_type) {
            super(activity, engine, paint, true, result_type);
        }

        @Override
        public void init(ArrayList<Module> dialogModule, Object... objs) {
            result_type = (Integer) objs[0];
            pre = new CustomPreferences(activity);
            valueID = 0;
            // The remark is chosen by right count in tiers of 26, 21, 15 and 9 and above. A fully
            // right set triggers its achievement. The per-set lock key makes the counter of
            // perfect sets grow once per set id, so replaying one set does not reach the
            // eighth-set achievement.
            if (210 == type) {
                if (right_count >= 26) valueID = 0;
                else if (right_count >= 21) valueID = 1;
                else if (right_count >= 15) valueID = 2;
                else if (right_count >= 9) valueID = 3;
                else if (right_count >= 0) valueID = 4;
                if (right_count == qlist.size()) {
                    AchievementUtil.finishAchievement(37, 5);
                    AchievementUtil.richAchievement();
                    SharedPreferences sp = pre.sharedPreferences;
                    if (!sp.getBoolean("hotAchieveLock" + data, false)) {
                        sp.edit().putBoolean("hotAchieveLock" + data, true).commit();
                        sp.edit().putInt("hotAchieveTimes", sp.getInt("hotAchieveTimes", 0) + 1).commit();
                        if (sp.getInt("hotAchieveTimes", 0) == 8) {
                            AchievementUtil.finishAchievement(38, 8);
                            AchievementUtil.richAchievement();
                        }
                    }
                }

            }
            Bitmap bg = null;
            if (result_type < 200) {
                bg = readBitMap("result_bg.png");
            } else {
                bg = readBitMap("result_other_bg.png");
            }
            percent = readBitMap("percent.png");
            BitmapModule bgModule = new BitmapModule(bg, 1204 - bg.getWidth() >> 1, 768 - bg.getHeight() >> 1, paint) {
                Rect[] signRect = new Rect[3];

                @Override
                public void finish(Canvas canvas) {
                    String right = "" + right_count;
                    int slen = right.length();
                    for (int i = 0; i < slen; i++) {
                        Bitmap num = number[Integer.parseInt("" + right.charAt(i))];
                        canvas.drawBitmap(num, null, createAdaptiveRect(num, x + 358 + i * 35, y + 74), paint);
                    }
                    // Wrong count is the questions reached minus the right ones. For example,
                    // ending on the seventh question (index 6) with 4 right shows 3.
                    String error = "" + (index + 1 - right_count);
                    slen = error.length();
                    for (int i = 0; i < slen; i++) {
                        Bitmap num = number[Integer.parseInt("" + error.charAt(i))];
                        canvas.drawBitmap(num, null, createAdaptiveRect(num, x + 358 + i * 35, y + (type < 200 ? 151 : 137)), paint);
                    }
                    String ar = "" + maxHit;
                    slen = ar.length();
                    for (int i = 0; i < slen; i++) {
                        Bitmap num = number[Integer.parseInt("" + ar.charAt(i))];
                        canvas.drawBitmap(num, null, createAdaptiveRect(num, x + 358 + i * 35, y + (type < 200 ? 238 : 201)), paint);
                    }
                    String sar = "" + thisScore;
                    slen = sar.length();
                    for (int i = 0; i < slen; i++) {
                        Bitmap num = number[Integer.parseInt("" + sar.charAt(i))];
                        canvas.drawBitmap(num, null, createAdaptiveRect(num, x + 358 + i * 35, y + (type < 200 ? 321 : 258)), paint);
                    }
                    // Mode 210 and above also shows the remark chosen from valueText.
                    if (GameUI.this.type >= 210) {
                        paint.setColor(Color.BLACK);
                        paint.setTextSize(42 * revise_x);
                        canvas.drawText(valueText[valueID], (x + 100) * revise_x, (y + 310) * revise_y + paint.getTextSize(), paint);
                    }
                    if (isChargeQue) {
                        for (int j = 0; j < signRect.length; j++) {
                            signRect[j] = signRect[j] == null ? createAdaptiveRect(chargeSign[0], x + 109 + j * 122, y + 299) : signRect[j];
                            canvas.drawBitmap(chargeSign[0], null, signRect[j], paint);

                        }
                        if (addRightCount >= 200) {
                            for (int j = 0; j < signRect.length; j++) {
                                signRect[j] = signRect[j] == null ? createAdaptiveRect(chargeSign[0], x + 109 + j * 122,y + 299) : signRect[j];
                                canvas.drawBitmap(chargeSign[1], null, signRect[j], paint);
                            }
                        } else {
                            if (addRightCount >= 120) {
                                signRect[0] = signRect[0] == null ? createAdaptiveRect(chargeSign[0], x + 109, y + 299) : signRect[0];
                                canvas.drawBitmap(chargeSign[1], null, signRect[0], paint);
                                signRect[1] = signRect[1] == null ? createAdaptiveRect(chargeSign[0], x + 109 + 122, y + 299) : signRect[1];
                                canvas.drawBitmap(chargeSign[1], null, signRect[1], paint);
                            } else if (addRightCount >= 60) {
                                signRect[0] = signRect[0] == null ? createAdaptiveRect(chargeSign[0], x + 109, y + 299) : signRect[0];
                                canvas.drawBitmap(chargeSign[1], null, signRect[0], paint);
                            }
                        }
                    }
                }

                @Override
                public Integer getOrder() {
                    return order;
                }
            };
            dialogModule.add(bgModule);
            // The answer review button appears only when there are mistakes. It spends one prop,
            // written through RolePropDao under id 4, to open AnswerDialog, or opens the shop when
            // the stock is empty.
            if (errorIndex.size() > 0) {
                Bitmap prop_answer = readBitMap("game_answer_icon.png");
                BitmapModule prop_answerModule = new BitmapModule(prop_answer, bgModule.x + 400, bgModule.y + bgModule.getHeight() + 20, paint) {
                    @Override
                    public void finish(Canvas canvas) {
                        canvas.drawBitmap(prop_x, null, createAdaptiveRect(number[0], x + getWidth() - 55, y + 35), paint);
                        String props = "" + UserInfo.prop_ckda;
                        int slen = props.length();
                        for (int i = 0; i < slen; i++) {
                            Bitmap num = number[Integer.parseInt("" + props.charAt(i))];
                            canvas.drawBitmap(num, null, createAdaptiveRect(num, x + getWidth() - 30 + i * 33, y + 35), paint);
                        }
                    }

                    @Override
                    protected void onKeyUp(MotionEvent event) {
                        MusicPlayer.Play_yx(3);
                        if (UserInfo.prop_ckda > 0) {
                            UserInfo.prop_ckda--;
                            RolePropDao rpd = new RolePropDao(activity);
                            rpd.updateRolePropNum(4, UserInfo.prop_ckda);
                            rpd.close();
                            new AnswerDialog(activity, engine, paint);
                        } else {
                            new ShopDialog(activity, engine, paint);
                        }
                    }

                    @Override
                    public Integer getOrder() {
                        return order;
                    }
                };
                dialogModule.add(prop_answerModule);
            }

            Bitmap back = readBitMap("return_pass.png");
            BitmapModule backModule = new BitmapModule(back, bgModule.x + 73, bgModule.y + 398, paint) {
                @Override
                protected void onKeyUp(MotionEvent event) {
                    MusicPlayer.Play_yx(3);
                    back();
                }

                @Override
                public Integer getOrder() {
                    return order;
                }
            };
            dialogModule.add(backModule);

            // The next pass button is left out after the 23rd pass of level 3. It is also left out
            // when the list is longer than 5 (level 1) or 10 (other levels) and fewer than 6 or 12
            // answers were right. For example, 15 questions with 11 right at level 3 gives no
            // button.
            if (health > 0 && GameUI.this.type < 200) {
                if ((level == 3 && passId >= 23) || (qlist.size() > (level == 1 ? 5 : 10) && right_count < (level == 1 ? 6 : 12))) {
                    return;
                }
                Bitmap next_pass = readBitMap("next_pass.png");
                BitmapModule next_passModule = new BitmapModule(next_pass, bgModule.x + 248, bgModule.y + 398, paint) {
                    @Override
                    protected void onKeyUp(MotionEvent event) {
                        MusicPlayer.Play_yx(3);
                        if (GameUI.this.type >= 200 && GameUI.this.type < 210) {
                            GameUI.this.type -= 189;

                        }
                        if (!PassUI.downLoadQuestion(GameUI.this.type, level)) {
                            GameUI.this.type += 189;
                            // The last pass of a level is 15 at level 1 and 20 otherwise. Going
                            // past it moves to pass 1 of the next level with no stars. This screen
                            // is popped off ui_stack to reach the PassUI underneath, update its
                            // pass and level, and then pushed back.
                            if (passId >= (level == 1 ? 15 : 20)) {
                                level++;
                                passId = 1;
                                star_num = 0;
                                BaseUI temp = ui_stack.pop();
                                PassUI passUI = (PassUI) ui_stack.peek();
                                passUI.pid = 1;
                                passUI.objs[1] = level;
                                ui_stack.push(temp);
                            } else {
                                passId += 1;
                                RolePassDao rpd = new RolePassDao(activity);
                                // Within a level, the next pass's stored stars are read so a later
                                // result can tell whether it improved them.
                                star_num = rpd.selectStarNum(UserInfo.userId, (Integer) GameUI.this.objs[0], level, passId);
                                rpd.close();
                            }
                            // reload() reads the pass from objs
                            GameUI.this.objs[1] = level;
                            GameUI.this.objs[2] = passId;
                            GameUI.this.objs[3] = star_num;
                            reload();
                        }
                    }

                    @Override
                    public Integer getOrder() {
                        return order;
                    }
                };
                dialogModule.add(next_passModule);
            } else if (health <= 0 && GameUI.this.type < 200) {
                Bitmap repeat = readBitMap("repeat.png");
                BitmapModule repeatModule = new BitmapModule(repeat, bgModule.x + 248, bgModule.y + 398, paint) {
                    @Override
                    protected void onKeyUp(MotionEvent event) {
                        MusicPlayer.Play_yx(3);
                        reload();
                    }

                    @Override
                    public Integer getOrder() {
                        return order;
                    }
                };
                dialogModule.add(repeatModule);
            }

            // Charge modes offer another set, and mode 210 a retry, in the same place as the pass
            // button.
            if (isChargeQue) {
                Bitmap next_pass = readBitMap("next_pass.png");
                BitmapModule next_passModule = new BitmapModule(next_pass, bgModule.x + 248, bgModule.y + 398, paint) {
                    @Override
                    protected void onKeyUp(MotionEvent event) {
                        MusicPlayer.Play_yx(3);
                        reload();
                    }

                    @Override
                    public Integer getOrder() {
                        return order;
                    }
                };
                dialogModule.add(next_passModule);
            } else if (type == 210) {
                Bitmap repeat = readBitMap("repeat.png");
                BitmapModule repeatModule = new BitmapModule(repeat, bgModule.x + 248, bgModule.y + 398, paint) {
                    @Override
                    protected void onKeyUp(MotionEvent event) {
                        MusicPlayer.Play_yx(3);
                        reload();
                    }

                    @Override
                    public Integer getOrder() {
                        return order;
                    }
                };
                dialogModule.add(repeatModule);
            }

            Bitmap share = readBitMap("share_botton.png");
            BitmapModule shareModule = new BitmapModule(share, bgModule.x + 431, bgModule.y + 398, paint) {
                @Override
                protected void onKeyUp(MotionEvent event) {
                    MusicPlayer.Play_yx(3);
                    new ShareDialog(activity).show();
                }

                @Override
                public Integer getOrder() {
                    return order;
                }
            };
            dialogModule.add(shareModule);
            // For each mode 1 to 5, the else-if chain reports at most one of: level 1 at pass 15,
            // level 2 at 20, or level 3 at 23. The final check needs modes 1–5 and 10 all at the
            // same level end together.
            if (GameUI.this.type < 200) {
                RolePassDao rpd = new RolePassDao(activity);
                if (rpd.selectMaxPassID(UserInfo.userId, 1, 1) == 15) {
                    AchievementUtil.finishAchievement(6, 5);
                    AchievementUtil.richAchievement();
                } else if (rpd.selectMaxPassID(UserInfo.userId, 1, 2) == 20) {
                    AchievementUtil.finishAchievement(7, 8);
                    AchievementUtil.richAchievement();
                } else if (rpd.selectMaxPassID(UserInfo.userId, 1, 3) == 23) {
                    AchievementUtil.finishAchievement(8, 12);
                    AchievementUtil.richAchievement();
                }
                if (rpd.selectMaxPassID(UserInfo.userId, 2, 1) == 15) {
                    AchievementUtil.finishAchievement(11, 5);
                    AchievementUtil.richAchievement();
                } else if (rpd.selectMaxPassID(UserInfo.userId, 2, 2) == 20) {
                    AchievementUtil.finishAchievement(12, 8);
                    AchievementUtil.richAchievement();
                } else if (rpd.selectMaxPassID(UserInfo.userId, 2, 3) == 23) {
                    AchievementUtil.finishAchievement(13, 12);
                    AchievementUtil.richAchievement();
                }
                if (rpd.selectMaxPassID(UserInfo.userId, 3, 1) == 15) {
                    AchievementUtil.finishAchievement(16, 5);
                    AchievementUtil.richAchievement();
                } else if (rpd.selectMaxPassID(UserInfo.userId, 3, 2) == 20) {
                    AchievementUtil.finishAchievement(17, 8);
                    AchievementUtil.richAchievement();
                } else if (rpd.selectMaxPassID(UserInfo.userId, 3, 3) == 23) {
                    AchievementUtil.finishAchievement(18, 12);
                    AchievementUtil.richAchievement();
                }
                if (rpd.selectMaxPassID(UserInfo.userId, 4, 1) == 15) {
                    AchievementUtil.finishAchievement(21, 5);
                    AchievementUtil.richAchievement();
                } else if (rpd.selectMaxPassID(UserInfo.userId, 4, 2) == 20) {
                    AchievementUtil.finishAchievement(22, 8);
                    AchievementUtil.richAchievement();
                } else if (rpd.selectMaxPassID(UserInfo.userId, 4, 3) == 23) {
                    AchievementUtil.finishAchievement(23, 12);
                    AchievementUtil.richAchievement();
                }
                if (rpd.selectMaxPassID(UserInfo.userId, 5, 1) == 15) {
                    AchievementUtil.finishAchievement(26, 5);
                    AchievementUtil.richAchievement();
                } else if (rpd.selectMaxPassID(UserInfo.userId, 5, 2) == 20) {
                    AchievementUtil.finishAchievement(27, 8);
                    AchievementUtil.richAchievement();
                } else if (rpd.selectMaxPassID(UserInfo.userId, 5, 3) == 23) {
                    AchievementUtil.finishAchievement(28, 12);
                    AchievementUtil.richAchievement();
                }
                if (rpd.selectMaxPassID(UserInfo.userId, 1, 2) == 20
                        && rpd.selectMaxPassID(UserInfo.userId, 2, 2) == 20
                        && rpd.selectMaxPassID(UserInfo.userId, 3, 2) == 20
                        && rpd.selectMaxPassID(UserInfo.userId, 4, 2) == 20
                        && rpd.selectMaxPassID(UserInfo.userId, 5, 2) == 20
                        && rpd.selectMaxPassID(UserInfo.userId, 10, 2) == 20) {
                    AchievementUtil.finishAchievement(31, 12);
                    AchievementUtil.richAchievement();
                } else if (rpd.selectMaxPassID(UserInfo.userId, 1, 3) == 23
                        && rpd.selectMaxPassID(UserInfo.userId, 2, 3) == 23
                        && rpd.selectMaxPassID(UserInfo.userId, 3, 3) == 23
                        && rpd.selectMaxPassID(UserInfo.userId, 4, 3) == 23
                        && rpd.selectMaxPassID(UserInfo.userId, 5, 3) == 23
                        && rpd.selectMaxPassID(UserInfo.userId, 10, 3) == 23) {
                    AchievementUtil.finishAchievement(32, 25);
                    AchievementUtil.richAchievement();
                }
                rpd.close();
            }

        }

        /**
         * Also recycles the percent bitmap loaded in init.
         */
        @Override
        public void close() {
            super.close();
            percent.recycle();
            percent = null;
        }
    }

    /**
     * Short banner shown between the last answer of a pass and the result screen.
     */
    class FinishDialog extends BaseDialog {
        long time;
        int result_type;

        public FinishDialog(BaseActivity activity, SimpleDrawEngine engine, Paint paint, int result_type) {
            super(activity, engine, paint, false, result_type);
        }

        @Override
        public void init(ArrayList<Module> dialogModule, Object... objs) {
            result_type = (Integer) objs[0];
            time = System.currentTimeMillis();
            Bitmap bitmap = null;
            // Success needs health left and a list shorter than 10 at level 1 or 20 at other
            // levels; anything else shows the fail banner.
            if (health > 0 && (qlist.size() < (level == 1 ? 10 : 20)))
                bitmap = readBitMap("pass_succ.png");
            else
                bitmap = readBitMap("pass_fail.png");
            BitmapModule module = new BitmapModule(bitmap, 1204 - bitmap.getWidth() >> 1, 768 - bitmap.getHeight() >> 1, paint) {
                @Override
                public void finish(Canvas canvas) {
                    // After one second the banner replaces itself with ResultDialog. Pushing time
                    // far ahead makes sure this fires only once even if finish runs again before
                    // the close takes effect.
                    if (time + 1000 < System.currentTimeMillis()) {
                        time = System.currentTimeMillis() + 10000000;
                        close();
                        new ResultDialog(activity, engine, paint, result_type);
                    }
                }

                @Override
                public Integer getOrder() {
                    return order;
                }
            };
            dialogModule.add(module);
        }
    }

    /**
     * Reviews the wrongly answered questions one at a time: i indexes errorIndex, and the
     * scrollbar and touch area below change it.
     */
    class AnswerDialog extends BaseDialog {
        String answerText;
        float scroll_y;
        BitmapModule scrollbarModule;
        int i = 0;

        public AnswerDialog(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
            super(activity, engine, paint, false);
        }

        @Override
        public void init(ArrayList<Module> dialogModule, Object... objs) {
            i = 0;
            Bitmap bg = null;
            if (type >= 200) {
                bg = readBitMap("answer_bg2.png");
            } else {
                bg = readBitMap("answer_bg.png");
            }
            BitmapModule bgModule = new BitmapModule(bg, 1204 - bg.getWidth() >> 1,
                    768 - bg.getHeight() >> 1, paint) {

                @Override
                public Integer getOrder() {
                    return order;
                }

                @Override
                public void finish(Canvas canvas) {
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(20 * revise_x);
                    paint.setAntiAlias(true);
                    QuestionBank qb = qlist.get(errorIndex.get(i));
                    int len = qb.getQuestion().length();
                    // Wraps at 20 characters but takes 21. If the 21st character is punctuation it
                    // stays on the line and later lines shift by one; otherwise it is dropped and
                    // starts the next line. For example, "…。" at position 21 gives a 21-character
                    // line.
                    for (int i = 0, j = 0; i * 20 + j < len; i++) {
                        String text = qb.getQuestion().substring(i * 20 + j, (i + 1) * 20 + j + 1 <= len ? (i + 1) * 20 + j + 1 : len);
                        if (text.matches(".*[\\.。，,?？”;；’、!！]$")) {
                            j++;
                        } else {
                            text = text.substring(0, text.length() - 1);
                        }
                        canvas.drawText(text, (x + 75) * revise_x, (y + 98 + (i + 1) * 25) * revise_y, paint);
                    }
                    if (qb.getAnswer().equals("A")) {
                        answerText = "A." + qb.getOptionA();
                    } else if (qb.getAnswer().equals("B")) {
                        answerText = "B." + qb.getOptionB();
                    } else if (qb.getAnswer().equals("C")) {
                        answerText = "C." + qb.getOptionC();
                    } else if (qb.getAnswer().equals("D")) {
                        answerText = "D." + qb.getOptionD();
                    }
                    // Modes 200 and above place the answer lower and have no explanation text;
                    // pass modes also wrap the memo below the answer.
                    if (type >= 200) {
                        canvas.drawText(answerText, (x + 75) * revise_x, (y + 295) * revise_y, paint);
                    } else {
                        canvas.drawText(answerText, (x + 260) * revise_x, (y + 185) * revise_y, paint);
                    }
                    if (type < 200) {
                        len = qb.getMemo().length();
                        for (int i = 0, j = 0; i * 20 + j < len; i++) {
                            String text = qb.getMemo().substring(i * 20 + j, (i + 1) * 20 + j + 1 <= len ? (i + 1) * 20 + j + 1 : len);
                            if (text.matches(".*[\\.。，,?？”;；’、!！]$")) {
                                j++;
                            } else {
                                text = text.substring(0, text.length() - 1);
                            }
                            canvas.drawText(text, (x + 75) * revise_x, (y + 230 + (i + 1) * 25) * revise_y, paint);
                        }
                    }
                    paint.reset();
                }

            };
            dialogModule.add(bgModule);

            Bitmap scrollbar = readBitMap("scrollbar.png");

            scroll_y = bgModule.y + 50;
            scrollbarModule = new BitmapModule(scrollbar, bgModule.x + 460, scroll_y, paint) {

                @Override
                public Integer getOrder() {
                    return order;
                }

                @Override
                public int getHeight() {
                    // The thumb shares 284 units among the mistakes, so 4 mistakes give 71 units
                    // each. errorIndex is never empty here, because the only button that opens
                    // this dialog is added only when mistakes exist.
                    return 284 / errorIndex.size();
                }

                @Override
                public void init(Canvas canvas) {
                    // The thumb sits i heights below the top of the track: with 4 mistakes, i = 2
                    // puts it 142 units down.
                    y = scroll_y + i * getHeight();
                    adaptRect = null;
                }
            };
            dialogModule.add(scrollbarModule);

            // Invisible touch area over the text. A touch above the thumb shows the previous
            // mistake, below it the next, and on the thumb it starts a drag. Each move event
            // outside the thumb then steps one mistake toward the finger, clamped to the list.
            RectModule rect = new RectModule(bgModule.x + 27, bgModule.y + 50, bgModule.x + 487, bgModule.y + 334, paint) {
                float d_y;
                boolean move_open;

                @Override
                protected void onKeyDown(MotionEvent event) {
                    d_y = event.getY();
                    if (d_y < scrollbarModule.y * revise_y) {
                        if (i > 0) {
                            i--;
                        }
                    } else if (d_y > (scrollbarModule.y + scrollbarModule.getHeight()) * revise_y) {
                        if (i < errorIndex.size() - 1) {
                            i++;
                        }
                    } else {
                        move_open = true;
                    }
                }

                @Override
                protected void onMove(MotionEvent event) {
                    if (move_open) {
                        float m_y = event.getY();
                        if (m_y > scrollbarModule.y * revise_y && m_y < (scrollbarModule.y + scrollbarModule.getHeight()) * revise_y) {
                            return;
                        } else {
                            if (m_y > d_y) {
                                if (i < errorIndex.size() - 1) {
                                    i++;
                                }
                            } else {
                                if (i > 0) {
                                    i--;
                                }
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
                    // Alpha 0 while the base draws this rectangle and 255 after it, so the area
                    // takes touches without being seen.
                    paint.setAlpha(0);
                }

                @Override
                public void finish(Canvas canvas) {
                    paint.setAlpha(255);
                }

                @Override
                public Integer getOrder() {
                    return order;
                }
            };
            dialogModule.add(rect);

            Bitmap again = readBitMap("room_sure.png");
            // The confirm button only closes this dialog, returning to the result screen.
            BitmapModule againModule = new BitmapModule(again, bgModule.x + (bgModule.getWidth() - again.getWidth() >> 1), bgModule.y + bgModule.getHeight() - 20, paint) {
                @Override
                public Integer getOrder() {
                    return order;
                }

                @Override
                protected void onKeyUp(MotionEvent event) {
                    MusicPlayer.Play_yx(3);
                    close();
                }
            };
            dialogModule.add(againModule);

        }
    }
}

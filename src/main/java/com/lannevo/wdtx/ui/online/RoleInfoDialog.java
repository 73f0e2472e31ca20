/*
 * Shows a player profile card on a fixed 1204x768 design layout: with a null rival it reads the
 * local player's static RoleInfo fields and adds invisible tap areas that open editing dialogs,
 * and with a rival it shows that opponent read-only. init builds the modules in list order: the
 * background, whose finish draws every text field, then the head picture, then the tap areas (own
 * profile only), then the close button. Positions are design pixels offset from the background's
 * top-left and scaled by revise_x/revise_y when drawn. Closing saves the profile to the server
 * first if the static isChange flag is set.
 */
package com.lannevo.wdtx.ui.online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.dialog.ChangeAreaDialog;
import com.lannevo.wdtx.dialog.ChangeBirthDayDialog;
import com.lannevo.wdtx.dialog.ChangeHeadDialog;
import com.lannevo.wdtx.dialog.ChangeHobbyDialog;
import com.lannevo.wdtx.dialog.ChangeRoleInfoDialog;
import com.lannevo.wdtx.dialog.ChangeSexDialog;
import com.lannevo.wdtx.entity.RivalInfo;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.ui.BannerDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RoleInfoDialog extends BaseDialog{
    
    /**
     * Static flag checked only by the close button here; when true, closing sends the profile to
     * the server before the dialog closes.
     */
    public static boolean isChange = false;
    /**
     * 查看对战玩家
     */
    private RivalInfo rival;

    Bitmap head;
    
    /**
     * Built in init with the pattern yyyy-MM-dd, so birthdays in any other form make parse fail
     * and skip age and constellation.
     */
    SimpleDateFormat sdf;
    
    public RoleInfoDialog(BaseActivity activity, SimpleDrawEngine engine,
            Paint paint, boolean lock, RivalInfo rival) {
        // The rival is also passed to super as the extra argument that init reads back as objs[0].
        super(activity, engine, paint, lock, rival);
        this.rival = rival;
    }
    
    @Override
    public void init(final ArrayList<Module> dialogModule, Object... objs) {
        // Taken from the first extra argument, matching what the constructor passed to super; a
        // null here selects the own-profile layout.
        rival = (RivalInfo) objs[0];
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        Bitmap bg = readBitMap("role_info_bg.png");
        // Centres the background on the 1204x768 design canvas by halving the leftover space; e.g.
        // a 900 pixel wide image gets x = (1204-900)>>1 = 152.
        final BitmapModule bg_module = new BitmapModule(bg, (1204-bg.getWidth())>>1, (768-bg.getHeight())>>1, paint){
            @Override
            public void finish(Canvas canvas) {
                // All text is drawn in finish onto the shared paint, with bold type and size 30
                // scaled by revise_x; reset at the end undoes these settings.
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(30*revise_x);
                if (rival == null) {
                    // Both rates divide by wins plus losses only, with integer division and a
                    // guard for zero games; e.g. 7 wins, 3 losses and 1 flee give 70% and 10%.
                    int total = RoleInfo.winCount + RoleInfo.loseCount;
                    int win_rate = total > 0 ? RoleInfo.winCount * 100 / total : 0;
                    canvas.drawText(win_rate + "%", (x+260)*revise_x, (y+93)*revise_y, paint);
                    int flee_rate = total > 0 ? RoleInfo.fleeCount * 100 / total : 0;
                    canvas.drawText(flee_rate + "%", (x+445)*revise_x, (y+93)*revise_y, paint);
                    
                    
                    canvas.drawText(String.valueOf(RoleInfo.score), (x+693)*revise_x, (y+95)*revise_y, paint);
                    canvas.drawText(String.valueOf(RoleInfo.gold), (x+693)*revise_x, (y+160)*revise_y, paint);
                    
                    canvas.drawText(String.valueOf(RoleInfo.nickName), (x+48)*revise_x, (y+340)*revise_y, paint);
                    // Sex 0 selects the first label; every other value shows the second.
                    canvas.drawText((RoleInfo.sex == 0 ? "女" : "男"), (x+277)*revise_x, (y+340)*revise_y, paint);
                    canvas.drawText(String.valueOf(RoleInfo.honour), (x+411)*revise_x, (y+340)*revise_y, paint);
                    
                    try {
                        // The raw birthday text is drawn before parsing, so a badly formatted
                        // value still appears while the age and constellation are left out by the
                        // empty catch.
                        if (!StringUtil.isEmpty(RoleInfo.birthday)) {
                            paint.setTextSize(25*revise_x);
                            canvas.drawText(RoleInfo.birthday, (x+50)*revise_x, (y+435)*revise_y, paint);
                            paint.setTextSize(30*revise_x);
                            Date birthday = sdf.parse(RoleInfo.birthday);
                            canvas.drawText(getAge(birthday), (x+275)*revise_x, (y+438)*revise_y, paint);
                            canvas.drawText(getConstellation(birthday), (x+411)*revise_x, (y+438)*revise_y, paint);
                        }
                    } catch (ParseException e) {
                    }
                    
                    canvas.drawText(String.valueOf(RoleInfo.hobby), (x+230)*revise_x, (y+500)*revise_y, paint);
                    canvas.drawText(String.valueOf(RoleInfo.phone), (x+230)*revise_x, (y+565)*revise_y, paint);
                    String email = RoleInfo.email == null ? "" : RoleInfo.email.replaceAll("(.{1,4}).*(@.*)", "$1****$2");
                    canvas.drawText(email, (x+230)*revise_x, (y+630)*revise_y, paint);
                    
                    // Text up to 10 characters is drawn as one line at y+210, between the two
                    // rows; longer text wraps at character 10, and beyond 20 characters the second
                    // row shows characters 10 to 18 plus an ellipsis, e.g. 25 characters give 0-9
                    // and 10-18....
                    if (RoleInfo.idiograph != null) {
                        int len = RoleInfo.idiograph.length();
                        if (len > 10) {
                            canvas.drawText(RoleInfo.idiograph.substring(0, 10), (x+216)*revise_x, (y+185)*revise_y, paint);
                            if (len > 20) {
                                canvas.drawText(RoleInfo.idiograph.substring(10, 19) + "...", (x+216)*revise_x, (y+230)*revise_y, paint);
                            } else {
                                canvas.drawText(RoleInfo.idiograph.substring(10, len), (x+216)*revise_x, (y+230)*revise_y, paint);
                            }
                        } else {
                            canvas.drawText(RoleInfo.idiograph, (x+216)*revise_x, (y+210)*revise_y, paint);
                        }
                    }
                    
                    canvas.drawText(String.valueOf(RoleInfo.area), (x+693)*revise_x, (y+225)*revise_y, paint);
                } else {
                    // Same layout and rules as the own-profile branch, reading the rival's fields
                    // instead of the static RoleInfo ones.
                    int total = rival.winCount + rival.loseCount;
                    int win_rate = total > 0 ? rival.winCount * 100 / total : 0;
                    canvas.drawText(win_rate + "%", (x+260)*revise_x, (y+93)*revise_y, paint);
                    int flee_rate = total > 0 ? rival.fleeCount * 100 / total : 0;
                    canvas.drawText(flee_rate + "%", (x+445)*revise_x, (y+93)*revise_y, paint);
                    
                    canvas.drawText(String.valueOf(rival.score), (x+693)*revise_x, (y+95)*revise_y, paint);
                    canvas.drawText(String.valueOf(rival.gold), (x+693)*revise_x, (y+160)*revise_y, paint);
                    
                    canvas.drawText(String.valueOf(rival.nickName), (x+48)*revise_x, (y+340)*revise_y, paint);
                    canvas.drawText((rival.sex == 0 ? "女" : "男"), (x+277)*revise_x, (y+340)*revise_y, paint);
                    canvas.drawText(String.valueOf(rival.honour), (x+411)*revise_x, (y+340)*revise_y, paint);
                    
                    try {
                        if (!StringUtil.isEmpty(rival.birthday)) {
                            paint.setTextSize(25*revise_x);
                            canvas.drawText(rival.birthday, (x+50)*revise_x, (y+435)*revise_y, paint);
                            paint.setTextSize(30*revise_x);
                            Date birthday = sdf.parse(rival.birthday);
                            canvas.drawText(getAge(birthday), (x+275)*revise_x, (y+438)*revise_y, paint);
                            canvas.drawText(getConstellation(birthday), (x+411)*revise_x, (y+438)*revise_y, paint);
                        }
                    } catch (ParseException e) {
                    }
                    
                    canvas.drawText(String.valueOf(rival.hobby), (x+230)*revise_x, (y+500)*revise_y, paint);
                    canvas.drawText(String.valueOf(rival.phone), (x+230)*revise_x, (y+565)*revise_y, paint);
                    String email = rival.email == null ? "" : rival.email.replaceAll("(.{1,4}).*(@.*)", "$1****$2");
                    canvas.drawText(email, (x+230)*revise_x, (y+630)*revise_y, paint);
                    
                    if (rival.idiograph != null) {
                        int len = rival.idiograph.length();
                        if (len > 10) {
                            canvas.drawText(rival.idiograph.substring(0, 10), (x+216)*revise_x, (y+185)*revise_y, paint);
                            if (len > 20) {
                                canvas.drawText(rival.idiograph.substring(10, 19) + "...", (x+216)*revise_x, (y+230)*revise_y, paint);
                            } else {
                                canvas.drawText(rival.idiograph.substring(10, len), (x+216)*revise_x, (y+230)*revise_y, paint);
                            }
                        } else {
                            canvas.drawText(rival.idiograph, (x+216)*revise_x, (y+210)*revise_y, paint);
                        }
                    }
                    
                    canvas.drawText(String.valueOf(rival.area), (x+693)*revise_x, (y+225)*revise_y, paint);
                }
                // Clears the bold typeface and text size set above so that modules drawn after
                // this one start from a default paint.
                paint.reset();
            }
            
            // Every module in this dialog returns the inherited order value, so they all share one
            // ordering key.
            @Override
            public Integer getOrder() {
                return order;
            }
            
        };
        dialogModule.add(bg_module);
        
        // The picture file name is info_ followed by the head value, taken from the rival or from
        // the local player.
        head = readBitMap("info_" + (rival==null ? RoleInfo.head : rival.head));
        BitmapModule head_module = new BitmapModule(head, bg_module.x + 20, bg_module.y + 15, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                // Only the own profile can change its head; the dialog receives this module.
                if (rival == null) {
                    new ChangeHeadDialog(activity, this).show();
                }
            }
            
            @Override
            public Integer getOrder() {
                return order;
            }
            
        };
        dialogModule.add(head_module);
        
        // Editing tap areas exist only for the own profile, so a rival's card has no hotspots
        // apart from the close button.
        if (rival == null) {
            
            // Covers the signature rows drawn at x+216, y+185 to y+230; the shared
            // ChangeRoleInfoDialog gets 1 here, 2 from the phone area and 3 from the email area.
            RectModule idiograph_rect = new RectModule(bg_module.x+200, bg_module.y+143, (bg_module.x+543), (bg_module.y+250), paint){
    
                @Override
                protected void onKeyUp(MotionEvent event) {
                    new ChangeRoleInfoDialog(activity, 1).show();
                }
    
                @Override
                public void init(Canvas canvas) {
                    // The area's paint is set fully transparent before drawing, so the rectangle
                    // receives touches without being seen; finish puts alpha back to 255 so later
                    // modules are not drawn invisible.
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
            dialogModule.add(idiograph_rect);
            
            // Each following rectangle encloses one text field drawn by the background's finish,
            // e.g. this one spans x+220 to x+363 around the sex label drawn at x+277, y+340.
            RectModule sex_rect = new RectModule(bg_module.x+220, bg_module.y+305, (bg_module.x+363), (bg_module.y+348), paint){
                
                @Override
                protected void onKeyUp(MotionEvent event) {
                    new ChangeSexDialog(activity).show();
                }
                
                @Override
                public void init(Canvas canvas) {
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
            dialogModule.add(sex_rect);
            
            // Spans the birthday text drawn at x+50, y+435.
            RectModule birthday_rect = new RectModule(bg_module.x+41, bg_module.y+403, (bg_module.x+184), (bg_module.y+446), paint){
                
                @Override
                protected void onKeyUp(MotionEvent event) {
                    new ChangeBirthDayDialog(activity).show();
                }
                
                @Override
                public void init(Canvas canvas) {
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
            dialogModule.add(birthday_rect);
            
            // Spans the hobby text drawn at x+230, y+500.
            RectModule hobby_rect = new RectModule(bg_module.x+220, bg_module.y+465, (bg_module.x+488), 508+bg_module.y, paint){
                
                @Override
                protected void onKeyUp(MotionEvent event) {
                    new ChangeHobbyDialog(activity).show();
                }
                
                @Override
                public void init(Canvas canvas) {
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
            dialogModule.add(hobby_rect);
            
            // Spans the phone text drawn at x+230, y+565.
            RectModule phone_rect = new RectModule(bg_module.x+220, bg_module.y+530, (488+bg_module.x), (bg_module.y+573), paint){
                
                @Override
                protected void onKeyUp(MotionEvent event) {
                    new ChangeRoleInfoDialog(activity, 2).show();
                }
                
                @Override
                public void init(Canvas canvas) {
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
            dialogModule.add(phone_rect);
            
            // Spans the masked email drawn at x+230, y+630.
            RectModule email_rect = new RectModule(bg_module.x+220, 595+bg_module.y, (bg_module.x+543), (638+bg_module.y), paint){
                
                @Override
                protected void onKeyUp(MotionEvent event) {
                    new ChangeRoleInfoDialog(activity, 3).show();
                }
                
                @Override
                public void init(Canvas canvas) {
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
            dialogModule.add(email_rect);
            
            // Spans the area text drawn at x+693, y+225 in the right column.
            RectModule area_rect = new RectModule((685+bg_module.x), bg_module.y+194, (817+bg_module.x), 236+bg_module.y, paint){
                
                @Override
                protected void onKeyUp(MotionEvent event) {
                    new ChangeAreaDialog(activity).show();
                }
                
                @Override
                public void init(Canvas canvas) {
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
            dialogModule.add(area_rect);
        }
        
        Bitmap close_btn = readBitMap("close_btn.png");
        // Placed at x+850 and 10 pixels above the background, so the button overlaps its top edge.
        BitmapModule close_module = new BitmapModule(close_btn, bg_module.x + 850, bg_module.y - 10, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                // The save runs before close and completes inside this call, whether it succeeds
                // or fails.
                if (isChange) {
                    updateRoleInfo();
                }
                RoleInfoDialog.this.close();
            }
            
            @Override
            public Integer getOrder() {
                return order;
            }
            
        };
        dialogModule.add(close_module);
    }
    
    /**
     * 通过用户的生日信息获取用户的年龄
     */
    private String getAge(Date time) {
        String age = "0";
        Date today = new Date();
        // getYear counts from 1900, so the difference is the gap in whole calendar years; it is
        // then reduced by one if this year's birthday has not come yet.
        int year_diff = today.getYear() - time.getYear();
        if (today.getMonth() < time.getMonth()) {
            year_diff--;
        } else if (today.getMonth() == time.getMonth()) {
            // Same month: e.g. born on day 15 and checked on day 10 lowers the count by one, while
            // checked on day 15 or later keeps it.
            if (today.getDate() < time.getDate()) {
                year_diff--;
            }
        }
        // A birthday in the future gives a negative count and shows 0; more than 100 years shows a
        // fixed text instead of the number.
        if (year_diff < 0) {
            return age;
        } else if (year_diff > 100) {
            return "老妖";
        } else {
            return String.valueOf(year_diff);
        }
    }
    
    /**
     * 通过用户生日获取用户的星座
     */
    private String getConstellation(Date time) {
        String[] constellationArr = { "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座" };
        // Entry i is the first day of the sign that begins in month index i (0 = January); earlier
        // days belong to the sign of the previous month.
        int[] constellationEdgeDay = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23,
                22 };
        // getMonth is zero-based, which matches both arrays' indexes.
        int month = time.getMonth();
        int day = time.getDate();
        // e.g. day 25 of month 2 is not below 21, so index 2 is returned; day 10 of month 0 is
        // below 20, so month becomes -1.
        if (day < constellationEdgeDay[month]) {
            month = month - 1;
        }
        if (month >= 0) {
            return constellationArr[month];
        }
        // Only reached when month became -1, i.e. early in the first month, which wraps to the
        // last sign.
        return constellationArr[11];
    }
    
    private void updateRoleInfo() {
        // The progress banner is closed in finally, so it goes away whether the request succeeds
        // or throws.
        BannerDialog info = new BannerDialog(StartActivity.activity, StartActivity.engine, StartActivity.paint, "正在保存更新..");
        try {
            OLGameProtocol http = new OLGameProtocol(new SimpleHttpClient(
                    OLGameProtocol.GAME_SERVICE_URL));
            // Blocks until the request returns; no result is checked here, only an IOException is
            // reported.
            http.updateRoleInfo();
        } catch (IOException e) {
            // On a network failure a separate banner is shown with 3000L as its extra argument.
            new BannerDialog(StartActivity.activity, StartActivity.engine, StartActivity.paint, "网络异常，请稍后再试！", 3000L);
        } finally {
            info.close();
        }
    }
}

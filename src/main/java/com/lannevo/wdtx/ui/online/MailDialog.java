/*
 * Builds a paged mailbox dialog. init loads received and sent mail through MailDao, then registers
 * these modules into the dialog's module list: a background, two tab buttons, a scrollbar, write,
 * delete and close buttons, and five rows of checkbox, status-icon and name hit areas. All modules
 * share page, page_num, page_total and list, and row k always addresses the mail at index page *
 * page_num + k, so a row with no mail ignores taps and draws nothing. The background's finish
 * recomputes page_total on every draw, and the inbox tab's finish repoints list, so tab switches
 * and deletions show up on the next frame rather than inside the touch handler. Opening a mail
 * marks it read in memory and through MailDao before constructing a ReceiveDialog; close recycles
 * the loaded bitmaps and nulls the shared lists.
 */
package com.lannevo.wdtx.ui.online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.MailDao;
import com.lannevo.wdtx.dialog.SendEmail;
import com.lannevo.wdtx.entity.RoleMail;
import com.lannevo.wdtx.ui.BannerDialog;

import java.util.ArrayList;

/**
 * Dialog whose whole layout is built from anonymous Module subclasses in init, positioned in a
 * 1204 x 768 design space and scaled to the screen with revise_x and revise_y at draw and touch
 * time.
 */
public class MailDialog extends BaseDialog {
    /**
     * Every bitmap field from here down to bg, recicve2 and allsend2 is loaded in init and
     * recycled in close, so close must not run before init has loaded them all.
     */
    Bitmap recicve;
    Bitmap allsend;
    Bitmap scr;
    Bitmap delett;
    Bitmap write;
    Bitmap selete;
    Bitmap bmpMail, bmpMail2;

    Bitmap bg, recicve2, allsend2;//背景,收件箱,已发邮件图

    /**
     * Zero-based page index. The scrollbar touches keep it within 0..page_total-1, and the
     * background's finish steps it back by one per frame while it is past the last page.
     */
    int page;//当前页数
    /**
     * Static and public, so both lists outlive a single dialog instance; init and the delete
     * button reassign them and close sets them to null.
     */
    public static ArrayList<RoleMail> reciveList, sendList; // 收件箱,发件箱数据
    /**
     * Always one of the two static lists, never a copy; only the inbox tab's finish reassigns it,
     * on each frame, according to the inbox flag.
     */
    ArrayList<RoleMail> list;//当前显示数据
    /**
     * Set to 5 in init to match the five row modules built there; changing it without adding or
     * removing row modules leaves rows unreachable or indexes past the page.
     */
    int page_num;//每页数量
    /**
     * Ceiling of list.size() / page_num, recomputed in the background's finish; it is 0 for an
     * empty list, and the scrollbar height and the paging bounds read the value from the last
     * frame.
     */
    int page_total;//总页数

    /**
     * inbox and sended are kept opposite by the two tab handlers; sended starts false by default
     * and init sets inbox to true.
     */
    boolean inbox; //收件箱,发件箱选择
    boolean sended;//已发邮件

    /**
     * Per-row copy of the mail status, written in each status icon's finish; 2 marks an empty row,
     * which matches neither switch case, so no icon is drawn.
     */
    int isRead = 2, isRead2 = 2, isRead3 = 2, isRead4 = 2, isRead5 = 2;
    /**
     * Passed to every ReceiveDialog so it knows which list the mail came from; the tab handlers
     * set it together with inbox and sended.
     */
    int readType = 0;//0:收件箱 1:发件箱
    /**
     * Top of the scroll track in design units, fixed in init to 50 below the background's top; the
     * thumb's y is offset from it by page * thumb height.
     */
    float scroll_y;//滚动条y
    /**
     * Held in a field so the scroll track's touch handler can compare the finger against the
     * thumb's current y and height.
     */
    BitmapModule scrollbarModule;

    /**
     * Only forwards to BaseDialog; no bitmap, list or module exists until init runs.
     */
    public MailDialog(BaseActivity activity, SimpleDrawEngine engine,
                      Paint paint) {
        super(activity, engine, paint, true);
    }

    /**
     * Each module added here reads the dialog's shared fields when drawn or touched, so the values
     * set before the modules (list, page_num, page, inbox) must be in place first. Coordinates are
     * given relative to the background's x and y so the whole layout moves with it.
     */
    @Override
    public void init(final ArrayList<Module> dialogModule, Object... objs) {
        // The DAO is opened only for the initial load and closed right away; each later read or
        // write opens its own MailDao.
        MailDao dao = new MailDao(activity);
        reciveList = dao.getReciveMail(20);
        sendList = dao.getSendMail(20);
        dao.close();
        // The dialog opens on the inbox; page_total stays 0 until the background's first finish
        // computes it.
        list = reciveList;
        page_num = 5;
        page = 0;
        inbox = true;
        bg = readBitMap("dikuang1.png");
        // Centres the background in the 1204 x 768 design space, for example a 904-pixel-wide
        // image gets x = (1204 - 904) >> 1 = 150.
        final BitmapModule bg_module = new BitmapModule(bg,
                (1204 - bg.getWidth()) >> 1, (768 - bg.getHeight()) >> 1, paint) {
            @Override
            public void finish(Canvas canvas) {
                // Text size and anti-aliasing are set on the shared paint here and undone by the
                // paint.reset() after the loop, so they don't leak into other modules' drawing.
                paint.setTextSize(30 * revise_x);
                paint.setAntiAlias(true);
                // Ceiling division, for example 12 mails at 5 per page gives 12 % 5 = 2 > 0, so 12
                // / 5 + 1 = 3 pages; an empty list gives 0.
                page_total = list.size() % page_num > 0 ? list.size() / page_num + 1 : list.size() / page_num;
                // After a delete or a tab switch shrinks the list, this pulls page back by one
                // step per frame until it is on a valid page; page 0 is never decremented, even
                // when page_total is 0.
                if (page >= page_total && page > 0)
                    page--;
                // Every page but the last shows page_num rows; the last shows the remainder, for
                // example page 2 of 12 mails gives 12 - 2 * 5 = 2 rows, and an empty list gives 0
                // - 0 = 0 rows, so nothing is drawn.
                int len;
                if (page + 1 < page_total)
                    len = page_num;
                else
                    len = list.size() - page * page_num;
                // Draws each sender nickname on an 80-unit row pitch starting 85 below the
                // background's top, in line with the row hit areas below.
                for (int i = 0; i < len; i++)
                    canvas.drawText(list.get(page * page_num + i).nickName, (x + 230) * revise_x,
                            (y + 85 + i * 80) * revise_y, paint);
                // Clears every setting on the shared paint, including the text size and
                // anti-aliasing set above.
                paint.reset();
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(bg_module);
        recicve = readBitMap("Inbox1.png");
        recicve2 = readBitMap("Inbox2.png");
        // Hit area of the inbox tab; it extends 25 units above the background's top edge so the
        // tab sits on the frame.
        RectModule Inbox_rect = new RectModule(bg_module.x + 60, bg_module.y - 25,
                bg_module.x + 190, bg_module.y + 30, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                // Acts only when switching from the sent tab; list itself is not changed here but
                // in this module's finish on the next draw.
                if (!inbox) {
                    readType = 0;
                    inbox = true;
                    sended = false;
                }
            }

            @Override
            public void init(Canvas canvas) {
                // Drawing with the shared paint between init and finish is at alpha 0; finish
                // restores 255 before drawing the tab image.
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);
                // Besides choosing the tab image, this keeps list pointing at the static list for
                // the active tab on every frame, so a reassigned static list (after a delete) is
                // picked up here.
                if (inbox) {
                    list = reciveList;
                    canvas.drawBitmap(recicve, null,
                            new Rect((int) (left * revise_x), (int) (top * revise_y),
                                    (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                } else {
                    list = sendList;
                    canvas.drawBitmap(recicve2, null,
                            new Rect((int) (left * revise_x), (int) (top * revise_y),
                                    (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                }
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(Inbox_rect);

        allsend = readBitMap("sended1.png");
        allsend2 = readBitMap("sended2.png");
        // Hit area of the sent-mail tab, to the right of the inbox tab and on the same vertical
        // band.
        RectModule sended_rect = new RectModule(bg_module.x + 230, bg_module.y - 25,
                bg_module.x + 390, bg_module.y + 30, paint) {

            @Override
            protected void onKeyUp(MotionEvent event) {
                // Mirror of the inbox tab: it sets readType to 1 and flips both flags only when
                // not already on the sent tab.
                if (!sended) {
                    readType = 1;
                    sended = true;
                    inbox = false;
                }
            }

            @Override
            public void init(Canvas canvas) {
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);
                // allsend is drawn while this tab is active and allsend2 otherwise, mirroring the
                // inbox tab's image choice.
                if (sended)
                    canvas.drawBitmap(allsend, null,
                            new Rect((int) (left * revise_x), (int) (top * revise_y),
                                    (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                else
                    canvas.drawBitmap(allsend2, null,
                            new Rect((int) (left * revise_x), (int) (top * revise_y),
                                    (int) (right * revise_x), (int) (bottom * revise_y)), paint);
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(sended_rect);

        scr = readBitMap("scrolbar.png");
        // The track top is taken from the background's design y, so the thumb and the track rect
        // below start at the same height.
        scroll_y = bg_module.y + 50;
        scrollbarModule = new BitmapModule(scr, bg_module.x + 813, scroll_y, paint) {
            @Override
            public Integer getOrder() {
                return order;
            }

            @Override
            public int getHeight() {
                // Thumb height splits the 365-unit track into page_total equal steps with integer
                // division, for example 3 pages gives 121, so the last thumb ends at 363, two
                // units short of the track end; with no pages it fills the whole track.
                return page_total > 0 ? 365 / page_total : 365;
            }

            @Override
            public void init(Canvas canvas) {
                // Moves the thumb to the current page before each draw, for example page 2 of 3
                // gives scroll_y + 2 * 121 = scroll_y + 242; adaptRect is cleared after y changes.
                y = scroll_y + page * getHeight();
                adaptRect = null;
            }
        };
        dialogModule.add(scrollbarModule);
        // Invisible touch area over the whole 365-unit scroll track, the same x and height as the
        // thumb's range, that handles paging by tap and drag.
        RectModule rect = new RectModule(bg_module.x + 813, bg_module.y + 50,
                bg_module.x + 844, bg_module.y + 415, paint) {
            float d_y;
            boolean move_open;

            @Override
            protected void onKeyDown(MotionEvent event) {
                // The touch y is in screen pixels while the thumb's y and height are in design
                // units, so every comparison scales the thumb by revise_y; for example, with
                // revise_y 1.5, a thumb at y 200 and height 121 spans 300 to 481.5 pixels.
                d_y = event.getY();
                // A tap above the thumb goes back one page and a tap below goes forward one page,
                // each bounded by 0 and page_total - 1; a tap on the thumb only arms dragging.
                if (d_y < scrollbarModule.y * revise_y) {
                    if (page > 0)
                        page--;
                } else if (d_y > (scrollbarModule.y + scrollbarModule.getHeight()) * revise_y) {
                    if (page < page_total - 1)
                        page++;
                } else {
                    move_open = true;
                }
            }

            @Override
            protected void onMove(MotionEvent event) {
                if (move_open) {
                    float m_y = event.getY();
                    // While dragging, the page changes only when the finger is outside the thumb's
                    // current span, towards the finger: forward below the thumb, back above it.
                    // Each step moves the thumb, so a long drag can step several pages.
                    if (!(m_y > scrollbarModule.y * revise_y && m_y < (scrollbarModule.y + scrollbarModule.getHeight()) * revise_y)) {
                        if (m_y > scrollbarModule.y * revise_y) {
                            if (page < page_total - 1)
                                page++;
                        } else {
                            if (page > 0)
                                page--;
                        }
                    }
                }
            }

            @Override
            protected void onKeyUp(MotionEvent event) {
                // Lifting the finger ends any drag, so later move events do nothing until a new
                // press lands on the thumb.
                move_open = false;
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
        dialogModule.add(rect);

        write = readBitMap("write.png");
        // Write button at the lower left of the background; it needs no state from this dialog.
        RectModule write_rect = new RectModule(bg_module.x + 100, bg_module.y + 440,
                bg_module.x + 215, bg_module.y + 520, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                // Shows a SendEmail dialog before the base key-up handling runs.
                new SendEmail(activity).show();
                super.onKeyUp(event);
            }

            @Override
            public void init(Canvas canvas) {
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);
                canvas.drawBitmap(write, null,
                        new Rect((int) (left * revise_x), (int) (top * revise_y),
                                (int) (right * revise_x), (int) (bottom * revise_y)), paint);
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(write_rect);
        delett = readBitMap("delete.png");
        // Delete button at the lower right; it removes every selected mail in the current list, on
        // all pages and not only the page on screen.
        RectModule delete_rect = new RectModule(bg_module.x + 710, bg_module.y + 440,
                bg_module.x + 775, bg_module.y + 520, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                // del records whether at least one mail was selected, which picks the banner text
                // below.
                boolean del = false;
                MailDao dao = new MailDao(activity);
                // Deletes by id through the DAO while iterating list; list itself is not modified
                // here, so the loop is not disturbed.
                for (RoleMail mail : list) {
                    if (mail.selected) {
                        del = true;
                        dao.delete(mail.id);
                    }
                }
                // Reloads only the static list of the active tab; list still refers to the old
                // list until the inbox tab's finish reassigns it on the next draw, and the
                // background's finish then corrects page if it is past the last page.
                if (!sended)
                    reciveList = dao.getReciveMail(20);
                else
                    sendList = dao.getSendMail(20);
                dao.close();
                // Constructs a BannerDialog with "删除成功！" (deleted successfully) when something was
                // deleted and "请选择要删除的邮件" (please select the mail to delete) otherwise.
                new BannerDialog(activity, engine, paint,
                        del ? "删除成功！" : "请选择要删除的邮件", 2000L, BannerDialog.CENTER);
            }

            @Override
            public void init(Canvas canvas) {
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);
                canvas.drawBitmap(delett, null,
                        new Rect((int) (left * revise_x), (int) (top * revise_y),
                                (int) (right * revise_x), (int) (bottom * revise_y)), paint);
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(delete_rect);
        selete = readBitMap("right.png");
        // Checkbox of row 0. On press it toggles the selected flag of the mail at index page *
        // page_num; for example page 1 gives index 5.
        RectModule rect1 = new RectModule(bg_module.x + 34, bg_module.y + 40,
                bg_module.x + 85, bg_module.y + 90, paint) {
            @Override
            protected void onKeyDown(MotionEvent event) {
                // The size check makes taps on an empty row do nothing, for example 7 mails on
                // page 1 leave rows 2 to 4 (indexes 7 to 9) inert.
                if (list.size() > page * page_num + 0) {
                    RoleMail mail = list.get(page * page_num + 0);
                    mail.selected = !mail.selected;
                }
            }

            @Override
            public void init(Canvas canvas) {
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);
                // The check mark is drawn only when the row has a mail and that mail is selected;
                // selection is kept on the RoleMail object, so it survives paging.
                if (list.size() > page * page_num + 0) {
                    RoleMail mail = list.get(page * page_num + 0);
                    if (mail.selected)
                        canvas.drawBitmap(selete, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                }
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(rect1);
        // Checkbox of row 1, same logic as row 0 with offset 1.
        RectModule rect2 = new RectModule(bg_module.x + 34, bg_module.y + 120,
                bg_module.x + 85, bg_module.y + 170, paint) {
            @Override
            protected void onKeyDown(MotionEvent event) {
                if (list.size() > page * page_num + 1) {
                    RoleMail mail = list.get(page * page_num + 1);
                    mail.selected = !mail.selected;
                }
            }

            @Override
            public void init(Canvas canvas) {
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);
                if (list.size() > page * page_num + 1) {
                    RoleMail mail = list.get(page * page_num + 1);
                    if (mail.selected)
                        canvas.drawBitmap(selete, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                }
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(rect2);
        // Checkbox of row 2, offset 2; for example page 1 maps it to index 1 * 5 + 2 = 7.
        RectModule rect3 = new RectModule(bg_module.x + 34, bg_module.y + 198,
                bg_module.x + 85, bg_module.y + 248, paint) {
            @Override
            protected void onKeyDown(MotionEvent event) {
                if (list.size() > page * page_num + 2) {
                    RoleMail mail = list.get(page * page_num + 2);
                    mail.selected = !mail.selected;
                }
            }

            @Override
            public void init(Canvas canvas) {
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);
                if (list.size() > page * page_num + 2) {
                    RoleMail mail = list.get(page * page_num + 2);
                    if (mail.selected)
                        canvas.drawBitmap(selete, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                }
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(rect3);
        // Checkbox of row 3, offset 3, same bounds check and toggle as the other rows.
        RectModule rect4 = new RectModule(bg_module.x + 34, bg_module.y + 278,
                bg_module.x + 85, bg_module.y + 328, paint) {
            @Override
            protected void onKeyDown(MotionEvent event) {
                if (list.size() > page * page_num + 3) {
                    RoleMail mail = list.get(page * page_num + 3);
                    mail.selected = !mail.selected;
                }
            }

            @Override
            public void init(Canvas canvas) {
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);
                if (list.size() > page * page_num + 3) {
                    RoleMail mail = list.get(page * page_num + 3);
                    if (mail.selected)
                        canvas.drawBitmap(selete, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                }
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(rect4);
        // Checkbox of row 4, offset 4; its box is slightly taller (368 to 420) than the other
        // rows'.
        RectModule rect5 = new RectModule(bg_module.x + 34, bg_module.y + 368,
                bg_module.x + 85, bg_module.y + 420, paint) {
            @Override
            protected void onKeyDown(MotionEvent event) {
                if (list.size() > page * page_num + 4) {
                    RoleMail mail = list.get(page * page_num + 4);
                    mail.selected = !mail.selected;
                }
            }

            @Override
            public void init(Canvas canvas) {
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);
                if (list.size() > page * page_num + 4) {
                    RoleMail mail = list.get(page * page_num + 4);
                    if (mail.selected)
                        canvas.drawBitmap(selete, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                }
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(rect5);
        bmpMail = readBitMap("mail_1.png");
        bmpMail2 = readBitMap("mail_2.png");
        // Status icon of row 0. Pressing it opens that mail; drawing shows a read or unread icon
        // from its status.
        RectModule mail1_rect = new RectModule(bg_module.x + 115, bg_module.y + 50,
                bg_module.x + 185, bg_module.y + 100, paint) {

            @Override
            protected void onKeyDown(MotionEvent event) {
                // Opening a mail sets status to 1 on the in-memory object and writes it through a
                // fresh MailDao, so the icon switches on the next draw and the change persists; a
                // ReceiveDialog is then constructed with readType.
                if (list.size() > page * page_num) {
                    list.get(page * page_num).status = 1;
                    RoleMail mail = list.get(page * page_num);
                    mail.status = 1;
                    MailDao dao = new MailDao(activity);
                    dao.updateMailStatus(mail.id, mail.status);
                    dao.close();
                    new ReceiveDialog(activity, engine, list.get(page * page_num), readType, paint);
                }
                super.onKeyUp(event);
            }

            @Override
            public void init(Canvas canvas) {
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);
                // Copies the row's status, or 2 for an empty row, into isRead before choosing the
                // icon.
                if (list.size() > page * page_num)
                    isRead = list.get(page * page_num).status;
                else
                    isRead = 2;
                // Status 0 draws bmpMail2 and status 1 draws bmpMail; any other value, including
                // the empty-row 2, draws nothing.
                switch (isRead) {
                    case 0:
                        canvas.drawBitmap(bmpMail2, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                        break;
                    case 1:
                        canvas.drawBitmap(bmpMail, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                        break;
                }
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(mail1_rect);

        // Status icon of row 1, offset 1, with the same open-and-mark-read behaviour as row 0.
        RectModule mail2_rect = new RectModule(bg_module.x + 115, bg_module.y + 120,
                bg_module.x + 185, bg_module.y + 175, paint) {

            @Override
            protected void onKeyDown(MotionEvent event) {
                if (list.size() > page * page_num + 1) {
                    list.get(page * page_num + 1).status = 1;
                    RoleMail mail = list.get(page * page_num + 1);
                    mail.status = 1;
                    MailDao dao = new MailDao(activity);
                    dao.updateMailStatus(mail.id, mail.status);
                    dao.close();
                    new ReceiveDialog(activity, engine, list.get(page * page_num + 1), readType, paint);
                }
                super.onKeyUp(event);
            }

            @Override
            public void init(Canvas canvas) {
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);

                if (list.size() > page * page_num + 1)
                    isRead2 = list.get(page * page_num + 1).status;
                else
                    isRead2 = 2;
                switch (isRead2) {
                    case 0:
                        canvas.drawBitmap(bmpMail2, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                        break;
                    case 1:
                        canvas.drawBitmap(bmpMail, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                        break;
                }
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(mail2_rect);

        // Status icon of row 2, offset 2, caching its status in isRead3.
        RectModule mail3_rect = new RectModule(bg_module.x + 115, bg_module.y + 205,
                bg_module.x + 185, bg_module.y + 255, paint) {

            @Override
            protected void onKeyDown(MotionEvent event) {
                if (list.size() > page * page_num + 2) {
                    list.get(page * page_num + 2).status = 1;
                    RoleMail mail = list.get(page * page_num + 2);
                    mail.status = 1;
                    MailDao dao = new MailDao(activity);
                    dao.updateMailStatus(mail.id, mail.status);
                    dao.close();
                    new ReceiveDialog(activity, engine, list.get(page * page_num + 2), readType, paint);
                }
                super.onKeyUp(event);
            }

            @Override
            public void init(Canvas canvas) {
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);

                if (list.size() > page * page_num + 2)
                    isRead3 = list.get(page * page_num + 2).status;
                else
                    isRead3 = 2;
                switch (isRead3) {
                    case 0:
                        canvas.drawBitmap(bmpMail2, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                        break;
                    case 1:
                        canvas.drawBitmap(bmpMail, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                        break;
                }
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(mail3_rect);

        // Status icon of row 3, offset 3, caching its status in isRead4.
        RectModule mail4_rect = new RectModule(bg_module.x + 115, bg_module.y + 285,
                bg_module.x + 185, bg_module.y + 345, paint) {

            @Override
            protected void onKeyDown(MotionEvent event) {
                if (list.size() > page * page_num + 3) {
                    list.get(page * page_num + 3).status = 1;
                    RoleMail mail = list.get(page * page_num + 3);
                    mail.status = 1;
                    MailDao dao = new MailDao(activity);
                    dao.updateMailStatus(mail.id, mail.status);
                    dao.close();
                    new ReceiveDialog(activity, engine, list.get(page * page_num + 3), readType, paint);
                }
                super.onKeyUp(event);
            }

            @Override
            public void init(Canvas canvas) {
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);

                if (list.size() > page * page_num + 3)
                    isRead4 = list.get(page * page_num + 3).status;
                else
                    isRead4 = 2;
                switch (isRead4) {
                    case 0:
                        canvas.drawBitmap(bmpMail2, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                        break;
                    case 1:
                        canvas.drawBitmap(bmpMail, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                        break;
                }
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(mail4_rect);

        // Status icon of row 4, offset 4, caching its status in isRead5.
        RectModule mail5_rect = new RectModule(bg_module.x + 115, bg_module.y + 365,
                bg_module.x + 185, bg_module.y + 415, paint) {

            @Override
            protected void onKeyDown(MotionEvent event) {
                if (list.size() > page * page_num + 4) {
                    list.get(page * page_num + 4).status = 1;
                    RoleMail mail = list.get(page * page_num + 4);
                    mail.status = 1;
                    MailDao dao = new MailDao(activity);
                    dao.updateMailStatus(mail.id, mail.status);
                    dao.close();
                    new ReceiveDialog(activity, engine, list.get(page * page_num + 4), readType, paint);
                }
                super.onKeyUp(event);
            }

            @Override
            public void init(Canvas canvas) {
                paint.setAlpha(0);
            }

            @Override
            public void finish(Canvas canvas) {
                paint.setAlpha(255);

                if (list.size() > page * page_num + 4)
                    isRead5 = list.get(page * page_num + 4).status;
                else
                    isRead5 = 2;
                switch (isRead5) {
                    case 0:
                        canvas.drawBitmap(bmpMail2, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                        break;
                    case 1:
                        canvas.drawBitmap(bmpMail, null,
                                new Rect((int) (left * revise_x), (int) (top * revise_y),
                                        (int) (right * revise_x), (int) (bottom * revise_y)), paint);
                        break;
                }
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(mail5_rect);


        // 点邮件名弹出详细信息 begin
        RectModule name_rect1 = new RectModule(bg_module.x + 215, bg_module.y + 40,
                bg_module.x + 775, bg_module.y + 105, paint) {
            // Name area of row 0, spanning the text column; a press there opens the mail exactly
            // as the status icon does, marking it read and constructing a ReceiveDialog.
            @Override
            protected void onKeyDown(MotionEvent event) {
                if (list.size() > page * page_num) {
                    list.get(page * page_num).status = 1;
                    RoleMail mail = list.get(page * page_num);
                    mail.status = 1;
                    MailDao dao = new MailDao(activity);
                    dao.updateMailStatus(mail.id, mail.status);
                    dao.close();
                    new ReceiveDialog(activity, engine, list.get(page * page_num), readType, paint);
                }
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
        dialogModule.add(name_rect1);

        // Name area of row 1, offset 1, same open-and-mark-read steps.
        RectModule name_rect2 = new RectModule(bg_module.x + 215, bg_module.y + 120,
                bg_module.x + 775, bg_module.y + 185, paint) {
            @Override
            protected void onKeyDown(MotionEvent event) {
                if (list.size() > page * page_num + 1) {
                    list.get(page * page_num + 1).status = 1;
                    RoleMail mail = list.get(page * page_num + 1);
                    mail.status = 1;
                    MailDao dao = new MailDao(activity);
                    dao.updateMailStatus(mail.id, mail.status);
                    dao.close();
                    new ReceiveDialog(activity, engine, list.get(page * page_num + 1), readType, paint);
                }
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
        dialogModule.add(name_rect2);

        // Name area of row 2, offset 2.
        RectModule name_rect3 = new RectModule(bg_module.x + 215, bg_module.y + 200,
                bg_module.x + 775, bg_module.y + 263, paint) {
            @Override
            protected void onKeyDown(MotionEvent event) {
                if (list.size() > page * page_num + 2) {
                    list.get(page * page_num + 2).status = 1;
                    RoleMail mail = list.get(page * page_num + 2);
                    mail.status = 1;
                    MailDao dao = new MailDao(activity);
                    dao.updateMailStatus(mail.id, mail.status);
                    dao.close();
                    new ReceiveDialog(activity, engine, list.get(page * page_num + 2), readType, paint);
                }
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
        dialogModule.add(name_rect3);

        // Name area of row 3, offset 3.
        RectModule name_rect4 = new RectModule(bg_module.x + 215, bg_module.y + 278,
                bg_module.x + 775, bg_module.y + 342, paint) {
            @Override
            protected void onKeyDown(MotionEvent event) {
                if (list.size() > page * page_num + 3) {
                    list.get(page * page_num + 3).status = 1;
                    RoleMail mail = list.get(page * page_num + 3);
                    mail.status = 1;
                    MailDao dao = new MailDao(activity);
                    dao.updateMailStatus(mail.id, mail.status);
                    dao.close();
                    new ReceiveDialog(activity, engine, list.get(page * page_num + 3), readType, paint);
                }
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
        dialogModule.add(name_rect4);

        // Name area of row 4, offset 4; like the others it draws nothing itself and only handles
        // the tap.
        RectModule name_rect5 = new RectModule(bg_module.x + 215, bg_module.y + 358,
                bg_module.x + 775, bg_module.y + 421, paint) {
            @Override
            protected void onKeyDown(MotionEvent event) {
                if (list.size() > page * page_num + 4) {
                    list.get(page * page_num + 4).status = 1;
                    RoleMail mail = list.get(page * page_num + 4);
                    mail.status = 1;
                    MailDao dao = new MailDao(activity);
                    dao.updateMailStatus(mail.id, mail.status);
                    dao.close();
                    new ReceiveDialog(activity, engine, list.get(page * page_num + 4), readType, paint);
                }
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
        dialogModule.add(name_rect5);
        // end

        Bitmap close_btn = readBitMap("close_btn.png");
        // Close button at 850 units right of the background's x and 30 above its top, outside the
        // frame's corner.
        BitmapModule close_module = new BitmapModule(close_btn,
                850 + bg_module.x, bg_module.y - 30, paint) {
            @Override
            protected void onKeyUp(MotionEvent event) {
                // Qualified with MailDialog.this because the anonymous module has no close of its
                // own to call.
                MailDialog.this.close();
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };
        dialogModule.add(close_module);
    }

    /**
     * Base teardown runs first, then each bitmap loaded in init is recycled, so no module can draw
     * them once this returns.
     */
    @Override
    public void close() {
        super.close();
        bg.recycle();
        recicve.recycle();
        recicve2.recycle();
        allsend.recycle();
        allsend2.recycle();
        scr.recycle();
        delett.recycle();
        write.recycle();
        selete.recycle();
        bmpMail.recycle();
        bmpMail2.recycle();
        // The static lists are set to null; the next init fetches them again from MailDao before
        // any module reads them.
        reciveList = null;
        sendList = null;
    }

}

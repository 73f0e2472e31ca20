/*
 * Builds the online shop overlay: a panel centred on a 1204 by 768 layout that shows the player's
 * gold, two purchasable prop cards with buy buttons, further cards and buttons with empty
 * handlers, a recharge button and a close button. Tapping either working card or its buy button
 * opens the nested BuyDialog with a prop id and unit price. BuyDialog lets the player step a
 * quantity, then calls the game server's buyProp and updates RoleInfo's counters and gold locally
 * only when the server returns 0. Every module returns the owning dialog's live order field from
 * getOrder. BuyDialog draws with the shop's digit and icon bitmaps, which the shop recycles when
 * it closes.
 */
package com.lannevo.wdtx.ui.online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.ui.LoadingDialog;

import java.util.ArrayList;

/**
 * The bitmap fields are loaded in init, and the nested BuyDialog reads number, black_number,
 * prop_tmqz and prop_qwcz through the enclosing instance.
 */
public class ShopDialog extends BaseDialog {
    public ShopDialog(BaseActivity activity, SimpleDrawEngine engine,
            Paint paint) {
        super(activity, engine, paint, true);
    }

    Bitmap tmqz_bg;
    Bitmap prop_tmqz;
    Bitmap qwcz_bg;
    Bitmap prop_qwcz;
    Bitmap prop_bg;
    Bitmap online_buy;
    /**
     * Digit images indexed by digit value, so number[d] shows digit d; BuyDialog uses this set for
     * the total cost.
     */
    Bitmap[] number;
    /**
     * Digits for the gold readout on the shop panel.
     */
    Bitmap[] white_number;
    /**
     * Digits for BuyDialog's held count and chosen amount.
     */
    Bitmap[] black_number;
    Bitmap[] brown_number;
    Bitmap qwcz;
    Bitmap dollar2;
    Bitmap dollar;
    Bitmap tmqz;

    /**
     * Every module position below is an offset from bg_module, so the whole layout follows the
     * background's centred origin. Modules are added in the order they are built, and each
     * getOrder reads ShopDialog.this.order when called rather than a copy, so all of them report
     * the raised value set on the next line.
     */
    @Override
    public void init(ArrayList<Module> dialogModule, Object... objs) {
        order += 3;
        number = new Bitmap[10];
        // Loading by index keeps array slot and digit equal, which lets the draw code index the
        // array with parseInt of a single character.
        for (int i = 0; i < 10; i++) {
            number[i] = this.readBitMap("number_" + i + ".png");
        }
        white_number = new Bitmap[10];
        for (int i = 0; i < 10; i++) {
            white_number[i] = this.readBitMap("white_number_" + i + ".png");
        }
        black_number = new Bitmap[10];
        for (int i = 0; i < 10; i++) {
            black_number[i] = this.readBitMap("black_number_" + i + ".png");
        }

        tmqz_bg = this.readBitMap("tmqz_bg.png");
        qwcz_bg = this.readBitMap("qwcz_bg.png");
        prop_bg = this.readBitMap("prop_bg.png");
        online_buy = this.readBitMap("online_buy.png");

        Bitmap bg = this.readBitMap("online_shop_bg.png");
        // Halving the free space centres the panel; for example, a 900-wide background starts at x
        // = (1204 - 900) >> 1 = 152.
        BitmapModule bg_module = new BitmapModule(bg, (1204 - bg
                .getWidth()) >> 1, (768 - bg.getHeight()) >> 1,
                paint) {
            // Centres the gold digits on x + 124 at a 30-unit pitch. For gold 1234, len is 4, so
            // drawing starts at x + 64 and the digits land at offsets 64, 94, 124 and 154. Gold
            // must be non-negative, because each character is parsed as one digit.
            public void finish(Canvas canvas) {
                String goldstr = RoleInfo.gold + "";
                int len = goldstr.length();
                float temp_x = this.x + 124 - len * 15;
                for (int i = 0; i < len; i++) {
                    Bitmap bitmap = white_number[Integer.parseInt(goldstr
                            .charAt(i) + "")];
                    canvas.drawBitmap(bitmap, null, ShopDialog.this.createAdaptiveRect(
                            bitmap, temp_x + i * 30, this.y + 192), paint);
                }
            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(bg_module);

        prop_tmqz = this.readBitMap("game_miji_icon.png");
        // The tmqz card sits at offset 318, 101 inside the panel; its column is shared with the
        // buy button below it.
        BitmapModule tmqz_module = new BitmapModule(tmqz_bg, bg_module.x + 318,
                bg_module.y + 101, paint) {
            protected void onKeyUp(MotionEvent event) {
                // Opens the purchase dialog with a prop id and a unit price (id 2 at 8 here, id 1
                // at 6 for the other card).
                new BuyDialog(ShopDialog.this.activity, ShopDialog.this.engine, paint, 2, 8);
            }

            // Overlays the prop icon 56 right and 9 down within the card's own origin.
            public void finish(Canvas canvas) {
                canvas.drawBitmap(prop_tmqz, null, ShopDialog.this.createAdaptiveRect(
                        prop_tmqz, x + 56, this.y + 9), paint);
            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(tmqz_module);
        // This button opens the same BuyDialog as the card above it, so the id and price here must
        // match the card's handler if either changes.
        BitmapModule online_buy_module1 = new BitmapModule(online_buy,
                bg_module.x + 351, bg_module.y + 225, paint) {
            protected void onKeyUp(MotionEvent event) {
                new BuyDialog(ShopDialog.this.activity, ShopDialog.this.engine, paint, 2, 8);
            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(online_buy_module1);

        prop_qwcz = this.readBitMap("game_fangdajing_icon.png");
        // Second column at offset 546. The qwcz prop uses id 1 at price 6 in both this card and
        // its button.
        BitmapModule qwcz_module = new BitmapModule(qwcz_bg, bg_module.x + 546,
                bg_module.y + 101, paint) {
            protected void onKeyUp(MotionEvent event) {
                new BuyDialog(ShopDialog.this.activity, ShopDialog.this.engine, paint, 1, 6);
            }

            public void finish(Canvas canvas) {
                canvas.drawBitmap(prop_qwcz, null, ShopDialog.this.createAdaptiveRect(
                        prop_qwcz, x + 56, this.y + 9), paint);
            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(qwcz_module);
        BitmapModule online_buy_module2 = new BitmapModule(online_buy,
                bg_module.x + 579, bg_module.y + 225, paint) {
            protected void onKeyUp(MotionEvent event) {
                new BuyDialog(ShopDialog.this.activity, ShopDialog.this.engine, paint, 1, 6);
            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(online_buy_module2);

        BitmapModule zrsm_module = new BitmapModule(prop_bg,
                bg_module.x + 318, bg_module.y + 269, paint) {
            protected void onKeyUp(MotionEvent event) {

            }

            public void finish(Canvas canvas) {

            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(zrsm_module);
        BitmapModule online_buy_module3 = new BitmapModule(online_buy,
                bg_module.x + 351, bg_module.y + 393, paint) {
            protected void onKeyUp(MotionEvent event) {

            }

            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(online_buy_module3);
        BitmapModule ckda_module = new BitmapModule(prop_bg,
                bg_module.x + 546, bg_module.y + 269, paint) {
            protected void onKeyUp(MotionEvent event) {

            }

            public void finish(Canvas canvas) {

            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(ckda_module);
        BitmapModule online_buy_module4 = new BitmapModule(online_buy,
                bg_module.x + 579, bg_module.y + 393, paint) {
            protected void onKeyUp(MotionEvent event) {

            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(online_buy_module4);
        BitmapModule prop_bg_module1 = new BitmapModule(prop_bg,
                bg_module.x + 318, bg_module.y + 437, paint) {
            protected void onKeyUp(MotionEvent event) {

            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(prop_bg_module1);
        BitmapModule online_buy_module5 = new BitmapModule(online_buy,
                bg_module.x + 351, bg_module.y + 561, paint) {
            protected void onKeyUp(MotionEvent event) {

            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(online_buy_module5);
        BitmapModule prop_bg_module2 = new BitmapModule(prop_bg,
                bg_module.x + 546, bg_module.y + 437, paint) {
            protected void onKeyUp(MotionEvent event) {

            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(prop_bg_module2);
        BitmapModule online_buy_module6 = new BitmapModule(online_buy,
                bg_module.x + 579, bg_module.y + 561, paint) {
            protected void onKeyUp(MotionEvent event) {

            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(online_buy_module6);
        Bitmap recharge = this.readBitMap("online_shop_recharge.png");
        // Opens RechargeDialog on release without closing this shop, so the shop stays underneath
        // it.
        BitmapModule recharge_module = new BitmapModule(recharge,
                bg_module.x + 27, bg_module.y + 305, paint) {
            protected void onKeyUp(MotionEvent event) {
                new RechargeDialog(ShopDialog.this.activity, ShopDialog.this.engine, paint);
            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(recharge_module);

        Bitmap close_btn = this.readBitMap("close_btn.png");
        // Straddles the panel's top-right corner: 35 in from the right edge and 20 above the top.
        BitmapModule close_module = new BitmapModule(close_btn,
                bg_module.x + bg_module.getWidth() - 35, bg_module.y - 20,
                paint) {
            protected void onKeyUp(MotionEvent event) {
                ShopDialog.this.close();
            }
            public Integer getOrder() {
                return ShopDialog.this.order;
            }
        };
        dialogModule.add(close_module);

    }

    /**
     * Calls super.close before recycling the bitmaps. A BuyDialog opened from this shop draws
     * number, black_number, prop_tmqz and prop_qwcz, so it must not be drawn after this runs.
     */
    public void close() {
        super.close();
        for(Bitmap bitmap:number){
            bitmap.recycle();
        }
        for(Bitmap bitmap:white_number){
            bitmap.recycle();
        }
        for(Bitmap bitmap:black_number){
            bitmap.recycle();
        }
        prop_tmqz.recycle();
        prop_qwcz.recycle();
    }

    /**
     * An inner, non-static class, so it reaches the shop's bitmaps directly. propId and price are
     * passed through the super constructor's extra arguments, and init reads them back from objs
     * in the same order.
     */
    class BuyDialog extends BaseDialog {

        public BuyDialog(BaseActivity activity, SimpleDrawEngine engine,
                Paint paint, int propId, int price) {
            super(activity, engine, paint, true, propId, price);
        }

        /**
         * These two fields shadow the shop's unused qwcz and tmqz fields. They hold this dialog's
         * own title images and are recycled in its close.
         */
        Bitmap qwcz;
        Bitmap tmqz;
        /**
         * The chosen amount, starting at 1. The value 0 means the held count has reached 999, and
         * it disables stepping and buying.
         */
        int buy_num = 1;
        int price;
        int propId;
        /**
         * Set by a long press on the step buttons and consumed once per frame in bg_module's
         * finish.
         */
        boolean add_open;
        boolean reduce_open;

        @Override
        public void init(ArrayList<Module> dialogModule, Object... objs) {
            // above the shop, which raised its own order by 3 (as the single-player BuyDialog does)
            this.order = this.order + 3;
            // objs must hold two Integer values, propId first; the constructor's int arguments are
            // autoboxed into them.
            this.propId = (Integer) objs[0];
            this.price = (Integer) objs[1];
            qwcz = this.readBitMap("online_shop_qwcz2.png");
            tmqz = this.readBitMap("online_shop_tmqz2.png");
            Bitmap bg = this.readBitMap("online_shopbuy_bg.png");
            BitmapModule bg_module = new BitmapModule(bg,
                    (1204 - bg.getWidth()) >> 1,
                    (768 - bg.getHeight()) >> 1, this.paint) {
                // Runs every frame. It draws the icon, title, held count, amount and total, and it
                // also applies long-press stepping to buy_num, so step speed follows the frame
                // rate.
                public void finish(Canvas canvas) {
                    int hold_num = 0;
                    // An id other than 1 or 2 draws no icon or title, leaves hold_num at 0, and
                    // skips the 999 cap.
                    switch (propId) {
                    case 1:
                        canvas.drawBitmap(prop_qwcz, null, BuyDialog.this
                                .createAdaptiveRect(prop_qwcz, this.x + 30,
                                        this.y + 60), paint);
                        canvas.drawBitmap(qwcz, null,
                                BuyDialog.this.createAdaptiveRect(qwcz, this.x + 150,
                                        this.y + 25), paint);
                        hold_num = RoleInfo.prop_qwcz;
                        // Zero is sticky. No handler below raises buy_num from 0, so the amount
                        // stays 0 while this dialog is open.
                        if (RoleInfo.prop_qwcz >= 999) {
                            buy_num = 0;
                        }
                        break;
                    case 2:
                        canvas.drawBitmap(prop_tmqz, null, BuyDialog.this
                                .createAdaptiveRect(prop_tmqz, this.x + 30,
                                        this.y + 60), paint);
                        canvas.drawBitmap(tmqz, null,
                                BuyDialog.this.createAdaptiveRect(tmqz, this.x + 150,
                                        this.y + 25), paint);
                        hold_num = RoleInfo.prop_memo;
                        if (RoleInfo.prop_memo >= 999) {
                            buy_num = 0;
                        }
                        break;
                    }

                    // Held-count digits are drawn at a 30-unit pitch starting at x + 140.
                    String number = hold_num + "";
                    int len = number.length();
                    for (int i = 0; i < len; i++) {
                        Bitmap bitmap = black_number[Integer.parseInt(number
                                .charAt(i) + "")];
                        canvas.drawBitmap(bitmap, null, BuyDialog.this
                                .createAdaptiveRect(bitmap, this.x + 140 + i
                                        * 30, this.y + 182), paint);
                    }

                    // holding the +/- buttons keeps stepping the amount on every frame
                    if (add_open && buy_num > 0) {
                        buy_num++;
                        // Valid amounts run from 1 to 999 minus the held count. For example, with
                        // 990 held the range is 1 to 9: stepping up from 9 reaches 10, which meets
                        // 1000 - 990, so the amount wraps to 1.
                        if (buy_num >= 1000 - hold_num) {
                            buy_num =  1 ;
                        }
                    } else if(reduce_open&&buy_num>0){
                        buy_num--;
                        // This is the mirror of the upward wrap: with 990 held, stepping down from
                        // 1 reaches 0 and wraps to 999 - 990 = 9.
                        if(buy_num<=0){
                            buy_num = 999-hold_num;
                        }
                    }
                    number = buy_num + "";
                    len = number.length();
                    for (int i = 0; i < len; i++) {
                        Bitmap bitmap = black_number[Integer.parseInt(number
                                .charAt(i) + "")];
                        canvas.drawBitmap(bitmap, null, BuyDialog.this
                                .createAdaptiveRect(bitmap, this.x + 310 + i
                                        * 30, this.y + 110), paint);
                    }
                    // Total cost uses the shop's number digits at a wider 38-unit pitch. For
                    // example, 5 units at price 8 draws "40".
                    number = (buy_num * price) + "";
                    len = number.length();
                    for (int i = 0; i < len; i++) {
                        Bitmap bitmap = ShopDialog.this.number[Integer
                                .parseInt(number.charAt(i) + "")];
                        canvas.drawBitmap(bitmap, null, BuyDialog.this
                                .createAdaptiveRect(bitmap, this.x + 333 + i
                                        * 38, this.y + 190), paint);
                    }
                }

                public Integer getOrder() {
                    return BuyDialog.this.order;
                }
            };
            dialogModule.add(bg_module);
            Bitmap add = this.readBitMap("shop_buy_increase.png");
            BitmapModule add_module = new BitmapModule(add,
                    bg_module.x + 405, bg_module.y + 80, paint) {

                // A touch that has lasted more than 600 ms since touch-down turns on per-frame
                // stepping in finish, until the finger lifts or a key-down on either step button
                // clears the flags again.
                public void onTouchEvent(MotionEvent event) {
                    // Calls super first so the base touch handling still runs before the
                    // long-press flag is updated.
                    super.onTouchEvent(event);
                    // Events earlier than the 600 ms mark leave add_open as it was; an event after
                    // it sets the flag, or clears it when that event is the lift.
                    if(event.getEventTime() - event.getDownTime()>600){
                        add_open = event.getAction() != MotionEvent.ACTION_UP;
                    }
                }

                // Clears both flags first, so a new press stops any per-frame stepping in either
                // direction, then takes one step. The bound here is read from RoleInfo directly
                // instead of hold_num, but for ids 1 and 2 it matches the per-frame rule.
                protected void onKeyDown(MotionEvent event) {
                    reduce_open = false;
                    add_open = false;
                    if (buy_num == 0)
                        return;
                    buy_num++;

                    switch(propId ){
                    case 1 : if(buy_num>=1000-RoleInfo.prop_qwcz){buy_num = 1;};break;
                    case 2 : if(buy_num>=1000-RoleInfo.prop_memo){buy_num = 1;};break;
                    }
                }
                public Integer getOrder() {
                    return BuyDialog.this.order;
                }

            };
            dialogModule.add(add_module);
            Bitmap reduce = this
                    .readBitMap("shop_buy_reduce.png");
            BitmapModule reduce_module = new BitmapModule(reduce,
                    bg_module.x + 190, bg_module.y + 80, paint) {

                public void onTouchEvent(MotionEvent event) {
                    super.onTouchEvent(event);
                    if(event.getEventTime() - event.getDownTime()>600){
                        reduce_open = event.getAction() != MotionEvent.ACTION_UP;
                    }
                }

                // Mirror of the increase button: it stops stepping, returns if the amount is
                // locked at 0, then takes one step down and wraps from 0 to 999 minus the held
                // count.
                protected void onKeyDown(MotionEvent event) {

                    add_open = false;
                    reduce_open = false;
                    if (buy_num == 0)
                        return;
                    buy_num--;
                    switch(propId ){
                    case 1 : if(buy_num<=0){buy_num = 999-RoleInfo.prop_qwcz;};break;
                    case 2 : if(buy_num<=0){buy_num = 999-RoleInfo.prop_memo;};break;
                    }
                }
                public Integer getOrder() {
                    return BuyDialog.this.order;
                }
            };
            dialogModule.add(reduce_module);
            Bitmap sure = this.readBitMap("room_sure.png");
            BitmapModule sureModule = new BitmapModule(sure,
                    bg_module.x + 70, bg_module.y + 250, paint) {
                protected void onKeyUp(MotionEvent event) {
                    // A zero amount does nothing. The affordability check runs before any request;
                    // for example, 5 units at price 8 cost 40, so with 30 gold the banner shows
                    // and the server is never called.
                    if (buy_num > 0) {
                        if (price * buy_num > RoleInfo.gold) {
                            new BannerDialog(BuyDialog.this.activity, BuyDialog.this.engine, paint,
                                    "金币不足，请先充值！", 3000);
                        } else {
                            try {
                                OLGameProtocol protocol = new OLGameProtocol(
                                        new SimpleHttpClient(
                                                OLGameProtocol.GAME_SERVICE_URL));
                                // shown once the client is built: the catch below does not close it
                                LoadingDialog loading = new LoadingDialog(BuyDialog.this.activity, BuyDialog.this.engine, paint);
                                // Only the prop id and count are sent. The price used for the
                                // local gold deduction below comes from this dialog, not from the
                                // response.
                                int code = protocol
                                        .buyProp(propId, buy_num);
                                loading.close();
                                // Only code 0 changes local state: the held counter grows by
                                // buy_num and gold drops by buy_num times price, with no refetch
                                // from the server.
                                if (code == 0) {
                                    switch (propId) {
                                    case 1:
                                        RoleInfo.prop_qwcz += buy_num;
                                        break;
                                    case 2:
                                        RoleInfo.prop_memo += buy_num;
                                        break;
                                    }
                                    RoleInfo.gold -=  buy_num * price;
                                    new BannerDialog(BuyDialog.this.activity, BuyDialog.this.engine, paint,
                                            "购买成功！", 3000);
                                } else if (code == 1) {
                                    new BannerDialog(BuyDialog.this.activity, BuyDialog.this.engine, paint,
                                            "金币不足，请先充值！", 3000);
                                } else {
                                    new BannerDialog(BuyDialog.this.activity, BuyDialog.this.engine, paint,
                                            "购买失败，请稍后再试！", 3000);
                                }
                            } catch (Exception e) {
                                new BannerDialog(BuyDialog.this.activity, BuyDialog.this.engine, paint,
                                        "网络错误！", 3000);
                            }
                        }
                    }
                }
                public Integer getOrder() {
                    return BuyDialog.this.order;
                }
            };
            dialogModule.add(sureModule);

            Bitmap cancel = this.readBitMap("room_cancel.png");
            // Closes only this BuyDialog; the shop underneath stays open with its bitmaps intact.
            BitmapModule cancelModule = new BitmapModule(cancel,
                    bg_module.x + 295, bg_module.y + 250, paint) {
                protected void onKeyUp(MotionEvent event) {
                    BuyDialog.this.close();
                }
                public Integer getOrder() {
                    return BuyDialog.this.order;
                }
            };
            dialogModule.add(cancelModule);
        }

        /**
         * Recycles only the two title images this dialog loaded itself. The prop icons and digit
         * sets it borrows belong to the shop and are recycled by the shop's close.
         */
        public void close(){
            super.close();
            tmqz.recycle();
            qwcz.recycle();
        }
    }

}

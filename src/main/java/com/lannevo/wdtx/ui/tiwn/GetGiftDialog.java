/*
 * Shows a gift dialog with a centred background and a submit button 180 below its top. Pressing
 * the button adds 5 to prop_qwcz and 3 to prop_ckda, stores both counts, closes the dialog and
 * opens a new MainUI. Both modules return the dialog's order.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.dao.RolePropDao;
import com.lannevo.wdtx.entity.UserInfo;

import java.util.ArrayList;

public class GetGiftDialog extends BaseDialog {

    public GetGiftDialog(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {

        super(activity, engine, paint, true);
    }

    Bitmap get_gift_bg;
    Bitmap sumbit_btn;

    @Override
    public void init(ArrayList<Module> dialogModule, Object... objs) {

        get_gift_bg = readBitMap("get_gift_bg.png");
        // The shift binds after the subtraction, so the image is centred on a 1204x768 area.
        final BitmapModule bg_module = new BitmapModule(get_gift_bg, 1204 - get_gift_bg.getWidth() >> 1, 768 - get_gift_bg.getHeight() >> 1, paint) {

            @Override
            public Integer getOrder() {
                return GetGiftDialog.this.order;
            }
        };
        dialogModule.add(bg_module);

        sumbit_btn = readBitMap("sumbit_btn.png");
        final BitmapModule sumbit_btn_module = new BitmapModule(sumbit_btn, 1204 - sumbit_btn.getWidth() >> 1, bg_module.y + 180, paint) {

            @Override
            protected void onKeyUp(MotionEvent event) {
                //执行操作
                UserInfo.prop_qwcz += 5;
                UserInfo.prop_ckda += 3;
                RolePropDao rpDao = new RolePropDao(GetGiftDialog.this.activity);
                rpDao.updateRolePropNum(1, UserInfo.prop_qwcz);
                rpDao.updateRolePropNum(4, UserInfo.prop_ckda);
                rpDao.close();

                // The dialog closes before the MainUI is built from the start activity's shared
                // engine and paint.
                GetGiftDialog.this.close();

                new MainUI(StartActivity.activity, StartActivity.engine, StartActivity.paint);
            }

            @Override
            public Integer getOrder() {
                return GetGiftDialog.this.order;
            }
        };

        dialogModule.add(sumbit_btn_module);
    }


    /**
     * 回收bitmap方法
     */
    @Override
    public void close() {
        get_gift_bg.recycle();
        super.close();
    }
}

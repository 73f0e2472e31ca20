/*
 * Builds a chat overlay from drawable, touchable modules: a message history panel with a drag
 * scroll handle, an input line that draws face tokens as images, a send button, a public/private
 * tab, a face picker and a quick-phrase picker. Messages live in the static chat map keyed by
 * channel id, and the draft lives in the static editString, which the input line, both pickers and
 * the send button read and write. ispublic/isprivate select whether chatList points at the full
 * list or at privateChat, and isFaceOrText tracks which picker is open. A transparent full-screen
 * module sits under an open picker so that a tap elsewhere closes it. init must run before close,
 * because close recycles the bitmaps that init loads.
 */
package com.lannevo.wdtx.ui.online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dialog.InputDialog;
import com.lannevo.wdtx.entity.ChatMessage;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.http.OLGameProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatDialog extends BaseDialog {

    /**
     * Shared draft text, with faces embedded as "#<n>#" tokens; cleared on send, on a tab switch
     * and on a tap on a sender name.
     */
    public static String editString = "";
    /**
     * Message lists keyed by the decimal string of the channel id. init stores the list it uses
     * back here, so messages added through publicChat stay with the channel after this dialog is
     * gone.
     */
    public static final HashMap<String, ArrayList<ChatMessage>> chat = new HashMap<>();
    /**
     * Outgoing messages queued on send; this class only appends to it, while a screen's thread
     * sends and removes them.
     */
    public static final CopyOnWriteArrayList<ChatMessage> sendMsg = new CopyOnWriteArrayList<>();
    public static String faceMapId;

    public static String textId;
    public final static int faceLen = 1;

    public static final int showNum = 30;

    Bitmap saying, showText;
    Bitmap enterButtonMap, publicButtonMap, privateButtonMap;
    Bitmap faceButtonMap, faceSelect;
    Bitmap textButtonMap;
    Bitmap scrollButton;

    Bitmap[] face_map;

    RectModule text;
    BitmapModule enterButton;
    RectModule tabChatButton;
    Rect tabChatRect;
    BitmapModule textButton;
    BitmapModule faceButton;
    BitmapModule faceSelectMode;
    BitmapModule textSelectMode;
    RectModule max;
    BitmapModule scrollButtonMode;
    RectModule showTextRect;

    BitmapModule saying_show;
    BitmapModule showTextMode;
    RectModule show;

    /**
     * privateChat holds the type 1 entries of publicChat, refilled in place; chatList is whichever
     * of the two lists the history panel currently shows.
     */
    private ArrayList<ChatMessage> privateChat;
    private ArrayList<ChatMessage> chatList;
    private ArrayList<ChatMessage> publicChat;

    /**
     * After init and after every switch, exactly one of these two flags is true.
     */
    boolean ispublic, isprivate;
    /**
     * Face picker grid: levelShowNum faces per row, each drawn mapWidth by mapHeight in design
     * units.
     */
    int levelShowNum = 4;
    int mapWidth = 60;
    int mapHeight = 60;

    /**
     * 0 means no picker is open, 1 the face picker, 2 the phrase picker.
     */
    int isFaceOrText = 0;
    private int smsPid;
    /**
     * Number of history rows: 2 for the room channel, 6 otherwise.
     */
    private int showLen;
    /**
     * Cached chatList size, refreshed on each panel draw and used by the scroll drag to map the
     * handle position to a window.
     */
    int size;
    /**
     * Read only while init builds the modules, so a later change does not move modules that
     * already exist.
     */
    public int startRight = 0;
    /**
     * 0 means the history follows the newest message; 1 means a drag has fixed the window
     * position.
     */
    int scrolled = 0;
    String privateName = "";
    /**
     * Phrases offered by the phrase picker; picking one replaces the whole draft.
     */
    String textList[] = {"太慢了,我等到花儿都谢了!",
            "你的知识真渊博啊,在下自愧不如!",
            "咱们这次打个平手,下次再决输赢.",
            "不服么,敢不敢再跟我挑战一盘?",
            "高,实在是高!"};
    int showTextNum;
    /**
     * Rebuilt on every history draw: slot begin % len holds the tap area and sender name of a
     * visible message.
     */
    Rect nameRect[];
    String nameTemp[];
    /**
     * History window: base is the oldest index shown, len the number of rows, and count the index
     * one past the newest shown.
     */
    int len, base, begin, count;
    boolean isTouchName = false;
    long startTime;

    public ChatDialog(BaseActivity activity, SimpleDrawEngine engine,
                      Paint paint, int smsPid) {
        super(activity, engine, paint, false, smsPid);
    }

    @Override
    public void init(final ArrayList<Module> dialogModule, Object... objs) {
        // objs[0] must be an Integer channel id; any other value or an empty array fails here.
        smsPid = (Integer) objs[0];

        // The room channel always starts with an empty list and shows 2 rows. Otherwise 6 rows are
        // shown and the existing list is kept.
        if (smsPid == OLGameProtocol.PROTOCOL_SMS_BROADCAST_ROOM) {
            showLen = 2;
            chatList = new ArrayList<ChatMessage>();
        } else {
            showLen = 6;
            chatList = chat.get("" + smsPid);
            if (null == chatList) {
                chatList = new ArrayList<ChatMessage>();
            }

        }
        // Writing the list back makes a newly created list the channel's list; for the room
        // channel this replaces any earlier list with an empty one.
        chat.put("" + smsPid, chatList);

        // publicChat is the same object as the map entry, so messages the send button adds are
        // kept in the map as well.
        publicChat = chatList;
        privateChat = new ArrayList<ChatMessage>();
        for (ChatMessage cm : publicChat) {
            if (cm.getType() == 1) {
                privateChat.add(cm);
            }
        }

        ispublic = true;
        isprivate = false;

        saying = readBitMap("saying.png");
        showText = readBitMap("show_text.png");

        enterButtonMap = readBitMap("send_text.png");
        publicButtonMap = readBitMap("select_public_btn.png");
        privateButtonMap = readBitMap("select_private_btn.png");
        faceButtonMap = readBitMap("select_face_button.png");
        faceSelect = readBitMap("select_face_view.png");
        textButtonMap = readBitMap("select_text_button.png");
        scrollButton = readBitMap("scroll_button.png");

        // Loads face_0 to face_10; parseFaceIndex rejects any token index outside this array.
        face_map = new Bitmap[11];
        for (int i = 0; i < face_map.length; i++) {
            face_map[i] = readBitMap("face_" + i + ".png");
        }
        // The bottom bar on the 1204x768 design canvas; its finish hook also keeps privateChat
        // current while the private tab is showing.
        saying_show = new BitmapModule(saying, startRight, 768 - saying.getHeight(), paint) {
            // Starting at 0 makes the first private-mode draw refresh the list at once.
            long time = 0;

            @Override
            public int getWidth() {
                return 1204;
            }

            public Integer getOrder() {
                return order;
            }

            @Override
            public void finish(Canvas canvas) {
                // refresh the private list from the public one every 3 seconds
                if (chatList == privateChat && time + 3 * 1000 < System.currentTimeMillis()) {
                    // The list is refilled in place rather than replaced, because chatList refers
                    // to this same object and sees the update without reassignment.
                    privateChat.clear();
                    for (ChatMessage cm : publicChat) {
                        if (cm.getType() == 1) {
                            privateChat.add(cm);
                        }
                    }
                    time = System.currentTimeMillis();
                }
            }
        };

        // The panel top is raised by showLen/6 of the bitmap height; for showLen 2 that is one
        // third, which matches the height getHeight reports below.
        showTextMode = new BitmapModule(showText, startRight, 768 - saying.getHeight() - showText.getHeight() * showLen / 6, paint) {
            @Override
            public int getWidth() {
                return 1204;
            }

            public Integer getOrder() {
                return order;
            }

            @Override
            public int getHeight() {
                return showLen == 2 ? showText.getHeight() / 3 : showText.getHeight();
            }
        };
        // The input area runs from just right of the tab button to design x 935 and spans the
        // bar's height.
        text = new RectModule(startRight + 100 + publicButtonMap.getWidth(), 768 -
                saying_show.getHeight(), startRight +
                935, 768, paint) {

            @Override
            public void init(Canvas canvas) {
                paint.reset();
                paint.setTextSize(25 * revise_x);

                // Alpha 0 keeps the rectangle itself invisible; finish sets the colours for the
                // text it draws.
                paint.setAlpha(0);
            }

            ;

            @Override
            public Integer getOrder() {
                return order;
            }

            public void finish(Canvas canvas) {

                paint.setColor(Color.RED);
                // At most 20 faces are recognised; once faceCount reaches 20, the remaining tokens
                // fail the check and stay as text.
                int faces[] = new int[20];
                // Splitting "#<3>#hi" on # gives "", "<3>" and "hi": the empty piece is skipped,
                // "<3>" becomes face 3 and "hi" stays text.
                String pieces[] = editString.trim().split("#");// 进行字符串分割

                String tempString = "";
                int faceCount = 0;
                for (int i = 0; i < pieces.length; i++) {
                    if (!pieces[i].equals("")) {
                        int face = faceCount < faces.length ? parseFaceIndex(pieces[i]) : -1;
                        if (face >= 0) {
                            faces[faceCount] = face;
                            faceCount++;
                            // one placeholder character per face
                            tempString += "\u9b31";

                        } else {
                            tempString += pieces[i];

                        }
                    }
                }
                // The cut counts each face placeholder as one character, so a draft longer than 30
                // shows its first 30 characters plus an ellipsis.
                if (tempString.length() >= 30) {
                    tempString = tempString.substring(0, 30) + "...";
                }
                if (isprivate) {
                    canvas.drawText("发送给:", (left + 25 - 25) * revise_x, (top + 42) * revise_y, paint);
                    paint.setColor(Color.GREEN);
                    canvas.drawText(privateName, (left + 25 - 25 + 90) * revise_x, (top + 42) * revise_y, paint);
                    paint.setColor(Color.RED);
                }
                int b = 0;
                // len advances in steps of 12.5 design units: a face adds 3 (37.5 units), W or M
                // adds 1.5, other capitals 1.3, lowercase letters, digits and listed punctuation
                // 1, and anything else such as a CJK character 2. For example, after "ab", len is
                // 2 and the next glyph is drawn at left + 20.
                float len = 0;
                for (int i = 0; i < tempString.length(); i++) {
                    String text = tempString.substring(i, i + 1);
                    // The b < faceCount guard makes a placeholder character typed literally,
                    // beyond the parsed faces, draw as text.
                    if (text.equals("\u9b31") && b < faceCount) {

                        if (ispublic) {
                            canvas.drawBitmap(face_map[faces[b]], null, createFaceRect(face_map[faces[b]], left + 12.5f * len - 2, top + 14, 30, 30),
                                    paint);

                        } else if (isprivate) {
                            // In private mode, faces are shifted right past the label and the
                            // recipient name by (half the name length + 4) * 30 units.
                            canvas.drawBitmap(face_map[faces[b]], null, createFaceRect(face_map[faces[b]],
                                            left + 12.5f * len - 32 + ((privateName.length() >> 1) + 4) * 30,
                                            top + 14, 30, 30),
                                    paint);

                        }
                        len += 3;
                        b++;
                    } else {
                        if (isprivate) {

                            canvas.drawText(text,
                                    (left + (privateName.length() + 4) * 30 + 12.5f * len - 35) * revise_x,
                                    (top + 42) * revise_y, paint);

                        }
                        if (ispublic) {
                            canvas.drawText(text, (left + 12.5f * len - 5) * revise_x, (top + 42) * revise_y, paint);

                        }
                        if (text.matches("W|M|w|m")) {
                            len += 1.5;
                        } else if (text.matches("[A-Z]")) {
                            len += 1.3;
                        } else if (text.matches("[a-z0-9\\[\\],\\.\\*\"\"\\?<>]")) {
                            len += 1;
                        } else {
                            len += 2;
                        }

                    }
                }

                paint.setColor(Color.BLACK);
                paint.reset();

            }

            // A touch down opens the input dialog only in public mode or once a private recipient
            // is chosen.
            public void onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputDialog id = new InputDialog(activity);
                    if (ispublic || (isprivate && !privateName.equals(""))) {
                        id.show();
                    }
                }
            }
        };

        // Transparent full-screen layer placed under an open picker; any touch on it closes the
        // picker named by isFaceOrText and removes the layer itself.
        max = new RectModule(0, 0, 1204, 768, paint) {

            @Override
            public void init(Canvas canvas) {
                paint.reset();
                paint.setAlpha(0);// 设置透明的

            }

            public void finish(Canvas canvas) {
                paint.reset();
            }

            public Integer getOrder() {
                return order;
            }

            public void onTouchEvent(MotionEvent event) {
                if (isFaceOrText == 1) {
                    engine.removeModule(max);
                    engine.removeModule(faceSelectMode);
                    isFaceOrText = 0;
                } else if (isFaceOrText == 2) {
                    engine.removeModule(max);
                    engine.removeModule(textSelectMode);
                    isFaceOrText = 0;
                } else {
                    engine.removeModule(max);
                }
            }
        };

        enterButton = new BitmapModule(enterButtonMap,
                startRight + 100 + text.getWidth() + publicButtonMap.getWidth() + 10, 768 - enterButtonMap.getHeight() - 5, paint) {
            // An empty draft sends nothing. Type 0 is public and 1 is private, and the recipient
            // is the current privateName even in public mode. The message appears in the history
            // at once, reaches privateChat on the next three-second refresh, and waits in sendMsg
            // for the sending thread.
            protected void onKeyUp(MotionEvent event) {
                if (!StringUtil.isEmpty(editString)) {
                    ChatMessage cm = new ChatMessage(editString, ispublic ? 0 : 1);
                    cm.setReciveNickName(privateName);
                    publicChat.add(cm);
                    sendMsg.add(cm);
                    editString = "";
                }
            }

            public Integer getOrder() {
                return order;
            }
        };
        // Both tab bitmaps are drawn into this one rectangle, which is sized from the public
        // bitmap.
        tabChatRect = createAdaptiveRect(publicButtonMap, 88, 713);
        tabChatButton = new RectModule(88, 713,
                publicButtonMap.getWidth() + 88, publicButtonMap.getHeight()
                + 713, paint) {
            public void init(Canvas canvas) {
                super.init(canvas);
                paint.reset();
                paint.setAlpha(0);
            }

            ;

            public void finish(Canvas canvas) {
                super.finish(canvas);
                paint.reset();

                if (ispublic) {
                    canvas.drawBitmap(publicButtonMap, null, tabChatRect, paint);
                } else if (isprivate) {
                    canvas.drawBitmap(privateButtonMap, null, tabChatRect, paint);
                }
            }

            ;

            // The tab toggles the mode and clears the draft. privateName is kept, so switching
            // back to private reuses the last recipient.
            protected void onKeyDown(MotionEvent event) {
                super.onKeyDown(event);
                if (isprivate) {
                    isprivate = false;
                    ispublic = true;
                    editString = "";
                    chatList = publicChat;
                } else if (ispublic) {
                    ispublic = false;
                    isprivate = true;
                    editString = "";
                    chatList = privateChat;
                }
            }

            public Integer getOrder() {
                return order;
            }
        };

        // The face button toggles its picker and closes an open phrase picker first, so at most
        // one picker is open at a time.
        faceButton = new BitmapModule(faceButtonMap, startRight + 100 + text.getWidth() + publicButtonMap.getWidth() + enterButtonMap.getWidth() + 20,
                768 - faceButtonMap.getHeight() - 5, paint) {
            protected void onKeyUp(MotionEvent event) {
                if (isFaceOrText == 1) {
                    engine.removeModule(faceSelectMode);
                    engine.removeModule(max);
                    isFaceOrText = 0;
                } else {
                    if (isFaceOrText == 2) {
                        engine.removeModule(max);
                        engine.removeModule(textSelectMode);
                    }
                    engine.drawModule(max);
                    engine.drawModule(faceSelectMode);
                    isFaceOrText = 1;
                }
            }

            public Integer getOrder() {
                return order;
            }
        };

        // The face picker sits at the right edge, just above the bottom bar.
        faceSelectMode = new BitmapModule(faceSelect, 1204 - faceSelect.getWidth() - 10,
                768 - faceSelect.getHeight() - saying_show.getHeight() - 10, paint) {

            // Grid origin, taken from the module position when it is constructed.
            float right = x + 20;
            float top = y + 10;

            public void finish(Canvas canvas) {

                // The inner loop stops once b reaches the last face, so levelNum only has to be at
                // least the number of rows. With 11 faces and 4 per row, the rows hold 4, 4 and 3
                // faces.
                int levelNum = 0;
                if (face_map.length % levelShowNum == 0) {
                    levelNum = face_map.length;
                } else {
                    levelNum = face_map.length + 1;
                }
                int b = 0;

                for (int i = 0; i < levelNum; i++) {
                    for (int j = 0; j < levelShowNum && b < face_map.length; j++, b++) {

                        // levelShowNum * i + j equals b, the running face count.
                        canvas.drawBitmap(face_map[levelShowNum * i + j],
                                null, createFaceRect(face_map[levelShowNum * i + j], right + (mapWidth + 15) * j,
                                        top + (mapHeight + 7) * i, mapWidth,
                                        mapHeight),
                                paint);

                    }
                }
            }

            public void onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float downX = event.getX();
                    float downY = event.getY();

                    // Hit index is the column plus the row times levelShowNum, computed in design
                    // units by dividing out revise_x and revise_y, on the spacing finish draws with.
                    // Only indices of existing faces in the levelShowNum columns add a face; every
                    // tap closes the picker.
                    int column = (int) ((downX - right * revise_x) / ((mapWidth + 15) * revise_x));
                    // Example: a tap 80 units right of and 70 units below the grid origin gives
                    // column 80/75 = 1 and row 70/67 = 1, so index 1 + 1*4 = 5 and "#<5>#" is
                    // added to the draft.
                    int index = column
                            + (int) ((downY - top * revise_y) / ((mapHeight + 7) * revise_y))
                            * levelShowNum;

                    if (column < levelShowNum && index >= 0 && index < face_map.length) {
                        // Two tokens in a row, such as "#<1>##<2>#", split with an empty piece
                        // between them, which both renderers skip.
                        if (!StringUtil.isEmpty(editString)) {
                            editString += ("#<" + (index) + ">#");
                        } else {
                            editString = ("#<" + index + ">#");
                        }
                    }
                    engine.removeModule(max);
                    engine.removeModule(faceSelectMode);
                    isFaceOrText = 0;
                }
                // This closing also runs for touch actions other than down, so any touch the
                // picker receives closes it.
                engine.removeModule(max);
                engine.removeModule(faceSelectMode);
                isFaceOrText = 0;
            }

            public Integer getOrder() {
                return order;
            }
        };

        // Mirrors the face button for the phrase picker: it toggles the picker and closes an open
        // face picker first.
        textButton = new BitmapModule(textButtonMap, startRight + 100 + text.getWidth() + publicButtonMap.getWidth() + enterButtonMap.getWidth() + faceButtonMap.getWidth() + 30, 768 - textButtonMap.getHeight() - 5, paint) {
            protected void onKeyUp(MotionEvent event) {
                if (isFaceOrText == 2) {
                    engine.removeModule(textSelectMode);
                    engine.removeModule(max);
                    isFaceOrText = 0;
                } else {
                    if (isFaceOrText == 1) {
                        engine.removeModule(max);
                        engine.removeModule(faceSelectMode);
                    }
                    engine.drawModule(max);
                    engine.drawModule(textSelectMode);
                    isFaceOrText = 2;
                }
            }

            public Integer getOrder() {
                return order;
            }
        };

        // Reuses the face picker bitmap, reported 1.5 times as wide and twice as tall through the
        // overrides below.
        textSelectMode = new BitmapModule(faceSelect, 1204 - faceSelect.getWidth() * 1.5f - 10,
                768 - faceSelect.getHeight() * 2
                        - saying_show.getHeight() - 10, paint) {

            float right = x + 20;
            int size = 30;
            // Text is drawn at its baseline, so the first row's y is moved down by the text size.
            float top = y + 40 + size;

            public void finish(Canvas canvas) {

                int levelNum = textList.length;
                paint.setTextSize(size * revise_y);

                for (int i = 0; i < levelNum; i++) {

                    paint.setColor(Color.RED);
                    // Successive phrases are 75 design units apart.
                    canvas.drawText(textList[i], right * revise_x, (top + (size + 45) * i) * revise_y, paint);

                }
                paint.reset();
            }

            public int getWidth() {
                return (int) (bitmap.getWidth() * 1.5f);
            }

            public int getHeight() {
                return bitmap.getHeight() * 2;
            }

            public Integer getOrder() {
                return order;
            }

            ;

            // Only taps right of and below the module origin count. The height is split into equal
            // integer bands, one per phrase, and the first band below the tap picks the phrase. A
            // tap below every band picks nothing.
            public void onKeyDown(MotionEvent event) {
                int down_x = (int) event.getX();
                int down_y = (int) event.getY();
                if (!(down_x > x * revise_x
                        && down_y > y * revise_y
                )) {
                    return;
                } else {
                    for (int i = 0; i < textList.length; i++) {
                        if (down_y < (y + getHeight() / textList.length * (i + 1)) * revise_y) {
                            editString = textList[i];
                            break;
                        }
                    }
                }
            }

            // Key up always closes the picker, after onKeyDown may have set the draft.
            protected void onKeyUp(MotionEvent event) {
                engine.removeModule(max);
                engine.removeModule(textSelectMode);
                isFaceOrText = 0;
            }
        };

        // Scroll handle near the panel's right edge, scaled by showLen like the panel.
        scrollButtonMode = new BitmapModule(scrollButton, startRight + 1150, 768
                - saying.getHeight() - scrollButton.getHeight() * showLen / 6, paint) {

            // Field initializers run at construction: the handle's travel range runs from the
            // panel top down to the bar top, less the handle height.
            float height = getHeight();
            float top = 768 - saying.getHeight() - showTextMode.getHeight();
            float bottom = 768 - saying.getHeight();
            float dp = 0;
            String message;

            public int getWidth() {
                return 50;
            }

            public int getHeight() {
                return showLen == 2 ? scrollButton.getHeight() / 3 : scrollButton.getHeight();
            }

            public void finish(Canvas canvas) {

                // size is refreshed every frame so the drag mapping sees new messages.
                size = chatList.size();
                paint.setTextSize(25 * revise_x);
                if (size < showLen) {
                    base = 0;
                    len = size;
                } else {
                    // scrolled == 0 means the view follows the newest message, so count jumps to size.
                    // With size 20 and showLen 6, base is 14 and messages 14..19 are shown. While
                    // a drag is active, count keeps the scroll position, unless the list shown is
                    // shorter than it (the private one after a drag in the public one).
                    if (count < showLen || scrolled == 0 || count > size) {
                        count = size;
                    }
                    base = count - showLen;
                    len = showLen;
                }

                // Slots are indexed begin % len, and len consecutive indices all land in different
                // slots: with base 14 and len 6, message 14 goes to slot 2 and message 19 to slot
                // 1.
                nameRect = new Rect[len];
                nameTemp = new String[len];
                // Row counter, starting at the bottom row showLen - 1 and moving up; a row's top
                // edge is top + row * 30.
                showTextNum = showLen - 1;
                // Messages are walked from newest to oldest, so the newest sits on the bottom row.
                for (begin = base + len - 1; begin >= base; begin--) {
                    ChatMessage msg = chatList.get(begin);

                    // Sender id 0 marks a system message and type 0 a public one; any other
                    // message is private, and your own private messages show the recipient instead
                    // of the sender.
                    if (msg.getSendUserId() == 0) {
                        paint.setColor(Color.RED);
                        message = "[系统]";
                        message += msg.getSendNickName().trim() + ":" + msg.getMessage().trim();
                    } else if (msg.getType() == 0) {
                        paint.setColor(Color.WHITE);
                        message = "[频道1]";
                        message += msg.getSendNickName().trim() + ":" + msg.getMessage().trim();
                    } else {
                        paint.setColor(Color.GREEN);
                        message = "[私聊]";
                        if (msg.getSendUserId() == RoleInfo.userId) {
                            message += "发送给 " + msg.getReciveNickName().trim() + ":" + msg.getMessage().trim();
                        } else {
                            message += msg.getSendNickName().trim() + ":" + msg.getMessage().trim();
                        }
                    }

                    String pieces[];

                    String tempMessage = "";
                    // The same face parsing as the input line, applied to the whole prefixed line.
                    pieces = message.split("#");
                    int faces[] = new int[20];

                    int j = 0, k = 0;
                    for (int i = 0; i < pieces.length; i++) {
                        if (!pieces[i].equals("")) {
                            int face = j < faces.length ? parseFaceIndex(pieces[i]) : -1;
                            if (face >= 0) {
                                faces[j] = face;

                                j++;
                                tempMessage += "\u9b31";

                            } else {
                                tempMessage += pieces[i];
                            }
                        }
                    }

                    // split into lines of showTextNumber characters
                    int num = 1, showTextNumber = 45;
                    // Example: 100 characters give num 3, with lines covering 0–44, 45–89 and
                    // 90–99.
                    if (tempMessage.length() > showTextNumber) {
                        if (tempMessage.length() % showTextNumber == 0) {
                            num = tempMessage.length() / showTextNumber;
                        } else {
                            num = (tempMessage.length() / showTextNumber) + 1;
                        }
                    }

                    // A message's lines are drawn last line first, so its first line lands on the
                    // highest row; only that first line records the name tap area.
                    for (int l = num - 1; l >= 0; l--) {
                        if (l == 0) {
                            // The tap area starts at design x 60 and widens by 30 units per
                            // character of the sender name, over the current row.
                            nameRect[begin % len] = new Rect((int) (60 * revise_x),
                                    (int) ((top + showTextNum * 30) * revise_y),
                                    (int) ((msg.getSendNickName().trim().length() * 30 + 60) * revise_x),
                                    (int) ((top + 30 + showTextNum * 30) * revise_y));
                            nameTemp[begin % len] = msg.getSendNickName().trim();
                        }
                        String s;
                        if (l == num - 1) {
                            s = tempMessage.substring(showTextNumber * l);
                        } else {
                            s = tempMessage.substring(showTextNumber * l, (l + 1) * showTextNumber);
                        }
                        float s0 = 0;
                        for (int i = 0; i < s.length(); i++) {
                            String s2 = s.substring(i, i + 1);

                            // k runs across all lines of the message, so faces keep their order
                            // when a message wraps.
                            if (s2.equals("\u9b31") && k < j) {
                                canvas.drawBitmap(face_map[faces[k]], null, createFaceRect(face_map[faces[k]],
                                                25 + 12.5f * s0, top + 4 + showTextNum * 30, 30, 30),
                                        paint);
                                s0 += 3;
                                k++;
                            } else if (s2.equals("\u7e9d")) {
                                if (isprivate) {
                                    paint.setColor(Color.GREEN);
                                    canvas.drawText(s2, (20 + 12.5f * s0) * revise_x,
                                            (top + 42) * revise_y, paint);
                                    if (s2.matches("W|M|w|m")) {
                                        s0 += 1.5;
                                    } else if (s2.matches("[A-Z]")) {
                                        s0 += 1.3;
                                    } else if (s2.matches("[a-z0-9\\[\\],\\.\\*\"\"\\?<>]")) {
                                        s0 += 1;
                                    } else {
                                        s0 += 2;
                                    }

                                    paint.setColor(Color.RED);
                                }
                            } else {
                                canvas.drawText(s2, (20 + 12.5f * s0) * revise_x,
                                        (top + 32 + showTextNum * 30) * revise_y, paint);
                                if (s2.matches("W|M|w|m")) {
                                    s0 += 1.5;
                                } else if (s2.matches("[A-Z]")) {
                                    s0 += 1.3;
                                } else if (s2.matches("[a-z0-9\\[\\],\\.\\*\"\"\\?<>]")) {
                                    s0 += 1;
                                } else {
                                    s0 += 2;
                                }

                            }
                        }

                        // All lines share showLen rows. Once row 0 is used, drawing stops, even in
                        // the middle of a message, and the slots of undrawn messages stay null.
                        if (showTextNum <= 0) {
                            paint.reset();
                            return;
                        } else {
                            showTextNum--;
                        }
                    }

                }
                paint.reset();
            }

            public void onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch down records the start y and marks the window as fixed.
                    dp = event.getY();
                    scrolled = 1;
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    adaptRect = null;
                    float mp = event.getY();
                    y += mp - dp;
                    // The handle is clamped to its travel range.
                    if (y < top) {
                        y = top;
                    } else if (y > bottom - height) {
                        y = bottom - height;
                    }
                    if (size > showLen) {
                        // The handle position maps linearly to count: at the top it is showLen
                        // (oldest window) and at the bottom it is size. Example: size 20, showLen
                        // 6, travel 100 and offset 50 give count 6 + 7 = 13, showing messages 7 to
                        // 12.
                        count = showLen + (int) ((y - top) / (bottom - top - height) *
                                (size - showLen));

                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Releasing with the newest message in view resumes following new messages.
                    if (count == size) {
                        scrolled = 0;
                    }
                }

            }

            public Integer getOrder() {
                return order;
            }
        };

        // Transparent area over the history, excluding the scroll column; tapping a sender name
        // there switches to private mode with that sender as recipient.
        showTextRect = new RectModule(0f, 768 - saying.getHeight() - showText.getHeight() * showLen / 6,
                showText.getWidth() - scrollButton.getWidth() * 2,
                768 - saying.getHeight(), paint) {
            @Override
            public void init(Canvas canvas) {
                paint.reset();
                paint.setAlpha(0);
                size = chatList.size();
            }

            @Override
            protected void onKeyDown(MotionEvent event) {
                super.onKeyDown(event);
                int touch_x = (int) event.getX();
                int touch_y = (int) event.getY();

                // Empty slots are skipped: a window cut short by the row limit leaves the slots of
                // the older messages it could not draw empty, wherever they fall.
                for (int i = 0; i < nameRect.length; i++) {
                    if (nameRect[i] != null && (nameRect[i]).contains(touch_x, touch_y)) {
                        // A tap on your own nickname does not select you as recipient.
                        if (!nameTemp[i].equals(RoleInfo.nickName)) {
                            privateName = nameTemp[i];
                            isprivate = true;
                            ispublic = false;
                            editString = "";
                            chatList = privateChat;
                        }
                    }
                }
            }

            @Override
            protected void onKeyUp(MotionEvent event) {
                super.onKeyUp(event);
                isTouchName = false;
            }

            @Override
            public void finish(Canvas canvas) {
                super.finish(canvas);
                paint.reset();
            }

            @Override
            public Integer getOrder() {
                return order;
            }
        };

        // The pickers and the max layer are not added here; the picker buttons add and remove them
        // through the engine.
        dialogModule.add(saying_show);
        dialogModule.add(showTextMode);
        dialogModule.add(scrollButtonMode);
        dialogModule.add(textButton);
        dialogModule.add(faceButton);
        dialogModule.add(enterButton);
        dialogModule.add(text);
        dialogModule.add(tabChatButton);
        dialogModule.add(showTextRect);
    }


    /**
     * Accepts only "<n>" with 1 to 9 digits, so parseInt cannot overflow. Returns -1 for any other
     * text or for an index of 11 or more: "<12>" stays as text.
     */
    private int parseFaceIndex(String token) {
        if (!token.matches("<[0-9]{1,9}>")) {
            return -1;
        }
        int index = Integer.parseInt(token.substring(1, token.length() - 1));
        return index < face_map.length ? index : -1;
    }

    /**
     * Scales a design-unit rectangle to screen pixels by revise_x and revise_y, truncating each
     * edge to an int.
     */
    private Rect createFaceRect(Bitmap face, float x, float y, float width, float height) {
        return new Rect((int) (x * revise_x), (int) (y * revise_y), (int) ((x + width) * revise_x), (int) ((y + height) * revise_y));
    }

    @Override
    public void close() {
        super.close();

        for (Bitmap map : face_map) {
            map.recycle();
        }
        faceButtonMap.recycle();
        faceSelect.recycle();
        textButtonMap.recycle();
        enterButtonMap.recycle();
        publicButtonMap.recycle();
        privateButtonMap.recycle();
        showText.recycle();
        saying.recycle();
        scrollButton.recycle();
        textList = null;

    }

}

/*
 * Puts a floating pen control and a drawing surface over other apps, using two system overlay
 * windows managed through the WindowManager. The constructor reads the "hide" flag from the
 * "brush" preferences. When the flag is true, both layouts are inflated and added in a collapsed
 * state; when it is false, only a tiny invisible overlay is added. Clicking the pen switches
 * between the collapsed button and a full-screen drawing mode with a colour palette, tracked by
 * menuShown. Dragging the pen moves the menu window, which snaps to a screen side on release.
 */
package com.belnenex.mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.bellalia.cast.screen.R;
import com.belnenex.api.utils.DisplayUtils;

@SuppressLint({"ClickableViewAccessibility"})
public class FloatingPenController implements View.OnClickListener, View.OnTouchListener {

    /**
     * 悬浮按钮大小
     */
    private int penSize = 0;

    private WindowManager windowManager;
    private Context context;
    private int screenWidth;
    private WindowManager.LayoutParams penLayoutParams;
    private WindowManager.LayoutParams menuLayoutParams;
    private View penLayout;
    private View menuLayout;
    // Height given to the menu window in drawing mode; in collapsed mode the menu window is
    // penSize square instead.
    private int menuHeight;
    // True while collapsed (pen button only, paint view hidden); false while the full-screen
    // drawing surface is shown. togglePenMenu reads it to pick the next state.
    private boolean menuShown;
    // Picks addView on the first layout and updateViewLayout afterwards; adding the same view
    // twice would fail, so showMenu and showPenButton both set it after adding.
    private boolean viewsAdded;
    private View penButton;
    private View saveButton;
    private View changeColorButton;

    private AndroidMirrorPaintView paintView;
    // Colour last applied to the paint view; togglePenMenu resets it to red each time drawing mode
    // starts.
    private int brushColor;
    private View overlayView;
    // Movement limit in pixels, used with tapTimeout, that separates a tap on the pen from a drag.
    private int touchSlop;
    private long tapTimeout;
    private float touchDownX;
    private float touchDownY;
    private long touchDownTime;
    /**
     * 悬浮按钮y坐标
     */
    private float penY;
    // Cached on first use with whatever context comes first, and shared by every instance because
    // it is static.
    private static SharedPreferences prefs;

    // Returns defaultValue when the key was never stored in the "brush" preferences.
    public static boolean readFlag(Context context, String key, boolean defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("brush", Context.MODE_PRIVATE);
        }

        return prefs.getBoolean(key, defaultValue);
    }

    public FloatingPenController(Context context) {
        this.context = context;
        setupMode();
    }

    /**
     * Shows the pen views when the "hide" flag is set, otherwise only an invisible placeholder view.
     */
    private void setupMode() {
        // The application context's WindowManager is used for every add, update and remove in this
        // class.
        windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Boolean penControl = readFlag(context, "hide", false);
        Log.d("SHY", "paintControl====>" + penControl);
        // A true flag means the pen windows are shown; false adds only the invisible overlay, so
        // menuLayout, penLayout and paintView stay null in that mode.
        if (penControl) {
            Log.d("SHY", "99999......");
            inflateViews();
        } else {
            Log.d("SHY", "000000000......");
            addOverlay();
        }

    }

    private void inflateViews() {
        penLayout = LayoutInflater.from(context).inflate(R.layout.pen_for_android_mirror, null);
        menuLayout = LayoutInflater.from(context).inflate(R.layout.pen_menu_for_android_mirror, null);
        penButton = menuLayout.findViewById(R.id.pen);
        // screenWidth is later used to snap the menu to a side; screenHeight is not read again.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        penSize = DisplayUtils.dip2px(context, 50);
        menuHeight = DisplayUtils.dip2px(context, 105);
        // Starting y for the menu; showMenu only moves the menu to it when it differs from the
        // current y by more than one and a half pen sizes.
        penY = 80;
        penButton.setOnClickListener(this);
        penButton.setOnTouchListener(this);
        changeColorButton = menuLayout.findViewById(R.id.change_color);
        changeColorButton.setOnClickListener(this);
        saveButton = menuLayout.findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        // The save button starts hidden, and onClick does nothing more for it than skip the colour
        // update.
        saveButton.setVisibility(View.GONE);
        menuLayout.findViewById(R.id.red).setOnClickListener(this);
        menuLayout.findViewById(R.id.white).setOnClickListener(this);
        menuLayout.findViewById(R.id.black).setOnClickListener(this);
        menuLayout.findViewById(R.id.yello).setOnClickListener(this);
        menuLayout.findViewById(R.id.blue).setOnClickListener(this);
        paintView = (AndroidMirrorPaintView) penLayout.findViewById(R.id.paint_view);
        penLayoutParams = new WindowManager.LayoutParams();
        menuLayoutParams = new WindowManager.LayoutParams();
        // Adds both windows straight away in the collapsed state. The touch slop and tap timeout
        // are read afterwards, which is fine because touches only arrive once the windows are on
        // screen.
        showMenu();
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
    }

    /**
     * Adds a tiny, fully transparent view that lets all touches pass through.
     */
    private void addOverlay() {
        overlayView = new View(context);
        overlayView.setBackgroundColor(Color.BLACK);
        penLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            penLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            penLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        penLayoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCHABLE lets every touch pass through to windows below, and the 10 by 10 size
        // keeps it minimal.
        penLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        penLayoutParams.gravity = Gravity.TOP | Gravity.START;
        penLayoutParams.width = 10;
        penLayoutParams.height = 10;
        windowManager.addView(overlayView, penLayoutParams);
        // Alpha is set to zero after adding, so the black background is never visible.
        overlayView.setAlpha(0);
    }

    /**
     * Hide colors 隐藏选择的字体颜色
     */
    private void hideColorOptions() {
        menuLayout.findViewById(R.id.red).setVisibility(View.GONE);
        menuLayout.findViewById(R.id.white).setVisibility(View.GONE);
        menuLayout.findViewById(R.id.black).setVisibility(View.GONE);
        menuLayout.findViewById(R.id.yello).setVisibility(View.GONE);
        menuLayout.findViewById(R.id.blue).setVisibility(View.GONE);
    }

    /**
     * Show colors
     */
    private void showColorOptions() {
        menuLayout.findViewById(R.id.red).setVisibility(View.VISIBLE);
        menuLayout.findViewById(R.id.white).setVisibility(View.VISIBLE);
        menuLayout.findViewById(R.id.black).setVisibility(View.VISIBLE);
        menuLayout.findViewById(R.id.yello).setVisibility(View.VISIBLE);
        menuLayout.findViewById(R.id.blue).setVisibility(View.VISIBLE);
    }

    /**
     * Remove views
     */
    public void removeViews() {
        // setupMode adds only one of the two sets of windows, so one of these removals meets a
        // view that was never added and throws. Separate try blocks stop that failure from
        // skipping the other set. If the menu removal throws, the pen layout removal is skipped.
        try {
            windowManager.removeViewImmediate(overlayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            windowManager.removeViewImmediate(menuLayout);
            windowManager.removeViewImmediate(penLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show menu
     */
    public void showMenu() {
        // Collapsed state: the menu window shrinks to a penSize square that holds only the pen
        // button, and the pen layout wraps its content.
        menuShown = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            penLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            menuLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            penLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            menuLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        penLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        penLayoutParams.format = PixelFormat.RGBA_8888;
        menuLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        menuLayoutParams.format = PixelFormat.RGBA_8888;

        penLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        penLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        menuLayoutParams.width = penSize;
        menuLayoutParams.height = penSize;

        // Integer threshold: with penSize 150 it is 225, so a penY of 80 and a menu y of 0 differ
        // by 80 and leave y unchanged.
        if (Math.abs(penY - menuLayoutParams.y) > (penSize * 3) / 2) {
            menuLayoutParams.y = (int) penY;
        }
        // With END gravity x is an offset from the right edge. An offset past half the width
        // becomes the full screen width, which places the menu at the left side; otherwise 0 keeps
        // it at the right edge.
        if (menuLayoutParams.x > screenWidth / 2) {
            menuLayoutParams.x = screenWidth;
        } else {
            menuLayoutParams.x = 0;
        }

        if (!viewsAdded) {
            // Gravity is set only on the first add, and later updates keep it. penLayoutParams
            // gets its gravity only in showPenButton.
            menuLayoutParams.gravity = Gravity.TOP | Gravity.END;
            windowManager.addView(penLayout, penLayoutParams);
            windowManager.addView(menuLayout, menuLayoutParams);
        } else {
            windowManager.updateViewLayout(penLayout, penLayoutParams);
            windowManager.updateViewLayout(menuLayout, menuLayoutParams);
        }
        // Posted, so the paint view is hidden on a later turn of its message queue rather than
        // during this layout change.
        paintView.post(new Runnable() {
            @Override
            public void run() {
                paintView.setVisibility(View.GONE);
            }
        });
        viewsAdded = true;
    }

    /**
     * Show pen button
     */
    private void showPenButton() {
        // Drawing state: the pen layout fills the screen with the visible paint view, and the menu
        // window grows to menuHeight to hold the palette.
        menuShown = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            penLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            menuLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            penLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            menuLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        penLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        penLayoutParams.format = PixelFormat.RGBA_8888;
        menuLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        menuLayoutParams.format = PixelFormat.RGBA_8888;

        penLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        penLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        menuLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        menuLayoutParams.height = menuHeight;
        if (menuLayoutParams.x > screenWidth / 2) {
            menuLayoutParams.x = screenWidth;
        } else {
            menuLayoutParams.x = 0;
        }
        penLayoutParams.gravity = Gravity.TOP | Gravity.START;
        paintView.setVisibility(View.VISIBLE);
        if (!viewsAdded) {
            menuLayoutParams.gravity = Gravity.TOP | Gravity.END;
            windowManager.addView(penLayout, penLayoutParams);
            windowManager.addView(menuLayout, menuLayoutParams);
        } else {
            windowManager.updateViewLayout(penLayout, penLayoutParams);
            windowManager.updateViewLayout(menuLayout, menuLayoutParams);
        }
        viewsAdded = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Handles only the pen button; returning true consumes the event, so a normal click would
        // never fire and a tap must call performClick by hand.
        if (view.getId() == R.id.pen) {
            float x = event.getRawX();
            float xDiff = Math.abs(x - screenWidth);
            // Updated on every event, so showMenu later compares against the last raw y the finger
            // reached.
            penY = Math.abs(event.getRawY());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap needs both axes under the slop and the whole press under tapTimeout.
                    // For example, with a slop of 24 px a release 10 px from the press is a tap
                    // only if it is also quick; a slow short press does nothing.
                    if (Math.abs(event.getRawX() - touchDownX) < touchSlop && Math.abs(event.getRawY() - touchDownY) < touchSlop) {
                        if ((System.currentTimeMillis() - touchDownTime) < tapTimeout) {
                            view.performClick();
                        }
                    } else {
                        // A drag ends by snapping to the nearer side, using the right-edge offset
                        // that the move events stored.
                        if (menuLayoutParams.x > screenWidth / 2) {
                            menuLayoutParams.x = screenWidth;
                        } else {
                            menuLayoutParams.x = 0;
                        }
                        // Centres the button on the finger; getMeasuredHeight() / 2 is integer
                        // division.
                        menuLayoutParams.y = (int) (event.getRawY() - penButton.getMeasuredHeight() / 2);
                        windowManager.updateViewLayout(menuLayout, menuLayoutParams);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves only after the finger leaves the slop on either axis, so small jitter
                    // during a tap never moves the window.
                    if (Math.abs(event.getRawX() - touchDownX) > touchSlop || Math.abs(event.getRawY() - touchDownY) > touchSlop) {
                        // Converts the raw x into a distance from the right edge to suit END
                        // gravity: on a 1080-px-wide screen a finger at 300 gives x 780, which the
                        // release then snaps to 1080.
                        menuLayoutParams.x = (int) Math.abs((event.getRawX() - screenWidth));
                        menuLayoutParams.y = (int) Math.abs(event.getRawY());
                        // Resets the size to a penSize square, so dragging always shows the
                        // collapsed button even in drawing mode.
                        menuLayoutParams.width = penSize;
                        menuLayoutParams.height = penSize;
                        windowManager.updateViewLayout(menuLayout, menuLayoutParams);
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    private void togglePenMenu() {
        if (!menuShown) {
            // Leaving drawing mode calls reset on the paint view before the window collapses.
            paintView.reset();
            showMenu();
            penButton.setBackgroundResource(R.drawable.belnenex_ic_open);
            changeColorButton.setVisibility(View.GONE);
            hideColorOptions();
        } else {
            // Entering drawing mode opens with the palette visible and red preselected.
            showColorOptions();
            brushColor = Color.RED;
            paintView.setColor(brushColor);
            showPenButton();
            penButton.setBackgroundResource(R.drawable.belnenex_ic_close);
        }
    }

    @Override
    public void onClick(View ex) {
        // uh decides whether the chosen brushColor is applied and the palette closed. Only the
        // five colour buttons leave it true, and the pen button returns before it is read.
        boolean uh = true;
        if (ex.getId() == R.id.pen) {
            togglePenMenu();
            return;
        } else if (ex.getId() == R.id.change_color) {
            showColorOptions();
            // Shows the palette and hides the change-colour button itself; a colour pick later
            // brings that button back.
            ex.setVisibility(View.GONE);
            uh = false;
        } else if (ex.getId() == R.id.save) {
            uh = false;
        } else if (ex.getId() == R.id.red) {
            brushColor = Color.RED;
        } else if (ex.getId() == R.id.white) {
            brushColor = Color.WHITE;
        } else if (ex.getId() == R.id.black) {
            brushColor = Color.BLACK;
        } else if (ex.getId() == R.id.yello) {
            brushColor = 0xfffff100;
        } else if (ex.getId() == R.id.blue) {
            brushColor = 0xff00c2ff;
        } else {
            uh = false;
        }
        if (uh) {
            paintView.setColor(brushColor);
            penButton.setBackgroundResource(R.drawable.belnenex_ic_close);
            hideColorOptions();
            changeColorButton.setVisibility(View.VISIBLE);
        }
    }
}

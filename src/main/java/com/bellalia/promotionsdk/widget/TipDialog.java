/*
 * Builds a small tip dialog with a message, an optional title and up to two buttons. The Builder
 * collects text, colors and a callback, then `create` inflates the shared layout and fills in only
 * the parts whose text is non-empty. It also sizes the window to half the screen width and centres
 * it. The Builder is also the click listener for both buttons and sends taps to the callback or
 * dismisses the dialog. `create` must run before any tap, since the Builder keeps the dialog it
 * made.
 */
package com.bellalia.promotionsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.common.R;

public class TipDialog extends Dialog {

    /**
     * Private, so instances come only from `Builder.create`.
     */
    private TipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder implements View.OnClickListener{
        private String message;
        private Context context;
        private String title;
        private String positive;
        private String negative;

        private View contentView;
        private CustomClickEvent clickEvent;
        /**
         * Passed directly to `setTextColor` as a color value; 0 keeps the layout's own color. The
         * same applies to `cancleColor`.
         */
        private int sureColor;
        private int cancleColor;
        /**
         * Set by each call to `create` and read by `onClick`, so a Builder reused for a second
         * dialog routes taps to the newest one.
         */
        private TipDialog dialog;

        public Builder(Context context,CustomClickEvent clickEvent){
            this.context = context;
            this.clickEvent =clickEvent;
        }


        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public  Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public  Builder setPositive(String positive){
            this.positive = positive;
            return this;
        }

        public  Builder setNegative(String negative){
            this.negative = negative;
            return this;
        }

        /**
         * Resolves the string resource at once through the context; between this and the string
         * overload, whichever is called last wins.
         */
        public Builder setMessage(int message){
            this.message =context.getString(message);
            return this;
        }

        public  Builder setContentView(View contentView){
            this.contentView = contentView;
            return this;
        }

        public Builder setSureColor(int resId){
            this.sureColor = resId;
            return this;
        }

        public Builder setCancleColor(int resId){
            this.cancleColor = resId;
            return this;
        }

        public TipDialog create(){
            LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new TipDialog(context, R.style.Dialog);
            // A touch outside the dialog cancels it, which bypasses both button callbacks.
            dialog.setCanceledOnTouchOutside(true);
            View layout =inflater.inflate(R.layout.comm_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            //设置message内容
            ((TextView) layout.findViewById(R.id.content)).setText(message);
            // A button is made visible and wired to this Builder only when its text is non-empty;
            // otherwise it keeps the layout's state and gets no listener.
            if (positive != null&&!positive.isEmpty()) {
                ((TextView) layout.findViewById(R.id.sure)).setText(positive);
                ((TextView) layout.findViewById(R.id.sure)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.sure)).setOnClickListener(this);
            }
            if (negative != null&&!negative.isEmpty()) {
                ((TextView) layout.findViewById(R.id.cancel)).setText(negative);
                ((TextView) layout.findViewById(R.id.cancel)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.cancel)).setOnClickListener(this);
            }
            if(title!=null&&!title.isEmpty()) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.VISIBLE);
            }
            // Colors are applied even when the matching button was not made visible.
            if(sureColor!=0) {
                ((TextView) layout.findViewById(R.id.sure)).setTextColor(sureColor);
            }
            if(cancleColor!=0) {
                ((TextView) layout.findViewById(R.id.cancel)).setTextColor(cancleColor);
            }


            // Must follow the dialog's construction, because it edits that dialog's window
            // attributes.
            setDialogAttribute();

            return dialog;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.sure) {
                if(clickEvent!= null){
                    clickEvent.onClick(dialog);
                }else{
                    dialog.dismiss();
                }
            } else if (id == R.id.cancel) {
                if(clickEvent!=null) {
                    clickEvent.onDismiss(dialog);
                }else{
                    dialog.dismiss();
                }
            }
        }

        private void setDialogAttribute() {
            // The context must be an Activity; any other context fails this cast with a
            // ClassCastException.
            Display currDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            Point size = new Point();
            currDisplay.getSize(size);
            // Example: a 1080-pixel-wide screen gives a 540-pixel dialog, and the height follows
            // the content.
            int dialogWidth = (int) (size.x * 0.5f);
            p.width = dialogWidth;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(p);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }
    /**
     * Receives the dialog on button taps: `onClick` for the sure button and `onDismiss` for the
     * cancel button.
     */
    public interface CustomClickEvent{
        void onDismiss(TipDialog dialog);
        void onClick(TipDialog dialog);
    }

}

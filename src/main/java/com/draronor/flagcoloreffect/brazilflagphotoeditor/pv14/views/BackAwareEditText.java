package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports the back key pressed while it has the keyboard. The key is still passed
 * on, so the keyboard closes as usual.
 */
public class BackAwareEditText extends EditText {

    public interface BackPressedListener {
        void onImeBack(BackAwareEditText editText);
    }

    private BackPressedListener backPressedListener;

    public BackAwareEditText(Context context) {
        super(context);
    }

    public BackAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackPressedListener(BackPressedListener listener) {
        this.backPressedListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backPressedListener != null) {
            backPressedListener.onImeBack(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

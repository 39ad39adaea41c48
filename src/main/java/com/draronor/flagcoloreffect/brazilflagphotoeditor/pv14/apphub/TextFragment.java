package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.adapter.EffectsPagerAdapter;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.listener.TextCallback;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.views.BackAwareEditText;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.CustomViewPager;

/**
 * The editor's text tool. The user types into the edit text and styles it from the pager pages:
 * page 0 is left empty for the keyboard, page 1 holds the fonts and page 3 the patterns. Done hands
 * the edit text to the hosting activity, which must implement TextCallback; back while typing
 * closes the tool. FontFragment and ShaderFragment style the text through the static textView.
 */
public class TextFragment extends Fragment implements View.OnClickListener {
    private static final int PAGE_KEYBOARD = 0;
    private static final int PAGE_FONT = 1;
    private static final int PAGE_PATTERN = 3;

    /**
     * The edit text of the fragment shown last.
     */
    @SuppressLint("StaticFieldLeak")
    public static BackAwareEditText textView;
    private CustomViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        textView = (BackAwareEditText) view.findViewById(R.id.edit_text);
        textView.setBackPressedListener(new BackAwareEditText.BackPressedListener() {
            @Override
            public void onImeBack(BackAwareEditText editText) {
                close();
            }
        });

        // Pages change only through the buttons.
        viewPager = (CustomViewPager) view.findViewById(R.id.text_pager);
        viewPager.disableSwipe();
        viewPager.setAdapter(new EffectsPagerAdapter(getChildFragmentManager()));

        view.findViewById(R.id.btn_keyboard).setOnClickListener(this);
        view.findViewById(R.id.btn_font).setOnClickListener(this);
        view.findViewById(R.id.btn_pattern).setOnClickListener(this);
        view.findViewById(R.id.btn_done).setOnClickListener(this);

        // The tool opens on the keyboard page, ready to type.
        textView.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_keyboard:
                viewPager.setCurrentItem(PAGE_KEYBOARD);
                showKeyboard();
                break;
            case R.id.btn_font:
                hideKeyboard();
                viewPager.setCurrentItem(PAGE_FONT);
                break;
            case R.id.btn_pattern:
                hideKeyboard();
                viewPager.setCurrentItem(PAGE_PATTERN);
                break;
            case R.id.btn_done:
                if (textView.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please type a text", Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();
                    // The activity turns the text into a sticker and removes this fragment.
                    ((TextCallback) getActivity()).onTextReady(textView);
                }
                break;
            default:
                break;
        }
    }

    private void showKeyboard() {
        if (getActivity() == null) {
            return;
        }
        textView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /**
     * Removes this fragment, as the activity's back does.
     */
    private void close() {
        hideKeyboard();
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}

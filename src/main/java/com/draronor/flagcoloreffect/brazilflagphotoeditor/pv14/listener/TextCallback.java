package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.listener;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.views.BackAwareEditText;

/**
 * Implemented by the activity that hosts TextFragment; called when the user is done typing.
 */
public interface TextCallback {
    void onTextReady(BackAwareEditText editText);
}

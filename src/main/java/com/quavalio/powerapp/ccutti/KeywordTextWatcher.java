/*
 * Watches keyword input on KeywordActivity, checking every change for special characters and
 * warning once when the text reaches 15 characters.
 */
package com.quavalio.powerapp.ccutti;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

class KeywordTextWatcher implements TextWatcher {

    
    final KeywordActivity activity;

     KeywordTextWatcher(KeywordActivity keywordActivity) {
        this.activity = keywordActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        this.activity.checkSpecialChars(text.toString());
        // editing works as a one-shot latch. Typing the 15th character shows the dialog and sets
        // it, further edits at length 15 stay silent, and dropping to 14 or fewer clears it. A
        // paste that jumps straight to 16 matches neither test.
        if(text.length() < 15) {
            this.activity.editing = false;
        }

        // Warn once when the 15-character limit is reached
        if(text.length() == 15 && !this.activity.editing) {
            this.activity.editing = true;
            (new AlertDialog.Builder(this.activity.context)).setMessage("한글,영문,숫자 포함 최대 입력가능 글자는 " + String.valueOf(15) + " 자 입니다.").setNeutralButton("확인", new KeywordLimitDialogListener(this)).setCancelable(false).create().show();
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}

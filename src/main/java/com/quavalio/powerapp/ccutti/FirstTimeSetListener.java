/*
 * Forwards the picked time to setTimeText under key "1"; TimePickerDialog gives hourOfDay as 0 to
 * 23, so 9:05 PM arrives as 21 and 5.
 */
package com.quavalio.powerapp.ccutti;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * 첫 번째 시간이 설정되면 선택한 시와 분을 MainActivity에 전달한다.
 */
class FirstTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final MainActivity activity;

    FirstTimeSetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        this.activity.setTimeText("1", hourOfDay, minute);
    }
}

package jp.brabemex.android.estarap1.ui.extensions;

import android.os.Build;
import android.widget.TimePicker;

/**
 * TimePicker Object에 기능 보충
 */
public final class TimePickerExtKt {
    /**
     * 選択された時間（hours）を Int で返す
     * 
     * @param timePicker 取得対象の TimePicker
     */
    public static final int getHours(TimePicker timePicker) {
        // getHour exists only from API 23; older versions use the deprecated getCurrentHour, which
        // returns Integer. Hours run 0 to 23 even in 12-hour display.
        return Build.VERSION.SDK_INT >= 23 ? timePicker.getHour() : timePicker.getCurrentHour().intValue();
    }

    /**
     * 選択された時間（hours）を セットする
     * 
     * @param timePicker セット対象の TimePicker
     * @param hours 選択する時間
     */
    public static final void setHours(TimePicker timePicker, int hours) {
        // Same API 23 split as getHours; both setters take the hour in 24-hour form.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(hours);
        } else {
            timePicker.setCurrentHour(Integer.valueOf(hours));
        }
    }

    /**
     * 選択された時間（minutes）を Int で返す
     * 
     * @param timePicker 取得対象の TimePicker
     */
    public static final int getMinutes(TimePicker timePicker) {
        // Same API 23 split; minutes run 0 to 59.
        return Build.VERSION.SDK_INT >= 23 ? timePicker.getMinute() : timePicker.getCurrentMinute().intValue();
    }

    /**
     * 選択された時間（minutes）を セットする
     * 
     * @param timePicker セット対象の TimePicker
     * @param minutes 選択する分
     */
    public static final void setMinutes(TimePicker timePicker, int minutes) {
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setMinute(minutes);
        } else {
            timePicker.setCurrentMinute(Integer.valueOf(minutes));
        }
    }
}

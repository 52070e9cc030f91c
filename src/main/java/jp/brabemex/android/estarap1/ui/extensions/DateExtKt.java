package jp.brabemex.android.estarap1.ui.extensions;

import java.util.Date;

/**
 * java.util.Date Object에 기능 보충
 */
public final class DateExtKt {
    /**
     * 秒を足す
     * 
     * @param date 秒を足す対象
     * @param s 足したい秒
     */
    public static final Date addSeconds(Date date, long s) {
        // Changes and returns the given Date itself; for example, s = 90 adds 90000 ms.
        date.setTime(date.getTime() + s * 1000);
        return date;
    }
}

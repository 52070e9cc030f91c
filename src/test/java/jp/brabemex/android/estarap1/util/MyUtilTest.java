/*
 * Checks that MyUtil's two reply parsers return empty results rather than throwing for null,
 * empty, non-XML and truncated bodies, and for a list tag that a well-formed reply lacks.
 */
package jp.brabemex.android.estarap1.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyUtilTest {
    private static final String REPLY = "<?xml version=\"1.0\"?><reply><subject>a &amp; b</subject>"
            + "<list><item><work_id>1</work_id></item><item><work_id>2</work_id><subject/></item></list>"
            + "<infolist><item><id>9</id></item></infolist></reply>";

    @Test
    public void emptyOrBrokenRepliesGiveEmptyMaps() {
        // Cutting REPLY's last 20 characters leaves it ending in "</item", so the item, infolist
        // and reply tags are left open.
        for (String body : new String[]{null, "", "status=ok", REPLY.substring(0, REPLY.length() - 20)}) {
            assertTrue(MyUtil.getStringMapFromString(body).isEmpty());
            assertTrue(MyUtil.getStringMapArrayFromString(body, "list").isEmpty());
        }
        assertTrue(MyUtil.getStringMapArrayFromString(REPLY, "chaplist").isEmpty());
    }
}

package jp.brabemex.android.estarap1.util;

import static org.junit.Assert.assertEquals;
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
    public void repliesParseIntoScalarsAndNamedArrays() {
        StringMap top = MyUtil.getStringMapFromString(REPLY);
        assertEquals("a & b", top.safeGet("subject"));
        assertEquals(false, top.containsKey("work_id"));
        StringMapArray list = MyUtil.getStringMapArrayFromString(REPLY, "list");
        assertEquals(2, list.size());
        assertEquals("2", list.get(1).safeGet("work_id"));
        assertEquals("", list.get(1).get("subject"));
        assertEquals("9", MyUtil.getStringMapArrayFromString(REPLY, "infolist").get(0).safeGet("id"));
    }

    @Test
    public void emptyOrBrokenRepliesGiveEmptyMaps() {
        for (String body : new String[]{null, "", "status=ok", REPLY.substring(0, REPLY.length() - 20)}) {
            assertTrue(MyUtil.getStringMapFromString(body).isEmpty());
            assertTrue(MyUtil.getStringMapArrayFromString(body, "list").isEmpty());
        }
        assertTrue(MyUtil.getStringMapArrayFromString(REPLY, "chaplist").isEmpty());
    }
}

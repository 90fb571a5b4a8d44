/*
 * Pins down the behaviour of the StringUtils helpers with sample inputs and expected outputs. The
 * helpers cover scheme, name and suffix parsing of paths and URLs, trimming, time formatting, a
 * Base64 round trip, image coordinates, and the phone, email, ID card, plate and URL checks.
 */
package com.seltetra.admin;

import com.seltetra.admin.web.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void schemeNameAndSuffixOfPathsAndUrls() {
        assertEquals("http", StringUtils.getScheme("http://a.com/x.mp4"));
        assertEquals("file", StringUtils.getScheme("/sdcard/a.mp4"));
        // A path with no scheme counts as "file", and a blank string gives "unknown".
        assertEquals("unknown", StringUtils.getScheme(" "));
        // The name drops the directory, the suffix and the query string and keeps its case, while
        // getSuffix below comes back lower-cased; a path with no dot gives a null suffix.
        assertEquals("video", StringUtils.getName("http://a.com/dir/video.MP4?x=1"));
        assertEquals("mp4", StringUtils.getSuffix("a/B.MP4?x"));
        assertNull(StringUtils.getSuffix("a/b"));
        // Only the suffixes are compared, ignoring case, so "jpg" matches "JPG"; two strings with
        // no suffix do not match.
        assertTrue(StringUtils.suffixEquals("a.jpg", "http://b/c.JPG"));
        assertFalse(StringUtils.suffixEquals("a", "b"));
    }

    @Test
    public void trimTimeBase64AndImageCoordinates() {
        // Any of the given characters are stripped from both ends, repeatedly: "//a.b/." loses
        // "//" at the front and "/." at the back, and "/" trimmed of "/" leaves the empty string.
        assertEquals("a.b", StringUtils.trim("//a.b/.", "/", "."));
        assertEquals("", StringUtils.trim("/", "/"));
        // 7689 s is 2 h (7200 s) plus 489 s, which is 8 min 9 s, giving "02:08:09"; 500 s is under
        // an hour, so only "08:20" (8 × 60 + 20) is shown.
        assertEquals("02:08:09", StringUtils.formatTime(7689));
        assertEquals("08:20", StringUtils.formatTime(500));
        assertEquals("农机 ok", StringUtils.decodeBase64(StringUtils.encodeBase64("农机 ok")));
        // The expected value is 32 + 30/60 + 36/3600 = 32 + 0.5 + 0.01 = 32.51, read as degrees,
        // minutes and seconds.
        assertEquals(32.51, StringUtils.convertImageCoord("32/x,30/x,36/1"), 1e-9);
    }

    @Test
    public void checksPhoneEmailIdCardPlateAndUrl() {
        assertTrue(StringUtils.isPhoneNumber("13812345678"));
        // This number has 11 digits like the accepted one, yet it is rejected, so the check also
        // depends on the leading digits.
        assertFalse(StringUtils.isPhoneNumber("15412345678"));
        assertTrue(StringUtils.isEmail("user.name@example.com"));
        assertFalse(StringUtils.isEmail("user@example"));
        assertTrue(StringUtils.isIDCard("110101199001011234"));
        // Both the 18-digit form and the 15-digit form are accepted.
        assertTrue(StringUtils.isIDCard("110101900101123"));
        assertFalse(StringUtils.isIDCard("11010119900101123X"));
        assertTrue(StringUtils.isCarId("京A12345"));
        // A plate with only four characters after the letter is rejected.
        assertFalse(StringUtils.isCarId("京A1234"));
        assertTrue(StringUtils.isUrl("https://www.example.com"));
        assertFalse(StringUtils.isUrl("www.example.com"));
        assertTrue(StringUtils.isContainLetterAndNumber("a1"));
        assertFalse(StringUtils.isContainLetterAndNumber("abc"));
    }
}

/*
 * Turns incoming byte packets into hex text, joins packets that arrive split, and reads signed
 * value/time records out of the result. insertData calls parseByteArray, which returns a complete
 * hex string, or null while it holds a fragment in mLastRedundantData for the next packet.
 * Accepted records are summed in a TempData accumulator. getEntry drains that accumulator into one
 * cumulative chart point, so callers mix any number of insertData calls with periodic getEntry
 * calls. Each accumulator access is locked, so the two may run on different threads.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary;

import android.util.Log;

import com.github.mikephil.charting.data.Entry;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.HexUtil;

public class PulmonaryHelper {
    private static final String BEGIN_HEART = "aaff";
    private static final String BEGIN_HEAD = "aa81";
    private static final String BEGIN_BODY_LENGTH_FULL = "10";
    private static final String BEGIN_BODY_NONE = "040000";

    private static final String BEGIN_HEART_DATA = "aaff010101aa81";
    /**
     * BEGIN_HEAD followed by the BEGIN_BODY_NONE text; parseByteArray passes a body starting with
     * it on whole.
     */
    private static final String BEGIN_HEART_DATA_ZERO = BEGIN_HEAD + "040000";
    private static final String BEGIN_HEART_DATA_NONE = BEGIN_HEART_DATA + "040000";

    /**
     * Holds the sums gathered between two getEntry calls and the running chart position.
     */
    private final TempData mTempData;
    /**
     * Hex text held back from a packet whose length field says more follows; the next continuation
     * packet is appended to it.
     */
    private String mLastRedundantData;

    public PulmonaryHelper() {
        this.mTempData = new TempData();
    }

    /**
     * Every non-null result of parseByteArray starts with BEGIN_HEAD, so chars 0–3 are that head
     * and chars 4–5 the length field; a held, rejected or too short packet adds nothing.
     */
    public void insertData(byte[] data) {
        Log.e("TempData", "insertData");
        String insertData = parseByteArray(data);
        // Sixteen chars also cover the substring(10, 14) read in the single-count branch.
        if (insertData == null || insertData.length() < 16) {
            Log.e("TempData", "insertDataFailed");
            return;
        }

        // Each record carries its own sign hex char (char 6 for the first record). Chars 7–9
        // are the field the loop reads as the first record's value; zero there switches to the
        // single-count layout at chars 10–13.
        boolean isPositive = "8".equals(insertData.substring(6, 7));
        String time = insertData.substring(7, 10);
        // Three hex chars give 0 to 4095, so timeL is never negative and the branch depends only
        // on whether they are all zero.
        long timeL = Integer.parseInt(time, 16);

        if (timeL > 0) {
            // Drops the head and length field so the loop starts at the first record's sign char.
            insertData = insertData.substring(6);
            // Each record is 8 hex chars: char 0 the sign, chars 1–3 the magnitude (0–4095), chars
            // 4–7 the time. A trailing fragment shorter than 8 chars is ignored.
            while (insertData.length() >= 8) { // 取出原数据中的所有值求和
                Log.e("ysh420", "time=" + Integer.parseInt(insertData.substring(4, 8), 16));
                Log.e("ysh420", "volume=" + Integer.parseInt(insertData.substring(1, 4), 16));

                int value = Integer.parseInt(insertData.substring(1, 4), 16);
                int timee = Integer.parseInt(insertData.substring(4, 8), 16);
                isPositive = "8".equals(insertData.substring(0, 1));
                if (!isPositive) { // 符号位
                    value = -value;
                }
                // The string is advanced before filtering, so a rejected record is still consumed.
                insertData = insertData.substring(8);
                // Example: record "80640064" gives sign 8, value 0x064 = 100, time 0x0064 = 100,
                // so psv = 10000 and the record passes the filter.
                int psv = timee * value;
                // 过滤异常值
                if (timee >= 0 && timee <= 5243 &&
                        -1000 < value && value < 1000) {
                    // Only records with time 0–5243 and value from -999 to 999 get here; others
                    // add neither to the sums nor to count.
                    mTempData.insert(timee, psv);
                }
            }
        } else {
            // Chars 10–13 go in as a time with zero volume, which still raises count.
            String value = insertData.substring(10, 14);
            int valueL = Integer.parseInt(value, 16);
            mTempData.insert(valueL, 0);
        }
        Log.e("TempData", "insertDataSucceed");
    }

    /**
     * Returns text insertData can parse, or null for an empty, rejected or held packet; the branch
     * is picked by prefix: a bare head, the longer BEGIN_HEART_DATA prefix, or a continuation of a
     * held fragment.
     */
    private String parseByteArray(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        String src = HexUtil.encodeHexStr(data);

        if (src.startsWith(BEGIN_HEAD)) { // 头为 aa81
            String head = src.substring(BEGIN_HEAD.length());
            // src starts with BEGIN_HEAD, so the cut at BEGIN_HEART never lands at index 0.
            if (!head.startsWith(BEGIN_BODY_LENGTH_FULL) && !head.startsWith(BEGIN_BODY_NONE)) {
                // 结尾有 aaff 开头的剩余数据，截掉
                int begin = src.indexOf(BEGIN_HEART);
                if (begin != -1) {
                    src = src.substring(0, begin);
                }
            }
            return src;
        } else if (src.startsWith(BEGIN_HEART_DATA)) { // 头为 aaff010101aa81

            // BEGIN_HEAD first occurs at index 10 of BEGIN_HEART_DATA, so this strips exactly that
            // ten-char prefix.
            String bodyWithHead = src.substring(src.indexOf(BEGIN_HEAD));

            if (bodyWithHead.startsWith(BEGIN_HEART_DATA_ZERO)) {
                return bodyWithHead;
            }

            // 数据头包含头 + 长度
            String begin_full = bodyWithHead.substring(0, 4) + bodyWithHead.substring(4, 6);

            // Length field "10" or "0c" means the packet is only a first part; it replaces any
            // earlier held fragment and insertData gets null.
            if (BEGIN_BODY_LENGTH_FULL.equals(begin_full.substring(4))
                    || "0c".equals(begin_full.substring(4))
            ) {
                // 保存有一部分数据，需要收到下一包。设置为私有变量，添加到下一次分析中。
                mLastRedundantData = bodyWithHead;
                return null;
            }

            return bodyWithHead;
        } else {
            // Only text beginning with hex digit 0 or 8 can continue a held fragment; anything
            // else is dropped.
            if (!src.startsWith("0") && (!src.startsWith("8") || src.startsWith("01aa81"))) {
                return null;
            }

            String body = "";
            String head = "";
            if (src.indexOf(BEGIN_HEAD) != -1) {
                // 有一部分不完整数据，已经保存下来，需要添加到当前包中拼接，新包头部分保存到下一次。
                body = src.substring(0, src.indexOf(BEGIN_HEAD));
                head = src.substring(src.indexOf(BEGIN_HEAD));
                // With no fragment held, this packet falls through to return null and its head is
                // not kept.
                if (mLastRedundantData != null) {
                    body = mLastRedundantData + body;
                    mLastRedundantData = head;
                    return body;
                }
            } else {
                if (mLastRedundantData != null) {
                    body = mLastRedundantData + src;
                    mLastRedundantData = null;
                    return body;
                }
            }
            return null;
        }
    }

    /**
     * Returns the cumulative point; with no new records since the last call the previous point is
     * returned again.
     */
    public Entry getEntry() {
        return mTempData.getAndReset();
    }

    // ---------------- 静态内部类 ----------------

    private static class TempData {

        /**
         * Sums of record times and of time × value products, plus the insert count, since the last
         * reset.
         */
        int time = 0; // time
        int volume = 0; // volume
        int count = 0; // data count

        /**
         * Running chart position, never reset, so each Entry continues from the last.
         */
        float lastX = 0;
        float lastY = 0;

        /**
         * Locked so an insert cannot land between getAndReset reading and clearing the sums.
         */
        void insert(int time, int volume) {
            synchronized (this) {
                this.time += time;
                this.volume += volume;
                ++count;
                Log.e("ysh420", "count=" + count);
            }
        }

        Entry getAndReset() {
            Entry data = new Entry();
            synchronized (this) {
                if (count > 0) {
                    Log.e("ysh420", "timeX=" + time);

                    Log.e("ysh420", "volumeY=" + volume / 6000000f);

                    // Example: time sum 100 and volume sum 10000 move lastX by 0.01 and lastY by
                    // about 0.00167.
                    lastX += time / 10000f;
                    lastY += volume / 6000000f;
                }
                Log.e("ysh420", "lastY=" + lastY);

                // Sums clear even when count was zero.
                time = 0;
                volume = 0;
                count = 0;
            }
            data.setX(lastX); // current time
            data.setY(lastY); // volume
            return data;
        }
    }
}

/*
 * Holds HTTP/2 settings as ten int slots indexed by setting id, with a bitmask that records which
 * slots were explicitly set. Each getter returns the stored value only when its bit is present,
 * and otherwise falls back to a default. merge copies just the set entries of another instance
 * into this one.
 */
package http2;

import java.util.Arrays;

public final class Settings {

    static final int COUNT = 10;

    static final int HEADER_TABLE_SIZE = 1;

    static final int MAX_CONCURRENT_STREAMS = 4;
    /**
     * 数据帧最大容量对应的下标
     */
    static final int MAX_FRAME_SIZE = 5;

    static final int INITIAL_WINDOW_SIZE = 7;

    // 每 1 个比特位表示对应下标的配置是否被设置过
    private int presentFlags;
    // 一共有10个配置值
    private final int[] values = new int[COUNT];

    void clear() {
        presentFlags = 0;
        Arrays.fill(values, 0);
    }

    int valueAt(int index) {
        return values[index];
    }
    /**
     * 获取 表头的大小
     */
    int getHeaderTableSize() {
        // Returns -1 when no header table size has been set.
        return (presentFlags & (1 << HEADER_TABLE_SIZE)) != 0
                ? values[HEADER_TABLE_SIZE]
                : -1;
    }

    /**
     * 获取 InitialWindowSize 的值 如果存在
     */
    int getInitialWindowSize() {
        int bit = 1 << INITIAL_WINDOW_SIZE;
        // Falls back to 65535 when unset. For example, after set(7, 1000) bit 128 is present and
        // 1000 is returned.
        return (presentFlags & bit) != 0 ? values[INITIAL_WINDOW_SIZE] : 65535;
    }

    int getMaxConcurrentStreams(int defaultValue) {
        int bit = 1 << MAX_CONCURRENT_STREAMS;
        return (presentFlags & bit) != 0 ? values[MAX_CONCURRENT_STREAMS] : defaultValue;
    }

    int getMaxFrameSize(int defaultValue) {
        int bit = 1 << MAX_FRAME_SIZE;
        return (presentFlags & bit) != 0 ? values[MAX_FRAME_SIZE] : defaultValue;
    }

    /**
     * 判断给定的 标记位 对应的 配置信息是否已经被设置过
     * @param id 需要判断的 标记位
     */
    boolean isSet(int id) {
        int bit = 1 << id;
        return (presentFlags & bit) != 0;
    }

    void merge(Settings other) {
        for (int i = 0; i < COUNT; i++) {
            // Unset entries of other leave this instance unchanged, while set ones overwrite its
            // value and mark the bit here.
            if (!other.isSet(i)) continue;
            set(i, other.valueAt(i));
        }
    }

    Settings set(int id, int value) {
        // Ids outside 0..9 are ignored without error, and this is returned either way so calls can
        // be chained.
        if (id >= 0 && id < values.length) {
            presentFlags |= 1 << id;
            values[id] = value;
        }

        return this;
    }
    /**
     * 返回已设置的配置的数量
     */
    int size() {
        // Counts the set bits; for example, flags for ids 1 and 7 give 2.
        return Integer.bitCount(presentFlags);
    }
}

// 替身：代替 Android support-v4 的 ArrayMap（平台的 android.util.ArrayMap 是 final，这里用 HashMap 实现 Map）
package android.support.v4.util;

import java.util.HashMap;

public class ArrayMap<K, V> extends HashMap<K, V> {
}

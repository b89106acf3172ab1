package com.lorrirex.common.log;

/**
 * 标记过滤器。
 */
public class LogTagFilter
{
    /**
     * 指定标记是否即将被记录。
     *
     * @param tag 标记
     * @return true 表示是，false 表示否
     */
    public boolean accept(String tag)
    {
        String prefix = "";
        // With an empty prefix this always returns true, so every tag, including null, is
        // accepted.
        return (prefix == null || "".equals(prefix)) ? true
                : (tag == null ? false : tag.startsWith(prefix));
    }
}

package com.valdanix.common.util;

import java.util.UUID;

/**
 * 唯一标识生成
 */
public class UUIDGenerator {

    /** 32位无连字符的UUID */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

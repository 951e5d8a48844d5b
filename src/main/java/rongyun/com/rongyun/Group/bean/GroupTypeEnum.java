package rongyun.com.rongyun.Group.bean;

/**
 * Group types, by the typeCode that the group service stores.
 */
public enum GroupTypeEnum {
    /** 普通群组 */
    COMMON("Common"),
    /** 频道 */
    CHANNEL("Channel");

    private final String key;

    GroupTypeEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

package im.getsocial.sdk.promocodes;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Date;
import java.util.Map;

/**
 * What a new promo code holds: its code, properties, how often it may be claimed and when.
 */
public class PromoCodeContent {

    @Key(value = "code")
    private String code;

    @Key(value = "properties")
    private Map<String, String> properties;

    @Key(value = "maxClaimCount")
    private Integer maxClaimCount;

    @Key(value = "startDate")
    private Date startDate;

    @Key(value = "endDate")
    private Date endDate;

    public String getCode() {
        return code;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public Integer getMaxClaimCount() {
        return maxClaimCount;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}

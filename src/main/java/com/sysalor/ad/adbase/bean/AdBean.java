package com.sysalor.ad.adbase.bean;

import com.sysalor.ad.adbase.type.AdSize;

import java.io.Serializable;

/**
 * One ad unit of a placement, as AdConfigManager builds it from ad/GPAdConfig.json: which advertiser
 * ("admob" or "custom") serves which unit id, of which type ("native", "banner", "splash",
 * "interstitial", "rewardedvideo", "rewardedInterstitial"). Serializable because it travels in the
 * broadcast intents of BroadcastAdListener.
 */
public class AdBean implements Serializable {
    private String placement = "";
    private String advertiser = "";
    private String adType = "";
    private String id = "";
    private AdSize adSize = new AdSize(-1, 50);
    private String name = "";
    private String adstrategyId = "";
    private String img = "";
    private String link = "";
    private String des = "";
    /**
     * Extra attempts after a failed load (AdLoader.loadWithTimeout retries this many times). Flow.retry
     * takes only a positive count, so one retry is the least.
     */
    private int numberOfRetries = 1;

    public AdBean() {
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdstrategyId() {
        return adstrategyId;
    }

    public void setAdstrategyId(String adstrategyId) {
        this.adstrategyId = adstrategyId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getNumberOfRetries() {
        return numberOfRetries;
    }

    public void setNumberOfRetries(int numberOfRetries) {
        this.numberOfRetries = numberOfRetries;
    }

    /** One line for the cache and failure logs. */
    public String info() {
        return "placement:" + placement + ", advertiser:" + advertiser + ", adType:" + adType + ", id:" + id;
    }

    @Override
    public String toString() {
        return "AdBean{" + info() + "}";
    }
}

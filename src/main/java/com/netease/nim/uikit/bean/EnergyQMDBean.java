package com.netease.nim.uikit.bean;

/**
 * The chat partner state of a private chat: the user's balances, the intimacy (sweet) level, the
 * thresholds for free messaging and the call prices. A balance of -1 means unknown.
 */
public class EnergyQMDBean {

    private int coin;

    private int bean;

    private int gold;

    private int sweetLevel;

    private int checkMinBean;

    private int checkMinSweetLevel;

    private int privateMsg;

    private boolean noAntiSpam;

    private String price_voice;

    private String price_video;

    private String need_verify;

    private Tips tips;

    public static class Tips {

        private String content;

        private String icon;

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getBean() {
        return bean;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getSweetLevel() {
        return sweetLevel;
    }

    public void setSweetLevel(int sweetLevel) {
        this.sweetLevel = sweetLevel;
    }

    public int getCheckMinBean() {
        return checkMinBean;
    }

    public int getCheckMinSweetLevel() {
        return checkMinSweetLevel;
    }

    public int getPrivateMsg() {
        return privateMsg;
    }

    public boolean isNoAntiSpam() {
        return noAntiSpam;
    }

    public String getPrice_voice() {
        return price_voice;
    }

    public String getPrice_video() {
        return price_video;
    }

    public String getNeed_verify() {
        return need_verify;
    }

    public Tips getTips() {
        return tips;
    }
}

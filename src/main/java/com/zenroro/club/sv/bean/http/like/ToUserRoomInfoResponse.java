/*
 * Carries one user's full profile in data: identity, levels and balances, counts, relation fields,
 * live and chat room details, and lists of photos, skills, tag categories, answers and shared
 * hobbies. ProfileConfigResponse reuses the nested Trade, TableTag and Answer types to list the
 * editor's options. ToUserRoom and every nested type implement Serializable, so a profile can be
 * passed as a whole; for that to succeed, the RoomHonor, Skill and VoiceShowInfo values it holds
 * must be serializable too.
 */
package com.zenroro.club.sv.bean.http.like;

import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.VoiceShowInfo;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.io.Serializable;
import java.util.List;

public class ToUserRoomInfoResponse extends HttpBaseResponse {
    private ToUserRoom data;

    public ToUserRoom getData() {
        return data;
    }

    /**
     * No serialVersionUID is declared, so the JVM computes one from the class's shape, and adding
     * or removing a field changes it.
     */
    public static class ToUserRoom implements Serializable {
        private String uid;
        private int numid;
        private String nickname;
        private int nickname_only;
        private String appface;
        private String appuser;
        private String bindphone;
        private int sex;
        private int age;
        private String birthday;
        private String starname;
        /**
         * wealthLevel and charmLevel are ints, as are the balances coin, gold and bean below; each
         * reads 0 when absent.
         */
        private int wealthLevel;
        private int charmLevel;
        private int coin;
        private int gold;
        private int bean;
        /**
         * friendCount, followCount and fansCount are plain int counts with getters only.
         */
        private int friendCount;
        private int followCount;
        private int fansCount;
        /**
         * The is- and my- fields are ints, not booleans, so compare them with a number rather than
         * testing them as flags.
         */
        private int isMaster;
        private int isVerfy;
        private int myVerfy;
        /**
         * verfy_video, zhima and myZhima are Strings and stay null when absent.
         */
        private String verfy_video;
        private String zhima;
        private String myZhima;
        /**
         * isFollow is the only field of ToUserRoom with a setter, so code that holds the object
         * can change it in place without loading it again.
         */
        private int isFollow;
        private int isLive;
        private int isfriend;
        private int isfeed;
        private int invisible;
        private int beforeSecond;
        /**
         * distance is a String, not a number, like location below; beforeSecond and
         * realtime_status are ints.
         */
        private String distance;
        private String location;
        private int realtime_status;
        private String chatRoomid;
        /**
         * pullStream here, pushStream in ChatRoomUserInfoResponse and push_stream in
         * StartLiveResponse are three differently named fields.
         */
        private String pullStream;
        private String intro;
        private Trade trade;
        private RoomHonor honor;
        private List<Photos> photo;
        private List<Skill> skills;
        /**
         * tag is an array of TableTag, while ProfileConfig.tag is a List of the same type, so
         * copying between them needs a conversion.
         */
        private TableTag[] tag;
        private List<Answer> answer;
        /**
         * same_hobby is a list of plain Strings with no ids.
         */
        private List<String> same_hobby;
        private VoiceShowInfo voiceintro;

        public String getUid() {
            return uid;
        }

        public int getNumid() {
            return numid;
        }

        public String getNickname() {
            return nickname;
        }

        public int getNickname_only() {
            return nickname_only;
        }

        public String getAppface() {
            return appface;
        }

        public String getAppuser() {
            return appuser;
        }

        public String getBindphone() {
            return bindphone;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getStarname() {
            return starname;
        }

        public int getWealthLevel() {
            return wealthLevel;
        }

        public int getCharmLevel() {
            return charmLevel;
        }

        public int getCoin() {
            return coin;
        }

        public int getGold() {
            return gold;
        }

        public int getBean() {
            return bean;
        }

        public int getFriendCount() {
            return friendCount;
        }

        public int getFollowCount() {
            return followCount;
        }

        public int getFansCount() {
            return fansCount;
        }

        public int getIsMaster() {
            return isMaster;
        }

        public int getIsVerfy() {
            return isVerfy;
        }

        public int getMyVerfy() {
            return myVerfy;
        }

        public String getVerfy_video() {
            return verfy_video;
        }

        public String getZhima() {
            return zhima;
        }

        public String getMyZhima() {
            return myZhima;
        }

        public int getIsFollow() {
            return isFollow;
        }

        /**
         * Since ToUserRoom is Serializable, a value set here travels with any serialized copy made
         * afterwards.
         */
        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getIsLive() {
            return isLive;
        }

        public int getIsfriend() {
            return isfriend;
        }

        public int getIsfeed() {
            return isfeed;
        }

        public int getInvisible() {
            return invisible;
        }

        public int getBeforeSecond() {
            return beforeSecond;
        }

        public String getDistance() {
            return distance;
        }

        public String getLocation() {
            return location;
        }

        public int getRealtime_status() {
            return realtime_status;
        }

        public String getChatRoomid() {
            return chatRoomid;
        }

        public String getPullStream() {
            return pullStream;
        }

        public String getIntro() {
            return intro;
        }

        public Trade getTrade() {
            return trade;
        }

        public RoomHonor getHonor() {
            return honor;
        }

        /**
         * Returns the stored list itself, not a copy, so changes a caller makes to it show up in
         * this object.
         */
        public List<Photos> getPhoto() {
            return photo;
        }

        public List<Skill> getSkills() {
            return skills;
        }

        /**
         * Returns the array itself, not a copy, so a caller writing into it changes this object.
         */
        public TableTag[] getTag() {
            return tag;
        }

        public List<Answer> getAnswer() {
            return answer;
        }

        public List<String> getSame_hobby() {
            return same_hobby;
        }

        public VoiceShowInfo getVoiceintro() {
            return voiceintro;
        }
    }

    /**
     * Photos is the only nested type here with setters on all of its fields, so an entry can be
     * built or edited in place.
     */
    public static class Photos implements Serializable {
        private String img_url;
        /**
         * type is an int and reads 0 when absent.
         */
        private int type;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Trade pairs an int trade_id with a name; ProfileConfig lists the offered trades with this
     * same type.
     */
    public static class Trade implements Serializable {
        private int trade_id;
        private String name;

        public int getTrade_id() {
            return trade_id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * TableTag is a category: its own String id and name, plus the tags under it as a List of
     * Table.
     */
    public static class TableTag implements Serializable {
        /**
         * Ids here are Strings, while Trade and Answer use int ids, so compare tag ids with
         * equals, not ==.
         */
        private String id;
        private String name;
        private List<Table> tags;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Table> getTags() {
            return tags;
        }
    }

    /**
     * Table is a single tag, a String id and a name, with no further nesting.
     */
    public static class Table implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Answer carries a question, as query_id and query, together with answer text;
     * ProfileConfig.questions reuses the same type for the questions on offer.
     */
    public static class Answer implements Serializable {
        /**
         * query_id is an int, unlike the String ids of TableTag and Table.
         */
        private int query_id;
        private String query;
        private String answer;

        public int getQuery_id() {
            return query_id;
        }

        public String getQuery() {
            return query;
        }

        public String getAnswer() {
            return answer;
        }
    }
}

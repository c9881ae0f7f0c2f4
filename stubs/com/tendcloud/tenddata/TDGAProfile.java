// Stand-in for the TalkingData SDK's TDGAProfile: keeps the current profile in memory.
package com.tendcloud.tenddata;

public class TDGAProfile {

    public enum Gender {
        UNKNOWN, MALE, FEMALE
    }

    public enum ProfileType {
        ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, QQ_WEIBO, ND91
    }

    /**
     * The profile lives only in this field; TalkingData sends profiles to its service.
     */
    public static volatile TDGAProfile current;

    public final String id;
    public volatile int age;
    public volatile String gameServer;
    public volatile Gender gender;
    public volatile int level;
    public volatile String name;
    public volatile ProfileType type;

    private TDGAProfile(String id) {
        this.id = id;
    }

    public static TDGAProfile setProfile(String id) {
        current = new TDGAProfile(id);
        return current;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setProfileName(String name) {
        this.name = name;
    }

    public void setProfileType(ProfileType type) {
        this.type = type;
    }
}

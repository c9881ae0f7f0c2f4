// Stand-in for the TalkingData SDK's TDGAProfile: keeps the current profile in memory.
package com.tendcloud.tenddata;

public class TDGAProfile {

    public static class Gender {
        public final int value;

        private Gender(int value) {
            this.value = value;
        }

        public static Gender valueOf(String value) {
            return new Gender(Integer.parseInt(value));
        }
    }

    public static class ProfileType {
        public final int value;

        private ProfileType(int value) {
            this.value = value;
        }

        public static ProfileType valueOf(String value) {
            return new ProfileType(Integer.parseInt(value));
        }
    }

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

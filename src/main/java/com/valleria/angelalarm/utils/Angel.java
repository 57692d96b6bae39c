/*
 * Holds one selectable character: an id, animation, avatar and sound resource ids, and a display
 * name given either as literal text or as a string resource.
 */
package com.valleria.angelalarm.utils;

import com.valleria.angelalarm.activity.AngelApplication;

public class Angel {

    private int id, animationId, soundId;
    private int avatarId;
    private String name;
    /**
     * Zero means no resource was given; when it is nonzero, getName takes the name from this
     * resource instead of the name field.
     */
    private int nameResId = 0;

    public Angel(int id, int animationId, int nameResId, int avatarId, int soundId) {
        this.id = id;
        this.animationId = animationId;
        this.nameResId = nameResId;
        this.avatarId = avatarId;
        this.soundId = soundId;
    }

    public Angel(int id, int animationId, String angelName, int avatarId, int soundId) {
        this.id = id;
        this.animationId = animationId;
        this.name = angelName;
        this.avatarId = avatarId;
        this.soundId = soundId;
    }

    public int getSoundId() {
        return soundId;
    }

    public int getAnimationId() {
        return animationId;
    }

    public String getName() {
        if (nameResId != 0) {
            // Resolved on each call through the application instance, so the text follows the
            // current locale.
            return AngelApplication.Companion.getInstance().getResources().getString(nameResId);
        }
        return name;
    }

    public int getAvatarId() {
        return avatarId;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Angel{" +
                "id=" + id +
                ", animationId=" + animationId +
                ", angelName='" + name + '\'' +
                ", avatarId=" + avatarId +
                '}';
    }
}

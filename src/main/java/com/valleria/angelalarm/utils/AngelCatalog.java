/*
 * Provides a fixed, in-order list of the available characters and a lookup by id. Eight entries
 * carry literal names and one carries a string resource.
 */
package com.valleria.angelalarm.utils;

import com.kp.idol.alarm.R;

import java.util.Arrays;
import java.util.List;

public class AngelCatalog {

    /**
     * The ids are not in list order, so look entries up by id rather than by position;
     * Arrays.asList gives a fixed-size list, so entries cannot be added or removed.
     */
    private static List<Angel> angels = Arrays.asList(
            new Angel(2, R.drawable.anim_justin, "Justin Bieber", R.drawable.ava_justin, R.raw.sound_justin),
            new Angel(8, R.drawable.anim_sontung, "Sơn Tùng", R.drawable.ava_sontung, R.raw.sound_son_tung),
            new Angel(1, R.drawable.anim_drake, "Drake", R.drawable.ava_drake, R.raw.sound_drake),
            new Angel(3, R.drawable.anim_katy, "Katy Perry", R.drawable.ava_katty, R.raw.sound_katyperry),
            new Angel(5, R.drawable.anim_martin, "Martin Garrix", R.drawable.ava_martin, R.raw.sound_martin_gatrix),
            new Angel(6, R.drawable.anim_selena, "Selena Gomez", R.drawable.ava_selena, R.raw.sound_selena),
            new Angel(7, R.drawable.anim_swift, "Taylor Swift", R.drawable.ava_taylor, R.raw.sound_taylor),
            new Angel(4, R.drawable.anim_trump, "Donald trump", R.drawable.ava_trump, R.raw.sound_trump),
            new Angel(9, R.drawable.anim_santa, R.string.angel_santa, R.drawable.ava_santa, R.raw.sound_christmas));

    public static List<Angel> getAngels() {
        return angels;
    }

    /**
     * Linear search over the list that returns the first entry with the id, or null when no entry
     * has it.
     */
    public static Angel findById(int id) {
        for (Angel angel : angels) {
            if (angel.getId() == id) {
                return angel;
            }
        }
        return null;
    }

}

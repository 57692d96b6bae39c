/*
 * Checks that AlarmDay lists are saved as comma-separated ordinals in list order and parsed back
 * in that order. Null and empty lists both save as "-1", which reads back as null.
 */
package com.valleria.angelalarm.utils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static com.valleria.angelalarm.utils.AlarmDay.Monday;
import static com.valleria.angelalarm.utils.AlarmDay.Sunday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AlarmDayTest {

    @Test
    public void daysAreStoredAsOrdinalsInTheirOrderAndReadBack() {
        assertEquals("6,0", AlarmDay.convertIntervalToSavable(Arrays.asList(Sunday, Monday)));
        assertEquals(Arrays.asList(Sunday, Monday), AlarmDay.convertToInterval("6,0"));
    }

    @Test
    public void noDaysIsStoredAsNeverAndReadBackAsNull() {
        assertEquals("-1", AlarmDay.convertIntervalToSavable(null));
        // Once saved, an empty list can't be told apart from null.
        assertEquals("-1", AlarmDay.convertIntervalToSavable(Collections.<AlarmDay>emptyList()));
        assertNull(AlarmDay.convertToInterval("-1"));
    }
}

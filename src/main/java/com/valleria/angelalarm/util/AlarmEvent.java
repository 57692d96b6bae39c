/*
 * Declares AlarmEvent, an empty class whose instances carry no data.
 */
package com.valleria.angelalarm.util;

public class AlarmEvent {
}

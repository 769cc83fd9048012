package com.gallara.rxlocal.location;

/**
 * A store's opening hours, as the schedule service lists them.
 */
public class MobileLocationHoursCollection {
}

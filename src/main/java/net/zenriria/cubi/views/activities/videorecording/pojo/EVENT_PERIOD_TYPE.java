/*
 * Attaches an int value to each period type: 60, 120, 180, or 0 for SPECIAL.
 */
package net.zenriria.cubi.views.activities.videorecording.pojo;

public enum EVENT_PERIOD_TYPE {
  FROM_NOW_1(60),
  FROM_NOW_2(120),
  FROM_NOW_3(180),
  SPECIAL(0);

  public final int value;

  EVENT_PERIOD_TYPE(int value) {
    this.value = value;
  }

}

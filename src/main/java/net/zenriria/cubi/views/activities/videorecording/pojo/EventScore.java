/*
 * Holds three nullable Double scores; the one-argument constructor sets only offset, leaving blur
 * and quality null.
 */
package net.zenriria.cubi.views.activities.videorecording.pojo;

public class EventScore {
  public Double blur;
  public Double quality;
  public Double offset;

  public EventScore(Double offset) {
    this.offset = offset;
  }

  public EventScore() {
  }
}

/*
 * Holds one analytics event as public mutable fields: a page, an action and an optional metric.
 * The metric stays null with the two-argument constructor, and its name stays "timeSpent" unless
 * the four-argument constructor sets another.
 */
package net.zenriria.cubi.aws;

public class PinpointEvent {
    public PAGES page;
    public ACTIONS action;
    public String metricName = "timeSpent";
    public Double metric;

    public PinpointEvent(PAGES page, ACTIONS action) {
        this.page = page;
        this.action = action;
    }

    public PinpointEvent(PAGES page, ACTIONS action, Double metric) {
        this.page = page;
        this.action = action;
        this.metric = metric;
    }

    public PinpointEvent(PAGES page, ACTIONS action, String metricName, Double metric) {
        this.page = page;
        this.action = action;
        this.metricName = metricName;
        this.metric = metric;
    }


}

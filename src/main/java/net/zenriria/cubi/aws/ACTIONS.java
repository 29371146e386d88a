package net.zenriria.cubi.aws;

/**
 * Actions named in analytics events.
 */
public enum ACTIONS {
    VISIT, EXIT, ENTER, SELECT
}

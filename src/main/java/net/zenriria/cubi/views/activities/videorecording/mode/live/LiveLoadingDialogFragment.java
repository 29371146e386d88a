/*
 * An empty class in this package, with no fields or methods.
 */
package net.zenriria.cubi.views.activities.videorecording.mode.live;

public class LiveLoadingDialogFragment {
}

// Stand-in for com.vicpinm.autosubscription.UnsubscribeListener (autosubscription library).
package com.vicpinm.autosubscription;

public interface UnsubscribeListener {
    void onUnsubscribe();
}

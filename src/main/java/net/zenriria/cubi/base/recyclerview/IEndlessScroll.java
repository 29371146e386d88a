/*
 * Declares one callback, onEndlessScroll, that receives an int page number.
 */
package net.zenriria.cubi.base.recyclerview;

public interface IEndlessScroll {

    void onEndlessScroll(int page);

}

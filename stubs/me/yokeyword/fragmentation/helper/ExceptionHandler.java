/*
 * Stand-in for the Fragmentation library (not served by any registry): receives the exceptions
 * that the fragment stack catches.
 */
package me.yokeyword.fragmentation.helper;

public interface ExceptionHandler {
    void onException(Exception e);
}

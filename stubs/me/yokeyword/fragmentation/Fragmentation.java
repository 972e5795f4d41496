/*
 * Stand-in for the Fragmentation library (not served by any registry): its global settings, here
 * the handler of exceptions thrown by fragment transactions.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentTransaction;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class Fragmentation {
    private static ExceptionHandler handler;

    public static Builder builder() {
        return new Builder();
    }

    static void commit(FragmentTransaction transaction) {
        try {
            transaction.commit();
        } catch (RuntimeException e) {
            if (handler == null) {
                throw e;
            }
            handler.onException(e);
        }
    }

    public static class Builder {
        private ExceptionHandler exceptionHandler;

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public void install() {
            handler = exceptionHandler;
        }
    }
}

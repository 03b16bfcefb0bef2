/*
 * Checks that a PromiseFuture settles only once: the first complete or reject wins and later calls
 * are ignored. Listeners added before or after settling each hear that one outcome once; each logs
 * its name, the outcome kind and the value to heard.
 */
package com.ts.mobile.sdk.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PromiseFutureTest {
    private final List<String> heard = new ArrayList<>();

    /**
     * Tags each entry with the listener's name so the log shows which listener heard what.
     */
    private ObservableFuture.Listener<String, String> listener(final String name) {
        return new ObservableFuture.Listener<String, String>() {
            @Override
            public void onComplete(String result) {
                heard.add(name + " complete " + result);
            }

            @Override
            public void onReject(String error) {
                heard.add(name + " reject " + error);
            }
        };
    }

    @Test
    public void listenersBeforeAndAfterTheOutcomeHearItOnceAndOnlyTheFirstOutcomeCounts() {
        PromiseFuture<String, String> future = new PromiseFuture<>();
        future.addListener(listener("before"));
        future.complete("a");
        future.complete("b");
        future.reject("c");
        future.addListener(listener("after"));
        // "b" and "c" leave no trace, and the listener added after settling hears "a" as it is
        // added.
        assertEquals(List.of("before complete a", "after complete a"), heard);
    }

    @Test
    public void aRejectionReachesEveryListenerAndLaterCompletionsAreIgnored() {
        PromiseFuture<String, String> future = new PromiseFuture<>();
        future.addListener(listener("before"));
        future.reject("failed");
        future.complete("late");
        future.addListener(listener("after"));
        // The late "complete" is ignored after a rejection as well.
        assertEquals(List.of("before reject failed", "after reject failed"), heard);
    }
}

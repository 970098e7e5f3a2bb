package com.hc9.qhhc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.runner.RunWith;

import java.util.function.BooleanSupplier;

/** Base of the tests that talk to the stand-in server (started by the runner): waits for answers. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    /** Runs the main looper until the condition holds (HTTP answers arrive from worker threads). */
    protected static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}

package com.quanero;

import com.quanero.application.MagentoApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app as the tests run it: after each test, the shop's late answers to its screens run before
 * that test ends, so none of them lands in the next test's start.
 */
public class TestMagentoApplication extends MagentoApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Shop.settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

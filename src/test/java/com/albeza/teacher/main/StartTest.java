package com.albeza.teacher.main;

import static org.junit.Assert.assertEquals;

import com.albeza.teacher.AppTest;

import org.junit.Test;

/** The start: a later launch reaches the login, and a login reaches the main screen. */
public class StartTest extends AppTest {

    @Test
    public void loginFromTheStartOpensTheMainScreen() {
        MainActivity main = startAndLogin("13800000001", "123456");
        assertEquals(MainActivity.class, main.getClass());
    }
}

package com.up91.androidhd.domain;

import com.up91.androidhd.common.config.Config;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.URI;

import stubs.ExamServer;

/** Starts the server stand-in once for the test JVM, where config.json points, and makes users on it. */
final class StandIn {
    static final String CLASSMATE = "classmate@example.com";
    static final String CLASSMATE_PASSWORD = "secret12";
    private static int sUsers;

    static void start() throws IOException {
        try {
            ExamServer.start("127.0.0.1", URI.create(Config.RAW_API).getPort(), new File("stubs/seed.txt"));
        } catch (BindException e) {
            // started by an earlier test
        }
    }

    /** Registers a new user, logs in as that user and makes course 101 current. */
    static User newUser() {
        String name = "learner" + ++sUsers + "." + System.nanoTime() + "@example.com";
        User.register(name, "passw0rd", "学员");
        User user = User.login(name, "passw0rd");
        Course.saveCurrentCourse(101, "会计基础");
        return user;
    }
}

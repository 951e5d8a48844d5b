package com.app;

/**
 * Settings of the chat module that the app fills at start.
 */
public class App {

    /** Address prefix of a picture on the file service; the picture's id follows it. */
    public static String photo;
}

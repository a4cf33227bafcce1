/*
 * Stand-in for the Umeng update SDK (com.umeng.update): the description of an available
 * update. The stand-in service never has one, so no instance is ever built.
 */
package com.umeng.update;

/**
 * An available update, passed with the status; null when there is no update.
 */
public class UpdateResponse {

    private UpdateResponse() {
    }
}

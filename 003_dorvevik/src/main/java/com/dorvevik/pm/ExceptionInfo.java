/*
 * Holds one error's level, numeric id and message. The message-only constructor sets both level
 * and id to -1, so such entries never count as user errors, which need level 2 and an id other
 * than -1.
 */
package com.dorvevik.pm;

import java.io.Serializable;

public final class ExceptionInfo implements com.dorvevik.db.app.ExceptionInfo, Serializable {

    private int level = 0;
    private long id = 0;
    private String message = "";

    public ExceptionInfo(int level, long id, String message) {
	this.level = level;
	this.id = id;
	this.message = message;
    }

    public ExceptionInfo(String message) {
	level = -1;
	id = -1;
	this.message = message;
    }

    public long getId() {
	return id;
    }

    public int getLevel() {
	return level;
    }

    public String getMessage() {
	return message;
    }

    public boolean isUserError() {
	return level == 2 && id != -1;
    }
}

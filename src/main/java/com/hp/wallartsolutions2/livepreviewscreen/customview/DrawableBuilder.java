/*
 * Holds a Room that is set at construction and can be replaced through setRoom, and does nothing
 * else.
 */
package com.hp.wallartsolutions2.livepreviewscreen.customview;

import com.hp.wallartsolutions2.livepreviewscreen.model.Room;

public class DrawableBuilder {

	private Room mRoom;

	public DrawableBuilder(Room room) {
		mRoom = room;
	}

	public void setRoom(Room room) {
		mRoom = room;
	}
}

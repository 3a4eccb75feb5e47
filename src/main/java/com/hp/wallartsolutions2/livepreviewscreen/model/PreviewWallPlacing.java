/*
 * Tags a wall placement as wallpaper or poster through a package-visible enum field.
 */
package com.hp.wallartsolutions2.livepreviewscreen.model;

public class PreviewWallPlacing {

	public enum EWallPlacingType {
		eWallPaper, eWallPoster
	}

	EWallPlacingType mPlacingType;
}

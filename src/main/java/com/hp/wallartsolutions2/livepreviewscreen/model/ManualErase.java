/*
 * Holds no state: the constructor and the initializer that takes another instance both have empty
 * bodies.
 */
package com.hp.wallartsolutions2.livepreviewscreen.model;

public class ManualErase {

	public ManualErase() {

	}

	public void initWithManualErase(ManualErase mManualErase) {

	}

}
